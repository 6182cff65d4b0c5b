/*
 * Shows a list of points and stamps in a RecyclerView grid inside a MOML UI component, loading
 * pages from the URL in the dataSource attribute with Volley GsonRequests. onInitialUpdate reads
 * markup attributes, builds the adapter and layout manager on the RecyclerView made by createView,
 * and then setDataSource calls onRefresh, which clears the adapter and fetches the page starting
 * at index 0. onLoadMore is called by the adapter as its OnLoadMoreListener or by script through
 * loadMore, and fetches the next page from the current item count; loadmoreLock lets only one such
 * request be pending. Every response or error is reported to the script function named by
 * onLoadData, and the methods registered in createObjectApiInfo let script read items, totals and
 * scroll positions.
 */
package com.jalnovex.contact.client.component.list.Point;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.jalnovex.contact.client.JalnovexApplication;
import com.jalnovex.contact.client.component.list.OnLoadMoreListener;
import com.jalnovex.contact.client.component.list.Point.adapter.BasePointAdapter;
import com.jalnovex.contact.client.component.list.Point.adapter.PointAdapterV1;
import com.jalnovex.contact.client.component.list.common.TopPaddingDecoration;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;
import com.jalnovex.contact.client.component.list.common.model.Point;
import com.jalnovex.contact.client.component.list.common.model.PointsResponse;
import com.jalnovex.contact.client.component.list.common.model.Stamp;

import java.util.Collections;
import java.util.Comparator;

import org.fenmevex.moml.component.DefaultUIComponent;
import org.fenmevex.moml.component.MOMLHelper;
import org.fenmevex.moml.framework.pub.core.IMOMLBaseActivityProxy;
import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;

/**
 * MOML component backed by a RecyclerView whose adapter is a BasePointAdapter; it also serves as
 * that adapter's load-more listener.
 */
public class PointList extends DefaultUIComponent implements OnLoadMoreListener {

    /**
     * Also the prefix of the request tags, giving "PointListrefresh" and "PointListloadmore".
     */
    private static final String TAG = "PointList";

    private RecyclerView mRecyclerView;
    private BasePointAdapter mAdapter;

    /**
     * Last accepted color string; only values starting with '#' are stored.
     */
    private String bgColor;
    /**
     * Base URL with '|' already turned into '&'; the paging parameters are appended anew for each
     * request.
     */
    private String dataSource;
    /**
     * Offset sent as idx; onRefresh resets it to 0 and onLoadMore sets it to the adapter's item
     * count before each request.
     */
    private int dataIndex = 0;
    /**
     * Page size sent as len in both refresh and load-more requests.
     */
    private int dataCount = 10;
    /**
     * When true, onLoadMore does nothing; it is held while a load-more request is pending and
     * stays true when markup sets loadMore="false".
     */
    private boolean loadmoreLock = false;
    /**
     * Last queued load-more request, kept so that onRefresh can cancel it.
     */
    private Request loadMoreRequest;

    /**
     * Set while a posted onScroll callback from handleOnScroll is waiting, so that further calls
     * are dropped until it runs.
     */
    private boolean isHandlingOnScroll;

    /**
     * Script function names taken from markup; the adapter gets the same instance, and the load
     * callbacks read onLoadData from it.
     */
    private OnClickMethods onClickMethods = new OnClickMethods();

    public int mTopMargin = 0;

    private boolean autoHeight = true;

