/*
 * Shows a pull-to-refresh list of notes that pages through JSON results fetched over HTTP with
 * Volley and Gson, and exposes properties and methods to MOML scripts. createView builds a
 * SwipeRefreshLayout around a RecyclerView, and onInitialUpdate then reads the markup attributes,
 * creates the adapter and sets the data source, which starts the first fetch. onRefresh clears the
 * list and loads the first page, while onLoadMore appends the page that starts at the current item
 * count. Each fetch outcome is reported to the script function named by onLoadData.
 * refreshGeneration and loadmoreLock are shared between the two fetch paths so that stale or
 * overlapping load-more results are not appended.
 */
package com.jalnovex.contact.client.component.list.NoteList;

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
import com.jalnovex.contact.client.component.list.NoteList.adapter.BaseNoteAdapter;
import com.jalnovex.contact.client.component.list.NoteList.adapter.NoteAdapter_v1;
import com.jalnovex.contact.client.component.list.OnLoadMoreListener;
import org.fenmevex.moml.framework.pub.ui.MOMLPreCachingLayoutManager;
import com.jalnovex.contact.client.component.list.common.model.NotesResponse;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;

import org.fenmevex.moml.component.DefaultUIComponent;
import org.fenmevex.moml.component.MOMLHelper;
import org.fenmevex.moml.framework.pub.core.IMOMLBaseActivityProxy;
import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;

public class NoteList extends DefaultUIComponent implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener{
    /**
     * Used as the log tag and as the prefix of the Volley request tags, for example
     * "NoteListrefresh".
     */
    private final static String TAG = "NoteList";
    /**
     * Offset sent as the idx query parameter. It is reset to 0 by each refresh and set to the
     * adapter's item count by each load-more.
     */
    private int dataIndex = 0;
    /**
     * Page size sent as the len query parameter.
     */
    private int dataCount = 10;
    private RecyclerView mRecyclerView;
    private BaseNoteAdapter mAdapter;
    private SwipeRefreshLayout swipeToLoadLayout;
    private String bgColor, dataSource;
    /**
     * loadmoreLock is true while a load-more request is in flight, and it also stays true when the
     * loadMore attribute disables paging.
     */
    private boolean isHandlingOnScroll ,loadmoreLock =false;
    /**
     * Counts refreshes that sent a request, so a load-more response that arrives after a newer
     * refresh can be recognised and dropped.
     */
    private int refreshGeneration = 0;
    /**
     * Holds the script function names read from the attributes. It is shared with the adapter, and
     * the fetch callbacks read onLoadData from it.
     */
    private OnClickMethods onClickMethods =  new OnClickMethods();

    /**
     * Pairs the script name getNote with getStore and findNote with findNotice. The numeric
     * argument equals each Java method's parameter count.
     */
    @Override
    public ObjectApiInfo createObjectApiInfo() {
        ObjectApiInfo apiinfo = ObjectApiInfo.createObjectApiInfo("NOTELIST", "1.0.0", "1.0.0", "",getBase().getObjectApiInfo());
        apiinfo.registerProperty("bgColor", null, "1.0.0", "1.0.0", "");
        apiinfo.registerProperty("dataSource", null, "1.0.0", "1.0.0", "");

        apiinfo.registerProperty("dataIndex", null, "1.0.0", "1.0.0", "");
        apiinfo.registerProperty("dataCount", null, "1.0.0", "1.0.0", "");

        apiinfo.registerMethod("getNote", "getStore", 1,"1.0.0", "1.0.0", "");

        apiinfo.registerMethod("setTopMarginId", null, 1,"1.0.0", "1.0.0", "");

        apiinfo.registerMethod("findNote", "findNotice", 0,"1.0.0", "1.0.0", "");
        apiinfo.registerMethod("addNote", null, 1,"1.0.0", "1.0.0", "");
        apiinfo.registerMethod("removeNoteAt", null, 1,"1.0.0", "1.0.0", "");
        apiinfo.registerMethod("refresh", null, 0,"1.0.0", "1.0.0", "");
        apiinfo.registerMethod("loadMore", null, 0,"1.0.0", "1.0.0", "");

        apiinfo.registerMethod("firstVisibleItemPosition", null, 0,"1.0.0", "1.0.0", "");
        apiinfo.registerMethod("lastVisibleItemPosition", null, 0,"1.0.0", "1.0.0", "");
        apiinfo.registerMethod("scrollTo", null, 1,"1.0.0", "1.0.0", "");
        return apiinfo;
    }
    /**
     * Falls back to the application's current activity when the host object is not an Activity.
     */
    public Activity getActivity(){
        if(userObj instanceof Activity){
            return (Activity) userObj;
        }else{
            return JalnovexApplication.getCurrentActivity();
        }
    }

