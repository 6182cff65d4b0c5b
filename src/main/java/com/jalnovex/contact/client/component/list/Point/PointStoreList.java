/*
 * Shows point and stamp stores in a grid RecyclerView built from MOML page attributes, and fetches
 * them page by page as JSON from a data-source URL using Volley. createView must run first because
 * onInitialUpdate and every setter use mRecyclerView. onInitialUpdate reads the attributes,
 * installs the adapter and then sets the data source, which starts the first refresh. Later pages
 * come from onLoadMore, invoked through the adapter's loadMoreListener or from script. Both
 * refresh and load more report to the page's onLoadData script function with status, message, item
 * count and raw JSON.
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.jalnovex.contact.client.JalnovexApplication;
import com.jalnovex.contact.client.component.list.OnLoadMoreListener;
import com.jalnovex.contact.client.component.list.Point.adapter.BasePointStoreAdapter;
import com.jalnovex.contact.client.component.list.Point.adapter.PointStoreAdapterV1;
import com.jalnovex.contact.client.component.list.common.TopPaddingDecoration;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;
import com.jalnovex.contact.client.component.list.common.model.PointStoresResponse;

import org.fenmevex.moml.component.DefaultUIComponent;
import org.fenmevex.moml.component.MOMLHelper;
import org.fenmevex.moml.framework.pub.core.IMOMLBaseActivityProxy;
import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;

/**
 * Component exposed to page script; createObjectApiInfo lists what script can read and call.
 */
public class PointStoreList extends DefaultUIComponent implements OnLoadMoreListener {
    private static final String TAG = "PointStoreList";

    private String 							bgColor;
    private String 							dataSource;
    /**
     * Offset sent as the idx query parameter: 0 on refresh, the current item count on load more.
     */
    private int 							dataIndex = 0;
    /**
     * Page size sent as len on every request.
     */
    private int 							dataCount = 10;
    /**
     * Only the latest load-more request is kept, so refresh can cancel it; the refresh request
     * itself is never stored.
     */
    private Request<?> loadMoreRequest;

    private RecyclerView mRecyclerView;
    private BasePointStoreAdapter mAdapter;

    /**
     * When true, onLoadMore does nothing; it is held while a page is in flight and also when the
     * loadMore attribute is "false".
     */
    private boolean 						loadmoreLock = false;
    private boolean                         isHandlingOnScroll;
    private OnClickMethods onClickMethods = new OnClickMethods();
    public int mTopMargin = 0;
    private boolean autoHeight = true;

    public ObjectApiInfo createObjectApiInfo() {
        // The number passed to each registerMethod matches that method's parameter count, e.g. 1
        // for getItem(int) and 0 for refresh().
        ObjectApiInfo info = ObjectApiInfo.createObjectApiInfo("POINTSTORELIST","1.0.0","1.0.0","", getBase().getObjectApiInfo());
        info.registerProperty("bgColor", null, "1.0.0", "1.0.0", "");
        info.registerProperty("dataSource", null, "1.0.0", "1.0.0", "");
        info.registerProperty("dataIndex", null, "1.0.0", "1.0.0", "");
        info.registerProperty("dataCount", null, "1.0.0", "1.0.0", "");
        info.registerMethod("getItem", null, 1, "1.0.0","1.0.0", "");
        info.registerMethod("getTotalPoint", null, 0, "1.0.0","1.0.0", "");
        info.registerMethod("getTotalExpiryPoint", null, 0, "1.0.0","1.0.0", "");
        info.registerMethod("setTopMarginId", null, 1, "1.0.0","1.0.0", "");
        info.registerMethod("setTopPaddingId", null, 1, "1.0.0","1.0.0", "");
        info.registerMethod("refresh", null, 0, "1.0.0","1.0.0", "");
        info.registerMethod("loadMore", null, 0, "1.0.0","1.0.0", "");
        info.registerMethod("firstVisibleItemPosition", null, 0, "1.0.0","1.0.0", "");
        info.registerMethod("lastVisibleItemPosition", null, 0, "1.0.0","1.0.0", "");
        info.registerMethod("scrollTo", null, 1, "1.0.0","1.0.0", "");
        info.registerMethod("count", null, 0, "1.0.0","1.0.0", "");
        info.registerMethod("removeItemDecorationAt", null, 1, "1.0.0","1.0.0", "");
        return info;
    }

    public Activity getActivity() {
        // Falls back to the application's current activity when the owner is not an activity.
        if (userObj instanceof Activity)
            return (Activity) userObj;
        return JalnovexApplication.getCurrentActivity();
    }

