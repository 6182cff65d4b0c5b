/*
 * Shows invoice orders in a RecyclerView inside a swipe-to-refresh layout, hosted as a MOML UI
 * component that loads pages of JSON through Volley and hands them to one of three adapter styles.
 * createView builds the views first. onInitialUpdate then reads the markup attributes, picks the
 * adapter, fills its status-label and colour maps through script calls, and sets the data source,
 * which starts the first refresh. A refresh clears the adapter and reloads from index 0, loadMore
 * appends the next page starting at the adapter's current count, and addItem, editItemAt and the
 * remove methods change single rows. Each network result goes back to the script side through the
 * onLoadData function, with a "success" or "fail" status, an operation tag and the current item
 * count.
 */
package com.jalnovex.contact.client.component.list.RecyclerOrderList;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.jalnovex.contact.client.JalnovexApplication;
import com.jalnovex.contact.client.component.Util;
import com.jalnovex.contact.client.component.list.OnLoadMoreListener;
import com.jalnovex.contact.client.component.list.RecyclerOrderList.adapter.BaseOrderAdapter;
import com.jalnovex.contact.client.component.list.RecyclerOrderList.adapter.OrderAdapter_v1;
import com.jalnovex.contact.client.component.list.RecyclerOrderList.adapter.OrderAdapter_v2;
import com.jalnovex.contact.client.component.list.RecyclerOrderList.adapter.OrderAdapter_v3;
import com.jalnovex.contact.client.component.list.RecyclerOrderList.model.InvoiceHeaderInfoResponse;
import com.jalnovex.contact.client.component.list.RecyclerOrderList.model.InvoiceInfoResponse;
import com.jalnovex.contact.client.component.list.RecyclerOrderList.model.InvoiceItem;
import org.fenmevex.moml.framework.pub.ui.MOMLPreCachingLayoutManager;
import com.jalnovex.contact.client.component.list.common.ScrollSwipeToLoadLayout;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.fenmevex.moml.component.DefaultUIComponent;
import org.fenmevex.moml.component.MOMLHelper;
import org.fenmevex.moml.framework.pub.core.IMOMLBaseActivityProxy;
import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Registered with the framework as "ORDERLIST". The class is its own swipe refresh listener and
 * the adapter's load-more listener, so swipe refreshes and adapter-driven paging both go through
 * this one instance and share its request flags.
 */
public class RecyclerOrderList extends DefaultUIComponent implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {
    private static final String TAG = "RecyclerOrderList";
    private String bgColor;
    private String dataSource;
    private String canLoadMore;
    /**
     * Offset sent as "idx" in page requests. onRefresh resets it to 0, and onLoadMore recomputes
     * it from the adapter's item count.
     */
    private int dataIndex = 0;
    /**
     * Page size sent as "len" in refresh and load-more requests. It defaults to 10 and can be
     * changed through setDataCount.
     */
    private int dataCount = 10;
    private BaseOrderAdapter mAdapter;
    private ScrollSwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView mRecyclerView;

    /**
     * Set while a load-more request is in flight, and cleared in both its success and error
     * callbacks, so at most one load-more request runs at a time.
     */
    private boolean loadmoreLock = false;
    private OnClickMethods onClickMethods = new OnClickMethods();

    public int mTopMargin = 0;
    /**
     * Gate for handleOnScroll: set when a delayed script call is scheduled and cleared inside that
     * call, so later calls are dropped while it is still set.
     */
    private boolean isHandlingOnScroll;
    int oldDy = 0;
    /**
     * True from the start of onRefresh until its request succeeds or fails; any refresh requested
     * in between returns at once without clearing the list.
     */
    private boolean mIsRefresh = false;

    public RecyclerOrderList() {

    }