    /**
     * Registers the "POINTLIST" type on top of the base component's API info, so script can use
     * these properties and methods. The four properties match the getter and setter pairs in this
     * class. The third argument of each registerMethod equals the parameter count of the Java
     * method with that name, for example 1 for getItem(int) and 0 for refresh().
     */
    @Override
    public ObjectApiInfo createObjectApiInfo() {
        ObjectApiInfo objectApiInfo = ObjectApiInfo.createObjectApiInfo("POINTLIST", "1.0.0", "1.0.0", "", this.getBase().getObjectApiInfo());
        objectApiInfo.registerProperty("bgColor", null, "1.0.0", "1.0.0", "");
        objectApiInfo.registerProperty("dataSource", null, "1.0.0", "1.0.0", "");
        objectApiInfo.registerProperty("dataIndex", null, "1.0.0", "1.0.0", "");
        objectApiInfo.registerProperty("dataCount", null, "1.0.0", "1.0.0", "");

        objectApiInfo.registerMethod("getItem", null, 1, "1.0.0", "1.0.0", "");
        objectApiInfo.registerMethod("getMyPoint", null, 0, "1.0.0", "1.0.0", "");
        objectApiInfo.registerMethod("getTotalPoint", null, 0, "1.0.0", "1.0.0", "");
        objectApiInfo.registerMethod("getTotalExpiryPoint", null, 0, "1.0.0", "1.0.0", "");
        objectApiInfo.registerMethod("setTopMarginId", null, 1, "1.0.0", "1.0.0", "");
        objectApiInfo.registerMethod("setTopPaddingId", null, 1, "1.0.0", "1.0.0", "");
        objectApiInfo.registerMethod("refresh", null, 0, "1.0.0", "1.0.0", "");
        objectApiInfo.registerMethod("loadMore", null, 0, "1.0.0", "1.0.0", "");
        objectApiInfo.registerMethod("firstVisibleItemPosition", null, 0, "1.0.0", "1.0.0", "");
        objectApiInfo.registerMethod("lastVisibleItemPosition", null, 0, "1.0.0", "1.0.0", "");
        objectApiInfo.registerMethod("scrollTo", null, 1, "1.0.0", "1.0.0", "");
        objectApiInfo.registerMethod("count", null, 0, "1.0.0", "1.0.0", "");
        objectApiInfo.registerMethod("removeItemDecorationAt", null, 1, "1.0.0", "1.0.0", "");

        return objectApiInfo;
    }

    /**
     * Uses userObj when it is an Activity, and otherwise the application's main activity.
     */
    public Activity getActivity() {
        Activity activity = null;
        if (this.userObj instanceof Activity) {
            activity = (Activity) this.userObj;
        } else {
            activity = JalnovexApplication.getMainActivity();
        }
        return activity;
    }

    /**
     * Resolves the hosting MOMLView through the proxy when userObj is an IMOMLBaseActivityProxy,
     * returns userObj itself when it is a MOMLView, and returns null for anything else.
     */
    public MOMLView getMomlView() {
        if (this.userObj instanceof IMOMLBaseActivityProxy) {
            return ((IMOMLBaseActivityProxy) this.userObj).getMomlView();
        } else if (!(this.userObj instanceof MOMLView)) {
            return null;
        } else {
            return (MOMLView) this.userObj;
        }
    }