    /**
     * Returns null unless the host is an activity proxy or a MOMLView itself. setTopMarginId uses
     * the result directly, so it needs one of those hosts.
     */
    public MOMLView getMomlView(){
        if(userObj instanceof IMOMLBaseActivityProxy){
            IMOMLBaseActivityProxy activityProxy = (IMOMLBaseActivityProxy)userObj;
            return activityProxy.getMomlView();
        } else if (userObj instanceof MOMLView) {
            return (MOMLView)userObj;
        }
        return null;
    }
    @Override
    public void onInitialUpdate() {
        super.onInitialUpdate();

        swipeToLoadLayout.setOnRefreshListener(this);
        Log.d("D/MOML", "init::"+this.uiObj.getFrameLayout().getWidth()+","+this.uiObj.getFrameLayout().getHeight());
        String bgColor = uiObj.getAttribute("bgColor");
        if (bgColor == null || bgColor.isEmpty()){
            setBgColor("#ffffff");
        } else {
            setBgColor(bgColor);
        }

        // Only the value "false", in any case, locks load-more. Because nothing clears that lock
        // unless a request completes, onLoadMore then always returns early. A missing, empty or
        // any other value leaves paging on.
        String loadmore = uiObj.getAttribute("loadMore");
        if (loadmore == null || loadmore.isEmpty()){
            this.loadmoreLock=false;
        } else {
            if (loadmore.equalsIgnoreCase("false")){
                this.loadmoreLock=true;
            }else{
                this.loadmoreLock=false;
            }

        }

        if ("v1".equalsIgnoreCase(uiObj.getAttribute("style"))){
            mAdapter = new NoteAdapter_v1(context,uiObj,onClickMethods);
        }else{
            mAdapter = new NoteAdapter_v1(context,uiObj,onClickMethods);
        }
        // Registers this component as the adapter's load-more listener.
        mAdapter.loadMoreListener = this;
        mRecyclerView.setAdapter(mAdapter);
        // Runs after the adapter is set, because setDataSource calls onRefresh, which clears
        // mAdapter.
        String dataSrc = uiObj.getAttribute("dataSource");
        if (dataSrc != null && !dataSrc.isEmpty()){
            this.setDataSource(dataSrc);
        }



        onClickMethods.setMethod("onListItemClick", uiObj.getAttribute("onListItemClick"));
        onClickMethods.setMethod("onListItemLongClick", uiObj.getAttribute("onListItemLongClick"));
        onClickMethods.setMethod("onClickLink",uiObj.getAttribute("onClickLink") );
        onClickMethods.setMethod("onLoadData",uiObj.getAttribute("onLoadData") );
        // Strips the prefix so that both "function.foo" and "foo" end up calling "function.foo".
        String onScroll = uiObj.getAttribute("onScroll");
        if(onScroll != null && onScroll.startsWith("function.")){
            onScroll = onScroll.replace("function.", "");
        }
        final String finalOnScroll = onScroll;
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (finalOnScroll != null) {
                    // Passes 0 for x and the vertical scroll delta dy on every scroll event.
                    MOMLHelper.runFunction(uiObj,"function."+finalOnScroll, 0, dy);
                }
            }
        });

    }

    @Override
    public View createView(Context context) {
        swipeToLoadLayout = new SwipeRefreshLayout(context);

        swipeToLoadLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutParams(new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT));
        MOMLPreCachingLayoutManager layoutManager = new MOMLPreCachingLayoutManager(context);
        layoutManager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setBackgroundColor(Color.WHITE);
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setNestedScrollingEnabled(false);

        swipeToLoadLayout.addView(mRecyclerView);
        return swipeToLoadLayout;
    }

    /**
     * Values without a leading '#' are ignored, so "red" leaves the colour unchanged. A malformed
     * hex value makes Color.parseColor throw IllegalArgumentException.
     */
    public void setBgColor(String bgColor){
        if (!bgColor.startsWith("#"))
            return;

        this.bgColor = bgColor;
        this.mRecyclerView.setBackgroundColor(Color.parseColor(bgColor));
    }

    public String getBgColor() {
        return bgColor;
    }

    /**
     * Lets a script write query separators as '|', so "list?a=1|b=2" is stored as "list?a=1&b=2".
     * Setting the source starts a refresh immediately.
     */
    public void setDataSource(String dataSource) {
        this.dataSource = dataSource.replace("|","&");

        onRefresh();
    }

    public String getDataSource() {
        return dataSource;
    }

    /**
     * Serialises the notice at the given adapter index back to JSON.
     */
    public String getStore(int index){
        return mAdapter.mData.getNotice(index).toJson();
    }

    private void handleOnScroll(final int x, final int y){
        if(isHandlingOnScroll){
            return;
        }
        isHandlingOnScroll = true;
        final String functionName = uiObj.getAttribute("onScroll");
        if(functionName == null || functionName.isEmpty()){
            return;
        }
        MOMLView momlView = getMomlView();
        momlView.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MOMLHelper.runFunction(uiObj, functionName, x,y);
                isHandlingOnScroll = false;
            }
        }, 10);
    }

    public String findNotice(){
        int size = mAdapter.mData.getNotices().size();
        return String.valueOf(-1);
    }

    public void refresh() {
        onRefresh();
    }


    @Override
    public void onRefresh() {
        ViewGroup.LayoutParams lp = mRecyclerView.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mRecyclerView.setLayoutParams(lp);

        mRecyclerView.setHasFixedSize(false);

        if (dataSource == null) {
            swipeToLoadLayout.setRefreshing(false);
            return;
        }
        // The adapter is cleared before the request is sent, so the list stays empty until the
        // response arrives. With source "list?a=1" the URL becomes "list?a=1&idx=0&len=10", which
        // assumes the source already holds a query string.
        refreshGeneration++;
        dataIndex = 0;
        mAdapter.removeAll();
        GsonRequest<NotesResponse> request = new GsonRequest<>(dataSource.replace(" ","%20") +"&idx="+dataIndex+"&len="+dataCount, NotesResponse.class,
            new Response.Listener<NotesResponse>() {
                @Override
                public void onResponse(NotesResponse response) {
                    // Data is replaced only when the nested notices list is present, but the
                    // spinner stops and the callback fires in every case. The second callback
                    // argument is "refresh|responseMessage|errorMessage", or "refresh||" when the
                    // response is null.
                    if(response != null && response.getNotices() != null && response.getNotices().getNotices() != null){
                        mAdapter.setData(response.getNotices().getNotices());
                        mRecyclerView.requestLayout();

                        Log.d("D/MOML 1", mRecyclerView.getWidth()+","+mRecyclerView.getHeight());
                    }
                    swipeToLoadLayout.setRefreshing(false);
                    MOMLHelper.runFunction(uiObj,"function."+onClickMethods.onLoadData, "success", "refresh|"+(response != null ? response.getResponseMessage()+"|"+response.getErrorMessage() : "|"),mAdapter.getItemCount(),response != null ? response.toJson() : "");
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError e) {
                    e.printStackTrace();
                    // On failure the callback gets "fail", "refresh|" plus the error text, and the
                    // current item count, with no JSON argument.
                    swipeToLoadLayout.setRefreshing(false);
                    MOMLHelper.runFunction(uiObj,"function."+onClickMethods.onLoadData, "fail","refresh|"+e.toString(),mAdapter.getItemCount());
                }
            });
        // The tag lets queued refresh requests be cancelled as a group through the request queue.
        JalnovexApplication.getRequestQueue().add(request).setTag(TAG+"refresh");
    }



    public void loadMore() {
        onLoadMore();
    }


    @Override
    public void onLoadMore() {
        dataIndex = mAdapter.getItemCount();
        if (dataIndex == 0 || loadmoreLock) return;
        // Set before sending and cleared in both callbacks, so only one load-more is in flight at
        // a time.
        loadmoreLock = true;

        String url= dataSource.replace(" ","%20") +"&idx="+dataIndex+"&len="+dataCount+"&createdStamp=";
        Log.d(TAG,url);
        // For example, if 3 is captured here and a refresh raises the counter to 4 before the
        // response arrives, the page is not appended, but onLoadData still fires.
        final int generation = refreshGeneration;
        GsonRequest<NotesResponse> request = new GsonRequest<>(url, NotesResponse.class,
            new Response.Listener<NotesResponse>() {
                @Override
                public void onResponse(NotesResponse response) {
                    loadmoreLock = false;
                    if(generation == refreshGeneration && response != null && response.getNotices() != null){
                        mAdapter.addData(response.getNotices().getNotices());
                    }
                    MOMLHelper.runFunction(uiObj,"function."+onClickMethods.onLoadData, "success", "loadmore|"+(response != null ? response.getResponseMessage()+"|"+response.getErrorMessage() : "|"),mAdapter.getItemCount(),response != null ? response.toJson() : "");
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError e) {
                    loadmoreLock = false;
                    e.printStackTrace();
                    // Unlike the refresh path, the message is the bare error text with no
                    // "loadmore|" prefix.
                    MOMLHelper.runFunction(uiObj,"function."+onClickMethods.onLoadData, "fail",e.toString(),mAdapter.getItemCount());
                }
            });
        JalnovexApplication.getRequestQueue().add(request).setTag(TAG+"loadmore");
    }


    /**
     * Parses a JSON string in the same shape as a server response and inserts its notices at the
     * top of the list.
     */
    public void addNote(String message) {
        ViewGroup.LayoutParams lp = mRecyclerView.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mRecyclerView.setLayoutParams(lp);
        mRecyclerView.setHasFixedSize(false);

        Gson gson = new Gson();
        NotesResponse response = gson.fromJson(message, NotesResponse.class);
        mAdapter.insertData(0, response.getNotices().getNotices());

        mRecyclerView.requestLayout();
    }
    public void removeNoteAt(int pos) {
        mAdapter.removeStoreAt(pos);
    }


    public int getDataIndex() {
        return dataIndex;
    }

    /**
     * Both onRefresh and onLoadMore overwrite this value, so a value set here lasts only until the
     * next fetch.
     */
    public void setDataIndex(int dataIndex) {
        this.dataIndex = dataIndex;
    }

    public int getDataCount() {
        return dataCount;
    }

    /**
     * Takes effect as len on the next request.
     */
    public void setDataCount(int dataCount) {
        this.dataCount = dataCount;
    }

    public int mTopMargin = 0;
    /**
     * An empty or null id clears the padding. Otherwise, element 3 of the named object's
     * ctrlLayoutValues, truncated to int, becomes the list's top padding.
     */
    public void setTopMarginId(String id){

        if(id == null || id.isEmpty()){
            mRecyclerView.setPadding(0, 0, 0, 0);
            return;
        }

        MOMLView momlView = getMomlView();
        MOMLUIFrameLayout frameLayout = (MOMLUIFrameLayout) momlView.findUIObject(id).getFrameLayout();

        float topMargin = (int) frameLayout.ctrlLayoutValues[3];

        mRecyclerView.setPadding(0, (int)topMargin, 0, 0);
    }


    private int scroll = 1;
    /**
     * The result is returned as a string for scripts. The cast holds only while the layout manager
     * set in createView is a LinearLayoutManager.
     */
    public String firstVisibleItemPosition(){
        return Integer.toString(((LinearLayoutManager)mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition());
    }
    public String lastVisibleItemPosition(){
        return Integer.toString(((LinearLayoutManager)mRecyclerView.getLayoutManager()).findLastVisibleItemPosition());
    }
    /**
     * Jumps to the position without animation.
     */
    public void scrollTo(int position){
        mRecyclerView.scrollToPosition(position);
    }
}
