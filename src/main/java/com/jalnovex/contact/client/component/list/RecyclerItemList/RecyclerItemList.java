/*
 * Wraps a RecyclerView inside a swipe-to-refresh layout as a UI component that scripts can drive:
 * it registers its properties and methods, builds both views in createView, and then in
 * onInitialUpdate reads the UI object's attributes to pick an item adapter and layout manager.
 * Items come from a URL data source: onRefresh clears the list and loads the first page, and
 * onLoadMore appends the next page starting at the adapter's current size. Banner and category
 * requests fill extra sections of the adapter. Each item request reports back through the script's
 * onLoadData callback. setStyle can replace the adapter later and carries the old adapter's data
 * over, while mLayoutManager keeps the scroll lock that the grid managers also read.
 */
package com.jalnovex.contact.client.component.list.RecyclerItemList;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalnovex.contact.client.JalnovexApplication;
import com.jalnovex.contact.client.component.Util;
import com.jalnovex.contact.client.component.list.OnLoadMoreListener;
import com.jalnovex.contact.client.component.list.RecyclerItemList.adapter.BaseItemAdapter;
import com.jalnovex.contact.client.component.list.RecyclerItemList.adapter.ItemAdapter_v1;
import com.jalnovex.contact.client.component.list.RecyclerItemList.adapter.ItemAdapter_v2;
import com.jalnovex.contact.client.component.list.RecyclerItemList.adapter.ItemAdapter_v3;
import com.jalnovex.contact.client.component.list.RecyclerItemList.adapter.ItemAdapter_v4;
import com.jalnovex.contact.client.component.list.RecyclerItemList.adapter.ItemAdapter_v5;
import com.jalnovex.contact.client.component.list.RecyclerItemList.adapter.ItemAdapter_v6;
import com.jalnovex.contact.client.component.list.RecyclerItemList.adapter.ItemAdapter_v7;
import com.jalnovex.contact.client.component.list.RecyclerItemList.adapter.ItemAdapter_v9;
import com.jalnovex.contact.client.component.list.RecyclerItemList.model.CategoriesResponse;
import com.jalnovex.contact.client.component.list.RecyclerItemList.model.Item;
import com.jalnovex.contact.client.component.list.RecyclerItemList.model.ItemResponse;
import com.jalnovex.contact.client.component.list.RecyclerItemList.model.ItemsResponse;
import org.fenmevex.moml.framework.pub.ui.MOMLPreCachingLayoutManager;
import com.jalnovex.contact.client.component.list.common.ScrollSwipeToLoadLayout;
import com.jalnovex.contact.client.component.list.common.model.Images;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

import org.fenmevex.moml.component.DefaultUIComponent;
import org.fenmevex.moml.component.MOMLHelper;
import org.fenmevex.moml.framework.pub.core.IMOMLBaseActivityProxy;
import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;

/**
 * Acts as both the refresh listener of the swipe layout and the load-more listener handed to every
 * adapter, so pull gestures and the adapter's end-of-list signal both end up in this class.
 */
public class RecyclerItemList extends DefaultUIComponent implements  SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {
    private final static String TAG = "RecyclerItemList";
    private RecyclerView mRecyclerView;
    private BaseItemAdapter mAdapter;
    private MOMLPreCachingLayoutManager mLayoutManager;
    private String dataSource;
    private String bannerDataSource;
    private String categoryDataSource;
    private String bgColor;

    /**
     * Offset sent as the idx query parameter. It is reset to 0 by onRefresh and set to the current
     * item count by onLoadMore, so a script's setDataIndex value lasts only until the next load.
     */
    private int dataIndex = 0;
    /**
     * Page size sent as the len query parameter. onLoadMore also uses it as a threshold: a list
     * holding fewer items than this is treated as fully loaded.
     */
    private int dataCount = 10;
    /**
     * Style key last applied, compared case-insensitively. setRowCount and setCategoryDataSource
     * check it, so a key that fell back to the v1 adapter still blocks them unless it is literally
     * v1 or one of their styles.
     */
    String listStyle = "";
    private ScrollSwipeToLoadLayout swipeToLoadLayout;
    /**
     * While true, onLoadMore returns at once. It is set while a load-more request is in flight and
     * by the attribute loadMore="false"; styles v6 and v7 clear it.
     */
    private boolean loadmoreLock = false;
    private String canLoadMore;

    /**
     * The same instance goes to every adapter that is built. Its script function names are filled
     * in at the end of onInitialUpdate, after the adapter already holds the reference.
     */
    private OnClickMethods onClickMethods = new OnClickMethods();

    public int mTopMargin = 0;

    int oldDy = 0;
    /**
     * Guards onRefresh against overlap: while a refresh request is pending, further calls do
     * nothing. Only the response and error listeners clear it.
     */
    private boolean mIsRefresh = false;

