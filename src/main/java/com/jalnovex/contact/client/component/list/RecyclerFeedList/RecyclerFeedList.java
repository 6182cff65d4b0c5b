/*
 * Builds a scriptable feed list made of a pull-to-refresh layout wrapping a RecyclerView, and
 * fills it page by page from a JSON endpoint. createView builds the views. onInitialUpdate reads
 * the uiObj attributes to pick an adapter style and wire up listeners, then starts the first load
 * if a dataSource is set. Each request appends idx/len query parameters to dataSource, goes
 * through the Volley queue, and puts its result into the adapter. Every outcome is reported to the
 * script function named by onLoadData as "success" or "fail". The counters refreshCount,
 * loadmoreLock and dataIndex keep refreshes and load-more pages from mixing.
 */
package com.jalnovex.contact.client.component.list.RecyclerFeedList;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.jalnovex.contact.client.JalnovexApplication;
import com.jalnovex.contact.client.component.Util;
import com.jalnovex.contact.client.component.list.OnLoadMoreListener;
import com.jalnovex.contact.client.component.list.RecyclerFeedList.adapter.BaseFeedAdapter;
import com.jalnovex.contact.client.component.list.RecyclerFeedList.adapter.FeedAdapter;
import com.jalnovex.contact.client.component.list.RecyclerFeedList.adapter.FeedAdapter_V2;
import com.jalnovex.contact.client.component.list.RecyclerFeedList.adapter.FeedAdapter_V3;
import com.jalnovex.contact.client.component.list.RecyclerFeedList.adapter.FeedAdapter_V4;
import com.jalnovex.contact.client.component.list.RecyclerFeedList.adapter.FeedAdapter_V5;
import com.jalnovex.contact.client.component.list.RecyclerFeedList.adapter.FeedAdapter_V6;
import com.jalnovex.contact.client.component.list.RecyclerFeedList.model.FeedResponse;
import com.jalnovex.contact.client.component.list.RecyclerFeedList.model.FeedsResponse;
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
 * Registered on the swipe layout as its refresh listener, and set on the adapter as its load-more
 * listener, so both gestures come back into onRefresh and onLoadMore.
 */
public class RecyclerFeedList extends DefaultUIComponent implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {

    /**
     * Also forms the tag "RecyclerFeedListloadmore", which is set on every request this class
     * queues, including refresh, add and edit requests.
     */
    private final static String TAG = "RecyclerFeedList";
    private ScrollSwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView mRecyclerView;
    private BaseFeedAdapter mAdapter;
    private String bgColor;
    /**
     * Base URL for every request; parameters are appended with "&", so it must already contain a
     * query string.
     */
    private String dataSource;
    /**
     * Offset sent as idx. It is reset to 0 by onRefresh and set to the adapter's item count by
     * onLoadMore, so a value given to setDataIndex is overwritten before the next request.
     */
    private int dataIndex = 0;
    /**
     * Page size sent as len, 10 by default.
     */
    private int dataCount = 10;
    /**
     * Stops a second load-more request while one is in flight. It is cleared by the response, the
     * error, or at once when there is nothing to page from.
     */
    private boolean loadmoreLock = false;
    /**
     * Bumped on each refresh; a load-more request captures it so that a page arriving after a
     * refresh is dropped.
     */
    private int refreshCount = 0;
    private String canLoadMore;
    /**
     * Keeps at most one delayed handleOnScroll callback pending.
     */
    private boolean isHandlingOnScroll;
    /**
     * Created in createView. Its scroll-lock flag is also read by the v5 grid manager after that
     * manager replaces it.
     */
    private MOMLPreCachingLayoutManager mLayoutManager;
    int oldDy = 0;

