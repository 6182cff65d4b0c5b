/*
 * Shows a list of coupons in a RecyclerView wrapped in a SwipeRefreshLayout, as a MOML UI
 * component that scripts can drive. createView builds the views, and onInitialUpdate must run
 * after it because it uses them. onInitialUpdate reads markup attributes to pick an item or group
 * adapter, colors, handler names and a data source. Setting the data source calls onRefresh, which
 * clears the adapter and then either fetches JSON over HTTP with Volley or parses inline JSON into
 * CouponGroups. The result is reported to the script function named by onLoadData, and
 * createObjectApiInfo exposes the properties and methods that scripts may call.
 */
package com.jalnovex.contact.client.component.list.CouponList;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.google.gson.Gson;
import com.jalnovex.contact.client.JalnovexApplication;
import com.jalnovex.contact.client.component.list.CouponList.adapter.BaseCouponAdapter;
import com.jalnovex.contact.client.component.list.CouponList.adapter.CouponAdapter_v1;
import com.jalnovex.contact.client.component.list.CouponList.adapter.CouponGroupAdapter_v1;
import org.fenmevex.moml.framework.pub.ui.MOMLPreCachingLayoutManager;
import com.jalnovex.contact.client.component.list.common.model.Coupon;
import com.jalnovex.contact.client.component.list.common.model.CouponGroup;
import com.jalnovex.contact.client.component.list.common.model.CouponGroups;
import com.jalnovex.contact.client.component.list.common.model.CouponsResponse;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;

import java.util.ArrayList;

import org.fenmevex.moml.component.DefaultUIComponent;
import org.fenmevex.moml.component.MOMLHelper;
import org.fenmevex.moml.framework.pub.core.IMOMLBaseActivityProxy;
import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;

/**
 * Being the refresh listener means a pull-to-refresh gesture calls the same onRefresh used by
 * setDataSource and refresh.
 */
public class CouponList extends DefaultUIComponent implements SwipeRefreshLayout.OnRefreshListener {

	private static final String TAG = "CouponList";

	private SwipeRefreshLayout swipeToLoadLayout;

	private RecyclerView mRecyclerView;
	/**
	 * Created in onInitialUpdate, so it is null until then; its mData holds the CouponGroups that
	 * getCoupon reads.
	 */
	private BaseCouponAdapter mAdapter;
	private String bgColor;
	/**
	 * Either a URL starting with "http" or inline JSON starting with "{"; onRefresh loads nothing
	 * for any other prefix.
	 */
	private String dataSource;

	/**
	 * onRefresh resets this to 0; otherwise it only changes through its accessors.
	 */
	private int dataIndex = 0;
	private int dataCount = 10;
	/**
	 * The same instance is passed to the adapter and then filled with handler names, so the
	 * adapter sees names set after its construction.
	 */
	private OnClickMethods onClickMethods = new OnClickMethods();

	private boolean isHandlingOnScroll;

	public int mTopMargin = 0;
	/**
	 * Decides both how onRefresh shapes the data and how getCoupon interprets a position.
	 */
	private String mStyle = "item";	// item or group

	@Override
	public ObjectApiInfo createObjectApiInfo() {
		ObjectApiInfo info = ObjectApiInfo.createObjectApiInfo(
				"COUPONLIST", "1.0.0", "1.0.0", "", getBase().getObjectApiInfo());

		info.registerProperty("bgColor", null, "1.0.0","1.0.0",  "");
		info.registerProperty("dataSource", null, "1.0.0","1.0.0",  "");
		info.registerProperty("dataIndex", null, "1.0.0","1.0.0",  "");
		info.registerProperty("dataCount", null, "1.0.0","1.0.0",  "");

		info.registerMethod("getCoupon", null, 1, "1.0.0","1.0.0",  "");
		info.registerMethod("setTopMarginId", null, 1, "1.0.0","1.0.0",  "");
		info.registerMethod("findCoupon", null, 0, "1.0.0","1.0.0",  "");
		info.registerMethod("refresh", null, 0, "1.0.0","1.0.0",  "");
		info.registerMethod("firstVisibleItemPosition", null, 0, "1.0.0","1.0.0",  "");
		info.registerMethod("lastVisibleItemPosition", null, 0, "1.0.0","1.0.0",  "");
		info.registerMethod("scrollTo", null, 1, "1.0.0","1.0.0",  "");
		return info;
	}