    /**
     * Applies the markup attributes to the view made by createView, in an order that matters: the
     * adapter and layout manager must be in place before setDataSource starts the first load.
     */
    @Override
    public void onInitialUpdate() {
        super.onInitialUpdate();
        Log.d("D/MOML", "init::" + this.uiObj.getFrameLayout().getWidth() + "," + this.uiObj.getFrameLayout().getHeight());

        // A missing or empty bgColor falls back to white; a value without '#' is ignored by
        // setBgColor, which leaves the white set in createView.
        String bgColor = this.uiObj.getAttribute("bgColor");
        if (bgColor != null && !bgColor.isEmpty()) {
            this.setBgColor(bgColor);
        } else {
            this.setBgColor("#ffffff");
        }

        // Only the literal "false", in any case, disables paging; any other value, or no value,
        // enables it.
        String loadMore = this.uiObj.getAttribute("loadMore");
        if (loadMore != null && !loadMore.isEmpty()) {
            if (loadMore.equalsIgnoreCase("false")) {
                this.loadmoreLock = true;
            } else {
                this.loadmoreLock = false;
            }
        } else {
            this.loadmoreLock = false;
        }

        // The orientation defaults to horizontal; only "vertical" switches it.
        int scroll = GridLayoutManager.HORIZONTAL;
        String scrollStr = this.uiObj.getAttribute("scroll");
        if (scrollStr != null && !scrollStr.isEmpty()) {
            if (scrollStr.equalsIgnoreCase("vertical")) {
                scroll = GridLayoutManager.VERTICAL;
            }
        }

        // rowCount becomes the grid's span count; a non-numeric value makes parseInt throw
        // NumberFormatException.
        int rowCount = 2;
        String rowCountStr = this.uiObj.getAttribute("rowCount");
        if (rowCountStr != null && !rowCountStr.isEmpty()) {
            rowCount = Integer.parseInt(rowCountStr);
        }

        String style = this.uiObj.getAttribute("style");
        if (style != null && style.equalsIgnoreCase("v1")) {
            mAdapter = new PointAdapterV1(this.context, this.uiObj, this.onClickMethods);
        } else {
            mAdapter = new PointAdapterV1(this.context, this.uiObj, this.onClickMethods);
        }
        // Absent, empty or "false" turns expiry off, and any other text turns it on; with expiry
        // on, onRefresh sorts the first page by expiry date.
        String expiry = this.uiObj.getAttribute("expiry");
        if (expiry != null && !expiry.isEmpty()) {
            if (expiry.equalsIgnoreCase("false")) {
                mAdapter.expiry = false;
            } else {
                mAdapter.expiry = true;
            }
        } else {
            mAdapter.expiry = false;
        }

        // Replaces the default layout manager from createView with one that uses the parsed span
        // count and orientation.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this.context, rowCount);
        gridLayoutManager.setAutoMeasureEnabled(true);
        gridLayoutManager.setOrientation(scroll);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        // Wiring the listener before setAdapter means the adapter can ask for the next page as
        // soon as it binds rows.
        mAdapter.loadMoreListener = this;
        mRecyclerView.setAdapter(mAdapter);

        // setDataSource fetches at once through onRefresh, which calls mAdapter.removeAll, so it
        // has to run after the adapter is built.
        String dataSource = this.uiObj.getAttribute("dataSource");
        if (dataSource != null && !dataSource.isEmpty()) {
            this.setDataSource(dataSource);
        }

        // Only bare names are stored; the load callbacks prefix them with "function." when they
        // call them.
        this.onClickMethods.setMethod("onListItemClick", this.uiObj.getAttribute("onListItemClick"));
        this.onClickMethods.setMethod("onLoadData", this.uiObj.getAttribute("onLoadData"));

        // Removes a "function." prefix so that it is added only once below; "function.onMove" and
        // "onMove" both end up calling "function.onMove".
        String onScroll = this.uiObj.getAttribute("onScroll");
        if (onScroll != null && onScroll.startsWith("function.")) {
            onScroll = onScroll.replace("function.", "");
        }

        final String finalOnScroll = onScroll;
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Runs on every onScrolled event without throttling, passing 0 as x and the
                // vertical delta dy.
                if (finalOnScroll != null) {
                    MOMLHelper.runFunction(uiObj, "function." + finalOnScroll, 0, dy);
                }
            }
        });
    }

    /**
     * Builds the RecyclerView with a white background, full width and wrapped height, and a
     * placeholder horizontal grid of two spans that onInitialUpdate replaces; nested scrolling is
     * off.
     */
    @Override
    public View createView(Context context) {
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutParams(new androidx.appcompat.widget.LinearLayoutCompat.LayoutParams(androidx.appcompat.widget.LinearLayoutCompat.LayoutParams.MATCH_PARENT, androidx.appcompat.widget.LinearLayoutCompat.LayoutParams.WRAP_CONTENT));

        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        gridLayoutManager.setAutoMeasureEnabled(true);
        gridLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        mRecyclerView.setBackgroundColor(Color.WHITE);

        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setNestedScrollingEnabled(false);
        return mRecyclerView;
    }

    /**
     * Color strings without a leading '#' are ignored; one that starts with '#' but can't be
     * parsed, such as "#12", makes Color.parseColor throw IllegalArgumentException.
     */
    public void setBgColor(String color) {
        if (color.startsWith("#")) {
            this.bgColor = color;
            mRecyclerView.setBackgroundColor(Color.parseColor(color));
        }
    }

    public String getBgColor() {
        return this.bgColor;
    }

    /**
     * Lets markup carry query separators as '|', so "list?a=1|b=2" is stored as "list?a=1&b=2",
     * and then reloads from the first page.
     */
    public void setDataSource(String dataSource) {
        this.dataSource = dataSource.replace("|", "&");
        this.onRefresh();
    }

    public String getDataSource() {
        return this.dataSource;
    }

    /**
     * Tries the point at the given position first and falls back to the stamp at the same
     * position; the result is JSON for script.
     */
    public String getItem(int position) {
        Point item = mAdapter.mData.getPoint(position);
        return item != null ? item.toJson() : mAdapter.mData.getStamp(position).toJson();
    }

    public String getMyPoint() {
        return mAdapter.mData.getMyPoint().toJson();
    }

    /**
     * Delays the onScroll script call by 10 ms on the MOMLView's handler, and drops any calls that
     * arrive while one is still waiting.
     */
    private void handleOnScroll(int dx, int dy) {
        if (isHandlingOnScroll == false) {
            isHandlingOnScroll = true;
            final int x = dx;
            final int y = dy;

            final String onScroll = this.uiObj.getAttribute("onScroll");
            if (onScroll != null && !onScroll.isEmpty()) {
                this.getMomlView().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MOMLHelper.runFunction(uiObj, onScroll, x, y);
                        isHandlingOnScroll = false;
                    }
                }, 10L);
            }
        }
    }

    public void refresh() {
        this.onRefresh();
    }

    /**
     * Clears the list and fetches the first page. The height goes back to WRAP_CONTENT so that the
     * view can shrink or grow to fit the new data.
     */
    public void onRefresh() {
        ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mRecyclerView.setLayoutParams(params);
        mRecyclerView.setHasFixedSize(false);

        // A pending load-more page belongs to the old list, so it is dropped and the lock returns
        // to its configured state.
        if (loadMoreRequest != null) loadMoreRequest.cancel();
        loadmoreLock = "false".equalsIgnoreCase(this.uiObj.getAttribute("loadMore"));
        dataIndex = 0;
        mAdapter.removeAll();
        // The paging parameters are joined with '&', so they extend the query already in
        // dataSource; for example "list?q=a b" with dataCount 10 becomes
        // "list?q=a%20b&idx=0&len=10".
        String dataSource = this.dataSource.replace(" ", "%20") + "&idx=" + this.dataIndex + "&len=" + String.valueOf(dataCount);

        GsonRequest gsonRequest = new GsonRequest(dataSource, PointsResponse.class, response -> {
                    // A response is applied when either list is present. With expiry on, both
                    // lists are sorted by ascending expiry date before setData replaces the
                    // adapter contents; the totals and the user's own point are then copied from
                    // the response.
                    if (response != null && (((PointsResponse) response).getPoints() != null || ((PointsResponse) response).getStamps() != null)) {
                        PointsResponse pointsResponse = (PointsResponse) response;
                        if (mAdapter.expiry) {
                            if (pointsResponse.getPoints() != null) {
                                Collections.sort(pointsResponse.getPoints(), Comparator.comparingLong(Point::getExpiredDate));
                            }
                            if (pointsResponse.getStamps() != null) {
                                Collections.sort(pointsResponse.getStamps(), Comparator.comparingLong(Stamp::getExpiredDate));
                            }
                        }
                        mAdapter.setData(pointsResponse.getPoints(), pointsResponse.getStamps());
                        mAdapter.mData.setTotalPoint(((PointsResponse) response).getTotalPoint());
                        mAdapter.mData.setTotalExpiryPoint(pointsResponse.getTotalExpiryPoint());
                        mAdapter.mData.setTotalStamp(pointsResponse.getTotalStamp());
                        mAdapter.mData.setTotalExpiryStamp(pointsResponse.getTotalExpiryStamp());
                        mAdapter.mData.setMyPoint(pointsResponse.getMyPoint());
                        mRecyclerView.requestLayout();
                    }
                    // A null response is reported as a failure; any other response counts as
                    // success, even when both lists are null, and its messages are sent as
                    // "refresh|responseMessage|errorMessage" together with the item count and the
                    // JSON.
                    if (response == null) {
                        MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onLoadData, "fail", "refresh|empty response", mAdapter.getItemCount());
                        return;
                    }
                    MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onLoadData, "success", "refresh|" + ((PointsResponse) response).getResponseMessage() + "|" + ((PointsResponse) response).getErrorMessage(), mAdapter.getItemCount(), ((PointsResponse) response).toJson());
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onLoadData, "fail", "refresh|" + error.toString(), mAdapter.getItemCount());
                    }
                }
        );

        // The shared application queue sends the request; the tag marks it as a refresh.
        RequestQueue queue = JalnovexApplication.getRequestQueue();
        Request queuedRequest = queue.add(gsonRequest);
        queuedRequest.setTag(TAG + "refresh");
    }

    public void loadMore() {
        this.onLoadMore();
    }

    /**
     * Fetches the page that follows what is loaded: with 10 items and dataCount 10, idx=10 and
     * len=10 ask for items 10 to 19. It does nothing while the list is empty, because the first
     * page comes from onRefresh, and it does nothing while loadmoreLock is held.
     */
    @Override
    public void onLoadMore() {
        dataIndex = mAdapter.getItemCount();
        if (dataIndex != 0 && loadmoreLock == false) {
            loadmoreLock = true;

            // Same URL as a refresh, plus an empty createdStamp parameter.
            String dataSource = this.dataSource.replace(" ", "%20") + "&idx=" + this.dataIndex + "&len=" + String.valueOf(dataCount) + "&createdStamp=";
            Log.d(TAG, dataSource);
            GsonRequest gsonRequest = new GsonRequest(dataSource, PointsResponse.class, new Response.Listener<PointsResponse>() {
                        @Override
                        public void onResponse(PointsResponse response) {
                            // The lock is released before anything else on both success and error,
                            // so the next page can be requested whatever happened here.
                            loadmoreLock = false;
                            if (response != null && (response.getPoints() != null || response.getStamps() != null)) {
                                // Rows are appended rather than replaced; unlike a refresh, these
                                // pages are not sorted and the user's own point is not updated.
                                mAdapter.addData(response.getPoints(), response.getStamps());
                                mAdapter.mData.setTotalPoint(response.getTotalPoint());
                                mAdapter.mData.setTotalExpiryPoint(response.getTotalExpiryPoint());
                                mAdapter.mData.setTotalStamp(response.getTotalStamp());
                                mAdapter.mData.setTotalExpiryStamp(response.getTotalExpiryStamp());
                            }
                            // Load-more results go to the same onLoadData function, with success
                            // messages prefixed "loadmore|"; the failure texts carry no such
                            // prefix.
                            if (response == null) {
                                MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onLoadData, "fail", "empty response", mAdapter.getItemCount());
                                return;
                            }
                            MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onLoadData, "success", "loadmore|" + response.getResponseMessage() + "|" + response.getErrorMessage(), mAdapter.getItemCount(), response.toJson());
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            loadmoreLock = false;
                            error.printStackTrace();
                            MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onLoadData, "fail", error.toString(), mAdapter.getItemCount());
                        }
                    }
            );

            RequestQueue queue = JalnovexApplication.getRequestQueue();
            Request queuedRequest = queue.add(gsonRequest);
            queuedRequest.setTag(TAG + "loadmore");
            // Remembered so that a later onRefresh can cancel a page that would belong to the old
            // list.
            loadMoreRequest = queuedRequest;
        }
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

    /**
     * Takes effect on the next refresh or load-more request, as the len parameter.
     */
    public void setDataCount(int dataCount) {
        this.dataCount = dataCount;
    }

    /**
     * Sets the list's top padding to entry 3 of the named UI object's ctrlLayoutValues, truncated
     * to int; a null or empty id clears the padding.
     */
    public void setTopMarginId(String id) {
        if (id != null && !id.isEmpty()) {
            MOMLUIFrameLayout frameLayout = (MOMLUIFrameLayout) this.getMomlView().findUIObject(id).getFrameLayout();
            int top = (int) frameLayout.ctrlLayoutValues[3];
            mRecyclerView.setPadding(0, top, 0, 0);
        } else {
            mRecyclerView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Adds a new TopPaddingDecoration on each call with an id, so decorations build up until
     * removeItemDecorationAt removes them by index; returns the value used, or 0 when the id is
     * null or empty.
     */
    public int setTopPaddingId(String id) {
        int top = 0;
        if (id != null && !id.isEmpty()) {
            MOMLUIFrameLayout frameLayout = (MOMLUIFrameLayout) this.getMomlView().findUIObject(id).getFrameLayout();
            top = (int) frameLayout.ctrlLayoutValues[3];

            TopPaddingDecoration decoration = new TopPaddingDecoration(top);
            mRecyclerView.addItemDecoration(decoration);
        }
        return top;
    }

    public void removeItemDecorationAt(int index) {
        mRecyclerView.removeItemDecorationAt(index);
    }

    /**
     * Returned as a string for script; RecyclerView gives -1 (NO_POSITION) when no item is
     * visible.
     */
    public String firstVisibleItemPosition() {
        GridLayoutManager mLayoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
        int pos = mLayoutManager.findFirstVisibleItemPosition();
        return Integer.toString(pos);
    }

    public String lastVisibleItemPosition() {
        GridLayoutManager mLayoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
        int pos = mLayoutManager.findLastVisibleItemPosition();
        return Integer.toString(pos);
    }

    /**
     * Jumps to the adapter position with no animation.
     */
    public void scrollTo(int idx) {
        this.mRecyclerView.scrollToPosition(idx);
    }

    /**
     * Returned as a string for script, and "0" before onInitialUpdate has built the adapter.
     */
    public String count() {
        if (this.mAdapter != null) {
            return String.valueOf(mAdapter.getItemCount());
        } else {
            return "0";
        }
    }

    /**
     * Total from the last refresh or load-more response, or 0 while the adapter or its data is
     * missing.
     */
    public double getTotalPoint() {
        if (this.mAdapter != null && this.mAdapter.mData != null) {
            return this.mAdapter.mData.getTotalPoint();
        } else {
            return 0;
        }
    }

    /**
     * Same rules as getTotalPoint, for the expiring total.
     */
    public double getTotalExpiryPoint() {
        if (this.mAdapter != null && this.mAdapter.mData != null) {
            return this.mAdapter.mData.getTotalExpiryPoint();
        } else {
            return 0;
        }
    }
}