    @Override
    public ObjectApiInfo createObjectApiInfo() {
        ObjectApiInfo oaInfo = ObjectApiInfo.createObjectApiInfo("FEEDLIST", "1.0.0", "1.0.0", "", getBase().getObjectApiInfo());
        oaInfo.registerProperty("bgColor", null, "1.0.0", "1.0.0", "");
        oaInfo.registerProperty("dataSource", null, "1.0.0", "1.0.0", "");
        oaInfo.registerProperty("dataIndex", null, "1.0.0", "1.0.0", "");
        oaInfo.registerProperty("dataCount", null, "1.0.0", "1.0.0", "");
        oaInfo.registerProperty("canLoadMore", null, "1.0.0", "1.0.0", "");
        oaInfo.registerProperty("youtubeImg",null,"1.0.0","1.0.0","");
        oaInfo.registerProperty("vimeoImg",null,"1.0.0","1.0.0","");

        oaInfo.registerMethod("addFeed", null, 0, "1.0.0", "1.0.0", "");
        oaInfo.registerMethod("removeFeedAt", null, 1, "1.0.0", "1.0.0", "");
        oaInfo.registerMethod("editFeedAt",null,2,"1.0.0","1.0.0","");
        oaInfo.registerMethod("getItem",null,1,"1.0.0","1.0.0","");
        oaInfo.registerMethod("setTopMarginId", null, 1, "1.0.0", "1.0.0", "");
        oaInfo.registerMethod("refresh", null, 0, "1.0.0", "1.0.0", "");
        oaInfo.registerMethod("loadMore", null, 0, "1.0.0", "1.0.0", "");

        oaInfo.registerMethod("firstVisibleItemPosition",null,0,"1.0.0","1.0.0","");
        oaInfo.registerMethod("lastVisibleItemPosition",null,0,"1.0.0","1.0.0","");
        oaInfo.registerMethod("getItemLayout",null,1,"1.0.0","1.0.0","");
        oaInfo.registerMethod("scrollTo",null,1,"1.0.0","1.0.0","");

        oaInfo.registerMethod("setScrollLock",null,1,"1.0.0","1.0.0","");
        oaInfo.registerMethod("getScrollLock",null,0,"1.0.0","1.0.0","");
        return oaInfo;
    }


    public Activity getActivity() {
        // Uses userObj when it is an Activity, otherwise falls back to the application's current
        // activity.
        if (userObj instanceof Activity)
            return (Activity) userObj;

        return JalnovexApplication.getCurrentActivity();
    }
    /**
     * Returns null when userObj is neither kind; onInitialUpdate and setTopMarginId dereference
     * the result, so they need a view-bearing userObj.
     */
    public MOMLView getMomlView(){
        if(userObj instanceof IMOMLBaseActivityProxy){
            return ((IMOMLBaseActivityProxy)userObj).getMomlView();
        }else if(userObj instanceof MOMLView){
            return (MOMLView)userObj;
        }else{
            return null;
        }
    }

    /**
     * Needs createView to have run first, since it uses swipeToLoadLayout and mRecyclerView
     * directly.
     */
    @Override public void onInitialUpdate() {
        super.onInitialUpdate();

        //Set bgColor
        String bgColorStr = uiObj.getAttribute("bgColor");
        // A missing or empty bgColor attribute gives a white background.
        if(bgColorStr != null && bgColorStr.isEmpty() == false){
            setBgColor(bgColorStr);
        }else{
            setBgColor("#ffffff");
        }

        // The rowCount attribute is run as script, and run again if the result still starts with
        // "{". It falls back to 2 and is used only by style v5. A non-numeric result makes
        // Integer.parseInt throw NumberFormatException.
        String rowCountValue = getMomlView().getRoot().runScript(uiObj.getAttribute("rowCount"));
        int rowCount = 2;
        if (rowCountValue != null && rowCountValue.isEmpty() == false) {
            rowCountValue = rowCountValue.startsWith("{") ? getMomlView().getRoot().runScript(rowCountValue) : rowCountValue;
            rowCount = Integer.parseInt(rowCountValue);
        }

        swipeToLoadLayout.setOnRefreshListener(this);

        // Style matching ignores case ("V3" equals "v3"). A value starting with "{" is evaluated
        // as script first, and a missing or unrecognized style gets FeedAdapter_V2.
        String style = uiObj.getAttribute("style");
        if(style!=null){
            style = style.startsWith("{") ? getMomlView().getRoot().runScript(style) : style;
            if(style.equalsIgnoreCase("v1")){
                mAdapter = new FeedAdapter(context,uiObj,onClickMethods);
            }else if(style.equalsIgnoreCase("v2")){
                mAdapter = new FeedAdapter_V2(context,uiObj,onClickMethods);
            }else if(style.equalsIgnoreCase("v3")){
                mAdapter = new FeedAdapter_V3(context,uiObj,onClickMethods);
            }else if(style.equalsIgnoreCase("v4")){
                mAdapter = new FeedAdapter_V4(context,uiObj,onClickMethods);
            }else if(style.equalsIgnoreCase("v5")){
                FeedAdapter_V5 v5 = new FeedAdapter_V5(context,uiObj,onClickMethods);
                v5.rowCount = rowCount;
                mAdapter = v5;
                // Replaces the linear pre-caching manager with a grid of rowCount columns. The
                // override still honours setScrollLock by reading the flag on mLayoutManager,
                // which keeps it although it is no longer attached.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(context, rowCount) {
                    @Override public boolean canScrollVertically() {
                        return !mLayoutManager.isScrollLock() && super.canScrollVertically();
                    }
                };
                gridLayoutManager.setAutoMeasureEnabled(true);
                mRecyclerView.setLayoutManager(gridLayoutManager);
            }else if(style.equalsIgnoreCase("v6")){
                mAdapter = new FeedAdapter_V6(context,uiObj,onClickMethods);
            }else{
                mAdapter = new FeedAdapter_V2(context,uiObj,onClickMethods);
            }
        }else{
            mAdapter = new FeedAdapter_V2(context,uiObj,onClickMethods);
        }
        // The adapter calls onLoadMore through this field.
        mAdapter.loadMoreListener = this;
        mRecyclerView.setAdapter(mAdapter);
        String youtubeImg = uiObj.getAttribute("youtubeImg");
        String vimeoImg = uiObj.getAttribute("vimeoImg");
        // Defaults apply only when an attribute is absent. Values starting with "{" are evaluated
        // as script, and both patterns go to the adapter as given.
        if(youtubeImg==null){
            youtubeImg = "https://img.youtube.com/vi/|/hqdefault.jpg";
        }else{
            youtubeImg = youtubeImg.startsWith("{")?getMomlView().getRoot().runScript(youtubeImg):youtubeImg;
        }
        if(vimeoImg==null){
            vimeoImg = "http://vimeo.com/api/v2/video/|.json";
        }else{
            vimeoImg = vimeoImg.startsWith("{")?getMomlView().getRoot().runScript(vimeoImg):vimeoImg;
        }
        mAdapter.setVideoThumbnailPattern(youtubeImg,vimeoImg);