	public Activity getActivity() {
		// Falls back to the application's current activity when the owner is not an Activity.
		if (userObj instanceof Activity) return (Activity) userObj;
		else return JalnovexApplication.getCurrentActivity();
	}

	public MOMLView getMomlView() {
		// Returns null for any other owner; setTopMarginId and handleOnScroll dereference the
		// result without a check.
		if (userObj instanceof IMOMLBaseActivityProxy) {
			return ((IMOMLBaseActivityProxy) userObj).getMomlView();
		} else if (userObj instanceof MOMLView){
			return (MOMLView) userObj;
		} else {
			return null;
		}
	}

	public void onInitialUpdate() {
		// Relies on createView having already created swipeToLoadLayout and mRecyclerView.
		super.onInitialUpdate();

		swipeToLoadLayout.setOnRefreshListener(this);

		Log.d("D/MOML", "init::" + uiObj.getFrameLayout().getWidth() + "," + uiObj.getFrameLayout().getHeight());

		// The background color comes from the "img" attribute; a missing or empty value gives
		// white. This local shadows the field, which setBgColor sets.
		String bgColor = uiObj.getAttribute("img");
		if (bgColor != null && !bgColor.isEmpty()) {
			setBgColor(bgColor);
		} else {
			setBgColor("#ffffff");
		}
		String style = uiObj.getAttribute("style");
		// The match ignores case, and any style other than "group_v1" falls back to the item
		// adapter.
		if ("group_v1".equalsIgnoreCase(style)) {
			mAdapter = new CouponGroupAdapter_v1(context, uiObj, onClickMethods);
			mStyle = "group";
		} else if ("item_v1".equalsIgnoreCase(style)) {
			mAdapter = new CouponAdapter_v1(context, uiObj ,onClickMethods);
			mStyle = "item";
		} else {
			mAdapter = new CouponAdapter_v1(context, uiObj, onClickMethods);
			mStyle = "item";
		}

		// Reuses the local for the "selLine" theme color; Color.parseColor throws
		// IllegalArgumentException on text it cannot parse.
		bgColor = uiObj.getAttribute("selLine");
		if (bgColor != null && !bgColor.isEmpty()) {
			mAdapter.themeColor = Color.parseColor(bgColor);
		} else {
			mAdapter.themeColor = Color.parseColor("#ff4a47");
		}

		mRecyclerView.setAdapter(mAdapter);

		onClickMethods.setMethod("onListItemClick", uiObj.getAttribute("onListItemClick"));
		onClickMethods.setMethod("onListItemLongClick", uiObj.getAttribute("onListItemLongClick"));
		onClickMethods.setMethod("onClickLink", uiObj.getAttribute("onClickLink"));
		onClickMethods.setMethod("onLoadData", uiObj.getAttribute("onLoadData"));

		String dataSource = uiObj.getAttribute("dataSource");
		if (dataSource != null && !dataSource.isEmpty()) {
			// Kept after the adapter and handler setup because setDataSource calls onRefresh at
			// once, and onRefresh needs mAdapter.
			setDataSource(dataSource);
		}

		String eventHandler = uiObj.getAttribute("onScroll");
		// The prefix is stripped here and added back in the listener, so both "function.onMove"
		// and "onMove" end up calling "function.onMove". The call passes 0 as x and the vertical
		// delta dy.
		if (eventHandler != null && eventHandler.startsWith("function.")) eventHandler = eventHandler.replace("function.", "");
		final String finalOnScroll = eventHandler;
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				if (finalOnScroll != null) {
					MOMLHelper.runFunction(uiObj, "function." + finalOnScroll, 0, dy);
				}
			}
		});

	}

	public View createView(Context context) {
		swipeToLoadLayout = new SwipeRefreshLayout(context);
		swipeToLoadLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		mRecyclerView = new RecyclerView(context);
		// Wraps its content height; onRefresh also sets WRAP_CONTENT again before reloading.
		mRecyclerView.setLayoutParams(new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT));
		MOMLPreCachingLayoutManager  mLayoutManager = new MOMLPreCachingLayoutManager(context);
		mLayoutManager.setAutoMeasureEnabled(true);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.setBackgroundColor(0xffffffff);
		mRecyclerView.setHasFixedSize(false);
		// Nested scrolling is off, so the list does not pass scroll events on to a scrolling
		// parent.
		mRecyclerView.setNestedScrollingEnabled(false);
		swipeToLoadLayout.addView(mRecyclerView);

		return swipeToLoadLayout;
	}

	public void setBgColor(String bgColor) {
		// A value without a leading "#" is ignored, leaving both the field and the background
		// unchanged.
		if (bgColor.startsWith("#")) {
			this.bgColor = bgColor;
			mRecyclerView.setBackgroundColor(Color.parseColor(bgColor));
		}
	}

	public String getBgColor() {
		return this.bgColor;
	}

	public void setDataSource(String dataSource) {
		// Stored text has "|" turned into "&", for example "a=1|b=2" becomes "a=1&b=2".
		this.dataSource = dataSource.replace("|", "&");
		onRefresh();
	}

	public String getDataSource() {
		return this.dataSource;
	}

	public String getCoupon(int position) {
		// Returns "" while no data is loaded.
		if (mAdapter.mData == null || mAdapter.mData.size() == 0) return "";
		// In group mode the position selects a group, and its group coupon is returned. In item
		// mode every coupon sits in group 0, so the position indexes that group's coupons.
		if (mStyle.equalsIgnoreCase("group")) {
			return mAdapter.mData.getGroup(position).getGroupCoupon().toJson();
		} else {
			return mAdapter.mData.getGroup(0).getCoupon(position).toJson();
		}
	}

	private void handleOnScroll(final int x, final int y) {
		// The flag blocks a second post until the delayed call runs and clears it.
		if (isHandlingOnScroll) return;
		isHandlingOnScroll = true;
		final String onScroll = uiObj.getAttribute("onScroll");

		if (onScroll == null || onScroll.isEmpty()) return;

		// Runs the script 10 ms later on the MOML view's handler.
		getMomlView().getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				MOMLHelper.runFunction(uiObj, onScroll, x, y);
				isHandlingOnScroll = false;
			}
		}, 10);
	}

	public String findCoupon() {
		return String.valueOf(-1);
	}

	public void refresh() {
		onRefresh();
	}

	@Override
	public void onRefresh() {
		// ListView Clear
		ViewGroup.LayoutParams layoutParams = mRecyclerView.getLayoutParams();
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		mRecyclerView.setLayoutParams(layoutParams);
		mRecyclerView.setHasFixedSize(false);

		dataIndex = 0;
		mAdapter.removeAll();
		if (dataSource == null) {
			// With no data source there is nothing to load, so only the spinner is stopped.
			swipeToLoadLayout.setRefreshing(false);
			return;
		}
		if (dataSource.startsWith("http")) {
			swipeToLoadLayout.setEnabled(true);

			// Spaces are encoded as %20 because the URL goes to Volley unchanged apart from that.
			GsonRequest gsonObjRequest = new GsonRequest<CouponsResponse>(dataSource.replace(" ", "%20"),
					CouponsResponse.class,
					new Response.Listener<CouponsResponse>() {
						@Override
						public void onResponse(CouponsResponse response) {
							// A null response leaves the list empty, but onLoadData is still
							// called with "success". Its second argument is then "refresh"
							// followed by two "|" characters.
							if (response != null && response.getCoupons() != null) {
								if (mStyle.equalsIgnoreCase("item")) mAdapter.setData(makeCouponData(response));
								else mAdapter.setData(makeGroupCouponData(response));

								mRecyclerView.requestLayout();
								Log.d("D/MOML", response.toJson());
							}
							swipeToLoadLayout.setRefreshing(false);
							MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onLoadData,
									"success", "refresh|" + (response != null ? response.getResponseMessage() + "|" + response.getErrorMessage() : "|"),
									mAdapter.getItemCount(),
									response != null ? response.toJson() : "");
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// Reports "fail" with the error text and the adapter's current item count.
					error.printStackTrace();
					swipeToLoadLayout.setRefreshing(false);
					MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onLoadData,
							"fail", "refresh|" + error.toString(), mAdapter.getItemCount());
				}
			});
			// The tag "CouponListrefresh" lets these requests be found on the shared queue by tag.
			JalnovexApplication.getRequestQueue().add(gsonObjRequest).setTag(TAG + "refresh");

		} else if (dataSource.startsWith("{")){
			// Inline data is static, so pull-to-refresh is turned off.
			swipeToLoadLayout.setEnabled(false);

			Gson gson = new Gson();
			CouponGroups couponGroups = new CouponGroups();
			// In item mode the JSON is one CouponGroup wrapped into a CouponGroups, and the count
			// reported is that group's size. In group mode the JSON is parsed as a whole
			// CouponGroups.
			if (mStyle.equalsIgnoreCase("item")) {
				CouponGroup couponGroup = gson.fromJson(dataSource, CouponGroup.class);
				couponGroups.addGroup(couponGroup);

				mAdapter.setData(couponGroups);
				MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onLoadData,
						"success", "refresh||", mAdapter.mData.getGroups().get(0).size(), dataSource);
			} else {
				couponGroups = gson.fromJson(dataSource, CouponGroups.class);
				mAdapter.setData(couponGroups);
				MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onLoadData,
						"success", "refresh||", mAdapter.getItemCount(), dataSource);
			}
		}
	}

	/**
	 * Splits the response into runs of adjacent coupons whose ids match ignoring case. The first
	 * coupon of each run becomes the group coupon, and remainCount counts status "N". For ids
	 * A,A,B,A with statuses N,Y,N,N you get A (total 2, remain 1), B (1, 1) and A (1, 1). Equal
	 * ids that are not adjacent form separate groups.
	 */
	private CouponGroups makeGroupCouponData(CouponsResponse response) {
		CouponGroups groups = new CouponGroups();
		ArrayList<Coupon> coupons = new ArrayList<>();

		int totalCount = 0;
		int remainCount = 0;
		int dataSize = response.size();
		String groupCouponId = "";

		Coupon coupon;
		CouponGroup couponGroup;
		for (int i = 0; i < dataSize;) {
			couponGroup = new CouponGroup();
			Coupon groupCoupon = response.getCoupon(i);
			groupCouponId = response.getCoupon(i).getCouponId();
			totalCount = 0;
			remainCount = 0;
			coupons.clear();
			for (int j = i; j < dataSize; j++) {
				coupon = response.getCoupon(j);
				if (groupCouponId.equalsIgnoreCase(coupon.getCouponId())) {
					coupons.add(coupon);
					totalCount++;
					if (coupon.getStatus().equalsIgnoreCase("N")) remainCount++;
				} else {
					break;
				}
			}
			couponGroup.setGroupCoupon(groupCoupon);
			couponGroup.setCoupons(coupons);

			couponGroup.setTotalCount(totalCount);
			couponGroup.setRemainCount(remainCount);
			// totalCount is at least 1 because coupon i always matches its own id, so this jump
			// moves to the first coupon of the next run.
			i += totalCount;

			groups.addGroup(couponGroup);
		}

		return groups;
	}

	/**
	 * Builds one group that holds every coupon. Its total is the response size and its remain
	 * count is the number of coupons whose status is "N", ignoring case.
	 */
	private CouponGroups makeCouponData(CouponsResponse response) {
		CouponGroups groups = new CouponGroups();
		int remainCount = 0;
		int dataSize = response.size();
		CouponGroup couponGroup = new CouponGroup();

		couponGroup.setCoupons(response.getCoupons());
		couponGroup.setTotalCount(response.size());

		for (int i = 0; i < dataSize; i++) {
			Coupon coupon = response.getCoupon(i);
			if (coupon.getStatus().equalsIgnoreCase("N")) remainCount++;
		}
		couponGroup.setRemainCount(remainCount);

		groups.addGroup(couponGroup);

		return groups;
	}

	public int getDataIndex() {
		return this.dataIndex;
	}

	public void setDataIndex(int dataIndex) {
		this.dataIndex = dataIndex;
	}

	public int getDataCount() {
		return this.dataCount;
	}

	public void setDataCount(int dataCount) {
		this.dataCount = dataCount;
	}

	public void setTopMarginId(String id) {
		int topMargin = 0;
		// A null or empty id clears the top padding.
		if (id != null && !id.isEmpty()) {
			// List top margin을 Component view의 Height로 Setting
			topMargin = (int)((MOMLUIFrameLayout)this.getMomlView().findUIObject(id).getFrameLayout()).ctrlLayoutValues[3];
			mRecyclerView.setPadding(0, topMargin, 0, 0);
		} else {
			mRecyclerView.setPadding(0, 0, 0, 0);
		}
	}

	public String firstVisibleItemPosition() {
		// findFirstVisibleItemPosition returns RecyclerView.NO_POSITION (-1) when nothing is
		// visible, and the result is returned as a string for the script side.
		LinearLayoutManager mLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
		return Integer.toString(mLayoutManager.findFirstVisibleItemPosition());
	}

	public String lastVisibleItemPosition() {
		LinearLayoutManager mLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
		return Integer.toString(mLayoutManager.findLastVisibleItemPosition());
	}

	public void scrollTo(int position) {
		// scrollToPosition jumps to the position without animating.
		mRecyclerView.scrollToPosition(position);
	}
}