    public MOMLView getMomlView() {
        if (userObj instanceof IMOMLBaseActivityProxy)
            return ((IMOMLBaseActivityProxy) userObj).getMomlView();
        else if (userObj instanceof MOMLView)
            return (MOMLView) userObj;
        // Returns null when the owner is neither a proxy nor a view, so the id-based margin
        // methods need one of these owners.
        return null;
    }

    public void onInitialUpdate() {
        super.onInitialUpdate();
        Log.d("D/MOML", "init::" + uiObj.getFrameLayout().getWidth() + "," + uiObj.getFrameLayout().getHeight());
        //Properties
        String v = uiObj.getAttribute("bgColor");
        if (v == null || v.isEmpty()) {
            // Default background is white when no bgColor attribute is given.
            setBgColor("#ffffff");
        } else {
            setBgColor(v);
        }

        // Only the value "false" (any case) locks load more; a missing, empty or any other value
        // leaves it enabled.
        v = uiObj.getAttribute("loadMore");
        if (v == null || v.isEmpty()) {
            loadmoreLock = false;
        } else if (v.equalsIgnoreCase("false")) {
            loadmoreLock = true;
        } else {
            loadmoreLock = false;
        }

        v = uiObj.getAttribute("scroll");
        int orientation = LinearLayoutManager.HORIZONTAL;
        if (v != null && !v.isEmpty() && v.equalsIgnoreCase("vertical")) {
            orientation = LinearLayoutManager.VERTICAL;
        }

        v = uiObj.getAttribute("rowCount");
        // Span count of the grid: rows when scrolling horizontally, columns when vertical;
        // Integer.parseInt throws on a non-numeric rowCount.
        int rowCount = 2;
        if (v != null && !v.isEmpty()) {
            rowCount = Integer.parseInt(v);
        }

        if ("v1".equalsIgnoreCase(uiObj.getAttribute("style"))) {
            mAdapter = new PointStoreAdapterV1(context,uiObj,onClickMethods);
        } else {
            mAdapter = new PointStoreAdapterV1(context,uiObj,onClickMethods);
        }
        // Replaces the provisional 2-span horizontal manager set in createView with the configured
        // one.
        GridLayoutManager mLayoutManager = new GridLayoutManager(context, rowCount);
        mLayoutManager.setAutoMeasureEnabled(true);
        mLayoutManager.setOrientation(orientation);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter calls back into onLoadMore through this listener.
        mAdapter.loadMoreListener = this;
        mRecyclerView.setAdapter(mAdapter);

        // Set only after the adapter exists, because setDataSource immediately calls onRefresh,
        // which uses mAdapter.
        v = uiObj.getAttribute("dataSource");
        if (v != null && !v.isEmpty()) {
            setDataSource(v);
        }

        onClickMethods.setMethod("onListItemClick", uiObj.getAttribute("onListItemClick"));
        onClickMethods.setMethod("onListItemLongClick", uiObj.getAttribute("onListItemLongClick"));
        onClickMethods.setMethod("onLoadData", uiObj.getAttribute("onLoadData"));

        // The prefix is stripped and added back, so "function.foo" and "foo" both end up as
        // "function.foo".
        final String onScroll = uiObj.getAttribute("onScroll");
        String onScrollFunc = onScroll;
        if (onScroll != null && onScroll.startsWith("function.")){
            onScrollFunc = onScrollFunc.replace("function.","");
        }
        final String finalOnScroll = onScrollFunc;
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // only the vertical offset is reported; x is always 0
                if (finalOnScroll != null) {
                    MOMLHelper.runFunction(uiObj, "function." + finalOnScroll, 0, dy);
                }

            }
        });
    }

    public View createView(Context context) {
        // Needs the context only; attributes are applied later in onInitialUpdate.
        mRecyclerView = new RecyclerView(context);
        LinearLayoutCompat.LayoutParams listScrollLayoutParams = new LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
        mRecyclerView.setLayoutParams(listScrollLayoutParams);
        GridLayoutManager mLayoutManager = new GridLayoutManager(context, 2);
        mLayoutManager.setAutoMeasureEnabled(true);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setBackgroundColor(Color.WHITE);
        mRecyclerView.setHasFixedSize(false);
        // Nested scrolling is off so an enclosing scroll container handles the scroll.
        mRecyclerView.setNestedScrollingEnabled(false);
        return mRecyclerView;
    }

    public void setBgColor(String bgColor) {
        // Values without a leading "#" are ignored and the stored color stays as it was;
        // Color.parseColor throws IllegalArgumentException for a malformed hex string.
        if (bgColor.startsWith("#")) {
            this.bgColor = bgColor;
            mRecyclerView.setBackgroundColor(Color.parseColor(bgColor));
        }
    }

    public String getBgColor() {
        return this.bgColor;
    }

    public void setDataSource(String url) {
        // Pipes stand in for ampersands, e.g. "list?a=1|b=2" becomes "list?a=1&b=2", and setting
        // it reloads from offset 0.
        this.dataSource = url.replace("|", "&");
        this.onRefresh();
    }

    public String getDataSource() {
        return this.dataSource;
    }

    public String getItem(int idx) {
        // Returns the regular store at idx if there is one, otherwise the stamp store at that
        // index.
        return mAdapter.mData.getStore(idx) != null ? mAdapter.mData.getStore(idx).toJson() : mAdapter.mData.getStampStore(idx).toJson();
    }
    private void handleOnScroll(final int x, final int y) {
        // The flag collapses bursts of calls into one script run 10 ms later; it is only cleared
        // inside the posted runnable, and only when an onScroll attribute exists.
        if (!isHandlingOnScroll) {
            isHandlingOnScroll = true;
            final String onScroll = uiObj.getAttribute("onScroll");
            if (onScroll != null && !onScroll.isEmpty()) {
                getMomlView().getHandler().postDelayed(new Runnable() {
                    public void run() {
                        MOMLHelper.runFunction(uiObj, onScroll, x, y);
                        isHandlingOnScroll = false;
                    }
                }, 10);
            }
        }
    }

    public void refresh() {
        onRefresh();
    }

    public void onRefresh() {

        // Height goes back to WRAP_CONTENT so the list re-measures around the new content.
        ViewGroup.LayoutParams layoutParams = mRecyclerView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mRecyclerView.setLayoutParams(layoutParams);
        mRecyclerView.setHasFixedSize(false);

        dataIndex = 0;
        // Cancels a pending page so its result cannot append to the fresh list; the lock is then
        // reset from the loadMore attribute as in onInitialUpdate.
        if (loadMoreRequest != null) loadMoreRequest.cancel();
        loadmoreLock = "false".equalsIgnoreCase(uiObj.getAttribute("loadMore"));
        // Items are cleared before the request is sent, so the list stays empty until the response
        // arrives.
        mAdapter.removeAll();

        String url = this.dataSource;
        // Only spaces are encoded; with dataSource "list?a=1" and dataCount 10 the URL becomes
        // "list?a=1&idx=0&len=10".
        url = url.replace(" ", "%20");
        url += "&idx=" + dataIndex + "&len=" + dataCount;
        GsonRequest<PointStoresResponse> request = new GsonRequest<>(
                url,
                PointStoresResponse.class, new Response.Listener<PointStoresResponse>() {
            @Override
            public void onResponse(PointStoresResponse storeResponse) {

                // Data is replaced only when at least one of the two lists is present; the script
                // callback below runs in every case.
                if (storeResponse != null && (storeResponse.getStores() != null || storeResponse.getStampStores() != null)) {
                    mAdapter.setData(storeResponse.getStores() ,storeResponse.getStampStores());
                    mAdapter.mData.setTotalPoint(storeResponse.getTotalPoint());
                    mAdapter.mData.setTotalExpiryPoint(storeResponse.getTotalExpiryPoint());
                    mAdapter.mData.setTotalStamp(storeResponse.getTotalStamp());
                    mAdapter.mData.setTotalExpiryStamp(storeResponse.getTotalExpiryStamp());
                    mRecyclerView.requestLayout();
                }

                // Arguments are "success", "refresh|<responseMessage>|<errorMessage>" (or
                // "refresh|null|null" for a null response), the adapter's item count, and the
                // response JSON or "".
                MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onLoadData, "success"
                        ,"refresh|" +(storeResponse != null ? storeResponse.getResponseMessage()+"|"+storeResponse.getErrorMessage() : "null|null"),mAdapter.getItemCount(),storeResponse != null ? storeResponse.toJson() : "");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                e.printStackTrace();
                // On failure the message is "refresh|" plus the error text, with no JSON argument.
                MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onLoadData, "fail"
                        ,"refresh|"+e.toString(),mAdapter.getItemCount());
            }
        });
        // Tagged so the queue can identify refresh requests.
        JalnovexApplication.getRequestQueue().add(request).setTag(TAG + "refresh");
    }

    public void loadMore() {
        onLoadMore();
    }

    public void onLoadMore() {
        // The offset is the number of items already shown, e.g. 10 after one page of 10, giving
        // "&idx=10&len=10&createdStamp=".
        dataIndex = mAdapter.getItemCount();
        // Nothing is loaded before the first refresh has produced items.
        if (dataIndex == 0)
            return;

        if (loadmoreLock) return;

        // Held until the response or error arrives so scroll events cannot queue duplicate pages.
        loadmoreLock = true;
        String url = this.dataSource;
        url = url.replace(" ", "%20");
        url += "&idx=" + dataIndex + "&len=" + dataCount +"&createdStamp=";
        Log.d(TAG, url);
        GsonRequest<PointStoresResponse> request = new GsonRequest<>(
                url,
                PointStoresResponse.class, new Response.Listener<PointStoresResponse>() {
            @Override
            public void onResponse(PointStoresResponse storeResponse) {
                // Released first so a new page can be requested even if the data is missing.
                loadmoreLock = false;
                if (storeResponse != null && (storeResponse.getStores() != null || storeResponse.getStampStores() != null)) {
                    // Appends to the current items rather than replacing them; totals are
                    // overwritten with the latest page's values.
                    mAdapter.addData(storeResponse.getStores(),storeResponse.getStampStores());
                    mAdapter.mData.setTotalPoint(storeResponse.getTotalPoint());
                    mAdapter.mData.setTotalExpiryPoint(storeResponse.getTotalExpiryPoint());
                    mAdapter.mData.setTotalStamp(storeResponse.getTotalStamp());
                    mAdapter.mData.setTotalExpiryStamp(storeResponse.getTotalExpiryStamp());
                }
                MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onLoadData, "success"
                        ,"loadmore|" +(storeResponse != null ? storeResponse.getResponseMessage()+"|"+storeResponse.getErrorMessage() : "null|null"),mAdapter.getItemCount(),storeResponse != null ? storeResponse.toJson() : "");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                loadmoreLock = false;
                e.printStackTrace();
                // Unlike refresh, the failure message is the error text alone without a
                // "loadmore|" prefix.
                MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onLoadData, "fail"
                        ,e.toString(),mAdapter.getItemCount());
            }
        });
        loadMoreRequest = JalnovexApplication.getRequestQueue().add(request);
        loadMoreRequest.setTag(TAG + "loadmore");
    }

    public int getDataIndex() {
        return dataIndex;
    }

    /**
     * Only the field changes; the next refresh resets it to 0 and the next load more to the item
     * count.
     */
    public void setDataIndex(int dataIndex) {
        this.dataIndex = dataIndex;
    }

    public int getDataCount() {
        return dataCount;
    }

    /**
     * Takes effect on the next request.
     */
    public void setDataCount(int dataCount) {
        this.dataCount = dataCount;
    }

    public void setTopMarginId(String id){
        if(id !=null && !id.isEmpty()){

            // Looks up another UI object by id and uses entry 3 of its layout values as the list's
            // top padding; an empty or null id clears the padding.
            MOMLUIFrameLayout frameLayout = (MOMLUIFrameLayout)getMomlView().findUIObject(id).getFrameLayout();
            float topMargin = (int)frameLayout.ctrlLayoutValues[3];
            mRecyclerView.setPadding(0, (int)topMargin,0,0);
        }else{
            mRecyclerView.setPadding(0, 0,0,0);
        }
    }

    public int setTopPaddingId(String id){
        if(id !=null && !id.isEmpty()){

            // Adds a new decoration on every call instead of padding the list, and returns the
            // pixel amount so script can remove it later with removeItemDecorationAt.
            MOMLUIFrameLayout frameLayout = (MOMLUIFrameLayout)getMomlView().findUIObject(id).getFrameLayout();
            float topMargin = (int)frameLayout.ctrlLayoutValues[3];
            mRecyclerView.addItemDecoration(new TopPaddingDecoration((int)topMargin));
            return (int)topMargin;
        }
        return 0;
    }

    public void removeItemDecorationAt(int position){
        // Position is the index among added decorations, in the order they were added.
        mRecyclerView.removeItemDecorationAt(position);
    }

    public String firstVisibleItemPosition(){
       // Returned as a string for script; RecyclerView.NO_POSITION (-1) when no item is visible.
       return Integer.toString( ((GridLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition());
    }

    public String lastVisibleItemPosition(){
        return Integer.toString( ((GridLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition());
    }

    public void scrollTo(int position){
        // Jumps to the adapter position without animation.
        mRecyclerView.scrollToPosition(position);
    }

    public String count(){
        // Reports "0" before onInitialUpdate has created the adapter.
        if(mAdapter !=null) {
            return String.valueOf(mAdapter.getItemCount());
        }
        return "0";
    }

    public double getTotalPoint() {
        // Returns the total from the most recent successful response, or 0 before any data exists.
        if(mAdapter != null && mAdapter.mData != null){
            return mAdapter.mData.getTotalPoint();
        }
        return 0;
    }

    public double getTotalExpiryPoint() {
        // Same rule as getTotalPoint, for the expiring total.
        if(mAdapter != null && mAdapter.mData != null){
            return mAdapter.mData.getTotalExpiryPoint();
        }
        return 0;
    }
}
