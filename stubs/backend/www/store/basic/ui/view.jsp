<?xml version="1.0" encoding="UTF-8"?>
<!-- Stand-in backend: a store view embedded over the shell; it shows itself once loaded. -->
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
	</FUNCTIONLIST>
	<UILAYOUT os="android" portrait="720,1280">
		<WINDOW id="page" layout="0,0,720,1280" defaultImg="#ffffff">
			<BUTTON id="close" layout="0,0,140,90" text="Close" fontSize="30" defaultImg="#6a1b9a" textColor="#ffffff" onClick="appsviewer.closeView()"/>
			<LABEL id="title" layout="140,0,580,90" text="{'Store view ' + userVariable.storeid}" fontSize="36" textColor="#ffffff" defaultImg="#8e24aa" textAlign="center"/>
			<FEEDLIST id="feed" onScroll="function.onScroll" layout="0,90,720,1110" style="v1" onLoadData="function.onLoad"/>
			<LABEL id="info" layout="0,1200,720,80" text="-" fontSize="26" textColor="#333333" defaultImg="#eeeeee" textAlign="center"/>
		</WINDOW>
	</UILAYOUT>
	<CMD cmd="feed.dataSource = userVariable.HTTPS + '/feedList?storeId=' + userVariable.storeid"/>
	<CMD cmd="appsviewer.onLoadView()"/>
</MOML>
