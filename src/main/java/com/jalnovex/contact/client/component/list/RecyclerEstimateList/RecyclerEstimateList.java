/*
 * Runs a scriptable UI component that shows a vertical RecyclerView of estimates loaded from a
 * URL. createView builds the RecyclerView and layout manager, and onInitialUpdate reads the markup
 * attributes, installs the adapter and attaches the scroll and touch listeners. Setting dataSource
 * starts onRefresh, which clears the adapter, requests the first page through Volley, and reports
 * the outcome to the onLoadData script function. Scripts reach the members named in
 * createObjectApiInfo. createView must run before onInitialUpdate, and the adapter must exist
 * before any refresh, because both paths use these fields directly.
 */
package com.jalnovex.contact.client.component.list.RecyclerEstimateList;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.jalnovex.contact.client.JalnovexApplication;
import com.jalnovex.contact.client.component.Util;
import com.jalnovex.contact.client.component.list.RecyclerEstimateList.adapter.BaseEstimateAdapter;
import com.jalnovex.contact.client.component.list.RecyclerEstimateList.adapter.EstimateAdapter_V1;
import com.jalnovex.contact.client.component.list.RecyclerEstimateList.model.Estimate;
import com.jalnovex.contact.client.component.list.RecyclerEstimateList.model.EstimateResponse;
import org.fenmevex.moml.framework.pub.ui.MOMLPreCachingLayoutManager;
import com.jalnovex.contact.client.component.list.common.TopPaddingDecoration;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;

import org.fenmevex.moml.component.DefaultUIComponent;
import org.fenmevex.moml.component.MOMLHelper;
import org.fenmevex.moml.framework.pub.core.IMOMLBaseActivityProxy;
import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;

/**
 * The OnRefreshListener callback onRefresh is also the path that refresh() takes.
 */
