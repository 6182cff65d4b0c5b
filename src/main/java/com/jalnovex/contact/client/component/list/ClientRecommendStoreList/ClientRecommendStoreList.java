/*
 * Shows banners fetched as JSON over HTTP in a grid RecyclerView, as a MOML UI component driven by
 * markup attributes and script. createView builds the RecyclerView first, and onInitialUpdate then
 * reads the attributes, installs the configured layout manager and the adapter, and starts the
 * first load by setting dataSource. onRefresh empties the adapter and requests the first page,
 * while onLoadMore appends the next page starting at the current item count; the adapter reaches
 * it through the OnLoadMoreListener, and script reaches it through loadMore. Every load result is
 * reported to the script function named by the onLoadData attribute. Other methods let script find
 * a store, read banners, query visible positions and scroll.
 */
package com.jalnovex.contact.client.component.list.ClientRecommendStoreList;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.jalnovex.contact.client.JalnovexApplication;
import com.jalnovex.contact.client.component.Util;
import com.jalnovex.contact.client.component.list.ClientRecommendStoreList.adapter.RecommendStoreAdapter;
import com.jalnovex.contact.client.component.list.OnLoadMoreListener;
import com.jalnovex.contact.client.component.list.common.model.GroupBannersResponse;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;

import org.fenmevex.moml.component.DefaultUIComponent;
import org.fenmevex.moml.component.MOMLHelper;
import org.fenmevex.moml.framework.pub.core.IMOMLBaseActivityProxy;
import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;

/**
 * 추천 매장 목록을 그리드로 보여주는 컴포넌트.<br>
 * 콤포넌트ID : CLIENTRECOMMENDSTORELIST<br>
 */
public class ClientRecommendStoreList extends DefaultUIComponent implements OnLoadMoreListener {
    // Log 용 태그.
    private static final String TAG = "ClientRecommendStoreList";
    // 수직, 수평 스크롤 여부
    private int scroll = 0;
    // 배경 색상
    private String bgColor;
    // 리사이클 뷰 객체
    private RecyclerView mRecyclerView;
    // 리사이클 뷰 아답터 객체
    private RecommendStoreAdapter mAdapter;
    // 데이터 가져오기 위한 URL
    private String dataSource;
    // 데이터 가져오기 위한 파라미터 인덱스값
    private int dataIndex = 0;
    // 데이터 가져오기 위한 파라미터 길이값
    private int dataCount = 10;
    // 중복 로딩 방지 변수
    private boolean loadmoreLock = false;
    /**
     * Holds the latest request queued by onRefresh or onLoadMore, so that a refresh can cancel it;
     * only the most recent one is kept.
     */
    private Request<?> pendingRequest;
    // onScroll 스크립트 중복 실행 방지 변수
    private boolean isHandlingOnScroll;
    // 리스너 메서드
    private OnClickMethods onClickMethods = new OnClickMethods();
    public int mTopMargin = 0;
    int oldDy = 0;

    @Override
    public ObjectApiInfo createObjectApiInfo() {
        // Registers the component id and the properties and methods script may reach; each
        // registerMethod count matches the parameter count of the Java method of that name.
        ObjectApiInfo info = ObjectApiInfo.createObjectApiInfo("CLIENTRECOMMENDSTORELIST", "1.0.0", "1.0.0", "", getBase().getObjectApiInfo());

        // Property 정의
        info.registerProperty("bgColor", null, "1.0.0", "1.0.0", "");
        // setDataSource also reloads the list, so assigning this property from script starts a new
        // request.
        info.registerProperty("dataSource", null, "1.0.0", "1.0.0", "");
        info.registerProperty("dataIndex", null, "1.0.0", "1.0.0", "");
        info.registerProperty("dataCount", null, "1.0.0", "1.0.0", "");
        // Method 정의
        info.registerMethod("getBanner", null, 1, "1.0.0", "1.0.0", "");
        info.registerMethod("setTopMarginId", null, 1, "1.0.0", "1.0.0", "");
        info.registerMethod("findStoreId", null, 1, "1.0.0", "1.0.0", "");
        info.registerMethod("refresh", null, 0, "1.0.0", "1.0.0", "");
        info.registerMethod("loadMore", null, 0, "1.0.0", "1.0.0", "");
        info.registerMethod("firstVisibleItemPosition", null, 0, "1.0.0", "1.0.0", "");
        info.registerMethod("lastVisibleItemPosition", null, 0, "1.0.0", "1.0.0", "");
        info.registerMethod("scrollTo", null, 1, "1.0.0", "1.0.0", "");

        return info;
    }

