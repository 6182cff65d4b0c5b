<?xml version="1.0" encoding="UTF-8"?>
<!-- Stand-in backend: a store's news feed. -->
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
		<FUNCTION id="onFeed(pos, json)">
			<CMD cmd="info.text = 'Post ' + pos"/>
		</FUNCTION>
		<FUNCTION id="onLike(pos, seqId)">
			<CMD cmd="info.text = 'Like ' + seqId"/>
		</FUNCTION>
		<FUNCTION id="onComment(pos, seqId)">
			<CMD cmd="info.text = 'Comments of ' + seqId"/>
		</FUNCTION>
		<FUNCTION id="onCoupon(couponId, json)">
			<CMD cmd="info.text = 'Coupon ' + couponId"/>
		</FUNCTION>
	</FUNCTIONLIST>
	<UILAYOUT os="android" portrait="720,1280">
		<WINDOW id="page" layout="0,0,720,1280" defaultImg="#ffffff">
			<BUTTON id="back" layout="0,0,140,90" text="Back" fontSize="30" defaultImg="#00695c" textColor="#ffffff" onClick="url:main.jsp" target="root"/>
			<LABEL id="title" layout="140,0,440,90" text="News" fontSize="36" textColor="#ffffff" defaultImg="#00897b" textAlign="center"/>
			<BUTTON id="reload" layout="580,0,140,90" text="Reload 1st" fontSize="26" defaultImg="#00695c" textColor="#ffffff" onClick="feed.editFeedAt(0, 'F101'), info.text = 'Reloaded the first row'"/>
			<LABEL id="info" layout="0,1200,720,80" text="-" fontSize="26" textColor="#333333" defaultImg="#eeeeee" textAlign="center"/>
			<FEEDLIST id="feed" onScroll="function.onScroll" layout="0,90,720,1110" style="v1" onLoadData="function.onLoad" onFeedClick="function.onFeed"
				onLikeClick="function.onLike" onCommentClick="function.onComment" onCouponDownload="function.onCoupon"/>
		</WINDOW>
	</UILAYOUT>
	<CMD cmd="feed.dataSource = userVariable.HTTPS + '/feedList?storeId=' + userVariable.storeid"/>
</MOML>
