/*
 * A script-driven component that shows point exchange records in a grid RecyclerView, loaded page
 * by page over HTTP with Volley's GsonRequest. Attributes read in onInitialUpdate set the colour,
 * scroll direction, span count, send or receive adapter and the script callback names, and setting
 * dataSource starts the first refresh. onRefresh clears the list and loads from index 0.
 * onLoadMore, fired by the adapter when its last row is bound, appends the next page from the
 * current item count. A lock and a generation counter stop overlapping pages and stale appends,
 * and every result is reported to onLoadData.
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
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.jalnovex.contact.client.JalnovexApplication;
import com.jalnovex.contact.client.component.list.OnLoadMoreListener;
import com.jalnovex.contact.client.component.list.Point.adapter.BaseExchangeAdapter;
import com.jalnovex.contact.client.component.list.Point.adapter.ExchangeRecvAdapter;
import com.jalnovex.contact.client.component.list.Point.adapter.ExchangeSendAdapter;
import com.jalnovex.contact.client.component.list.common.TopPaddingDecoration;
import com.jalnovex.contact.client.component.list.common.model.ExchangesResponse;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;

import org.fenmevex.moml.component.DefaultUIComponent;
import org.fenmevex.moml.component.MOMLHelper;
import org.fenmevex.moml.framework.pub.core.IMOMLBaseActivityProxy;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;
import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;

/**
 * Point 公用列表排版
 */

public class PointExchangeList extends DefaultUIComponent implements OnLoadMoreListener {
    private static final String TAG = "PointExchangeList";

    //列表UI控制
    private RecyclerView mRecyclerView;
    //列表Adapter
    private BaseExchangeAdapter mAdapter;

    //外框背景色
    private String bgColor;
    //接口DataSource
    private String dataSource;
    //页面索引
    private int dataIndex = 0;
    //页面长度
    private int dataCount = 10;
    //进行加载更多锁定
    private boolean loadmoreLock = false;
    /**
     * Incremented by each refresh. A load-more reply is applied only if the value it captured
     * still matches, so a page requested before a refresh is dropped.
     */
    private int refreshGeneration = 0;

    //有关View的事件统合管理
    private boolean isHandlingOnScroll;
    /**
     * The same instance is handed to the adapter before its names are filled in, so the adapter
     * reads the callback names through this shared object.
     */
    private OnClickMethods onClickMethods = new OnClickMethods();

    //顶部的空间
    public int mTopMargin = 0;

    //设定自动高度
    private boolean autoHeight = true;

    /**
     * Declares the properties and the methods scripts may call, with their argument counts; each
     * registered method name matches a public method of this class.
     */
    public ObjectApiInfo createObjectApiInfo() {
        ObjectApiInfo apiInfo =
            ObjectApiInfo.createObjectApiInfo(
                "EXCHANGELIST",
                "1.0.0",
                "1.0.0",
                "",
                getBase().getObjectApiInfo()
            );

        apiInfo.registerProperty("bgColor", null, "1.0.0", "1.0.0", "");
        apiInfo.registerProperty("dataSource", null, "1.0.0", "1.0.0", "");
        apiInfo.registerProperty("dataIndex", null, "1.0.0", "1.0.0", "");
        apiInfo.registerProperty("dataCount", null, "1.0.0", "1.0.0", "");

        apiInfo.registerMethod(
            "getItem",
            null,
            1,
            "1.0.0",
            "1.0.0",
            ""
        );
        apiInfo.registerMethod(
            "getTotalPoint",
            null,
            0,
            "1.0.0",
            "1.0.0",
            ""
        );
        apiInfo.registerMethod(
            "getTotalExpiryPoint",
            null,
            0,
            "1.0.0",
            "1.0.0",
            ""
        );

        apiInfo.registerMethod(
            "setTopMarginId",
            null,
            1,
            "1.0.0",
            "1.0.0",
            ""
        );
        apiInfo.registerMethod(
            "setTopPaddingId",
            null,
            1,
            "1.0.0",
            "1.0.0",
            ""
        );

        apiInfo.registerMethod(
            "refresh",
            null,
            0,
            "1.0.0",
            "1.0.0",
            ""
        );
        apiInfo.registerMethod(
            "loadMore",
            null,
            0,
            "1.0.0",
            "1.0.0",
            ""
        );
        apiInfo.registerMethod(
            "firstVisibleItemPosition",
            null,
            0,
            "1.0.0",
            "1.0.0",
            ""
        );
        apiInfo.registerMethod(
            "lastVisibleItemPosition",
            null,
            0,
            "1.0.0",
            "1.0.0",
            ""
        );
        apiInfo.registerMethod(
            "scrollTo",
            null,
            1,
            "1.0.0",
            "1.0.0",
            ""
        );
        apiInfo.registerMethod(
            "count",
            null,
            0,
            "1.0.0",
            "1.0.0",
            ""
        );

        apiInfo.registerMethod(
            "removeItemDecorationAt",
            null,
            1,
            "1.0.0",
            "1.0.0",
            ""
        );

        return apiInfo;
    }

