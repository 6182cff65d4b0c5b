/*
 * MOML UI component that shows estimates fetched over HTTP in a vertical RecyclerView backed by an
 * EstimateAdapter_V1. createView must run first because it builds the RecyclerView and its layout
 * manager. onInitialUpdate then applies the background colour, creates the adapter and sets the
 * data source, which triggers a refresh, so the adapter has to exist before any refresh. onRefresh
 * empties the adapter and queues a Volley GsonRequest; the result fills the adapter and is
 * reported to the script function named by the onLoadData attribute.
 */
package com.jalnovex.contact.client.component.list.RecyclerPointList;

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
import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;

public class RecyclerPointList extends DefaultUIComponent
        implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = RecyclerPointList.class.getSimpleName();

    /**
     * Base URL for loading. onRefresh appends &idx and &len to it, so it should already contain a
     * query string.
     */
    private String dataSource;
    private String bgColor;

    private RecyclerView mRecyclerView;
    private BaseEstimateAdapter mAdapter;

    /**
     * dataIndex and dataCount become the idx and len query values. onRefresh resets dataIndex to 0
     * before building the URL, so with the defaults the request asks for idx=0&len=10.
     */
    private int dataIndex = 0;
    private int dataCount = 10;

    private OnClickMethods onClickMethods = new OnClickMethods();

    public int mTopMargin = 0;
    private MOMLPreCachingLayoutManager mLayoutManager;

    int oldDy = 0;

    /**
     * Registers this component as ESTIMATELIST on top of the base component's API info. The count
     * passed to each registerMethod call equals that method's parameter count: getItem,
     * setTopMarginId, setTopPaddingId and scrollTo take 1, and the rest take 0.
     */
    @Override
    public ObjectApiInfo createObjectApiInfo() {
        ObjectApiInfo info = ObjectApiInfo.createObjectApiInfo("ESTIMATELIST", "1.0.0", "1.0.0", "", getBase().getObjectApiInfo());

        info.registerProperty("bgColor", null, "1.0.0", "1.0.0", "");
        info.registerProperty("dataSource", null, "1.0.0", "1.0.0", "");
        info.registerProperty("dataIndex", null, "1.0.0", "1.0.0", "");
        info.registerProperty("dataCount", null, "1.0.0", "1.0.0", "");

        info.registerMethod("getItem", null, 1, "1.0.0", "1.0.0", "");
        info.registerMethod("setTopMarginId", null, 1, "1.0.0", "1.0.0", "");
        info.registerMethod("setTopPaddingId", null, 1, "1.0.0", "1.0.0", "");

        info.registerMethod("refresh", null, 0, "1.0.0", "1.0.0", "");

        info.registerMethod("firstVisibleItemPosition", null, 0, "1.0.0", "1.0.0", "");
        info.registerMethod("lastVisibleItemPosition", null, 0, "1.0.0", "1.0.0", "");
        info.registerMethod("scrollTo", null, 1, "1.0.0", "1.0.0", "");
        return info;
    }

    public MOMLView getMomlView() {
        return (MOMLView) userObj;
    }

    @Override
    public void onInitialUpdate() {
        super.onInitialUpdate();


        // A missing or empty bgColor attribute falls back to white, so setBgColor always receives
        // a value.
        String bgColor = uiObj.getAttribute("bgColor");
        if (bgColor == null || bgColor.isEmpty()) {
            bgColor = "#ffffff";
            setBgColor(bgColor);
        } else {
            setBgColor(bgColor);
        }

        // A style beginning with { is evaluated as script, and the result is compared
        // case-insensitively with v1. Every branch, including a missing style, creates an
        // EstimateAdapter_V1 with the same arguments.
        String style = uiObj.getAttribute("style");
        if (style != null) {
            if (style.startsWith("{")) {
                style = getMomlView().getRoot().runScript(style);
            }
            if (style.equalsIgnoreCase("v1")) {
                mAdapter = new EstimateAdapter_V1(context, uiObj, onClickMethods);
            } else {
                mAdapter = new EstimateAdapter_V1(context, uiObj, onClickMethods);
            }
        } else {
            mAdapter = new EstimateAdapter_V1(context, uiObj, onClickMethods);
        }
        mRecyclerView.setAdapter(mAdapter);


        // setDataSource refreshes at once, which is why the adapter is attached first. The
        // response callback reads onClickMethods.onLoadData when the result is delivered, not when
        // the request is queued.
        String dataSource = uiObj.getAttribute("dataSource");
        if (dataSource != null && !dataSource.isEmpty()) {
            setDataSource(dataSource);
        }


        onClickMethods.setMethod("onGalleryClick", uiObj.getAttribute("onGalleryClick"));
        onClickMethods.setMethod("onEdit", uiObj.getAttribute("onEdit"));
        onClickMethods.setMethod("onRemove", uiObj.getAttribute("onRemove"));
        onClickMethods.setMethod("onClickLink", uiObj.getAttribute("onClickLink"));
        onClickMethods.setMethod("onLoadData", uiObj.getAttribute("onLoadData"));

        String onScroll = uiObj.getAttribute("onScroll");
        final String finalOnScroll;
        // Strips function. from the name so that both function.foo and foo end up calling
        // function.foo in onScrolled.
        if (onScroll != null && onScroll.startsWith("function.")) {
            finalOnScroll = onScroll.replace("function.", "");
        } else {
            finalOnScroll = onScroll;
        }
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only the vertical delta is forwarded; dx is always passed as 0.
                if (finalOnScroll != null && !finalOnScroll.isEmpty()) {
                    MOMLHelper.runFunction(uiObj, "function." + finalOnScroll, 0, dy);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // Idle calls the script's showButton and dragging calls hideButton; settling calls
                // neither.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        MOMLHelper.runFunction(uiObj, "function.showButton", "");
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        MOMLHelper.runFunction(uiObj, "function.hideButton", "");
                        break;
                    default:
                }

                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // Returning false leaves each touch event to the RecyclerView's normal handling.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
    }

    private void autoRefresh() {
    }

    @Override
    public View createView(Context ctx) {
        mRecyclerView = new RecyclerView(ctx);
        mRecyclerView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // A fixed size means adapter changes don't resize the RecyclerView itself, and onResponse
        // calls requestLayout after setting data.
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new MOMLPreCachingLayoutManager(ctx);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Passes three screen heights as extra layout space, for example 6000 on a 2000-pixel-tall
        // screen.
        mLayoutManager.setExtraLayoutSpace(Util.getScreenHeight(ctx) * 3);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setBackgroundColor(Color.parseColor("#00000000"));

        return mRecyclerView;
    }

    /**
     * Only values starting with # are accepted; anything else is ignored and the old colour stays.
     * The colour goes into a static field of EstimateAdapter_V1, so it is shared by every adapter
     * of that class. Color.parseColor throws IllegalArgumentException for malformed hex such as
     * #zz.
     */
    public void setBgColor(String color) {
        if (color.startsWith("#")) {
            bgColor = color;
            EstimateAdapter_V1.bgColor = Color.parseColor(color);
        }
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;

        refresh();
    }

    public String getDataSource() {
        return dataSource;
    }

    /**
     * Looks up the entry by position in the adapter's estimate list and serialises it with toJson.
     * A position outside the list throws IndexOutOfBoundsException.
     */
    public String getItem(int itemPos) {
        Estimate estimateItem = mAdapter.mEstimateData.getEstimate().get(itemPos);

        String estimateItemJson = estimateItem.toJson();

        return estimateItemJson;
    }

    private boolean isHandlingOnScroll;

    private void handleOnScroll(final int dx, final int dy) {
        if (!isHandlingOnScroll) {
            isHandlingOnScroll = true;

            final String onScroll = uiObj.getAttribute("onScroll");

            if (onScroll == null || onScroll.isEmpty()) {
                return;
            }

            // Runs the script 10 ms later on the view's handler, using the dx and dy captured at
            // entry. Events that arrive while a call is pending are dropped, and the guard is
            // cleared after the run.
            getMomlView().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MOMLHelper.runFunction(uiObj, onScroll, dx, dy);
                    isHandlingOnScroll = false;
                }
            }, 10);
        }
    }

    public void refresh() {
        onRefresh();
    }

    @Override
    public void onRefresh() {
        mAdapter.removeAll();
        dataIndex = 0;
        Log.d("D/MOML", dataSource + "&idx=" + dataIndex + "&len=" + dataCount);

        // For example, a dataSource of list?type=a becomes list?type=a&idx=0&len=10.
        GsonRequest<EstimateResponse> request = new GsonRequest<>(dataSource + "&idx=" + dataIndex + "&len=" + dataCount,
                EstimateResponse.class, new Response.Listener<EstimateResponse>() {
            @Override
            public void onResponse(EstimateResponse response) {
                if (response != null && response.getEstimates() != null && response.getEstimates().getEstimate() != null) {
                    mAdapter.setData(response.getEstimates().getEstimate());
                }

                mRecyclerView.requestLayout();

                // The second argument is refresh|responseMessage|errorMessage, or refresh|| when
                // the response is null. It is followed by the item count and the response as JSON,
                // or an empty string.
                MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onLoadData,
                        "success", "refresh|" + (response != null ? response.getResponseMessage() + "|" + response.getErrorMessage() : "|"), mAdapter.getItemCount(), response != null ? response.toJson() : "");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();

                // On failure the script receives fail, the error text and the current item count.
                MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onLoadData,
                        "fail", error.toString(), mAdapter.getItemCount());
            }
        });
        JalnovexApplication.getRequestQueue().add(request).setTag(TAG + "loadmore");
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

    /**
     * Reads element 3 of the named UI object's ctrlLayoutValues and truncates it to int. That
     * value becomes both the adapter's mTopMargin and the RecyclerView's top padding. An empty or
     * null id clears the padding but leaves mTopMargin unchanged.
     */
    public void setTopMarginId(String marginId) {
        if (marginId != null && !marginId.isEmpty()) {
            float topMargin = (int) ((MOMLUIFrameLayout) getMomlView().findUIObject(marginId).getFrameLayout()).ctrlLayoutValues[3];
            mAdapter.mTopMargin = (int) topMargin;

            mRecyclerView.setPadding(0, (int) topMargin, 0, 0);
        } else {
            mRecyclerView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Uses the same element 3 value for a TopPaddingDecoration. Each call adds another decoration
     * without removing earlier ones, and an empty or null id does nothing.
     */
    public void setTopPaddingId(String paddingId) {
        if (paddingId != null && !paddingId.isEmpty()) {
            float topOffset = (int) ((MOMLUIFrameLayout) getMomlView().findUIObject(paddingId).getFrameLayout()).ctrlLayoutValues[3];

            mRecyclerView.addItemDecoration(new TopPaddingDecoration((int) topOffset));
        }
    }

    /**
     * Returns the position as a string, which is -1 (RecyclerView.NO_POSITION) when nothing is
     * visible.
     */
    public String firstVisibleItemPosition() {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        return Integer.toString(linearLayoutManager.findFirstVisibleItemPosition());
    }

    public String lastVisibleItemPosition() {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        return Integer.toString(linearLayoutManager.findLastVisibleItemPosition());
    }

    /**
     * y is an adapter position, not a pixel offset, because scrollToPosition is used.
     */
    public void scrollTo(int y) {
        mRecyclerView.scrollToPosition(y);
    }

    public boolean getScrollLock() {
        return mLayoutManager.isScrollLock();
    }
}
