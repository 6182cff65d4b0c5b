package com.jalnovex.contact.client.res;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.jalnovex.contact.client.FullScreenPlayActivity;
import com.jalnovex.contact.client.component.calendar.CCalendar;
import com.jalnovex.contact.client.component.calendar.RCalendar;
import com.jalnovex.contact.client.component.list.Chat.ChatList;
import com.jalnovex.contact.client.component.list.ClientRecommendStoreList.ClientRecommendStoreList;
import com.jalnovex.contact.client.component.list.ClientStoreList.ClientStoreList;
import com.jalnovex.contact.client.component.list.CouponList.CouponList;
import com.jalnovex.contact.client.component.list.NoteList.NoteList;
import com.jalnovex.contact.client.component.list.Point.PointExchangeList;
import com.jalnovex.contact.client.component.list.Point.PointList;
import com.jalnovex.contact.client.component.list.Point.PointStoreList;
import com.jalnovex.contact.client.component.list.RecyclerBookmarkList.RecyclerBookmarkList;
import com.jalnovex.contact.client.component.list.RecyclerEstimateList.RecyclerEstimateList;
import com.jalnovex.contact.client.component.list.RecyclerFeedList.CommentList;
import com.jalnovex.contact.client.component.list.RecyclerFeedList.RecyclerFeedList;
import com.jalnovex.contact.client.component.list.RecyclerItemList.RecyclerItemList;
import com.jalnovex.contact.client.component.list.RecyclerOrderList.RecyclerOrderList;
import com.jalnovex.contact.client.component.store.StoreDetailView;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLContextManager;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Opens a MOML page with the app's components registered under the names the app's activities
 * give them, and finds the views the components built.
 */
final class Pages {
	private static final Object[][] COMPONENTS = {{ClientStoreList.class, "CLIENTSTORELIST"},
			{ClientRecommendStoreList.class, "CLIENTRECOMMENDSTORELIST"}, {RecyclerBookmarkList.class, "BOOKMARKLIST"},
			{CouponList.class, "COUPONLIST"}, {NoteList.class, "NOTELIST"}, {PointList.class, "POINTLIST"},
			{PointStoreList.class, "POINTSTORELIST"}, {PointExchangeList.class, "EXCHANGELIST"},
			{RecyclerEstimateList.class, "ESTIMATELIST"}, {RecyclerFeedList.class, "FEEDLIST"}, {RecyclerItemList.class, "ITEMLIST"},
			{RecyclerOrderList.class, "ORDERLIST"}, {CommentList.class, "COMMENTLIST"}, {ChatList.class, "CHAT"},
			{CCalendar.class, "CCALENDAR"}, {RCalendar.class, "RCALENDAR"}, {StoreDetailView.class, "STOREDETAILVIEW"}};

	private Pages() {
	}

	/** Opens a page holding the given elements and returns its context once the last one exists. */
	static MOMLContext open(String elements, String lastId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenPlayActivity.class)
				.putExtra("pageUrl", "<MOML><UILAYOUT>" + elements + "</UILAYOUT></MOML>");
		ActivityController<FullScreenPlayActivity> controller = Robolectric.buildActivity(FullScreenPlayActivity.class, intent);
		FullScreenPlayActivity activity = controller.create().get();
		for (Object[] component : COMPONENTS) {
			activity.getMomlView().registerUIComponent(((Class<?>) component[0]).getName(), (String) component[1], "WINDOW", activity);
		}
		controller.start().resume().visible();
		MOMLContext context = MOMLContextManager.getInstance().findMomlContext(activity.getMomlView());
		waitUntil(() -> context.findByMOMLViewForJni(null, "root." + lastId) != null);
		return context;
	}

	/**
	 * Opens one element per "TAG style" (or "TAG attribute=\"value\" ...") and returns the windows
	 * in the same order.
	 */
	static List<MOMLUIFrameLayout> windows(String... elementsOfPage) throws Exception {
		StringBuilder elements = new StringBuilder();
		for (int i = 0; i < elementsOfPage.length; i++) {
			String[] tagRest = (elementsOfPage[i] + " ").split(" ", 2);
			String rest = tagRest[1].trim();
			elements.append("<").append(tagRest[0]).append(" id=\"w").append(i).append("\" layout=\"0,0,400,400\" ")
					.append(rest.contains("=") ? rest : "style=\"" + rest + "\"").append("/>");
		}
		MOMLContext context = open(elements.toString(), "w" + (elementsOfPage.length - 1));
		List<MOMLUIFrameLayout> windows = new ArrayList<>();
		for (int i = 0; i < elementsOfPage.length; i++) {
			windows.add(context.findByMOMLViewForJni(null, "root.w" + i));
		}
		return windows;
	}

	static void waitUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/** The views of a type below view, depth first. */
	static <T extends View> List<T> all(View view, Class<T> type, List<T> found) {
		if (type.isInstance(view))
			found.add(type.cast(view));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				all(((ViewGroup) view).getChildAt(i), type, found);
		return found;
	}
}
