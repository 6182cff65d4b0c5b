<?xml version="1.0" encoding="UTF-8"?>
<!-- Stand-in backend: a store's menu with its banner and categories. -->
<MOML version="1.0">
	<FUNCTIONLIST>
		<FUNCTION id="onLoad(status, msg, count, json)">
			<CMD cmd="info.text = status + ': ' + count + ' rows'"/>
		</FUNCTION>
		<FUNCTION id="onItem(pos, id, json)">
			<CMD cmd="info.text = 'Selected ' + pos + ' ' + id"/>
		</FUNCTION>
		<FUNCTION id="resstr(key)">
			<RETURN cmd="res.str(key)"/>
		</FUNCTION>
		<FUNCTION id="onScroll(x, y)"/>
		<FUNCTION id="showButton(a)"/>
		<FUNCTION id="hideButton(a)"/>
	</FUNCTIONLIST>
	<UILAYOUT os="android" portrait="720,1280">
		<WINDOW id="page" layout="0,0,720,1280" defaultImg="#ffffff">
			<BUTTON id="back" layout="0,0,140,90" text="Back" fontSize="30" defaultImg="#00695c" textColor="#ffffff" onClick="url:main.jsp" target="root"/>
			<LABEL id="title" layout="140,0,440,90" text="Menu" fontSize="36" textColor="#ffffff" defaultImg="#00897b" textAlign="center"/>
			<BUTTON id="reload" layout="580,0,140,90" text="Reload 1st" fontSize="26" defaultImg="#00695c" textColor="#ffffff" onClick="items.editItemAt(0, 'I103'), info.text = 'Reloaded the first row'"/>
			<LABEL id="info" layout="0,1200,720,80" text="-" fontSize="26" textColor="#333333" defaultImg="#eeeeee" textAlign="center"/>
			<ITEMLIST id="items" onScroll="function.onScroll" layout="0,90,720,1110" style="v1" rowCount="2" onLoadData="function.onLoad" onListItemClick="function.onItem"/>
		</WINDOW>
	</UILAYOUT>
	<CMD cmd="items.bannerDataSource = userVariable.HTTPS + '/itemBannerList?storeId=' + userVariable.storeid"/>
	<CMD cmd="items.dataSource = userVariable.HTTPS + '/itemList?storeId=' + userVariable.storeid"/>
</MOML>
