package com.jalnovex.contact.client.res;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnovex.contact.client.FullScreenPlayActivity;
import com.jalnovex.contact.client.component.list.ClientRecommendStoreList.ClientRecommendStoreList;
import com.jalnovex.contact.client.component.list.ClientStoreList.ClientStoreList;
import com.jalnovex.contact.client.component.list.CouponList.CouponList;
import com.jalnovex.contact.client.component.list.NoteList.NoteList;
import com.jalnovex.contact.client.component.list.Point.PointExchangeList;
import com.jalnovex.contact.client.component.list.Point.PointList;
import com.jalnovex.contact.client.component.list.Point.PointStoreList;
import com.jalnovex.contact.client.component.list.RecyclerBookmarkList.RecyclerBookmarkList;
import com.jalnovex.contact.client.component.list.RecyclerEstimateList.RecyclerEstimateList;
import com.jalnovex.contact.client.component.list.RecyclerFeedList.RecyclerFeedList;
import com.jalnovex.contact.client.component.list.RecyclerItemList.RecyclerItemList;
import com.jalnovex.contact.client.component.list.RecyclerOrderList.RecyclerOrderList;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLContextManager;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ScratchPageTest {
	@Test
	public void page() throws Exception {
		String[][] tags = {{"CLIENTSTORELIST", "small"}, {"CLIENTSTORELIST", "medium"}, {"CLIENTSTORELIST", "large"}, {"CLIENTSTORELIST", "feed"},
				{"CLIENTSTORELIST", "franchiseV1"}, {"CLIENTSTORELIST", "franchiseV2"}, {"CLIENTRECOMMENDSTORELIST", ""}, {"BOOKMARKLIST", ""},
				{"COUPONLIST", "item_v1"}, {"COUPONLIST", "group_v1"}, {"NOTELIST", "v1"}, {"POINTLIST", "v1"}, {"POINTSTORELIST", "v1"},
				{"EXCHANGELIST", "Send"}, {"EXCHANGELIST", "Recv"}, {"ESTIMATELIST", "v1"}, {"FEEDLIST", "v1"}, {"FEEDLIST", "v2"}, {"FEEDLIST", "v3"},
				{"FEEDLIST", "v4"}, {"FEEDLIST", "v5"}, {"FEEDLIST", "v6"}, {"ITEMLIST", "v1"}, {"ITEMLIST", "v2"}, {"ITEMLIST", "v3"}, {"ITEMLIST", "v4"},
				{"ITEMLIST", "v5"}, {"ITEMLIST", "v6"}, {"ITEMLIST", "v7"}, {"ITEMLIST", "v9"}, {"ORDERLIST", "v1"}, {"ORDERLIST", "v2"}, {"ORDERLIST", "v3"}};
		StringBuilder page = new StringBuilder("<MOML><UILAYOUT>");
		for (int i = 0; i < tags.length; i++)
			page.append("<").append(tags[i][0]).append(" id=\"l").append(i).append("\" layout=\"0,0,400,300\" style=\"").append(tags[i][1]).append("\"/>");
		page.append("</UILAYOUT></MOML>");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenPlayActivity.class).putExtra("pageUrl", page.toString());
		ActivityController<FullScreenPlayActivity> controller = Robolectric.buildActivity(FullScreenPlayActivity.class, intent);
		FullScreenPlayActivity activity = controller.create().get();
		Object[][] reg = {{RecyclerBookmarkList.class, "BOOKMARKLIST"}, {ClientStoreList.class, "CLIENTSTORELIST"}, {ClientRecommendStoreList.class, "CLIENTRECOMMENDSTORELIST"},
				{RecyclerOrderList.class, "ORDERLIST"}, {RecyclerEstimateList.class, "ESTIMATELIST"}, {PointStoreList.class, "POINTSTORELIST"}, {PointList.class, "POINTLIST"},
				{PointExchangeList.class, "EXCHANGELIST"}, {RecyclerFeedList.class, "FEEDLIST"}, {RecyclerItemList.class, "ITEMLIST"}, {NoteList.class, "NOTELIST"}, {CouponList.class, "COUPONLIST"}};
		for (Object[] r : reg)
			activity.getMomlView().registerUIComponent(((Class<?>) r[0]).getName(), (String) r[1], "WINDOW", activity);
		controller.start().resume().visible();
		MOMLContext context = MOMLContextManager.getInstance().findMomlContext(activity.getMomlView());
		for (int n = 0; n < 300; n++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (context.findByMOMLViewForJni(null, "root.l" + (tags.length - 1)) != null) break;
			Thread.sleep(20);
		}
		for (int i = 0; i < tags.length; i++) {
			MOMLUIFrameLayout w = context.findByMOMLViewForJni(null, "root.l" + i);
			RecyclerView rv = w == null ? null : find(w);
			System.out.println("WIN " + tags[i][0] + "/" + tags[i][1] + " -> " + (w == null ? "null" : w.getClass().getSimpleName()) + " rv=" + (rv == null ? null : rv.getAdapter()));
		}
	}

	static RecyclerView find(View v) {
		if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) return (RecyclerView) v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { RecyclerView r = find(((ViewGroup) v).getChildAt(i)); if (r != null) return r; }
		return null;
	}
}
