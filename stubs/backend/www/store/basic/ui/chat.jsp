<?xml version="1.0" encoding="UTF-8"?>
<!-- Stand-in backend: a chat with the store. -->
<MOML version="1.0">
	<FUNCTIONLIST>
		<FUNCTION id="onLoad(status, msg, count, json)">
			<CMD cmd="info.text = status + ': ' + count + ' rows'"/>
		</FUNCTION>
		<FUNCTION id="onItem(pos, id, json)">
			<CMD cmd="info.text = 'Selected ' + pos + ' ' + id"/>
		</FUNCTION>
		<FUNCTION id="onScroll(x, y)"/>
		<FUNCTION id="showButton(a)"/>
		<FUNCTION id="hideButton(a)"/>
		<FUNCTION id="onSend(text)">
			<CMD cmd="info.text = 'Sent: ' + text"/>
		</FUNCTION>
	</FUNCTIONLIST>
	<UILAYOUT os="android" portrait="720,1280">
		<WINDOW id="page" layout="0,0,720,1280" defaultImg="#ffffff">
			<BUTTON id="back" layout="0,0,140,90" text="Back" fontSize="30" defaultImg="#00695c" textColor="#ffffff" onClick="url:main.jsp" target="root"/>
			<LABEL id="title" layout="140,0,580,90" text="Chat" fontSize="36" textColor="#ffffff" defaultImg="#00897b" textAlign="center"/>
			<LABEL id="info" layout="0,1200,720,80" text="-" fontSize="26" textColor="#333333" defaultImg="#eeeeee" textAlign="center"/>
			<CHAT id="chat" onScroll="function.onScroll" layout="0,90,720,1110" onLoadData="function.onLoad" onSend="function.onSend"/>
		</WINDOW>
	</UILAYOUT>
	<CMD cmd="chat.senderId = 'user@example.com', chat.senderName = 'Mina', chat.dataSource = userVariable.HTTPS + '/chatList?storeId=' + userVariable.storeid"/>
</MOML>