    /**
     * Uses the owner when it is an Activity; otherwise falls back to the application's current
     * activity.
     */
    public Activity getActivity() {
        if (userObj instanceof Activity) {
            return (Activity) userObj;
        }
        return JalnovexApplication.getCurrentActivity();
    }

    /**
     * Returns null when the owner is neither an activity proxy nor a view.
     */
    public MOMLView getMomlView() {
        if (userObj instanceof IMOMLBaseActivityProxy) {
            return ((IMOMLBaseActivityProxy) userObj).getMomlView();
        } else if (userObj instanceof MOMLView) {
            return (MOMLView) userObj;
        }
        return null;
    }

    public void onInitialUpdate() {
        super.onInitialUpdate();

        Log.d(
            "D/MOML",
            "init::" + uiObj.getFrameLayout().getWidth() + "," + uiObj.getFrameLayout().getHeight()
        );

        //取得背景色色
        String style = uiObj.getAttribute("bgColor");
        // A missing or empty bgColor falls back to white; setBgColor itself ignores values that do
        // not start with '#'.
        if (style != null && !style.isEmpty()) {
            setBgColor(style);
        } else {
            setBgColor("#ffffff");
        }

        //是否打开进行loadmore的锁
        style = uiObj.getAttribute("loadMore");
        // Only the text "false", in any case, sets the lock. onLoadMore returns early while the
        // lock is held, and only its own replies clear it, so paging then stays off.
        if (style != null && !style.isEmpty()) {
            if (style.equalsIgnoreCase("false")) {
                this.loadmoreLock = true;
            } else {
                this.loadmoreLock = false;
            }
        } else {
            this.loadmoreLock = false;
        }

        //设定滚动方向
        int orientation = GridLayoutManager.HORIZONTAL;
        style = uiObj.getAttribute("scroll");
        if (style != null && !style.isEmpty()) {
            if (style.equalsIgnoreCase("vertical")) {
                orientation = GridLayoutManager.VERTICAL;
            }
        }

        //设定列表显示几列
        int rowCount = 2;
        style = uiObj.getAttribute("rowCount");
        if (style != null && !style.isEmpty()) {
            // parseInt throws on non-numeric text; for example, "3" gives three spans across the
            // grid's cross axis.
            rowCount = Integer.parseInt(style);
        }

        //最终的adapter数据
        style = uiObj.getAttribute("style");
        // "Recv" picks the receive adapter; "Send", any other value or a missing style picks the
        // send adapter.
        if ("Send".equalsIgnoreCase(style)) {
            mAdapter = new ExchangeSendAdapter(context, uiObj, onClickMethods);
        } else if ("Recv".equalsIgnoreCase(style)) {
            mAdapter = new ExchangeRecvAdapter(context, uiObj, onClickMethods);
        } else {
            mAdapter = new ExchangeSendAdapter(context, uiObj, onClickMethods);
        }

        //列表排布方式
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, rowCount);
        gridLayoutManager.setAutoMeasureEnabled(true);
        gridLayoutManager.setOrientation(orientation);

        //创建列表布局
        mRecyclerView.setLayoutManager(gridLayoutManager);
        //Adapter配置进布局
        mAdapter.loadMoreListener = this;
        // The load-more listener is set before the adapter is attached, so the first bind of the
        // last row can already request a page.
        mRecyclerView.setAdapter(mAdapter);