    /**
     * Declares the script-visible API. Each registered property pairs with the getter and setter
     * of the same name below. The integer given to registerMethod matches the Java method's
     * parameter count: for example, editItemAt takes (idx, id) and is registered with 2, and
     * refresh takes none and is registered with 0.
     */
    @Override
    public ObjectApiInfo createObjectApiInfo() {
        ObjectApiInfo oai = ObjectApiInfo.createObjectApiInfo("ITEMLIST", "1.0.0", "1.0.0", "",getBase().getObjectApiInfo());
        oai.registerProperty("bgColor", null,"1.0.0", "1.0.0", "");
        oai.registerProperty("dataSource", null,"1.0.0", "1.0.0", "");
        oai.registerProperty("dataIndex", null,"1.0.0", "1.0.0", "");
        oai.registerProperty("dataCount", null,"1.0.0", "1.0.0", "");
        oai.registerProperty("canLoadMore", null,"1.0.0", "1.0.0", "");


        oai.registerMethod("addItem", null, 0,"1.0.0", "1.0.0", "");
        oai.registerMethod("removeItemAt", null,1, "1.0.0", "1.0.0", "");
        oai.registerMethod("editItemAt", null,2, "1.0.0", "1.0.0", "");
        oai.registerMethod("getItem", null,1, "1.0.0", "1.0.0", "");
        oai.registerMethod("getItemWithItemId", null,1, "1.0.0", "1.0.0", "");
        oai.registerMethod("getItemPosition", null,1, "1.0.0", "1.0.0", "");
        oai.registerMethod("removeAllItems", null,0, "1.0.0", "1.0.0", "");
        oai.registerMethod("setTopMarginId", null,1, "1.0.0", "1.0.0", "");
        oai.registerMethod("setRowCount", null, 1,"1.0.0", "1.0.0", "");
        oai.registerMethod("setStyle", null,2,"1.0.0","1.0.0", "");
        oai.registerMethod("getRowHeight", null,1,"1.0.0","1.0.0", "");
        oai.registerProperty("bannerDataSource", null,"1.0.0", "1.0.0", "");
        oai.registerProperty("bannerIndex", null,"1.0.0", "1.0.0", "");
        oai.registerProperty("bannerCount", null,"1.0.0", "1.0.0", "");
        oai.registerProperty("categoryDataSource", null,"1.0.0", "1.0.0", "");

        oai.registerMethod("refresh", null,0,"1.0.0","1.0.0","");
        oai.registerMethod("loadMore", null,0,"1.0.0","1.0.0","");
        oai.registerMethod("firstVisibleItemPosition", null,0,"1.0.0","1.0.0","");
        oai.registerMethod("lastVisibleItemPosition", null,0,"1.0.0","1.0.0","");
        oai.registerMethod("getItemLayout", null,1,"1.0.0","1.0.0","");
        oai.registerMethod("scrollTo", null,1,"1.0.0","1.0.0","");
        oai.registerMethod("setScrollLock", null,1,"1.0.0","1.0.0","");
        oai.registerMethod("getScrollLock", null,0,"1.0.0","1.0.0","");

        return oai;
    }

    /**
     * Returns the host object when it is an Activity. Otherwise it falls back to the application's
     * current activity.
     */
    public Activity getActivity(){
        if(this.userObj instanceof Activity) return (Activity)this.userObj;
        else return JalnovexApplication.getCurrentActivity();
    }

    /**
     * Returns null when the host is neither type. The paths that use the result without a check (a
     * script-valued style, setTopMarginId, handleOnScroll) therefore need one of these two host
     * kinds.
     */
    public MOMLView getMomlView() {
        if (this.userObj instanceof IMOMLBaseActivityProxy) return ((IMOMLBaseActivityProxy)this.userObj).getMomlView();
        else if (this.userObj instanceof MOMLView) return (MOMLView)this.userObj;
        else return null;
    }