    @Override
    public ObjectApiInfo createObjectApiInfo() {
        // Exposes properties and methods to the script layer. The integer passed to each
        // registerMethod matches the number of parameters of the Java method with that name; for
        // example, editItemAt takes 2 and itemCount takes 0.
        ObjectApiInfo oInfo = ObjectApiInfo.createObjectApiInfo("ORDERLIST", "1.0.0", "1.0.0", "", getBase().getObjectApiInfo());
        oInfo.registerProperty("bgColor", null, "1.0.0", "1.0.0", "");
        oInfo.registerProperty("dataSource", null, "1.0.0", "1.0.0", "");
        oInfo.registerProperty("dataIndex", null, "1.0.0", "1.0.0", "");
        oInfo.registerProperty("dataCount", null, "1.0.0", "1.0.0", "");

        oInfo.registerProperty("orderLinkUrl", null, "1.0.0", "1.0.0", "");
        oInfo.registerProperty("orderDetailUrl", null, "1.0.0", "1.0.0", "");

        oInfo.registerMethod("addItem", null, 0, "1.0.0", "1.0.0", "");
        oInfo.registerMethod("removeItemAt", null, 1, "1.0.0", "1.0.0", "");
        oInfo.registerMethod("removeItemWithInvoiceId", null, 1, "1.0.0", "1.0.0", "");
        oInfo.registerMethod("editItemAt", null, 2, "1.0.0", "1.0.0", "");
        oInfo.registerMethod("getItem", null, 1, "1.0.0", "1.0.0", "");

        oInfo.registerMethod("itemCount", null, 0, "1.0.0", "1.0.0", "");
        oInfo.registerMethod("setTopMarginId", null, 1, "1.0.0", "1.0.0", "");
        oInfo.registerMethod("refresh", null, 0, "1.0.0", "1.0.0", "");
        oInfo.registerMethod("loadMore", null, 0, "1.0.0", "1.0.0", "");
        oInfo.registerMethod("firstVisibleItemPosition", null, 0, "1.0.0", "1.0.0", "");
        oInfo.registerMethod("lastVisibleItemPosition", null, 0, "1.0.0", "1.0.0", "");
        return oInfo;
    }

    /**
     * Uses the host object when it is an activity, and otherwise falls back to the application's
     * current activity.
     */
    public Activity getActivity() {
        if (userObj instanceof Activity) {
            return (Activity) userObj;
        } else
            return JalnovexApplication.getCurrentActivity();
    }

    /**
     * Returns null when the host is neither an activity proxy nor a MOMLView. onInitialUpdate and
     * setTopMarginId use the result without a null check, so they need one of those two hosts.
     */
    public MOMLView getMomlView() {
        if (userObj instanceof IMOMLBaseActivityProxy) {
            return ((IMOMLBaseActivityProxy) userObj).getMomlView();
        } else if (userObj instanceof MOMLView) {
            return (MOMLView) userObj;
        } else
            return null;
    }