public class RecyclerEstimateList extends DefaultUIComponent implements SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView mRecyclerView;

    private MOMLPreCachingLayoutManager mLayoutManager;

    private BaseEstimateAdapter mAdapter;

    private String bgColor; // base background color

    /**
     * Base request URL. onRefresh appends "&idx=" and "&len=" to it, so it must already carry a
     * query string.
     */
    private String dataSource;
    private int dataIndex = 0;
    /**
     * Page size sent as len.
     */
    private int dataCount = 10;

    // onClickMethods
    private OnClickMethods onClickMethods = new OnClickMethods();

    public int mTopMargin = 0; // margin top

    int oldDy = 0;

    private static final String TAG = "RecyclerEstimateList";

    @Override
    public ObjectApiInfo createObjectApiInfo() {
        // Registers the properties and methods scripts may use. The numbers 1 and 0 are the
        // argument counts of the methods.
        ObjectApiInfo info = ObjectApiInfo.createObjectApiInfo("ESTIMATELIST", "1.0.0", "1.0.0", "", getBase().getObjectApiInfo());
        {
            info.registerProperty("bgColor", null, "1.0.0", "1.0.0", "");
            info.registerProperty("dataSource", null, "1.0.0", "1.0.0", "");
            info.registerProperty("dataIndex", null, "1.0.0", "1.0.0", "");
            info.registerProperty("dataCount", null, "1.0.0", "1.0.0", "");
        }
        {
            info.registerMethod("getItem", null, 1, "1.0.0", "1.0.0", "");
            info.registerMethod("setTopMarginId", null, 1, "1.0.0", "1.0.0", "");
            info.registerMethod("setTopPaddingId", null, 1, "1.0.0", "1.0.0", "");
            info.registerMethod("refresh", null, 0, "1.0.0", "1.0.0", "");
            info.registerMethod("firstVisibleItemPosition", null, 0, "1.0.0", "1.0.0", "");
            info.registerMethod("lastVisibleItemPosition", null, 0, "1.0.0", "1.0.0", "");
            info.registerMethod("scrollTo", null, 1, "1.0.0", "1.0.0", "");
        }
        return info;
    }

    /**
     * Falls back to the application's current activity when the host object is not itself an
     * Activity.
     */
    public Activity getActivity() {
        if (userObj instanceof Activity) {
            return (Activity) userObj;
        } else {
            return JalnovexApplication.getCurrentActivity();
        }
    }

    /**
     * Returns null when the host is neither a proxy nor a MOMLView, and the callers below use the
     * result without checking for null.
     */
    public MOMLView getMomlView() {
        if (userObj instanceof IMOMLBaseActivityProxy) {
            return ((IMOMLBaseActivityProxy) userObj).getMomlView();
        } else
        if (userObj instanceof MOMLView) {
            return (MOMLView) userObj;
        } else {
            return null;
        }
    }

    @Override
    public void onInitialUpdate() {
        super.onInitialUpdate();

        // A missing or empty bgColor falls back to "#ffffff".
        String color = uiObj.getAttribute("bgColor");
        if(color != null && !color.isEmpty()) {
            setBgColor(color);
        } else {
            setBgColor("#ffffff");
        }

        // style
        String style = uiObj.getAttribute("style");
        if(style != null) {
            // A style starting with "{" is treated as a script, and the result of running it is
            // used as the style name.
            if (style.startsWith("{")){
                style = getMomlView().getRoot().runScript(style);
            }
            // Every branch, including "v1", any other value and no style, creates the same
            // EstimateAdapter_V1.
            if (style.equalsIgnoreCase("v1")) {
                mAdapter = new EstimateAdapter_V1(context, uiObj,onClickMethods);
            } else { // default style
                mAdapter = new EstimateAdapter_V1(context, uiObj,onClickMethods);
            }
        } else { // default style
            mAdapter = new EstimateAdapter_V1(context, uiObj,onClickMethods);
        }
        // The adapter is set before dataSource is read, because setDataSource calls refresh, which
        // uses mAdapter.
        mRecyclerView.setAdapter(mAdapter);

        // dataSource
        String dataSource = uiObj.getAttribute("dataSource");
        if(dataSource != null && !dataSource.isEmpty()) {
            setDataSource(dataSource);
        }

        // onGalleryClick
        String onGalleryClick = uiObj.getAttribute("onGalleryClick");
        // The handler names are stored after the request started by setDataSource. The response
        // callback reads onLoadData only when it runs.
        onClickMethods.setMethod("onGalleryClick", onGalleryClick);

        // onEdit
        String onEdit = uiObj.getAttribute("onEdit");
        onClickMethods.setMethod("onEdit", onEdit);

        // onRemove
        String onRemove = uiObj.getAttribute("onRemove");
        onClickMethods.setMethod("onRemove", onRemove);

        // onClickLink
        String onClickLink = uiObj.getAttribute("onClickLink");
        onClickMethods.setMethod("onClickLink", onClickLink);

        // onLoadData
        String onLoadData = uiObj.getAttribute("onLoadData");
        onClickMethods.setMethod("onLoadData", onLoadData);

        // onScroll
        String scrollFunc = uiObj.getAttribute("onScroll");
        // Strips the "function." prefix so the listener can add it back every time. Both
        // "function.onMove" and "onMove" end up calling "function.onMove".
        final String finalScrollFunc = (scrollFunc!=null&&scrollFunc.startsWith("function.")) ? scrollFunc.replace("function.", "") : scrollFunc;

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Dragging calls the script's hideButton and idle calls showButton. Settling does
                // nothing, so the buttons stay hidden through a fling until scrolling stops.
                switch (newState) {
                default:
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    MOMLHelper.runFunction(uiObj, "function."+"hideButton", "");
                    break;
                case RecyclerView.SCROLL_STATE_IDLE:
                    MOMLHelper.runFunction(uiObj, "function."+"showButton", "");
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    break;
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (finalScrollFunc != null) {
                    // Passes 0 for x and the vertical delta dy on every scroll step.
                    MOMLHelper.runFunction(uiObj, "function."+finalScrollFunc, 0, dy);
                }
            }
        });

        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false leaves touch handling to the RecyclerView itself.
                return false;
            }
        });

    }



    @Override
    public View createView(Context context) {

        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new MOMLPreCachingLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Requests three screen heights of extra layout space, so rows past the visible area are
        // laid out ahead of scrolling.
        mLayoutManager.setExtraLayoutSpace(3 * Util.getScreenHeight(context));
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The list itself is transparent. The configured bgColor goes to the adapter instead.
        mRecyclerView.setBackgroundColor(Color.parseColor("#00000000"));
        return mRecyclerView;
    }

    /**
     * Values that do not start with "#" are ignored. EstimateAdapter_V1.bgColor is accessed
     * through the class, so it is static, and the last call here applies to every instance of that
     * adapter.
     */
    public void setBgColor(String bgColor) {
        if(bgColor.startsWith("#")) {
            this.bgColor = bgColor;
            EstimateAdapter_V1.bgColor = Color.parseColor(bgColor);
        }
    }

    public String getBgColor() {
        return bgColor;
    }

    /**
     * Every assignment reloads the list from index 0.
     */
    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
        // refresh
        refresh();
    }

    public String getDataSource() {
        return this.dataSource;
    }

    /**
     * index is a position in the currently loaded estimates.
     */
    public String getItem(int index) {
        Estimate estimate = mAdapter.mEstimateData.getEstimate().get(index);
        return estimate.toJson();
    }

    private boolean isHandlingOnScroll = false;
    /**
     * Runs the onScroll script 10 ms after a call. Calls that arrive before that run are dropped,
     * so bursts are limited to one call per delay.
     */
    private void handleOnScroll(int x, int y) {
        if(!isHandlingOnScroll) {
            isHandlingOnScroll = true;
            final String onScroll = uiObj.getAttribute("onScroll");
            if(onScroll != null && !onScroll.isEmpty()) {
                getMomlView().getHandler().postDelayed(new Runnable() {
                    @Override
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

    private void autoRefresh() {
    }

    @Override
    public void onRefresh() {
        // Clears the rows before requesting, so the list stays empty while loading or on failure,
        // and always restarts from the first page.
        mAdapter.removeAll();
        dataIndex = 0;

        Log.d("D/MOML",dataSource+"&idx="+dataIndex+"&len="+dataCount);
        // Example: dataSource "list?type=1" with the defaults becomes "list?type=1&idx=0&len=10".
        GsonRequest estimateRequest = new GsonRequest<EstimateResponse>(dataSource+"&idx="+dataIndex+"&len="+dataCount, EstimateResponse.class, new Response.Listener<EstimateResponse>() {
            @Override
            public void onResponse(EstimateResponse response) {
                // The data is replaced only when the whole chain of response objects is non-null.
                // Otherwise the list stays empty.
                if(response != null && response.getEstimates() != null && response.getEstimates().getEstimate() != null) {
                    mAdapter.setData(response.getEstimates().getEstimate());
                }
                mRecyclerView.requestLayout();
                // Sends "success", then "refresh|response message|error message" ("refresh||" for
                // a null response), then the new row count and the response JSON.
                MOMLHelper.runFunction(uiObj, "function."+onClickMethods.onLoadData, "success", "refresh|"+(response != null ? response.getResponseMessage()+"|"+response.getErrorMessage() : "|"), mAdapter.getItemCount(), response != null ? response.toJson() : "");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Sends "fail", the error text and the row count, which is 0 after removeAll.
                MOMLHelper.runFunction(uiObj, "function."+onClickMethods.onLoadData, "fail", error.toString(), mAdapter.getItemCount());
            }
        });

        // Tags the request so it can be looked up in the shared queue by tag.
        JalnovexApplication.getRequestQueue().add(estimateRequest).setTag(TAG + "loadmore");
    }

    public int getDataIndex() {
        return this.dataIndex;
    }

    /**
     * onRefresh resets dataIndex to 0 before building the URL, so a value set here does not reach
     * the next request.
     */
    public void setDataIndex(int index) {
        this.dataIndex = index;
    }

    public int getDataCount() {
        return dataCount;
    }

    /**
     * Applies from the next refresh onward.
     */
    public void setDataCount(int cnt) {
        this.dataCount = cnt;
    }

    public void setTopMarginId(String topId) {
        if(topId != null && !topId.isEmpty()) {
            // Uses a layout value of the named object as both the adapter's mTopMargin and the
            // list's top padding. An empty id clears the padding.
            MOMLUIFrameLayout layout = (MOMLUIFrameLayout) getMomlView().findUIObject(topId).getFrameLayout();
            float layoutTop = (int)layout.ctrlLayoutValues[3];
            mAdapter.mTopMargin = (int)layoutTop;
            mRecyclerView.setPadding(0, (int)layoutTop, 0, 0);
        } else {
            mRecyclerView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Each call adds one more decoration, so repeated calls stack. An empty id changes nothing,
     * unlike setTopMarginId.
     */
    public void setTopPaddingId(String topId) {
        if(topId != null && !topId.isEmpty()) {
            MOMLUIFrameLayout layout = (MOMLUIFrameLayout) getMomlView().findUIObject(topId).getFrameLayout();
            int layoutTop = (int)layout.ctrlLayoutValues[3];
            TopPaddingDecoration topPadding = new TopPaddingDecoration(layoutTop);
            mRecyclerView.addItemDecoration(topPadding);
        }
    }

    /**
     * Returns the position as a string for scripts. LinearLayoutManager gives -1 when no row is
     * visible.
     */
    public String firstVisibleItemPosition() {
        int firstPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        return Integer.toString(firstPosition);
    }

    public String lastVisibleItemPosition() {
        int lastPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
        return Integer.toString(lastPosition);
    }

    /**
     * Jumps straight to the position without smooth scrolling.
     */
    public void scrollTo(int position) {
        mRecyclerView.scrollToPosition(position);
    }

    public boolean getScrollLock() {
        return mLayoutManager.isScrollLock();
    }
}