    /**
     * Resolves the hosting Activity: userObj when it is one, otherwise the application's current
     * activity.
     */
    public Activity getActivity() {
        if (userObj instanceof Activity) {
            return (Activity) userObj;
        } else {
            return JalnovexApplication.getCurrentActivity();
        }
    }

    /**
     * Gives null when userObj is neither a proxy nor a MOMLView, so callers that dereference the
     * result, such as setTopMarginId, need userObj to be one of those two types.
     */
    public MOMLView getMomlView() {
        if (userObj instanceof IMOMLBaseActivityProxy) {
            return ((IMOMLBaseActivityProxy) userObj).getMomlView();
        } else if (userObj instanceof MOMLView) {
            return ((MOMLView) userObj);
        } else {
            return null;
        }
    }

    @Override
    public void onInitialUpdate() {
        super.onInitialUpdate();

        Log.d("D/MOML", "init::" + uiObj.getFrameLayout().getWidth() + "," + uiObj.getFrameLayout().getHeight());

        String sValue;

        // 배경 색상 설정
        sValue = uiObj.getAttribute("bgColor");
        // A missing or empty bgColor falls back to white; setBgColor ignores values that do not
        // start with '#'.
        if (null != sValue && !sValue.isEmpty()) {
            setBgColor(sValue);
        } else {
            setBgColor("#ffffff");
        }

        // 리사이클 뷰 작성
        mAdapter = new RecommendStoreAdapter(context, uiObj, onClickMethods);

        // rowCount is the grid span count, so it is the number of rows with horizontal scroll and
        // the number of columns with vertical scroll; a non-numeric value makes parseInt throw
        // here.
        int rowCount = 2;
        sValue = uiObj.getAttribute("rowCount");
        if (null != sValue && !sValue.isEmpty()) {
            rowCount = Integer.parseInt(sValue);
        }
        // Any value other than "vertical" (case-insensitive), and a missing attribute, gives
        // horizontal scrolling.
        sValue = uiObj.getAttribute("scroll");
        if (null != sValue && !sValue.isEmpty()) {
            // 디폴트값은 horizontal
            if (sValue.equalsIgnoreCase("vertical")) {
                // 수직 스크롤
                scroll = GridLayoutManager.VERTICAL;
            } else {
                // 수평 스크롤
                scroll = GridLayoutManager.HORIZONTAL;
            }
        } else {
            // 수평 스크롤
            scroll = GridLayoutManager.HORIZONTAL;
        }
        // Replaces the default manager from createView with one that uses the configured span
        // count and orientation.
        GridLayoutManager layoutManager = new GridLayoutManager(context, rowCount);
        layoutManager.setAutoMeasureEnabled(true);
        layoutManager.setOrientation(scroll);
        mRecyclerView.setLayoutManager(layoutManager);

        //테두리
        sValue = uiObj.getAttribute("border");
        // The format is "radius|width|color", for example "8|2|#cccccc". Each part is parsed on
        // its own, so a bad or missing part leaves only that value at 0; "8" alone gives radius 8,
        // width 0 and color 0.
        if (null == sValue || sValue.isEmpty()) {
            sValue = "0|0|#ffffff";
        }
        int borderRadius = 0;
        int borderWidth = 0;
        int borderColor = 0;
        try {
            borderRadius = Integer.parseInt(sValue.split("[|]")[0]);
        } catch (Exception e) {
        }
        try {
            borderWidth = Integer.parseInt(sValue.split("[|]")[1]);
        } catch (Exception e) {
        }
        try {
            borderColor = Color.parseColor(sValue.split("[|]")[2]);
        } catch (Exception e) {
        }
        // The adapter gets the border settings, and it gets this component as its load-more
        // listener so that it can trigger onLoadMore.
        mAdapter.borderColor = borderColor;
        mAdapter.borderRadius = borderRadius;
        mAdapter.borderWidth = borderWidth;
        mAdapter.loadMoreListener = this;

        mRecyclerView.setAdapter(mAdapter);

        // dataSource 설정
        sValue = uiObj.getAttribute("dataSource");
        // setDataSource calls onRefresh at once, which uses mAdapter, so this has to come after
        // the adapter is created.
        if (null != sValue && !sValue.isEmpty()) {
            setDataSource(sValue);
        }

        // 리스너 메서드 설정
        onClickMethods.setMethod("onListItemClick", uiObj.getAttribute("onListItemClick"));
        onClickMethods.setMethod("onListItemLongClick", uiObj.getAttribute("onListItemLongClick"));
        onClickMethods.setMethod("onLoadData", uiObj.getAttribute("onLoadData"));

        final String _onScroll = uiObj.getAttribute("onScroll");
        String onScroll = _onScroll;
        // Strips a leading "function." so the listener can add it back uniformly; both
        // "function.onMove" and "onMove" end up called as "function.onMove".
        if(null != onScroll && onScroll.startsWith("function.")){
            onScroll = onScroll.replace("function.", "");
        }
        final String finalOnScroll = onScroll;
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Dragging runs the script function hideButton and idle runs showButton; settling
                // changes nothing.
                switch(newState){
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        MOMLHelper.runFunction(uiObj, "function.hideButton", "");
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        MOMLHelper.runFunction(uiObj, "function.showButton", "");
                        break;
                    default:
                        break;
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (finalOnScroll != null) {
                    // Passes 0 for dx and the vertical delta dy on every scroll callback.
                    MOMLHelper.runFunction(uiObj, "function."+finalOnScroll, 0, dy);
                }
            }
        });

    }

    @Override
    public View createView(final Context context) {

        // Default setup only; onInitialUpdate swaps in the configured layout manager once
        // attributes are readable.
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutParams(new LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT));
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        layoutManager.setAutoMeasureEnabled(true);
        layoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setBackgroundColor(Color.WHITE);
        // Not fixed size, because the grid wraps its content and its size changes as items are
        // added or removed.
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Log.d("D/MOML", uiObj.runScript("caller.fullPathId")+"onLayoutChange::" + left+","+top+","+right+","+bottom);
                Log.d("D/MOML", uiObj.runScript("caller.fullPathId")+"onLayoutChange::" + mRecyclerView.getMeasuredWidth()+","+mRecyclerView.getMeasuredHeight()+","+mRecyclerView.getWidth()+","+mRecyclerView.getHeight());
                Log.d("D/MOML", "init::" + uiObj.getFrameLayout().getWidth() + "," + uiObj.getFrameLayout().getHeight());
                // Only horizontal lists are resized, and only after a layout with a positive
                // bottom edge.
                if(scroll == GridLayoutManager.VERTICAL)return;
                if(!(bottom > 0))return;
                // 수평 스크롤일 때 화면 높이 대비 비율로 스크립트 높이를 맞춘다.
                Display display = JalnovexApplication.getCurrentActivity().getWindowManager().getDefaultDisplay();
                Point size = new Point(0,0);
                display.getSize(size);
                int statusHeight = Util.getStatusBarHeight();
                // Scales the pixel bottom by 1230 over the usable screen height (screen minus
                // status bar). With a 2400 px screen and an 80 px status bar, the ratio is
                // 1230/2320 ≈ 0.530, so a bottom of 600 sets caller.height to 318.
                double ratio = 1230/(double)(size.y - statusHeight);
                Log.d("D/MOML", uiObj.runScript("caller.fullPathId")+"!!!onLayoutChange::" + bottom+" device:"+size.y+" ratio:"+(ratio)+" density:"+context.getResources().getDisplayMetrics().density+" status:"+statusHeight);
                uiObj.runScript("caller.height = "+(int)(bottom * ratio));
                // Removes itself so the height is written once; nothing in this component adds the
                // listener again after a refresh.
                mRecyclerView.removeOnLayoutChangeListener(this);
            }
        });
        return mRecyclerView;
    }

    /**
     * Values without '#' are ignored and the previous color stays; a malformed value after '#'
     * makes Color.parseColor throw IllegalArgumentException.
     */
    public void setBgColor(String bgColor) {
        if(bgColor.startsWith("#")) {
            this.bgColor = bgColor;
            mRecyclerView.setBackgroundColor(Color.parseColor(bgColor));
        }
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setDataSource(String dataSource) {
        // Markup can write "list?a=1|b=2" to get "list?a=1&b=2".
        this.dataSource = dataSource.replace("|", "&"); // 변수 안에서 대체가 일어난다. get 값이 변하다.
        onRefresh();
    }

    public String getDataSource() {
        return dataSource;
    }

    public String getBanner(int position) {
        // Returns the banner at that adapter position as JSON.
        return mAdapter.mData.getBanner(position).toJson();
    }

    public String findStoreId(String storeId) {
        // Linear search over the adapter data; it returns the first matching index as a string, or
        // "-1" when no banner has that store id.
        int size = mAdapter.getCount();
        for (int i=0;i<size; i++) {
            if (mAdapter.mData.getBanner(i).getStoreId().equals(storeId)) {
                return String.valueOf(i);
            }
        }
        return String.valueOf(-1);
    }

    /**
     * Throttles the onScroll script: the flag blocks further calls until the posted runnable has
     * run the script 10 ms later and cleared it. The attribute is passed as it stands, without the
     * "function." handling done in onInitialUpdate.
     */
    private void handleOnScroll(int dx, int dy){

        if(isHandlingOnScroll)return;

        isHandlingOnScroll = true;

        final String onScroll = uiObj.getAttribute("onScroll");

        if(null == onScroll || onScroll.isEmpty())return;

        getMomlView().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {

                MOMLHelper.runFunction(uiObj, onScroll, dx, dy);

                isHandlingOnScroll = false;
            }
        }, 10);
    }

    ///////////////////////////////////////////////////////////
    // method
    ///////////////////////////////////////////////////////////

    /**
     * 새로고침을 수행한다.<br>
     */
    public void refresh() {
        // Script entry point for onRefresh.
        onRefresh();
    }

    /**
     * 목록을 비우고 처음부터 데이터를 다시 로드한다.<br>
     */
    public void onRefresh() {
        // 데이터 로딩 초기화
        ViewGroup.LayoutParams layoutParams = mRecyclerView.getLayoutParams();
        // Returns to wrap-content so a height set earlier does not stay after the list is rebuilt.
        layoutParams.height = LinearLayoutCompat.LayoutParams.WRAP_CONTENT; //최초 레이아웃 설정값으로 돌린다.
        mRecyclerView.setLayoutParams(layoutParams);
        mRecyclerView.setHasFixedSize(false);
        dataIndex = 0;
        mAdapter.removeAll();
        // Pending requests belong to the old list, so they are dropped before reloading.
        if (pendingRequest != null) pendingRequest.cancel();
        // Unlocks load-more, because a cancelled loadMore request never delivers the callback that
        // would clear the lock.
        loadmoreLock = false;

        // 데이터 로딩
        GsonRequest<GroupBannersResponse> request = new GsonRequest<GroupBannersResponse>(
                dataSource.replace(" ", "%20") + "&idx=" + dataIndex + "&len=" + dataCount,
                GroupBannersResponse.class,
                new Response.Listener<GroupBannersResponse>() {
                    @Override
                    public void onResponse(GroupBannersResponse response) {
                        // When the response has no banners and the list is empty, the component's
                        // script height is set to 0.
                        if(null == response || null == response.getGroup() || null == response.getGroup().getBanners()){
                            if(mAdapter.getItemCount() == 0){
                                uiObj.runScript("caller.height = 0");
                            }
                        } else {
                            // setData replaces the list; requestLayout makes the wrap-content grid
                            // measure itself again.
                            mAdapter.setData(response.getGroup().getBanners());
                            mRecyclerView.requestLayout();
                            Log.d("D/MOML 1", mRecyclerView.getWidth() + "," + mRecyclerView.getHeight());
                        }
                        // onLoadData receives "success", then "refresh|message|error" (or
                        // "refresh||" for a null response), then the item count, then the raw JSON
                        // or "".
                        MOMLHelper.runFunction(uiObj, "function."+onClickMethods.onLoadData, "success", "refresh|" + (null == response ? "|" : response.getResponseMessage() + "|" + response.getErrorMessage()), mAdapter.getItemCount(), null == response ? "" : response.toJson());
                    }
                },
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        // On failure onLoadData receives "fail", "refresh|" plus the error text,
                        // and the current item count.
                        MOMLHelper.runFunction(uiObj, "function."+onClickMethods.onLoadData, "fail", "refresh|"+error.toString(), mAdapter.getItemCount());
                    }
                }
        );

        // 요청, tag 지정해 놓으면 cancelAll 시 유용함
        pendingRequest = JalnovexApplication.getRequestQueue().add(request);
        // Both load paths use this same tag.
        pendingRequest.setTag(TAG + "loadmore");
    }

    /**
     * loadMore 메소드가 호출되면,<br>
     * mAdapter 가 구성된 이후부터 loadMore 기능이 유효함.<br>
     */
    public void loadMore() {
        onLoadMore();
    }

    @Override
    public void onLoadMore() {
        // The next page starts at the current item count: with 10 items loaded, the request asks
        // for idx=10&len=10. With zero items no first page exists yet, so nothing is requested.
        dataIndex = mAdapter.getItemCount();
        if (dataIndex == 0) return;

        // Prevents overlapping page loads; both callbacks and onRefresh clear the lock.
        if (loadmoreLock) return;
        loadmoreLock = true;

        // Unlike onRefresh, this URL is not space-encoded, and it ends with an empty createdStamp
        // parameter.
        String url = dataSource + "&idx=" + dataIndex + "&len=" + dataCount + "&createdStamp=";
        Log.d(TAG, url);
        // 데이터 로딩
        GsonRequest<GroupBannersResponse> request = new GsonRequest<GroupBannersResponse>(
                url,
                GroupBannersResponse.class,
                new Response.Listener<GroupBannersResponse>() {
                    @Override
                    public void onResponse(GroupBannersResponse response) {
                        loadmoreLock = false;
                        if(null != response && null != response.getGroup() && null != response.getGroup().getBanners()){
                            // addData appends the page after the existing items.
                            mAdapter.addData(response.getGroup().getBanners());
                        }
                        MOMLHelper.runFunction(uiObj, "function."+onClickMethods.onLoadData, "success", "loadmore|" + (null == response ? "|" : response.getResponseMessage() + "|" + response.getErrorMessage()), mAdapter.getItemCount(), null == response ? "" : response.toJson());
                    }
                },
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadmoreLock = false;
                        error.printStackTrace();
                        // Unlike the success message, this failure detail carries no "loadmore|"
                        // prefix.
                        MOMLHelper.runFunction(uiObj, "function."+onClickMethods.onLoadData, "fail", error.toString(), mAdapter.getItemCount());
                    }
                }
        );

        // 요청, tag 지정해 놓으면 cancelAll 시 유용함
        pendingRequest = JalnovexApplication.getRequestQueue().add(request);
        pendingRequest.setTag(TAG + "loadmore");
    }

    public int getDataIndex() {
        return dataIndex;
    }

    /**
     * onRefresh and onLoadMore overwrite dataIndex, so a value set here only shows through
     * getDataIndex until the next load.
     */
    public void setDataIndex(int dataIndex) {
        this.dataIndex = dataIndex;
    }

    public int getDataCount() {
        return dataCount;
    }

    /**
     * Used as len for later requests only; items already loaded are unchanged.
     */
    public void setDataCount(int dataCount) {
        this.dataCount = dataCount;
    }

    public void setTopMarginId(String id){
        if(id == null || id.isEmpty()){
            mRecyclerView.setPadding(0, 0, 0, 0);
        } else {
            // Takes element 3 of ctrlLayoutValues from the frame layout of the UI object with that
            // id and uses it as the top padding; a null or empty id clears the padding.
            float topPadding = (int) ((MOMLUIFrameLayout) getMomlView().findUIObject(id).getFrameLayout()).ctrlLayoutValues[3];
            mRecyclerView.setPadding(0, (int)topPadding, 0, 0);
        }
    }

    public String firstVisibleItemPosition(){
        // Returned as a string for script; RecyclerView gives -1 when no item is visible.
        return Integer.toString(((GridLayoutManager)mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition());
    }

    public String lastVisibleItemPosition(){
        return Integer.toString(((GridLayoutManager)mRecyclerView.getLayoutManager()).findLastVisibleItemPosition());
    }

    public void scrollTo(int position){
        // Jumps to the position without animation.
        mRecyclerView.scrollToPosition(position);
    }
}