        //设置接口DataSource
        style = uiObj.getAttribute("dataSource");
        // setDataSource starts a refresh at once. The onLoadData name stored below is only read
        // when the Volley reply is handled, which happens in a later main-thread callback.
        if (style != null && !style.isEmpty()) {
            setDataSource(style);
        }

        //数据接口读取获取方法
        onClickMethods.setMethod("onRun", uiObj.getAttribute("onRun"));
        //当点击了列表某一项
        onClickMethods.setMethod("onListItemClick", uiObj.getAttribute("onListItemClick"));
        //当长按列表某一项
        onClickMethods.setMethod("onListItemLongClick", uiObj.getAttribute("onListItemLongClick"));
        //当数据读取的时候
        onClickMethods.setMethod("onLoadData", uiObj.getAttribute("onLoadData"));

        //滚动事件的方法名
        style = uiObj.getAttribute("onScroll");
        final String finalOnScroll;
        // A "function." prefix is stripped here and added back when calling, so "function.onMove"
        // and "onMove" both end up calling "function.onMove".
        if (style != null && style.startsWith("function.")) {
            finalOnScroll = style.replace("function.", "");
        } else {
            finalOnScroll = style;
        }

        //当列表滚动
        mRecyclerView.addOnScrollListener(
            new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (finalOnScroll != null) {
                        // Passes 0 and the vertical delta dy on every scroll callback; the
                        // horizontal delta is not passed.
                        MOMLHelper.runFunction(uiObj, "function." + finalOnScroll, 0, dy);
                    }
                }
            }
        );
    }

    /**
     * Builds the list with a default two-span horizontal grid; onInitialUpdate later replaces it
     * with a grid using the configured span count and orientation.
     */
    public View createView(final Context ctx) {
        //List类型
        mRecyclerView = new RecyclerView(ctx);
        mRecyclerView.setLayoutParams(
            new LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                LinearLayoutCompat.LayoutParams.WRAP_CONTENT
            )
        );

        //列表排布方式
        GridLayoutManager gridLayoutManager = new GridLayoutManager(ctx, 2);
        gridLayoutManager.setAutoMeasureEnabled(true);
        gridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        //白色背景
        mRecyclerView.setBackgroundColor(Color.WHITE);
        //动态一层View高度
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setNestedScrollingEnabled(false);

        return mRecyclerView;
    }

    //外框背景色
    public void setBgColor(String bgColor) {
        // Values without a leading '#' are ignored and keep the previous colour; for example,
        // "red" is skipped even though parseColor accepts colour names.
        if (bgColor.startsWith("#")) {
            this.bgColor = bgColor;
            mRecyclerView.setBackgroundColor(Color.parseColor(bgColor));
        }
    }

    public String getBgColor() {
        return this.bgColor;
    }


    //接口DataSource
    public void setDataSource(String dataSource) {
        // Each '|' becomes '&', so "list?type=1|uid=2" becomes "list?type=1&uid=2"; setting a
        // source always starts a fresh load from index 0.
        this.dataSource = dataSource.replace("|", "&");
        this.onRefresh();
    }

    public String getDataSource() {
        return this.dataSource;
    }

    //取得选择对象的数据
    public String getItem(int position) {
        // mData stays null until the first reply stores a list, so calling this earlier throws.
        return mAdapter.mData.getExchange(position).toJson();
    }

    public double getTotalPoint() {
        // Totals are stored only by a successful refresh; until then, or with no adapter, this
        // returns 0.
        if (mAdapter != null && mAdapter.mData != null) {
            return mAdapter.mData.getTotalPoint();
        }
        return 0;
    }

    public double getTotalExpiryPoint() {
        if (mAdapter != null && mAdapter.mData != null) {
            return mAdapter.mData.getTotalExpiryPoint();
        }
        return 0;
    }

    //处理滚动事件
    private void handleOnScroll(int dx, int dy) {
        if (isHandlingOnScroll) {
            return;
        }
        isHandlingOnScroll = true;

        final String onScroll = uiObj.getAttribute("onScroll");
        if (onScroll != null && !onScroll.isEmpty()) {
            getMomlView()
                .getHandler()
                .postDelayed(
                    new Runnable() {
                        public void run() {
                            MOMLHelper.runFunction(uiObj, onScroll, dx, dy);
                            isHandlingOnScroll = false;
                        }
                    },
                    10
                );
        }
    }

    //刷新
    public void refresh() {
        onRefresh();
    }

    //加载更多
    public void loadMore() {
        this.onLoadMore();
    }

    public void onRefresh() {
        // Height goes back to wrap content, so the list can shrink or grow to fit the new result.
        ViewGroup.LayoutParams layoutParams = mRecyclerView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mRecyclerView.setLayoutParams(layoutParams);
        mRecyclerView.setHasFixedSize(false);
        // Bumping the generation makes any load-more reply still in flight be ignored when it
        // arrives.
        refreshGeneration++;
        //从头开始读取资源
        this.setDataIndex(0);
        //清空adapter数据
        mAdapter.removeAll();
        // The list is emptied before the request, so a failed refresh leaves it empty. Spaces
        // become %20, then idx and len are appended; with index 0 and count 10, the URL ends
        // "&idx=0&len=10".
        GsonRequest<ExchangesResponse> gsonRequest =
            new GsonRequest<>(
                this.dataSource.replace(" ", "%20") +
                    "&idx=" +
                    this.dataIndex +
                    "&len=" +
                    this.dataCount,
                ExchangesResponse.class,
                new Response.Listener<ExchangesResponse>() {
                    @Override
                    public void onResponse(ExchangesResponse rsp) {
                        if (
                            rsp != null &&
                                rsp.getExchanges() != null
                        ) {
                            // setData replaces the rows instead of appending. The totals go on the
                            // same model, so getTotalPoint and getTotalExpiryPoint read them
                            // there.
                            mAdapter.setData(rsp.getExchanges());
                            mAdapter.mData.setTotalPoint(rsp.getTotalPoint());
                            mAdapter.mData.setTotalExpiryPoint(rsp.getTotalExpiryPoint());
                            mRecyclerView.requestLayout();
                        }
                        // Runs even when the reply or its list is null, passing the adapter's
                        // current count. The second argument joins the kind, message and error
                        // with '|'; a null reply gives "refresh|null|null".
                        MOMLHelper.runFunction(
                            uiObj,
                            "function." + onClickMethods.onLoadData,
                            "success",
                            "refresh|" + (rsp == null ? null : rsp.getResponseMessage()) + "|" + (rsp == null ? null : rsp.getErrorMessage()),
                            mAdapter.getItemCount(),
                            rsp == null ? "" : rsp.toJson()
                        );
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        // Failures report "fail" with the error text and pass no fifth argument.
                        MOMLHelper.runFunction(
                            uiObj,
                            "function." + onClickMethods.onLoadData,
                            "fail",
                            "refresh|" + error.toString(),
                            mAdapter.getItemCount()
                        );
                    }
                }
            );

        JalnovexApplication.getRequestQueue().add(gsonRequest).setTag(TAG + "refresh");
    }

    @Override
    public void onLoadMore() {
        //从当前已有的数量开始读取
        this.setDataIndex(mAdapter.getItemCount());
        // The start index is the current item count, so with 10 rows loaded the next page starts
        // at 10. An empty list or a held lock skips the request.
        if (this.dataIndex == 0 || this.loadmoreLock) {
            return;
        } else {
            // The lock stops repeated binds of the last row from sending more requests until this
            // request's reply or error clears it.
            this.loadmoreLock = true;
        }

        // Adds an empty createdStamp parameter after idx and len; for example, the URL ends
        // "&idx=10&len=10&createdStamp=".
        String url =
            this.dataSource.replace(" ", "%20") +
                "&idx=" +
                this.dataIndex +
                "&len=" +
                this.dataCount +
                "&createdStamp=";
        Log.d(TAG, url);
        // Captured so that a refresh started while this request is pending causes its page to be
        // discarded.
        final int generation = refreshGeneration;
        //根据DataSource定义的内容获取资源
        GsonRequest<ExchangesResponse> gsonRequest =
            new GsonRequest<>(
                url,
                ExchangesResponse.class,
                new Response.Listener<ExchangesResponse>() {
                    @Override
                    public void onResponse(ExchangesResponse rsp) {
                        // Cleared before the generation check, so a stale reply still frees
                        // paging.
                        loadmoreLock = false;
                        if (
                            generation == refreshGeneration &&
                            rsp != null &&
                                rsp.getExchanges() != null
                        ) {
                            // addData appends and notifies only the new range; totals from
                            // load-more replies are not stored.
                            mAdapter.addData(rsp.getExchanges());
                        }
                        MOMLHelper.runFunction(
                            uiObj,
                            "function." + onClickMethods.onLoadData,
                            "success",
                            "loadmore|" + (rsp == null ? null : rsp.getResponseMessage()) + "|" + (rsp == null ? null : rsp.getErrorMessage()),
                            mAdapter.getItemCount(),
                            rsp == null ? "" : rsp.toJson()
                        );
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadmoreLock = false;
                        error.printStackTrace();
                        // Unlike the success path, the message is just the error text, with no
                        // "loadmore|" prefix.
                        MOMLHelper.runFunction(
                            uiObj,
                            "function." + onClickMethods.onLoadData,
                            "fail",
                            error.toString(),
                            mAdapter.getItemCount()
                        );
                    }
                }
            );

        JalnovexApplication.getRequestQueue().add(gsonRequest).setTag(TAG + "loadmore");
    }

    //设置数据的索引
    public int getDataIndex() {
        return this.dataIndex;
    }

    public void setDataIndex(int dataIndex) {
        this.dataIndex = dataIndex;
    }

    //设置数据的长度
    public int getDataCount() {
        return this.dataCount;
    }

    public void setDataCount(int dataCount) {
        this.dataCount = dataCount;
    }

    //设置画面顶部高度
    public void setTopMarginId(String id) {
        if (id != null && !id.isEmpty()) {
            // The named object's layout value at index 3 becomes the list's top padding; an empty
            // id resets the padding to zero.
            MOMLUIObject uiObj = getMomlView().findUIObject(id);
            MOMLUIFrameLayout display = (MOMLUIFrameLayout) uiObj.getFrameLayout();
            int top = (int) display.ctrlLayoutValues[3];
            mRecyclerView.setPadding(0, top, 0, 0);
        } else {
            mRecyclerView.setPadding(0, 0, 0, 0);
        }
    }

    //设置画面TopPadding
    public int setTopPaddingId(String id) {
        if (id != null && !id.isEmpty()) {
            MOMLUIObject uiObj = getMomlView().findUIObject(id);
            MOMLUIFrameLayout display = (MOMLUIFrameLayout) uiObj.getFrameLayout();
            int top = (int) display.ctrlLayoutValues[3];
            // Each call adds another decoration. removeItemDecorationAt takes its index, 0 for the
            // first one added, and the returned value lets the script reuse the same height.
            mRecyclerView.addItemDecoration(new TopPaddingDecoration(top));
            return top;
        }
        return 0;
    }

    //削除TopPadding
    public void removeItemDecorationAt(int index) {
        mRecyclerView.removeItemDecorationAt(index);
    }

    //取得第一个可以看到的索引值
    public String firstVisibleItemPosition() {
        GridLayoutManager manager = (GridLayoutManager)mRecyclerView.getLayoutManager();
        // Returned as text; RecyclerView reports -1 when no item is visible.
        return Integer.toString(manager.findFirstVisibleItemPosition());
    }

    //取得最后一个可以看到的索引值
    public String lastVisibleItemPosition() {
        GridLayoutManager manager = (GridLayoutManager)mRecyclerView.getLayoutManager();
        return Integer.toString(manager.findLastVisibleItemPosition());
    }

    //滚动到指定的对象
    public void scrollTo(int index) {
        mRecyclerView.scrollToPosition(index);
    }

    //返回对象一共有多少
    public String count(){
        // Gives "0" until onInitialUpdate has created the adapter.
        if(mAdapter != null){
            return String.valueOf(mAdapter.getItemCount());
        }else{
            return "0";
        }
    }
}