    @Override
    public void onInitialUpdate() {
        super.onInitialUpdate();

        String value = uiObj.getAttribute("bgColor");
        if (value != null && !value.isEmpty()) {
            setBgColor(value);
        } else {
            // A missing or empty bgColor attribute falls back to white.
            setBgColor("#ffffff");
        }

        String selectedColor = uiObj.getAttribute("selectedColor");
        if (selectedColor == null || selectedColor.isEmpty()) {
            // The default selection colour is black with an alpha component.
            selectedColor = "#aa000000";
        }

        value = uiObj.getAttribute("rowCount");
        if (value != null && !value.isEmpty()) {
            Integer.parseInt(value);
        }

        swipeToLoadLayout.setOnRefreshListener(this);

        // The style attribute is matched case-insensitively: "v2" and "v3" pick their adapters,
        // and any other value, or no attribute, gives the v1 adapter.
        value = uiObj.getAttribute("style");
        if (value != null) {
            if (value.equalsIgnoreCase("v1")) {
                mAdapter = new OrderAdapter_v1(context, uiObj, onClickMethods);
            } else if (value.equalsIgnoreCase("v2")) {
                mAdapter = new OrderAdapter_v2(context, uiObj, onClickMethods);
            } else if (value.equalsIgnoreCase("v3")) {
                mAdapter = new OrderAdapter_v3(context, uiObj, onClickMethods);
            } else {
                mAdapter = new OrderAdapter_v1(context, uiObj, onClickMethods);
            }
        } else {
            mAdapter = new OrderAdapter_v1(context, uiObj, onClickMethods);
        }
        mAdapter.selectedColor = selectedColor;
        // The adapter holds this component as its load-more listener, so it can call back into
        // onLoadMore.
        mAdapter.loadMoreListener = this;

        // "original" sets the query suffix "&size=ori". A missing or empty attribute sets an empty
        // suffix, and any other non-empty value leaves the adapter's own default unchanged.
        value = uiObj.getAttribute("imageSize");
        if ( value != null && !value.isEmpty() ) {
            if (value.equalsIgnoreCase("original"))
                mAdapter.imageSize = "&size=ori";
        }
        else {
            mAdapter.imageSize = "";
        }
        // Each status label is read from string resources through script, encoded as a URL query
        // on the script side, and decoded again here. Keys with a "T" prefix reuse the base status
        // label, except TD, TE and TR, which take the "_onlyOrder" labels. Background colours are
        // stored only for unprefixed keys, and DE reuses the colour script result for D.
        mAdapter.tradeType = getMomlView().getRoot().runScript("userVariable.store.tradeType");
        mAdapter.orderStatusStr.put("D_onlyOrder", Util.decodeUrlQuery( getMomlView().getRoot().runScript("string.encode(res.str('order_status_D_onlyOrder'), 'urlQuery')")));
        mAdapter.orderBgColor.put("D_onlyOrder", uiObj.runScript("function.itemBgColor('D_onlyOrder')"));
        mAdapter.orderStatusStr.put("E_onlyOrder", Util.decodeUrlQuery( getMomlView().getRoot().runScript("string.encode(res.str('order_status_E_onlyOrder'), 'urlQuery')")));
        mAdapter.orderBgColor.put("E_onlyOrder", uiObj.runScript("function.itemBgColor('E_onlyOrder')"));
        mAdapter.orderStatusStr.put("R_onlyOrder", Util.decodeUrlQuery( getMomlView().getRoot().runScript("string.encode(res.str('order_status_R_onlyOrder'), 'urlQuery')")));
        mAdapter.orderBgColor.put("R_onlyOrder", uiObj.runScript("function.itemBgColor('R_onlyOrder')"));

        mAdapter.orderStatusStr.put("I", Util.decodeUrlQuery(getMomlView().getRoot().runScript("string.encode(res.str('order_status_I'), 'urlQuery')")));
        mAdapter.orderStatusStr.put("TI", Util.decodeUrlQuery(getMomlView().getRoot().runScript("string.encode(res.str('order_status_I'), 'urlQuery')")));
        mAdapter.orderBgColor.put("I", uiObj.runScript("function.itemBgColor('I')"));

        mAdapter.orderStatusStr.put("P", Util.decodeUrlQuery(getMomlView().getRoot().runScript("string.encode(res.str('order_status_P'), 'urlQuery')")));
        mAdapter.orderStatusStr.put("TP", Util.decodeUrlQuery(getMomlView().getRoot().runScript("string.encode(res.str('order_status_P'), 'urlQuery')")));
        mAdapter.orderBgColor.put("P", uiObj.runScript("function.itemBgColor('P')"));

        mAdapter.orderStatusStr.put("W", Util.decodeUrlQuery(getMomlView().getRoot().runScript("string.encode(res.str('order_status_W'), 'urlQuery')")));
        mAdapter.orderStatusStr.put("TW", Util.decodeUrlQuery(getMomlView().getRoot().runScript("string.encode(res.str('order_status_W'), 'urlQuery')")));
        mAdapter.orderBgColor.put("W", uiObj.runScript("function.itemBgColor('W')"));

        mAdapter.orderStatusStr.put("C", Util.decodeUrlQuery(getMomlView().getRoot().runScript("string.encode(res.str('order_status_C'), 'urlQuery')")));
        mAdapter.orderStatusStr.put("TC", Util.decodeUrlQuery(getMomlView().getRoot().runScript("string.encode(res.str('order_status_C'), 'urlQuery')")));
        mAdapter.orderBgColor.put("C", uiObj.runScript("function.itemBgColor('C')"));

        mAdapter.orderStatusStr.put("F", Util.decodeUrlQuery(getMomlView().getRoot().runScript("string.encode(res.str('order_status_F'), 'urlQuery')")));
        mAdapter.orderStatusStr.put("TF", Util.decodeUrlQuery(getMomlView().getRoot().runScript("string.encode(res.str('order_status_F'), 'urlQuery')")));
        mAdapter.orderBgColor.put("F", uiObj.runScript("function.itemBgColor('F')"));

        mAdapter.orderStatusStr.put("D", Util.decodeUrlQuery(getMomlView().getRoot().runScript("string.encode(res.str('order_status_D'), 'urlQuery')")));
        mAdapter.orderStatusStr.put("TD", Util.decodeUrlQuery(getMomlView().getRoot().runScript("string.encode(res.str('order_status_D_onlyOrder'), 'urlQuery')")));
        mAdapter.orderBgColor.put("D", uiObj.runScript("function.itemBgColor('D')"));

        mAdapter.orderStatusStr.put("DE", Util.decodeUrlQuery(getMomlView().getRoot().runScript("string.encode(res.str('order_status_DE'), 'urlQuery')")));
        mAdapter.orderBgColor.put("DE", uiObj.runScript("function.itemBgColor('D')"));

        mAdapter.orderStatusStr.put("E", Util.decodeUrlQuery(getMomlView().getRoot().runScript("string.encode(res.str('order_status_E'), 'urlQuery')")));
        mAdapter.orderStatusStr.put("TE", Util.decodeUrlQuery(getMomlView().getRoot().runScript("string.encode(res.str('order_status_E_onlyOrder'), 'urlQuery')")));
        mAdapter.orderBgColor.put("E", uiObj.runScript("function.itemBgColor('E')"));

        mAdapter.orderStatusStr.put("R", Util.decodeUrlQuery(getMomlView().getRoot().runScript("string.encode(res.str('order_status_R'), 'urlQuery')")));
        mAdapter.orderStatusStr.put("TR", Util.decodeUrlQuery(getMomlView().getRoot().runScript("string.encode(res.str('order_status_R_onlyOrder'), 'urlQuery')")));
        mAdapter.orderBgColor.put("R", uiObj.runScript("function.itemBgColor('R')"));

        mAdapter.orderStatusStr.put("B", Util.decodeUrlQuery(getMomlView().getRoot().runScript("string.encode(res.str('order_status_B'), 'urlQuery')")));
        mAdapter.orderStatusStr.put("TB", Util.decodeUrlQuery(getMomlView().getRoot().runScript("string.encode(res.str('order_status_B'), 'urlQuery')")));
        mAdapter.orderBgColor.put("B", uiObj.runScript("function.itemBgColor('B')"));

        mAdapter.orderStatusStr.put("U", Util.decodeUrlQuery(getMomlView().getRoot().runScript("string.encode(res.str('order_status_U'), 'urlQuery')")));
        mAdapter.orderStatusStr.put("TU", Util.decodeUrlQuery(getMomlView().getRoot().runScript("string.encode(res.str('order_status_U'), 'urlQuery')")));
        mAdapter.orderBgColor.put("U", uiObj.runScript("function.itemBgColor('U')"));

        mAdapter.orderStatusStr.put("SC", Util.decodeUrlQuery(getMomlView().getRoot().runScript("string.encode(res.str('order_status_SC'), 'urlQuery')")));
        mAdapter.orderStatusStr.put("TSC", Util.decodeUrlQuery(getMomlView().getRoot().runScript("string.encode(res.str('order_status_SC'), 'urlQuery')")));
        mAdapter.orderBgColor.put("SC", uiObj.runScript("function.itemBgColor('SC')"));

        mAdapter.orderStatusStr.put("SR", Util.decodeUrlQuery(getMomlView().getRoot().runScript("string.encode(res.str('order_status_SR'), 'urlQuery')")));
        mAdapter.orderStatusStr.put("TSR", Util.decodeUrlQuery(getMomlView().getRoot().runScript("string.encode(res.str('order_status_SR'), 'urlQuery')")));
        mAdapter.orderBgColor.put("SR", uiObj.runScript("function.itemBgColor('SR')"));

        // Action labels are run through uiObj's script context, while the status labels above are
        // run through the root view.
        mAdapter.orderAction.put("order_action_confirm", Util.decodeUrlQuery(uiObj.runScript("string.encode(res.str('order_action_confirm'), 'urlQuery')")));
        mAdapter.orderAction.put("order_action_complete", Util.decodeUrlQuery(uiObj.runScript("string.encode(res.str('order_action_complete'), 'urlQuery')")));
        mAdapter.orderAction.put("order_action_deliver", Util.decodeUrlQuery(uiObj.runScript("string.encode(res.str('order_action_deliver'), 'urlQuery')")));

        // The adapter must be attached before setDataSource below, because setDataSource calls
        // onRefresh, which calls mAdapter.removeAll.
        mRecyclerView.setAdapter(mAdapter);
        swipeToLoadLayout.setEnabled(true);

        value = uiObj.getAttribute("dataSource");
        if (value != null && !value.isEmpty()) {
            setDataSource(value);
        }

        // These names are stored after the first refresh has been queued. Volley delivers
        // responses later on the main thread, so onLoadData is already set when that refresh's
        // callback reads it.
        onClickMethods.setMethod("onListItemClick", uiObj.getAttribute("onListItemClick"));
        onClickMethods.setMethod("onListItemLongClick", uiObj.getAttribute("onListItemLongClick"));
        onClickMethods.setMethod("onClickLink", uiObj.getAttribute("onClickLink"));
        onClickMethods.setMethod("onLoadData", uiObj.getAttribute("onLoadData"));

        // A leading "function." is stripped so that onScrolled can add it back in one form; for
        // example, "function.scrolled" is stored as "scrolled" and then run as
        // "function.scrolled".
        String onScroll = uiObj.getAttribute("onScroll");
        if (onScroll != null && onScroll.startsWith("function.")) {
            onScroll = onScroll.replace("function.", "");
        }

        String onVisibleItems = uiObj.getAttribute("onVisibleItems");
        if (onVisibleItems != null && onVisibleItems.startsWith("function.")) {
            onVisibleItems = onVisibleItems.replace("function.", "");
        }

        final String finalOnScroll = onScroll;
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Idle runs the script's showButton function and dragging runs hideButton; the
                // settling state runs neither.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE: {
                        MOMLHelper.runFunction(uiObj, "function.showButton", "");
                    }
                    break;
                    case RecyclerView.SCROLL_STATE_DRAGGING: {
                        MOMLHelper.runFunction(uiObj, "function.hideButton", "");
                    }
                    break;
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Passes 0 and dy, the vertical change of this scroll step, not an absolute scroll
                // offset.
                if (finalOnScroll != null && !finalOnScroll.isEmpty())
                    MOMLHelper.runFunction(uiObj, "function."+finalOnScroll, 0, dy );
            }
        });
    }

    @Override
    public View createView(Context context) {
        // The swipe layout is the returned root view, and the RecyclerView is its only child.
        swipeToLoadLayout = new ScrollSwipeToLoadLayout(context);
        swipeToLoadLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.MATCH_PARENT));
        mRecyclerView.setHasFixedSize(true);

        MOMLPreCachingLayoutManager linearLayoutManager = new MOMLPreCachingLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        // Extra layout space is three screen heights; for example, 6000 px on a screen 2000 px
        // tall.
        linearLayoutManager.setExtraLayoutSpace((Util.getScreenHeight(context) * 3));

        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The RecyclerView itself stays white, while setBgColor colours the swipe layout around
        // it.
        mRecyclerView.setBackgroundColor(Color.WHITE);

        swipeToLoadLayout.addView(mRecyclerView);
        return swipeToLoadLayout;
    }

    private void autoRefresh() {
        // Posting defers setRefreshing until the layout's message queue runs the runnable.
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(true);
            }
        });
    }

    public void setBgColor(String color) {
        // Only values starting with "#" are applied; any other value is ignored and bgColor keeps
        // its previous value. Color.parseColor throws IllegalArgumentException for a malformed
        // value such as "#zz".
        if (color.startsWith("#")) {
            bgColor = color;
            swipeToLoadLayout.setBackgroundColor(Color.parseColor(color));
        }
    }
    public String getBgColor() {
        return bgColor;
    }


    /**
     * Setting a source reloads the list from index 0 straight away, unless a refresh is already
     * running.
     */
    public void setDataSource(String source) {
        dataSource = source;
        onRefresh();
    }
    public String getDataSource() {
        return dataSource;
    }

    public String getCanLoadMore() { return canLoadMore; }

    /**
     * The position indexes the adapter's current invoice items, and the item at that position is
     * returned serialized as JSON.
     */
    public String getItem(int position) {
        return mAdapter.mOrderData.getInvoiceItems().getItem(position).toJson();
    }

    /**
     * Runs the raw onScroll attribute as a script function 10 ms later on the view's handler,
     * passing the old and new Y values. The isHandlingOnScroll flag drops calls that come in while
     * one is pending.
     */
    private void handleOnScroll(final int oldY, final int newY) {
        if (isHandlingOnScroll) return;
        isHandlingOnScroll = true;
        final String script = uiObj.getAttribute("onScroll");
        if (script == null || script.isEmpty()) {
            return;
        }
        getMomlView().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MOMLHelper.runFunction(uiObj, script, oldY, newY);
                isHandlingOnScroll = false;
            }
        }, 10);
    }

    /*
	 * iterate through list items, call the method to compute the view
	 * heights, add up the heights and return the total height
	 */
    private int getHeightofListView(StickyListHeadersListView listView, int itemCount) {
        // Measures the first itemCount rows with no size limit, so itemCount must not
        // exceed the adapter's count.
        ListAdapter adapter = listView.getAdapter();
        int totalHeight = 0;
        for (int i = 0; i < itemCount; i++) {

            // A null convertView makes the adapter build a fresh row view for each measurement.
            View item = adapter.getView(i, null, listView);

            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                    .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            totalHeight += item.getMeasuredHeight();

        }

        return totalHeight;
    }

    public void addItem() {
        int index = 0;
        // Requests only the first entry (idx=0, len=1) from the data source and inserts the result
        // at the top of the list.
        GsonRequest<InvoiceInfoResponse> gsonRequest = new GsonRequest<>(dataSource + "&idx=" + index + "&len=" + 1,
                InvoiceInfoResponse.class, new Response.Listener<InvoiceInfoResponse>() {
            @Override
            public void onResponse(InvoiceInfoResponse response) {
                if (response != null && response.getInvoiceInfo() != null && response.getInvoiceInfo().getInvoiceItems() != null) {
                    mAdapter.insertData(0, response.getInvoiceInfo().getInvoiceItems().getItems());
                }
                // The callback gets "success", then a pipe-joined string such as
                // "add|<responseMessage>|<errorMessage>" ("add|null|null" for a null response),
                // then the item count after the insert.
                MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onLoadData, "success", "add|" + (response != null ? response.getResponseMessage() + "|" + response.getErrorMessage() : "null|null"), mAdapter.getItemCount());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onLoadData, "fail", "Network error", mAdapter.getItemCount());
            }
        });
        // Every request from this component is added with the same tag, so Volley's cancelAll can
        // cancel them as one group.
        JalnovexApplication.getRequestQueue().add(gsonRequest).setTag(TAG + "loadmore");
    }

    public void editItemAt(int index, final String invoiceId) {
        String listSource = dataSource;
        // Removes each "&"-separated query part that starts with "invoiceId" before the new id is
        // appended; for example, "a/storeItemOrderList?s=1&invoiceId=7" becomes
        // "a/storeItemOrderList?s=1&". A part joined by "?" instead of "&" does not match.
        final String[] dsArr = listSource.split("&");
        for (String ds : dsArr) {
            if (ds.startsWith("invoiceId")) {
                listSource = listSource.replace(ds, "");
            }
        }

        // Swaps the list endpoint path for the header-info endpoint, and keeps the rest of the
        // query.
        String url = listSource.replace("/storeItemOrderList", "/getInvoiceItemHeaderInfo");
        url += "&invoiceId="+invoiceId+"&isFirst=y&isFirst=y";
        int count = 0;
        int requestedIndex = index;
        // A negative index means "look up by invoiceId": the first case-insensitive match gives
        // the position. With no match the index stays negative, and the method returns below
        // without sending a request.
        if (index < 0) {
            for (InvoiceItem invoiceItem : mAdapter.mOrderData.getInvoiceItems().getItems()) {
                if (invoiceItem.getInvoiceId().equalsIgnoreCase(invoiceId)) {
                    index = count;
                    break;
                }
                count++;
            }
        }

        Log.d(TAG, "index:"+requestedIndex + ",,"+url);
        final int finalIndex = index;
        if (finalIndex < 0)
            return;
        GsonRequest<InvoiceHeaderInfoResponse> gsonRequest = new GsonRequest<>(url,
                InvoiceHeaderInfoResponse.class, new Response.Listener<InvoiceHeaderInfoResponse>() {
            @Override
            public void onResponse(InvoiceHeaderInfoResponse response) {
                if (response != null && response.getInvoiceHeaderInfo() != null && response.getInvoiceHeaderInfo().getItem()!= null) {
                    // Replaces the row at finalIndex with the fetched header info; the callback
                    // then reports "edit" with the count.
                    mAdapter.editData(finalIndex, response.getInvoiceHeaderInfo());
                }
                MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onLoadData, "success", "edit|" + (response != null ? response.getResponseMessage() + "|" + response.getErrorMessage() : "null|null"), mAdapter.getItemCount());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onLoadData, "fail", "Network error", mAdapter.getItemCount());
            }
        });
        JalnovexApplication.getRequestQueue().add(gsonRequest).setTag(TAG + "loadmore");
    }

    public void removeItemAt(int index) {
        // Removes by adapter position with no local bounds check; any range handling is left to
        // the adapter.
        mAdapter.removeItemAt(index);
    }

    public void removeItemWithInvoiceId(String invoiceId) {
        int count = 0;
        // Only the first case-insensitive match is removed; with no match, nothing changes.
        for (InvoiceItem invoiceItem : mAdapter.mOrderData.getInvoiceItems().getItems()) {
            if (invoiceItem.getInvoiceId().equalsIgnoreCase(invoiceId)) {
                mAdapter.removeItemAt(count);
                break;
            }
            count++;
        }
    }

    /**
     * Returns the position as a string, as the other script-facing getters do, or "-1" when no
     * invoice matches.
     */
    public String findItemWithInvoiceId(String invoiceId) {
        int count = 0;
        for (InvoiceItem invoiceItem : mAdapter.mOrderData.getInvoiceItems().getItems()) {
            if (invoiceItem.getInvoiceId().equalsIgnoreCase(invoiceId)) {
                return Integer.toString(count);
            }
            count++;
        }
        return Integer.toString(-1);
    }

    public void refresh() {
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Drops overlapping refreshes; the flag is cleared only in the success or error callback.
        if (mIsRefresh)
            return;
        mIsRefresh= true;
        dataIndex = 0;
        // The list is emptied before the request, so it shows no rows until the response arrives.
        mAdapter.removeAll();

        // The parameters begin with "&", so dataSource must already contain a query string; with
        // the default page size this appends "&idx=0&len=10".
        GsonRequest<InvoiceInfoResponse> gsonRequest = new GsonRequest<>(dataSource + "&idx=" + dataIndex + "&len=" + dataCount,
                InvoiceInfoResponse.class, new Response.Listener<InvoiceInfoResponse>() {
            @Override
            public void onResponse(InvoiceInfoResponse response) {
                if (response != null && response.getInvoiceInfo() != null )
                    mAdapter.setData(response.getInvoiceInfo());
                swipeToLoadLayout.setRefreshing(false);
                // Unlike the other callbacks, the refresh callback also passes the whole response
                // as JSON, or "" when the response is null.
                MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onLoadData, "success", "refresh|" + (response != null ? response.getResponseMessage() + "|"  + response.getErrorMessage() : "null|null"), mAdapter.getItemCount(), response != null ? response.toJson() : "");
                mIsRefresh = false;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                swipeToLoadLayout.setRefreshing(false);
                volleyError.printStackTrace();
                MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onLoadData, "fail", "Network error", mAdapter.getItemCount());
                mIsRefresh = false;
            }
        });
        JalnovexApplication.getRequestQueue().add(gsonRequest).setTag(TAG + "loadmore");
        // The spinner is turned off after 2000 ms whether or not the response has arrived;
        // mIsRefresh stays set until a callback clears it.
        swipeToLoadLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(false);
            }
        }, 2000);

    }

    public void loadMore() {
        onLoadMore();
    }

    @Override
    public void onLoadMore() {
        // The next page starts after the rows already shown; for example, with 10 rows loaded and
        // dataCount 10 it asks for idx=10&len=10. An empty list never loads more, so a refresh
        // must fill it first.
        dataIndex = mAdapter.getItemCount();

        if (dataIndex == 0 || loadmoreLock) return;

        loadmoreLock = true;

        String url;
        try {
            // The last row's createdStamp is URL-encoded as UTF-8 and sent with the page request.
            // Every Java platform must support UTF-8, so the fallback URL without the stamp is
            // built only if that encoding is ever reported missing.
            url = dataSource + "&idx=" + dataIndex + "&len=" + dataCount + "&createdStamp=" + URLEncoder.encode( mAdapter.getLastItemCreatedStamp(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            url = dataSource + "&idx=" + dataIndex + "&len=" + dataCount;
        }
        Log.d(TAG, url);
        GsonRequest<InvoiceInfoResponse> gsonRequest = new GsonRequest<>(url,
                InvoiceInfoResponse.class, new Response.Listener<InvoiceInfoResponse>() {
            @Override
            public void onResponse(InvoiceInfoResponse response) {
                // The lock is released before the adapter is updated, in both the success and
                // error callbacks.
                loadmoreLock = false;
                if (response != null && response.getInvoiceInfo() != null && response.getInvoiceInfo().getInvoiceItems() != null ) {
                    // addData appends the new page after the existing rows.
                    mAdapter.addData(response.getInvoiceInfo().getInvoiceItems().getItems());
                }
                MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onLoadData, "success", "loadmore|" + (response != null ? response.getResponseMessage() + "|" + response.getErrorMessage() : "null|null"), mAdapter.getItemCount(), response != null ? response.toJson() : "");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadmoreLock = false;
                volleyError.printStackTrace();
                MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onLoadData, "fail", "Network error", mAdapter.getItemCount());
            }
        });
        JalnovexApplication.getRequestQueue().add(gsonRequest).setTag(TAG + "loadmore");
    }

    public int getDataIndex() {
        return dataIndex;
    }

    public void setDataIndex(int dataIndex) {
        this.dataIndex = dataIndex;
    }

    public int getDataCount() {
        return dataCount;
    }

    public void setDataCount(int dataCount) {
        this.dataCount = dataCount;
    }

    public void setTopMarginId(String topMarginId) {
        // A null or empty id clears the top padding and returns.
        if (topMarginId == null || topMarginId.isEmpty()) {
            swipeToLoadLayout.setPadding(0, 0, 0, 0);
            return;
        }
        // The padding is the value at index 3 of the named object's ctrlLayoutValues, cast to int.
        // The object must exist, and its frame layout must be a MOMLUIFrameLayout, or this line
        // throws.
        int topMargin = (int)((MOMLUIFrameLayout)getMomlView().findUIObject(topMarginId).getFrameLayout()).ctrlLayoutValues[3];

        swipeToLoadLayout.setPadding(0, topMargin, 0, 0);
    }

    public String getOrderLinkUrl() {
        // Returns "" until the adapter has order data. The setters below ignore their value in
        // that state, so a value set before the first response is lost.
        if (mAdapter.mOrderData != null) {
            return mAdapter.mOrderData.getOrderLinkUrl();
        }
        return "";
    }
    public void setOrderLinkUrl(String orderLinkUrl) {
        if (mAdapter.mOrderData != null) {
            mAdapter.mOrderData.setOrderLinkUrl(orderLinkUrl);
        }
    }
    public String getOrderDetailUrl() {
        if (mAdapter.mOrderData != null) {
            return mAdapter.mOrderData.getOrderDetailUrl();
        }
        return "";
    }
    public void setOrderDetailUrl(String orderDetailUrl) {
        if (mAdapter.mOrderData != null) {
            mAdapter.mOrderData.setOrderDetailUrl(orderDetailUrl);
        }
    }

    public String itemCount() {
        if (mAdapter.mOrderData != null && mAdapter.mOrderData.getInvoiceItems() != null) {
            // Counts the loaded invoice items as a string, and returns "0" while there is no data
            // or no item list.
            return Integer.toString(mAdapter.mOrderData.getInvoiceItems().size());
        }
        return "0";
    }

    public String firstVisibleItemPosition() {
        // Returns -1, LinearLayoutManager's NO_POSITION, when no row is visible, for example while
        // the list is empty.
        return Integer.toString(((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition());
    }

    public String lastVisibleItemPosition() {
        // Returns -1 under the same condition as firstVisibleItemPosition; both casts assume the
        // layout manager set in createView, which extends LinearLayoutManager.
        return Integer.toString(((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition());
    }
}