        String canRefresh = uiObj.getAttribute("canRefresh");
        // Pull-to-refresh stays enabled unless canRefresh is "false", in any case.
        if(canRefresh!=null && canRefresh.equalsIgnoreCase("false")){
            swipeToLoadLayout.setEnabled(false);
        }else{
            swipeToLoadLayout.setEnabled(true);
        }
        String dataSource = uiObj.getAttribute("dataSource");
        // setDataSource calls refresh, so the first page is requested during initial update;
        // without the attribute nothing loads until setDataSource is called.
        if (dataSource != null && dataSource.isEmpty() == false) {
            setDataSource(dataSource);
        }

        // The adapter got this same OnClickMethods object when it was built, so these names are
        // stored on the instance it holds. Volley delivers responses later on the main thread, so
        // onLoadData is set before any load callback reads it.
        onClickMethods.setMethod("onListItemClick",uiObj.getAttribute("onListItemClick"));
        onClickMethods.setMethod("onGalleryClick",uiObj.getAttribute("onGalleryClick"));
        onClickMethods.setMethod("onGalleryItemClick",uiObj.getAttribute("onGalleryItemClick"));
        onClickMethods.setMethod("onCommentClick",uiObj.getAttribute("onCommentClick"));
        onClickMethods.setMethod("onLikeClick",uiObj.getAttribute("onLikeClick"));
        onClickMethods.setMethod("onCouponClick",uiObj.getAttribute("onCouponClick"));
        onClickMethods.setMethod("onFeedClick",uiObj.getAttribute("onFeedClick"));
        onClickMethods.setMethod("onCouponDownload",uiObj.getAttribute("onCouponDownload"));
        onClickMethods.setMethod("onMyCoupon",uiObj.getAttribute("onMyCoupon"));
        onClickMethods.setMethod("onClickLink",uiObj.getAttribute("onClickLink"));
        onClickMethods.setMethod("onLoadData",uiObj.getAttribute("onLoadData"));

