<?xml version="1.0" encoding="UTF-8"?>
<!-- Stand-in backend: the user's orders at a store. -->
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
		<FUNCTION id="itemBgColor(status)">
			<RETURN cmd="'#ffffff'"/>
		</FUNCTION>
	</FUNCTIONLIST>
	<UILAYOUT os="android" portrait="720,1280">
		<WINDOW id="page" layout="0,0,720,1280" defaultImg="#ffffff">
			<BUTTON id="back" layout="0,0,140,90" text="Back" fontSize="30" defaultImg="#00695c" textColor="#ffffff" onClick="url:main.jsp" target="root"/>
			<LABEL id="title" layout="140,0,580,90" text="My orders" fontSize="36" textColor="#ffffff" defaultImg="#00897b" textAlign="center"/>
			<LABEL id="info" layout="0,1200,720,80" text="-" fontSize="26" textColor="#333333" defaultImg="#eeeeee" textAlign="center"/>
			<ORDERLIST id="orders" onScroll="function.onScroll" layout="0,90,720,1110" style="v2" onLoadData="function.onLoad" onListItemClick="function.onItem"/>
		</WINDOW>
	</UILAYOUT>
	<CMD cmd="orders.dataSource = userVariable.HTTPS + '/storeItemOrderList?userLoginId=user@example.com&amp;storeId=' + userVariable.storeid"/>
</MOML>
