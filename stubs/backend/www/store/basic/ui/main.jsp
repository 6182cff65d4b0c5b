<?xml version="1.0" encoding="UTF-8"?>
<!-- Stand-in backend: the home page of a store's mini-app. -->
<MOML version="1.0">
	<!-- Opened through applicationInfo.jsp (basicAppInfo) rather than appsviewer.loadApplication, the
	     app has no server variables and strings yet. -->
	<INIT condition="userVariable.HTTPS == ''" cmd="userVariable.HTTP = 'https://api.contact-service.example', userVariable.HTTPS = 'https://api.contact-service.example/ctl', res.load(file.read(userVariable.HTTP + '/appres?storeId=' + userVariable.storeid))"/>
	<FUNCTIONLIST>
		<FUNCTION id="onPushMsg(message, ad, ig, pl, h, messageid, menuType, storeId)">
			<CMD cmd="info.text = 'Push: ' + message"/>
		</FUNCTION>
	</FUNCTIONLIST>
	<UILAYOUT os="android" portrait="720,1280">
		<WINDOW id="page" layout="0,0,720,1280" defaultImg="#ffffff">
			<BUTTON id="close" layout="0,0,140,90" text="Close" fontSize="30" defaultImg="#00695c" textColor="#ffffff" onClick="appsviewer.closeApplication()"/>
			<LABEL id="title" layout="140,0,580,90" text="{res.str('store_storeName')}" fontSize="36" textColor="#ffffff" defaultImg="#00897b" textAlign="center"/>
			<BUTTON id="bFeed" layout="5,115,230,90" text="News" fontSize="28" defaultImg="#e0f2f1" textColor="#004d40" onClick="url:feed.jsp" target="root"/>
			<BUTTON id="bItems" layout="245,115,230,90" text="Menu" fontSize="28" defaultImg="#e0f2f1" textColor="#004d40" onClick="url:items.jsp" target="root"/>
			<BUTTON id="bNotices" layout="485,115,230,90" text="Notices" fontSize="28" defaultImg="#e0f2f1" textColor="#004d40" onClick="url:notices.jsp" target="root"/>
			<BUTTON id="bCoupons" layout="5,225,230,90" text="Coupons" fontSize="28" defaultImg="#e0f2f1" textColor="#004d40" onClick="url:coupons.jsp" target="root"/>
			<BUTTON id="bOrders" layout="245,225,230,90" text="My orders" fontSize="28" defaultImg="#e0f2f1" textColor="#004d40" onClick="url:orders.jsp" target="root"/>
			<BUTTON id="bChat" layout="485,225,230,90" text="Chat" fontSize="28" defaultImg="#e0f2f1" textColor="#004d40" onClick="url:chat.jsp" target="root"/>
			<LABEL id="info" layout="0,1200,720,80" text="-" fontSize="26" textColor="#333333" defaultImg="#eeeeee" textAlign="center"/>
		</WINDOW>
	</UILAYOUT>
	<CMD cmd="info.text = 'Store ' + userVariable.storeid"/>
</MOML>