    /**
     * Runs after createView, because it uses swipeToLoadLayout and mRecyclerView. The adapter has
     * to exist before setBgColor and imageSize write to it, and before setDataSource, whose
     * onRefresh calls mAdapter.removeAll.
     */
    @Override
    public void onInitialUpdate() {
        super.onInitialUpdate();

        String selectedColor = uiObj.getAttribute("selectedColor");
        if ( selectedColor == null || selectedColor.isEmpty() ) {
            // 기본 색상
            selectedColor = "#aa000000";
        }

        String rowCountString = uiObj.getAttribute("rowCount");
        int rowCount = 2;
        if ( rowCountString != null && !rowCountString.isEmpty() ) {
            // With no rowCount attribute the value stays 2. A non-numeric value makes parseInt
            // throw NumberFormatException here.
            rowCount = Integer.parseInt(rowCountString);
        }

        // Only the value "false", in any case, locks load-more. An absent, empty or other value
        // leaves it unlocked.
        String loadMore = uiObj.getAttribute("loadMore");
        if( loadMore == null || loadMore.isEmpty() ){
            loadmoreLock = false;
        } else {
            if( loadMore.equalsIgnoreCase("false") ){
                loadmoreLock = true;
            } else {
                loadmoreLock = false;
            }
        }
        // Enabled at this point; the canRefresh attribute read further down may switch it off
        // again.
        swipeToLoadLayout.setEnabled( true );

        swipeToLoadLayout.setOnRefreshListener( this );
        listStyle = uiObj.getAttribute("style");
        if( listStyle != null ){

            // A value starting with "{" is evaluated as a script by the root view, and the result
            // becomes the style key.
            if ( listStyle.startsWith("{") ) {
                listStyle = getMomlView().getRoot().runScript( listStyle );
            }
            // The v1, v2, v9 and v4 styles keep the linear pre-caching manager from createView.
            // Any unknown key falls back to ItemAdapter_v1 while listStyle keeps the unknown key.
            if( listStyle.equalsIgnoreCase("v1") ){
                mAdapter = new ItemAdapter_v1(context, uiObj, onClickMethods);
            } else if( listStyle.equalsIgnoreCase("v2") ){
                mAdapter = new ItemAdapter_v2(context, uiObj, onClickMethods);
            } else if( listStyle.equalsIgnoreCase("v9") ){
                mAdapter = new ItemAdapter_v9(context, uiObj, onClickMethods);
            } else if( listStyle.equalsIgnoreCase("v3") ){
                mAdapter = new ItemAdapter_v3(context, uiObj, onClickMethods);
                // Grid styles use rowCount as the column count, defaulting to 2. Other styles keep
                // the MOMLPreCachingLayoutManager installed in createView.
                GridLayoutManager gridLayoutManager = newGridLayoutManager(rowCount);
                gridLayoutManager.setAutoMeasureEnabled(true);
                mAdapter.setLayoutManager(gridLayoutManager);
                mRecyclerView.setLayoutManager(gridLayoutManager);
            } else if( listStyle.equalsIgnoreCase("v4") ){
                mAdapter = new ItemAdapter_v4(context, uiObj, onClickMethods);
            } else if( listStyle.equalsIgnoreCase("v5") ){
                mAdapter = new ItemAdapter_v5(context, uiObj, onClickMethods);

                ((ItemAdapter_v5)mAdapter).rowCount = rowCount;
                GridLayoutManager gridLayoutManager = newGridLayoutManager(rowCount);
                gridLayoutManager.setAutoMeasureEnabled(true);
                mAdapter.setLayoutManager(gridLayoutManager);
                mRecyclerView.setLayoutManager(gridLayoutManager);

            } else if( listStyle.equalsIgnoreCase("v6") ){
                // The v6 and v7 styles always allow load-more, even when the loadMore attribute
                // was "false".
                loadmoreLock = false;
                mAdapter = new ItemAdapter_v6(context, uiObj, onClickMethods);
                GridLayoutManager gridLayoutManager = newGridLayoutManager(rowCount);
                gridLayoutManager.setAutoMeasureEnabled(true);
                mAdapter.setLayoutManager(gridLayoutManager);
                mRecyclerView.setLayoutManager(gridLayoutManager);
            } else if( listStyle.equalsIgnoreCase("v7") ){
                loadmoreLock = false;
                mAdapter = new ItemAdapter_v7(context, uiObj, onClickMethods);
                GridLayoutManager gridLayoutManager = newGridLayoutManager(rowCount);
                gridLayoutManager.setAutoMeasureEnabled(true);
                mAdapter.setLayoutManager(gridLayoutManager);
                mRecyclerView.setLayoutManager(gridLayoutManager);
            } else {
                mAdapter = new ItemAdapter_v1(context, uiObj, onClickMethods);
            }
        } else {
            // Storing "v1" when the attribute is missing gives later equalsIgnoreCase calls on
            // listStyle a non-null value.
            listStyle = "v1";
            mAdapter = new ItemAdapter_v1(context, uiObj, onClickMethods);
        }

        // setStyle later copies selectedColor, loadMoreListener and imageSize from this adapter to
        // its replacement.
        mAdapter.shouldShowHeadersForEmptySections( true );
        mAdapter.selectedColor = selectedColor;
        // The adapter calls back into onLoadMore through this reference.
        mAdapter.loadMoreListener = this;
        String bgColor = uiObj.getAttribute("bgColor");
        if ( bgColor == null || bgColor.isEmpty() ) {
            setBgColor("#ffffff");
        } else {
            setBgColor(bgColor);
        }

        // An empty value sets an empty suffix, and "original" sets a query fragment that the
        // adapter can append. Any other value leaves the adapter's own default untouched.
        String imageSize = uiObj.getAttribute("imageSize");
        if( imageSize == null || imageSize.isEmpty() ){
            mAdapter.imageSize = "";
        } else {
            if( imageSize.equalsIgnoreCase("original") ){
                mAdapter.imageSize = "&size=ori";
            }
        }

        // The banner and category sources are only stored here. No request is sent until
        // setBannerDataSource or setCategoryDataSource is called.
        String bannerDS = uiObj.getAttribute("bannerDataSource");
        if ( bannerDS == null || bannerDS.isEmpty() ) {
            bannerDataSource = null;
        } else {
            bannerDataSource = bannerDS;
        }

        String categoryDS = uiObj.getAttribute("categoryDataSource");
        if ( categoryDS == null || categoryDS.isEmpty() ) {
            categoryDataSource = null;
        } else {
            categoryDataSource = categoryDS;
        }

        // Attached after the layout manager for the style has been chosen.
        mRecyclerView.setAdapter(mAdapter);

        // Only "false", in any case, disables pull-to-refresh; a missing, empty or other value
        // keeps it enabled.
        String canRefresh = uiObj.getAttribute("canRefresh");
        if ( canRefresh == null ) {
            swipeToLoadLayout.setEnabled(true);
        } else if (canRefresh.equalsIgnoreCase("false")) {
            swipeToLoadLayout.setEnabled(false);
        } else {
            swipeToLoadLayout.setEnabled(true);
        }

        // Setting the source immediately starts the first page load through onRefresh.
        String dataSourceString = uiObj.getAttribute("dataSource");
        if ( dataSourceString != null && !dataSourceString.isEmpty() ) {
            this.setDataSource(dataSourceString);
        }


        // The names are read from the UI object's attributes. onGalleryClick and
        // onGalleryItemClick take the same attributes as the two banner handlers, so each pair
        // points to one script function.
        onClickMethods.setMethod("onListItemClick", uiObj.getAttribute("onListItemClick"));
        onClickMethods.setMethod("onListItemLongClick", uiObj.getAttribute("onListItemLongClick"));
        onClickMethods.setMethod("onConcern", uiObj.getAttribute("onConcern"));
        onClickMethods.setMethod("onClickLink", uiObj.getAttribute("onClickLink"));
        onClickMethods.setMethod("onLoadData", uiObj.getAttribute("onLoadData"));
        onClickMethods.setMethod("onBannerClick", uiObj.getAttribute("onBannerClick"));
        onClickMethods.setMethod("onGalleryClick", uiObj.getAttribute("onBannerClick"));
        onClickMethods.setMethod("onBannerItemClick", uiObj.getAttribute("onBannerItemClick"));
        onClickMethods.setMethod("onGalleryItemClick", uiObj.getAttribute("onBannerItemClick"));
        // The "function." prefix is stripped here and added back in onScrolled, so the attribute
        // works with or without it: "function.onMove" becomes "onMove", and "function.onMove" is
        // what runs.
        String onScroll = uiObj.getAttribute("onScroll");
        if( onScroll != null && onScroll.startsWith("function.") ){
            onScroll = onScroll.replace("function.", "");
        }
        final String finalOnScroll = onScroll;
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Dragging runs the script's hideButton function and the idle state runs
                // showButton. A settling fling calls neither, so the button stays hidden until
                // scrolling stops.
                switch (newState) {
                    //1 터치에 의한 끌림
                    case RecyclerView.SCROLL_STATE_DRAGGING: MOMLHelper.runFunction(uiObj, "function.hideButton", ""); break;
                    //2 인위적인 끌림
                    case RecyclerView.SCROLL_STATE_SETTLING: break;
                    //0 멈춤 상태
                    case RecyclerView.SCROLL_STATE_IDLE: MOMLHelper.runFunction(uiObj, "function.showButton", ""); break;
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (finalOnScroll != null) {
                    // Called for every scroll step with 0 as x and the vertical delta dy, which is
                    // positive when the content moves toward the end of the list.
                    MOMLHelper.runFunction(uiObj, "function."+finalOnScroll, 0, dy);
                }
            }
        });

    }

    /**
     * Zero is skipped because a GridLayoutManager cannot have fewer than one span. When the
     * current style is v3, the new grid replaces the current one and still reads the scroll lock
     * from mLayoutManager.
     */
    public void setRowCount( int rowCount ) {
        // style이 v3일 때만 적용합니다.
        if ( rowCount != 0 ) {
            if ( listStyle.equalsIgnoreCase("v3") ) {
                GridLayoutManager gridLayoutManager = newGridLayoutManager(rowCount);
                gridLayoutManager.setAutoMeasureEnabled(true);
                mAdapter.setLayoutManager(gridLayoutManager);
                mRecyclerView.setLayoutManager(gridLayoutManager);
            }
        }
    }

    /**
     * The old adapter is kept in a local variable so that its items, banner data, settings and,
     * for v6 and v7, categories can be rebound to the new one. For example, setStyle("v3", 3)
     * installs ItemAdapter_v3 with a three-column grid and fills it from the previous adapter.
     */
    public void setStyle(String style, int rowCount) {
        // 기존 아답터를 캐쉬합니다.
        BaseItemAdapter adapter = mAdapter;
        // A null style falls back to v1, the same as in onInitialUpdate.
        if( style != null ) {

            this.listStyle = style;
            if ( style.equalsIgnoreCase("v1") ) {
                mAdapter = new ItemAdapter_v1(context, uiObj, onClickMethods);
            } else if ( style.equalsIgnoreCase("v2") ) {
                mAdapter = new ItemAdapter_v2(context, uiObj, onClickMethods);
            } else if ( style.equalsIgnoreCase("v3") ) {
                mAdapter = new ItemAdapter_v3(context, uiObj, onClickMethods);

                GridLayoutManager gridLayoutManager = newGridLayoutManager(rowCount);
                gridLayoutManager.setAutoMeasureEnabled(true);
                mAdapter.setLayoutManager(gridLayoutManager);
                mRecyclerView.setLayoutManager(gridLayoutManager);

            } else if ( style.equalsIgnoreCase("v4") ) {
                mAdapter = new ItemAdapter_v4(context, uiObj, onClickMethods);

                // This manager takes over mLayoutManager and its lock, so setScrollLock and
                // getScrollLock act on the one shown.
                MOMLPreCachingLayoutManager layoutManager = new MOMLPreCachingLayoutManager(context);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                // Lays out three screen heights beyond the viewport ahead of time, matching the
                // manager built in createView.
                layoutManager.setExtraLayoutSpace(3 * Util.getScreenHeight(context));
                layoutManager.setScrollLock(mLayoutManager.isScrollLock());
                mLayoutManager = layoutManager;
                mRecyclerView.setLayoutManager(layoutManager);

            } else if ( style.equalsIgnoreCase("v5") ) {
                mAdapter = new ItemAdapter_v5(context, uiObj, onClickMethods);

                GridLayoutManager gridLayoutManager = newGridLayoutManager(rowCount);
                gridLayoutManager.setAutoMeasureEnabled(true);
                mAdapter.setLayoutManager(gridLayoutManager);
                mRecyclerView.setLayoutManager(gridLayoutManager);

            } else if ( style.equalsIgnoreCase("v6") ) {
                loadmoreLock = false;
                mAdapter = new ItemAdapter_v6(context, uiObj, onClickMethods);
                GridLayoutManager gridLayoutManager = newGridLayoutManager(rowCount);
                gridLayoutManager.setAutoMeasureEnabled(true);
                mAdapter.setLayoutManager(gridLayoutManager);
                mRecyclerView.setLayoutManager(gridLayoutManager);

                // Copies the categories from the previous adapter, so that adapter must already
                // have non-null category data when switching to v6 or v7.
                mAdapter.setCategoryData(adapter.mCategoryData.getCategories(), true);
            } else if ( style.equalsIgnoreCase("v7") ) {
                loadmoreLock = false;
                mAdapter = new ItemAdapter_v7(context, uiObj, onClickMethods);
                GridLayoutManager gridLayoutManager = newGridLayoutManager(rowCount);
                gridLayoutManager.setAutoMeasureEnabled(true);
                mAdapter.setLayoutManager(gridLayoutManager);
                mRecyclerView.setLayoutManager(gridLayoutManager);

                mAdapter.setCategoryData(adapter.mCategoryData.getCategories(), true);
            } else {
                // An unknown key gets the v1 adapter, but listStyle keeps the given key.
                mAdapter = new ItemAdapter_v1(context, uiObj, onClickMethods);
            }
        } else {

            listStyle = "v1";
            mAdapter = new ItemAdapter_v1(context, uiObj, onClickMethods);
        }
        // Carries over the settings that onInitialUpdate had put on the first adapter.
        mAdapter.selectedColor = adapter.selectedColor;
        mAdapter.loadMoreListener = this;
        mAdapter.imageSize = adapter.imageSize;

        // 새로운 아답터를 만들고 기존 데이타를 바인드합니다.
        mRecyclerView.setAdapter(mAdapter);

        // Rebinds the items only after setAdapter, so the RecyclerView is already attached to the
        // adapter that receives them.
        mAdapter.setData(adapter.mItemData.getItems(), true);
        // Passes the banner images together with the banner source string and the raw JSON, so the
        // new adapter holds the same banner data that getBannerData had stored.
        mAdapter.setBannerData(adapter.bannerData.getImages(), adapter.bannerData.getBannerImagesString(), adapter.bannerData.getJsonString());
    }

    /**
     * "disabled", in any case, turns nested scrolling off, and any other non-null value turns it
     * on. A null value changes nothing.
     */
    public void setScroll(String isScroll) {
        if ( isScroll != null ) {
            if ( isScroll.equalsIgnoreCase("disabled") ) {
                mRecyclerView.setNestedScrollingEnabled(false);
            } else {
                mRecyclerView.setNestedScrollingEnabled(true);
            }
        }
    }

    /**
     * Builds the view tree once. The linear manager is kept in mLayoutManager because its scroll
     * lock is the single lock that every grid and getScrollLock read.
     */
    @Override
    public View createView(Context context) {
        swipeToLoadLayout = new ScrollSwipeToLoadLayout(context);
        swipeToLoadLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Tells RecyclerView that changes to the adapter's content do not change the
        // RecyclerView's own size, so it can skip a full relayout on item updates.
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new MOMLPreCachingLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mLayoutManager.setExtraLayoutSpace(3 * Util.getScreenHeight(context));
        mRecyclerView.setLayoutManager(mLayoutManager);

        // White until onInitialUpdate applies the bgColor attribute or its default.
        mRecyclerView.setBackgroundColor(Color.WHITE);
        swipeToLoadLayout.addView(mRecyclerView);
        return (View) swipeToLoadLayout;
    }

    // A grid reads the lock that setScrollLock puts on mLayoutManager.
    private GridLayoutManager newGridLayoutManager(int rowCount) {
        // Vertical scrolling is allowed only while the lock is off and the base grid would allow
        // it.
        return new GridLayoutManager(context, rowCount) {
            @Override public boolean canScrollVertically() {
                return !mLayoutManager.isScrollLock() && super.canScrollVertically();
            }
        };
    }

    /**
     * Posted so that the spinner is set after the layout has been attached. It only shows the
     * indicator and sends no request.
     */
    private void autoRefresh() {
        swipeToLoadLayout.post(new Runnable() {
            @Override public void run() {
                swipeToLoadLayout.setRefreshing(true);
            }
        });
    }

    /**
     * Values that do not start with "#" are ignored. A malformed value such as "#12" makes
     * Color.parseColor throw IllegalArgumentException. The color is set on the adapter, the list
     * and the swipe layout, so no edge shows a different background.
     */
    public void setBgColor(String bgColor) {
        if (bgColor.startsWith("#")) {
            this.bgColor = bgColor;
            mAdapter.bgColor = bgColor;
            mRecyclerView.setBackgroundColor(Color.parseColor(bgColor));
            swipeToLoadLayout.setBackgroundColor(Color.parseColor(bgColor));
        }
    }

    public String getBgColor() {
        return this.bgColor;
    }

    /**
     * If a refresh is already pending, the new source is stored but no request is made for it
     * until the next refresh.
     */
    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
        onRefresh();
    }

    public String getDataSource() {
        return this.dataSource;
    }

    /**
     * Sends the banner request at once with the new URL.
     */
    public void setBannerDataSource(String bannerDataSource) {
        this.bannerDataSource = bannerDataSource;
        getBannerData();
    }

    public String getBannerDataSource() {
        return this.bannerDataSource;
    }

    /**
     * For styles other than v6 and v7 the call is ignored and the value is not stored either.
     */
    public void setCategoryDataSource(String categoryDataSource) {
        if ( listStyle.equalsIgnoreCase("v6") || listStyle.equalsIgnoreCase("v7")  ) {
            this.categoryDataSource = categoryDataSource;
            getCategoryData();
        }
    }

    public String getCategoryDataSource() {
        return this.categoryDataSource;
    }

    public String getCanLoadMore() {
        return canLoadMore;
    }

    /**
     * Serializes the item at the given adapter index to JSON. The index is passed through without
     * a range check.
     */
    public String getItem(int idx) {
        return mAdapter.mItemData.getItem(idx).toJson();
    }

    /**
     * Linear scan that returns the JSON of the first item whose id equals itemId, or an empty
     * string when none matches.
     */
    public String getItemWithItemId(String itemId) {
        int len = mAdapter.mItemData.size();
        String ret = "";
        if (len > 0) {
            for (int i=0;i<len;i++) {
                Item item = mAdapter.mItemData.getItem(i);
                if (item.getItemId().equals(itemId)) {
                    ret = item.toJson();
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Same scan as getItemWithItemId, but it returns the index as a string. "-1" means not found,
     * which a script can compare as a number.
     */
    public String getItemPosition(String itemId) {
        int len = mAdapter.mItemData.size();
        String ret = "-1";
        if (len > 0) {
            for (int i=0;i<len;i++) {
                Item item = mAdapter.mItemData.getItem(i);
                if (item.getItemId().equals(itemId)) {
                    ret = String.valueOf(i);
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Throttles the onScroll script: the flag stays set while a call is queued, so scroll events
     * inside the 10 ms delay are dropped. The attribute value is run as it is, with no prefix
     * handling.
     */
    private boolean isHandlingOnScroll;
    private void handleOnScroll(final int x, final int y) {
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

    /**
     * Assumes the banner is the view holder at adapter position 0 and is a BannerViewHolder. If
     * that row is not bound, for example because it is scrolled off, the call does nothing. The
     * 100 ms delay lets the pager settle before it animates to idx.
     */
    public void setBannerIndex(int idx) {
        if (mAdapter.bannerData != null) {
            final ItemAdapter_v1.BannerViewHolder holder = (ItemAdapter_v1.BannerViewHolder)mRecyclerView.findViewHolderForAdapterPosition(0);
            if (holder == null) return;
            holder.mImageViewPager.postDelayed(new Runnable() {
                public void run() {
                    holder.mImageViewPager.setCurrentItem(idx, true);
                }
            }, 100);
        }
    }

    /**
     * Returns 0 both when there is no banner data and when the banner row is not bound, so 0 does
     * not prove that the first page is shown.
     */
    public int getBannerIndex() {
        if (mAdapter.bannerData != null) {
            ItemAdapter_v1.BannerViewHolder holder = (ItemAdapter_v1.BannerViewHolder)mRecyclerView.findViewHolderForAdapterPosition(0);
            if (holder == null) return 0;
            return holder.mImageViewPager.getCurrentItem();
        } else {
            return 0;
        }
    }

    /**
     * Counts the banner images held by the adapter, or returns 0 without banner data.
     */
    public int getBannerCount() {
        if (mAdapter.bannerData != null) {
            return mAdapter.bannerData.getImages().size();
        } else {
            return 0;
        }
    }

    /**
     * rowIndex is not used: every row reports the adapter's single cell height, converted with
     * Util.getMomlY.
     */
    public int getRowHeight(int rowIndex) {
        return Util.getMomlY(mAdapter.cellHeight);
    }

    /**
     * Requests one item (idx=0, len=1) and inserts it at the top. The data source must already
     * have a query string because parameters are appended with "&": "list?a=1" becomes
     * "list?a=1&idx=0&len=1". It shares the "loadmore" tag with onLoadMore, so cancelling by that
     * tag affects both.
     */
    public void addItem() {
        GsonRequest<ItemsResponse> gsRequest = null;
        gsRequest = new GsonRequest<ItemsResponse>(dataSource+"&idx="+0+"&len="+1, ItemsResponse.class, new Response.Listener<ItemsResponse>() {
            @Override
            public void onResponse(ItemsResponse response) {
                if (response != null && response.getItems() != null) {
                    mAdapter.insertData(0, response.getItems());
                }
                // The script receives the status, a detail string "add|message|error" ("add||"
                // when the response is null), and the new item count.
                MOMLHelper.runFunction(uiObj, "function."+onClickMethods.onLoadData, "success",
                        "add|"+(response != null ? response.getResponseMessage()+"|"+response.getErrorMessage() : "|"),
                        mAdapter.getItemCount());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                MOMLHelper.runFunction(uiObj, "function."+onClickMethods.onLoadData, "fail", error.toString(),
                        mAdapter.getItemCount());
            }
        });
        JalnovexApplication.getRequestQueue().add(gsRequest).setTag(TAG+"loadmore");
    }

    /**
     * Derives the detail URL from the list URL: ".../itemList?x=1" with id 42 becomes
     * ".../itemDetail?x=1&itemId=42". The response item replaces the one at idx, so idx must still
     * point at that item when the answer arrives.
     */
    public void editItemAt(final int idx, String id) {
        String itemDetailUrl = dataSource.replace("/itemList","/itemDetail");
        String url = itemDetailUrl+"&itemId="+id;
        Log.d(TAG, "index:"+idx+",,"+url);
        GsonRequest<ItemResponse> gsRequest = null;
        gsRequest = new GsonRequest<ItemResponse>(url, ItemResponse.class, new Response.Listener<ItemResponse>() {
            @Override
            public void onResponse(ItemResponse response) {
                if( response != null && response.getItem() != null ){
                    mAdapter.editData(idx, response.getItem());
                }

                MOMLHelper.runFunction(uiObj, "function."+onClickMethods.onLoadData, "success",
                        "edit|"+(response != null ? response.getResponseMessage()+"|"+response.getErrorMessage() : "|"),
                        mAdapter.getItemCount());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                MOMLHelper.runFunction(uiObj, "function."+onClickMethods.onLoadData, "fail", error.toString(),
                        mAdapter.getItemCount());
            }
        });
        JalnovexApplication.getRequestQueue().add(gsRequest).setTag(TAG+"editItemAt");
        swipeToLoadLayout.postDelayed(new Runnable() {
            @Override public void run() {
            }
        }, 2000);
    }

    /**
     * Removes the item only from the adapter; no request is sent.
     */
    public void removeItemAt(int idx) {
        mAdapter.removeItemAt(idx);
    }

    public void refresh() {
        onRefresh();
    }

    /**
     * Clears the list before the request is sent, so the list stays empty while loading and also
     * if the request fails. Paging restarts from index 0 with dataCount items.
     */
    @Override
    public void onRefresh() {
        if( this.mIsRefresh == true ){
            return;
        }
        this.mIsRefresh = true;
        dataIndex = 0;
        mAdapter.removeAll();

        Log.d("MOML", "refresh::::"+dataSource+"&idx="+dataIndex+"&len="+dataCount);

        GsonRequest<ItemsResponse> gsRequest = null;
        gsRequest = new GsonRequest<ItemsResponse>(dataSource+"&idx="+dataIndex+"&len="+dataCount, ItemsResponse.class, new Response.Listener<ItemsResponse>() {
            @Override
            public void onResponse(ItemsResponse response) {
                if (response != null && response.getItems() != null) {
                    mAdapter.setData(response.getItems(), true);
                }
                // Stopped in the response, in the error listener and by the timer below, whichever
                // comes first.
                swipeToLoadLayout.setRefreshing(false);
                MOMLHelper.runFunction(uiObj, "function."+onClickMethods.onLoadData, "success",
                        "refresh|"+(response != null ? response.getResponseMessage()+"|"+response.getErrorMessage() : "|"),
                        mAdapter.getItemCount());

                mIsRefresh = false;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swipeToLoadLayout.setRefreshing(false);
                error.printStackTrace();
                MOMLHelper.runFunction(uiObj, "function."+onClickMethods.onLoadData, "fail", error.toString(),
                        mAdapter.getItemCount());
                mIsRefresh = false;
            }
        });
        JalnovexApplication.getRequestQueue().add(gsRequest).setTag(TAG+"refresh");

        // Hides the spinner after 2 seconds even if the request is still pending. It does not
        // reset mIsRefresh, so further refreshes stay blocked until a listener runs.
        swipeToLoadLayout.postDelayed(new Runnable() {
            @Override public void run() {
                swipeToLoadLayout.setRefreshing(false);
            }
        }, 2000);
    }

    public void loadMore() {
        onLoadMore();
    }

    /**
     * Starts from the adapter's item count. For example, with dataCount 10 and 25 items it
     * requests idx=25&len=10 plus the last item's createdStamp, while with 7 items (7 < 10) or 0
     * items it stops.
     */
    @Override
    public void onLoadMore() {
        // 마지막 데이타가 길이보다 작은 경우 더 이상 데이타가 없는 것으로 판단한다.
        dataIndex = mAdapter.mItemData.size();
        if ( dataIndex < dataCount ||
                dataIndex == 0 ||
                loadmoreLock ) {
            return;
        }

        // Locked before the request and unlocked in both listeners, so at most one load-more
        // request from this method is in flight.
        loadmoreLock = true;

        String loadmoreUrl = "";
        try {
            // The last item's timestamp is URL-encoded as UTF-8. Every Java platform must support
            // UTF-8, so the fallback URL without the stamp is kept only to satisfy the checked
            // exception.
            loadmoreUrl = dataSource+"&idx="+dataIndex+"&len="+dataCount+"&createdStamp="+URLEncoder.encode(mAdapter.getLastItemCreatedStamp(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            loadmoreUrl = dataSource+"&idx="+dataIndex+"&len="+dataCount;
        }


        Log.d("MOML", "loadMore req::: RR"+loadmoreUrl);

        GsonRequest<ItemsResponse> gsRequest = null;
        gsRequest = new GsonRequest<ItemsResponse>(loadmoreUrl, ItemsResponse.class, new Response.Listener<ItemsResponse>() {
            @Override
            public void onResponse(ItemsResponse response) {
                loadmoreLock = false;

                if (response != null && response.getItems() != null) {
                    // Appends to the existing items, unlike onRefresh, which replaces them.
                    mAdapter.addData(response.getItems());
                }

                MOMLHelper.runFunction(uiObj, "function."+onClickMethods.onLoadData, "success",
                        "loadmore|"+(response != null ? response.getResponseMessage()+"|"+response.getErrorMessage() : "|"),
                        mAdapter.getItemCount());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadmoreLock = false;
                error.printStackTrace();
                MOMLHelper.runFunction(uiObj, "function."+onClickMethods.onLoadData, "fail", error.toString(),
                        mAdapter.getItemCount());
            }
        });
        JalnovexApplication.getRequestQueue().add(gsRequest).setTag(TAG+"loadmore");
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
     * Uses index 3 of another UI object's ctrlLayoutValues, truncated to whole pixels, as the top
     * padding of the swipe layout. A null or empty id clears the padding. The id must name an
     * existing object whose frame layout is an MOMLUIFrameLayout.
     */
    public void setTopMarginId(String id) {
        if( id != null && !id.isEmpty() ){
            float topMargin = (int) ((MOMLUIFrameLayout) getMomlView().findUIObject(id).getFrameLayout()).ctrlLayoutValues[3];
            swipeToLoadLayout.setPadding(0, (int)topMargin, 0, 0);
        } else {
            swipeToLoadLayout.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Fetches banner JSON with a GET request and parses it into Images. It also resets dataIndex
     * to 0. The raw response is kept on bannerData so that setStyle can pass it on to a new
     * adapter.
     */
    public void getBannerData() {
        dataIndex = 0;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, bannerDataSource, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("PostActivity", response);
                Gson gson = new GsonBuilder().create();
                // Gson returns null for an empty body, which the null checks below cover.
                Images images = gson.fromJson(response, Images.class);

                if (images != null && images.getImages() != null) {
                    mAdapter.setBannerData(images.getImages(), bannerDataSource, "");
                    mAdapter.bannerData.setJsonString(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Sends the WebView cookie store's cookies for this URL, so the request shares the
                // session of the app's web content.
                CookieManager cookieManager = CookieManager.getInstance();
                String cookies = cookieManager.getCookie(getUrl());
                return Collections.singletonMap("Cookie", cookies);
            }
        };

        JalnovexApplication.getRequestQueue().add(stringRequest).setTag(TAG+"banner");
    }

    /**
     * Same request pattern as getBannerData, but it parses CategoriesResponse and replaces the
     * adapter's category section.
     */
    public void getCategoryData() {
        dataIndex = 0;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, categoryDataSource, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("PostActivity", response);
                Gson gson = new GsonBuilder().create();
                CategoriesResponse categories = gson.fromJson(response, CategoriesResponse.class);

                if ( categories != null ) {
                    // Only the response object is checked; its category list is passed as it is,
                    // even when null.
                    mAdapter.setCategoryData(categories.getCategories(), true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Same cookie header as the banner request.
                CookieManager cookieManager = CookieManager.getInstance();
                String cookies = cookieManager.getCookie(getUrl());
                return Collections.singletonMap("Cookie", cookies);
            }
        };

        JalnovexApplication.getRequestQueue().add(stringRequest).setTag(TAG+"category");
    }

    /**
     * GridLayoutManager extends LinearLayoutManager, so the cast also holds for the grid styles.
     * The result is -1 (NO_POSITION) when nothing is visible.
     */
    public String firstVisibleItemPosition() {
        return Integer.toString(((LinearLayoutManager)mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition());
    }

    /**
     * Returns "left,top,right,bottom" in pixels relative to the RecyclerView, such as
     * "0,120,1080,480". The view at index must be laid out, because findViewByPosition returns
     * null for rows that are not attached.
     */
    public String getItemLayout(int index) {
        return mRecyclerView.getLayoutManager().findViewByPosition(index).getLeft() + "," +
                mRecyclerView.getLayoutManager().findViewByPosition(index).getTop() + "," +
                mRecyclerView.getLayoutManager().findViewByPosition(index).getRight() + "," +
                mRecyclerView.getLayoutManager().findViewByPosition(index).getBottom();
    }

    public String lastVisibleItemPosition() {
        return Integer.toString(((LinearLayoutManager)mRecyclerView.getLayoutManager()).findLastVisibleItemPosition());
    }

    /**
     * Jumps to the position without animation.
     */
    public void scrollTo(int index) {
        mRecyclerView.scrollToPosition(index);
    }

    /**
     * "true", in any case, locks both the layout manager, and so every grid that reads it, and the
     * swipe layout's pull gesture. Any other non-empty value unlocks both, and null or empty
     * changes nothing.
     */
    public void setScrollLock(String scrollLock) {
        if( scrollLock == null || scrollLock.isEmpty() ){
            return;
        } else {
            if( scrollLock.equalsIgnoreCase("true") ){
                mLayoutManager.setScrollLock(true);
                swipeToLoadLayout.setScrollLock(true);
            } else {
                mLayoutManager.setScrollLock(false);
                swipeToLoadLayout.setScrollLock(false);
            }
        }
    }

    /**
     * Reads the lock from mLayoutManager, which setStyle("v4") replaces while carrying the lock
     * over.
     */
    public boolean getScrollLock(){
        return mLayoutManager.isScrollLock();
    }

    /**
     * Calls the adapter's removeAllItems, which is a different adapter method from the removeAll
     * used by onRefresh; no request follows.
     */
    public void removeAllItems() {
        mAdapter.removeAllItems();
    }
}