        String onScroll = uiObj.getAttribute("onScroll");
        // Strips a leading "function." because onScrolled adds it back; "function.myScroll" and
        // "myScroll" both end up calling "function.myScroll".
        final String finalOnScroll = onScroll!=null&&onScroll.startsWith("function.")?onScroll.replace("function.",""):onScroll;
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Idle calls the script's showButton function and dragging calls hideButton;
                // settling does neither.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        MOMLHelper.runFunction(uiObj,"function.showButton","");
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        MOMLHelper.runFunction(uiObj,"function.hideButton","");
                        break;
                    default:
                        break;
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (finalOnScroll != null) {
                    // Only the vertical delta is passed; the x argument is always 0.
                    MOMLHelper.runFunction(uiObj,"function."+finalOnScroll,0,dy);
                }
            }
        });
    }

    /**
     * Both views fill their parent. The extra layout space of three screen heights lets the
     * pre-caching manager lay out items beyond the viewport. The white background here sits under
     * the colour that setBgColor later puts on the swipe layout.
     */
    @Override public View createView(Context context) {
        swipeToLoadLayout = new ScrollSwipeToLoadLayout(context);
        swipeToLoadLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new MOMLPreCachingLayoutManager(context);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mLayoutManager.setExtraLayoutSpace(Util.getScreenHeight(context)*3);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setBackgroundColor(Color.WHITE);

        swipeToLoadLayout.addView(mRecyclerView);

        return swipeToLoadLayout;
    }

    private void autoRefresh() {
        // Posted so the spinner is shown after the layout is attached. It only shows the indicator
        // and does not call onRefresh.
        swipeToLoadLayout.post(new Runnable() {
            @Override public void run() {
                swipeToLoadLayout.setRefreshing(true);
            }
        });
    }

    public void setBgColor(String bgColor) {
        // Values not starting with "#" are ignored and bgColor is left as it was. A malformed hex
        // value such as "#12" makes Color.parseColor throw IllegalArgumentException.
        if (bgColor.startsWith("#")) {
            this.bgColor = bgColor;
            swipeToLoadLayout.setBackgroundColor(Color.parseColor(bgColor));
        }
    }

    public String getBgColor() {
        return bgColor;
    }

    /**
     * Each call clears the list and reloads from the new URL.
     */
    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
        refresh();
    }

    public String getDataSource() {
        return dataSource;
    }

    public String getCanLoadMore() {
        return canLoadMore;
    }

    /**
     * id is a position in the adapter's data, not a record id; the feed at that position comes
     * back as JSON.
     */
    public String getItem(int id){
        return mAdapter.mFeedData.getFeed(id).toJson();
    }

    /**
     * Coalesces scroll events into one callback run 10 ms later. The attribute value is used as-is
     * here, without adding a "function." prefix as the onScrolled listener does.
     */
    private void handleOnScroll(final int x, final int y) {
        if (isHandlingOnScroll == true)
            return;

        isHandlingOnScroll = true;

        final String onScroll = uiObj.getAttribute("onScroll");

        if (onScroll == null || onScroll.isEmpty() == true)
            return;

        getMomlView().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MOMLHelper.runFunction(uiObj,onScroll,x,y);
                isHandlingOnScroll = false;
            }
        }, 10);
    }

    /**
     * This sums the natural heights of the first itemCount rows, each measured without constraints.
     * itemCount must not exceed the adapter's count.
     */
    private int getHeightofListView(StickyListHeadersListView stickyListView, int itemCount)
    {
        int listviewItemsHeight = 0;
        ListAdapter adapter = stickyListView.getAdapter();
        for (int i = 0; i < itemCount; i++) {
            // Passes a null convertView, so a fresh view is built for each row instead of reusing
            // one.
            View item = adapter.getView(i,null,stickyListView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            listviewItemsHeight += item.getMeasuredHeight();
        }
        return listviewItemsHeight;
    }

    /**
     * Asks for idx=0 and len=1, i.e. the first entry of the feed, and inserts it at the top. It
     * does not touch dataIndex; onLoadMore takes the item count, which already includes the
     * inserted row.
     */
    public void addFeed() {
        final GsonRequest<FeedsResponse> feedRequest = new GsonRequest<>(
                dataSource + "&idx=" + 0 + "&len=" + 1, FeedsResponse.class, new Response.Listener<FeedsResponse>() {
            @Override public void onResponse(FeedsResponse response) {
                if (response != null && response.getFeeds() != null) {
                    mAdapter.insertData(0,response.getFeeds());
                }
                // The detail string is "add|" plus the response and error messages joined by "|".
                // For messages "ok" and "none" this gives "add|ok|none", and a null response gives
                // "add||".
                MOMLHelper.runFunction(uiObj,"function."+onClickMethods.onLoadData,"success","add|"+(response != null ? response.getResponseMessage()+"|"+response.getErrorMessage() : "|"),mAdapter.getItemCount());
            }
        }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                MOMLHelper.runFunction(uiObj,"function."+onClickMethods.onLoadData,"fail",volleyError.toString(),mAdapter.getItemCount());
            }
        });
        JalnovexApplication.getRequestQueue().add(feedRequest).setTag(TAG + "loadmore");
    }

    public void editFeedAt(final int idx, String id){
        // Derives the single-record URL from dataSource: ".../feedList?x=1" with id 42 becomes
        // ".../getFeedRecordInfo?x=1&feedRecordSeqId=42". Without a "/feedList" substring,
        // dataSource is kept unchanged apart from the appended parameter.
        String url = dataSource.replace("/feedList","/getFeedRecordInfo")+"&feedRecordSeqId="+id;
        Log.d(TAG,"index:"+idx+",,"+url);
        final GsonRequest<FeedResponse> feedRequest = new GsonRequest<>(
                url, FeedResponse.class, new Response.Listener<FeedResponse>() {
            @Override public void onResponse(FeedResponse response) {
                if (response != null && response.getFeed() != null) {
                    // idx is the list position to overwrite, and id is the record to fetch; the
                    // two are not checked against each other.
                    mAdapter.editData(idx,response.getFeed());
                }
                MOMLHelper.runFunction(uiObj,"function."+onClickMethods.onLoadData,"success","edit|"+(response != null ? response.getResponseMessage()+"|"+response.getErrorMessage() : "|"),mAdapter.getItemCount());
            }
        }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                MOMLHelper.runFunction(uiObj,"function."+onClickMethods.onLoadData,"fail",volleyError.toString(),mAdapter.getItemCount());
            }
        });
        JalnovexApplication.getRequestQueue().add(feedRequest).setTag(TAG + "loadmore");
    }

    public void removeFeedAt(int idx){
        // Changes only the local list; no request is sent.
        mAdapter.removeItemAt(idx);
    }

    public void refresh() {
        onRefresh();
    }

    /**
     * The list is emptied at once and stays empty until a page arrives; on failure it stays empty.
     */
    @Override public void onRefresh() {
        mAdapter.removeAll();
        // Any load-more response already in flight now sees a different count and is dropped.
        refreshCount++;

        dataIndex = 0;
        Log.d("D/MOML", dataSource + "&idx=" + dataIndex + "&len=" + dataCount);
        final GsonRequest<FeedsResponse> feedRequest = new GsonRequest<>(
                dataSource + "&idx=" + dataIndex + "&len=" + dataCount, FeedsResponse.class, new Response.Listener<FeedsResponse>() {
            @Override public void onResponse(FeedsResponse response) {
                if (response != null && response.getFeeds() != null) {
                    mAdapter.setData(response.getFeeds());
                }

                swipeToLoadLayout.setRefreshing(false);

                MOMLHelper.runFunction(uiObj,"function."+onClickMethods.onLoadData,"success","refresh|"+(response != null ? response.getResponseMessage()+"|"+response.getErrorMessage() : "|"),mAdapter.getItemCount());
            }
        }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError volleyError) {
                swipeToLoadLayout.setRefreshing(false);
                volleyError.printStackTrace();
                MOMLHelper.runFunction(uiObj,"function."+onClickMethods.onLoadData,"fail",volleyError.toString(),mAdapter.getItemCount());
            }
        });
        JalnovexApplication.getRequestQueue().add(feedRequest).setTag(TAG + "loadmore");

        // Stops the spinner after 2 seconds even if no response has come, so a slow request does
        // not keep it spinning; a late response still fills the list.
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
     * The offset is the current item count. After a refresh returned 10 items, the next URL ends
     * with "&idx=10&len=10&createdStamp=" plus the last feed's stamp, URL-encoded.
     */
    @Override
    public void onLoadMore() {
        if(loadmoreLock)
            return;
        loadmoreLock = true;
        final int requestRefreshCount = refreshCount;

        dataIndex = mAdapter.getItemCount();
        // With an empty list no request is sent; the first page comes only from refresh.
        if(!(dataIndex == 0)) {
            String url;
            try {
                url =dataSource + "&idx=" + dataIndex + "&len=" + dataCount + "&createdStamp=" + URLEncoder.encode(mAdapter.getLastFeedCreatedStamp(),"UTF-8");
            }catch(UnsupportedEncodingException e){
                e.printStackTrace();
                url =dataSource + "&idx=" + dataIndex + "&len=" + dataCount;
            }
            Log.d(TAG, url);
            final GsonRequest<FeedsResponse> feedRequest = new GsonRequest<>(
                    url, FeedsResponse.class, new Response.Listener<FeedsResponse>() {
                @Override
                public void onResponse(FeedsResponse response) {
                    // A page whose request started before the latest refresh is not added, but the
                    // lock is still released below.
                    if (response != null && response.getFeeds() != null && requestRefreshCount == refreshCount) {
                        mAdapter.addData(response.getFeeds());
                    }

                    loadmoreLock = false;

                    MOMLHelper.runFunction(uiObj,"function."+onClickMethods.onLoadData,"success","loadmore|"+(response != null ? response.getResponseMessage()+"|"+response.getErrorMessage() : "|"),mAdapter.getItemCount());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    volleyError.printStackTrace();
                    loadmoreLock = false;
                    MOMLHelper.runFunction(uiObj,"function."+onClickMethods.onLoadData,"fail",volleyError.toString(),mAdapter.getItemCount());
                }
            });
            JalnovexApplication.getRequestQueue().add(feedRequest).setTag(TAG + "loadmore");
        }else{
            // nothing to page from yet; release the lock so later load-more calls work
            loadmoreLock = false;
        }
    }

    public int getDataIndex() {
        return dataIndex;
    }

    /**
     * Has effect only until the next refresh or load-more, since both assign dataIndex before
     * building the URL.
     */
    public void setDataIndex(int dataIndex) {
        this.dataIndex = dataIndex;
    }

    public int getDataCount() {
        return dataCount;
    }

    /**
     * Changes len for the next refresh or load-more; already loaded items are not refetched.
     */
    public void setDataCount(int dataCount) {
        this.dataCount = dataCount;
    }

    public void setTopMarginId(String topMarginId) {
        // Uses element 3 of the named UI object's ctrlLayoutValues, cast to int, as the top
        // padding. A null or empty id resets the padding to 0.
        if(topMarginId != null && topMarginId.isEmpty() == false){
            int margin = (int)((MOMLUIFrameLayout)getMomlView().findUIObject(topMarginId).getFrameLayout()).ctrlLayoutValues[3];
            swipeToLoadLayout.setPadding(0,margin,0,0);
        }else{
            swipeToLoadLayout.setPadding(0,0,0,0);
        }
    }

    public int mTopMargin = 0;

    /**
     * Created with the instance, so it exists before any adapter is built in onInitialUpdate.
     */
    private OnClickMethods onClickMethods = new OnClickMethods();

    public String firstVisibleItemPosition(){
        // The cast also works for the v5 grid, since GridLayoutManager extends
        // LinearLayoutManager. It returns "-1" when no item is visible.
        return Integer.toString(((LinearLayoutManager)mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition());
    }

    public String getItemLayout(int position){
        // Returns "left,top,right,bottom" relative to the RecyclerView. The position must be
        // currently laid out, because findViewByPosition returns null otherwise.
        return mRecyclerView.getLayoutManager().findViewByPosition(position).getLeft()+
                ","+mRecyclerView.getLayoutManager().findViewByPosition(position).getTop()+
                ","+mRecyclerView.getLayoutManager().findViewByPosition(position).getRight()+
                ","+mRecyclerView.getLayoutManager().findViewByPosition(position).getBottom();
    }

    public String lastVisibleItemPosition(){
        return Integer.toString(((LinearLayoutManager)mRecyclerView.getLayoutManager()).findLastVisibleItemPosition());
    }
    public void scrollTo(int position){
        // Jumps without animation.
        mRecyclerView.scrollToPosition(position);
    }

    public void setScrollLock(String lock){
        // Null or empty is ignored. "true" in any case locks scrolling and any other value unlocks
        // it, on both the layout manager and the swipe layout.
        if(lock==null || lock.isEmpty())return;
        if(lock.equalsIgnoreCase("true")){
            mLayoutManager.setScrollLock(true);
            swipeToLoadLayout.setScrollLock(true);
        }else{
            mLayoutManager.setScrollLock(false);
            swipeToLoadLayout.setScrollLock(false);
        }
    }
    public boolean getScrollLock(){
        // Reads the flag from mLayoutManager, which is also the one the v5 grid consults.
        return mLayoutManager.isScrollLock();
    }
}
