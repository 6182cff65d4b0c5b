/*
 * Shows a list of stores in a RecyclerView grid and exposes script-callable properties and methods
 * registered in createObjectApiInfo. The grid's style, scroll direction, span count, border and
 * colors come from markup attributes read in onInitialUpdate. createView must run first, because
 * onInitialUpdate replaces that view's layout manager and installs the chosen adapter. Stores are
 * fetched with Volley GsonRequests built from dataSource plus idx and len: onRefresh clears the
 * list and loads the first page, and onLoadMore appends the next one. Every load reports to the
 * script's onLoadData function, while refreshGeneration and loadmoreLock keep paging responses
 * from overlapping.
 */
package com.jalnovex.contact.client.component.list.ClientStoreList;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.google.gson.Gson;
import com.jalnovex.contact.client.JalnovexApplication;
import com.jalnovex.contact.client.component.Util;
import com.jalnovex.contact.client.component.list.ClientStoreList.adapter.BaseStoreAdapter;
import com.jalnovex.contact.client.component.list.ClientStoreList.adapter.StoreFeedAdapter;
import com.jalnovex.contact.client.component.list.ClientStoreList.adapter.StoreFranchiseV1Adapter;
import com.jalnovex.contact.client.component.list.ClientStoreList.adapter.StoreFranchiseV2Adapter;
import com.jalnovex.contact.client.component.list.ClientStoreList.adapter.StoreLargeAdapter;
import com.jalnovex.contact.client.component.list.ClientStoreList.adapter.StoreMediumAdapter;
import com.jalnovex.contact.client.component.list.ClientStoreList.adapter.StoreSmallAdapter;
import com.jalnovex.contact.client.component.list.OnLoadMoreListener;
import com.jalnovex.contact.client.component.list.common.model.GroupStoresResponse;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;
import com.jalnovex.contact.client.component.list.common.model.StoreResponse;
import com.jalnovex.contact.client.component.list.common.model.StoresResponse;

import org.fenmevex.moml.component.DefaultUIComponent;
import org.fenmevex.moml.component.MOMLHelper;
import org.fenmevex.moml.framework.pub.core.IMOMLBaseActivityProxy;
import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;

/**
 * Implements OnLoadMoreListener so the adapter, which receives this instance as loadMoreListener,
 * can call onLoadMore to fetch the next page.
 */
public class ClientStoreList extends DefaultUIComponent implements OnLoadMoreListener {

    private static final String TAG = "ClientStoreList";

    /**
     * Holds the list URL with "|" already replaced by "&"; onRefresh and onLoadMore append query
     * parameters to it on every request.
     */
    private String dataSource;
    /**
     * Offset sent as idx: onRefresh resets it to 0 and onLoadMore sets it to the adapter's item
     * count, so after 10 items the next request asks for idx=10.
     */
    private int dataIndex = 0;
    /**
     * Page size sent as len on every request, 10 unless changed through setDataCount.
     */
    private int dataCount = 10;
    private String bgColor;
	/**
	 * True while a load-more request is in flight, so onLoadMore ignores repeat triggers;
	 * loadMore="false" presets it, and since no request then starts to release it, paging stays
	 * off.
	 */
	private boolean loadmoreLock = false;
	/**
	 * Incremented by each onRefresh; load-more callbacks compare their captured value with it to
	 * drop pages meant for a list that a newer refresh has already cleared.
	 */
	private int refreshGeneration = 0;

    private RecyclerView mRecyclerView;
    private BaseStoreAdapter mAdapter;

    /**
     * Holds the script function names for item events and onLoadData; the adapters receive this
     * same instance.
     */
    private OnClickMethods onClickMethods = new OnClickMethods();

    public ClientStoreList() {
        super();
    }

    @Override
    public ObjectApiInfo createObjectApiInfo() {
        // Registers the script-visible interface; the number given for each method matches the
        // parameter count of the Java method of that name below.
        ObjectApiInfo info = ObjectApiInfo.createObjectApiInfo("CLIENTSTORELIST", "1.0.0", "1.0.0", "", getBase().getObjectApiInfo());
        // properties
        info.registerProperty("bgColor", null, "1.0.0", "1.0.0", "");
        info.registerProperty("dataSource", null, "1.0.0", "1.0.0", "");
        info.registerProperty("dataIndex", null, "1.0.0", "1.0.0", "");
        info.registerProperty("dataCount", null, "1.0.0", "1.0.0", "");
        // methods
        info.registerMethod("getStore",null,1,"1.0.0","1.0.0","");
    	info.registerMethod("setTopMarginId",null,1,"1.0.0","1.0.0","");
        info.registerMethod("findStoreId",null,1,"1.0.0","1.0.0","");
        info.registerMethod("addStore",null,1,"1.0.0","1.0.0","");
        info.registerMethod("removeStoreAt",null,1,"1.0.0","1.0.0","");
        info.registerMethod("removeStoreWithStoreId",null,1,"1.0.0","1.0.0","");
        info.registerMethod("editBookmarkItemAt",null,3,"1.0.0","1.0.0","");
        info.registerMethod("refresh",null,0,"1.0.0","1.0.0","");
        info.registerMethod("loadMore",null,0,"1.0.0","1.0.0","");
        info.registerMethod("firstVisibleItemPosition",null,0,"1.0.0","1.0.0","");
        info.registerMethod("lastVisibleItemPosition",null,0,"1.0.0","1.0.0","");
        info.registerMethod("scrollTo",null,1,"1.0.0","1.0.0","");
        info.registerMethod("count",null,0,"1.0.0","1.0.0","");
        return info;
    }

    /**
     * Returns the host object when it is an Activity, otherwise the application's current
     * activity.
     */
    public Activity getActivity() {
		if (userObj instanceof Activity) {
			return (Activity) userObj;
		}

		return JalnovexApplication.getCurrentActivity();
    }
    
    /**
     * Resolves the MOMLView either through an activity proxy or directly from the host, and
     * returns null when the host is neither.
     */
    public MOMLView getMomlView() {
        if (userObj instanceof IMOMLBaseActivityProxy) {
            return ((IMOMLBaseActivityProxy) userObj).getMomlView();
        }
        
        if (userObj instanceof MOMLView) {
            return (MOMLView) userObj;
        }
        
        return null;
    }
    
    @Override
	public void onInitialUpdate() {
		super.onInitialUpdate();
		Log.d("D/MOML", "init::" + uiObj.getFrameLayout().getWidth() + "," + uiObj.getFrameLayout().getHeight());

        // bg color
        String bgColor = uiObj.getAttribute("bgColor");
        if (bgColor != null && !bgColor.isEmpty()) {
            setBgColor(bgColor);
        } else {
            setBgColor("#ffffff");
        }
        
		// autoHeight defaults to true and only a value other than "true" (case ignored) turns it
		// off; it drives the layout-listener resize and the collapse on empty responses.
		String autoHeight = uiObj.getAttribute("autoHeight");
		if (autoHeight != null && !autoHeight.isEmpty()) {
			if (autoHeight.equalsIgnoreCase("true"))
				this.autoHeight = true;
			else
				this.autoHeight = false;
		} else {
			this.autoHeight = true;
		}
        
		// Only "false" disables paging, by presetting loadmoreLock; any other value, or no
		// attribute, leaves paging on.
		String loadMore = uiObj.getAttribute("loadMore");
		if (loadMore != null && !loadMore.isEmpty()) {
			if (loadMore.equalsIgnoreCase("false"))
				this.loadmoreLock = true;
			else
				this.loadmoreLock = false;
		} else {
			this.loadmoreLock = false;
		}
		
		// Scrolling is horizontal unless the attribute equals "vertical", ignoring case.
		String scroll=uiObj.getAttribute("scroll");
		int orientation=LinearLayoutManager.HORIZONTAL;
		if (scroll!=null && !scroll.isEmpty()) {
			if (scroll.equalsIgnoreCase("vertical")) {
				orientation=LinearLayoutManager.VERTICAL;
			}
		}
		
		// rowCount sets the span count, which for horizontal scrolling is the number of rows.
		// Vertical lists ignore it because every style branch below overwrites numColumns, and a
		// non-numeric value makes Integer.parseInt throw NumberFormatException.
		String rowCount=uiObj.getAttribute("rowCount");
		int numColumns = 2;
		if (rowCount != null && !rowCount.isEmpty())
			numColumns=Integer.parseInt(rowCount);
		
		// A value starting with "{" is evaluated as script and its result is used instead; the
		// image is passed only to the franchiseV2 adapter.
		String defaultStoreImg = uiObj.getAttribute("defaultStoreImg");
		if (defaultStoreImg != null && defaultStoreImg.startsWith("{")) {
			defaultStoreImg = uiObj.runScript(defaultStoreImg);
		}
		
		// default store image color
		int defaultStoreImgColor = Color.WHITE;
		// Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException for
		// values it cannot parse.
		if (uiObj.getAttribute("img") != null) {
			defaultStoreImgColor = Color.parseColor(uiObj.getAttribute("img")) ;
		}

        // load style
        String style=uiObj.getAttribute("style");
        // Chooses the adapter by style, ignoring case, with "franchise" as an alias of
        // "franchiseV1" and unknown or missing styles falling back to the large adapter. For
        // vertical scrolling each style fixes the column count: small gives 4, medium 2, and the
        // rest 1.
        if (style == null)
            style = "";
        if (style.equalsIgnoreCase("small")) {
            mAdapter = new StoreSmallAdapter(context, uiObj, onClickMethods);
            
            if (orientation==LinearLayoutManager.VERTICAL)
            	numColumns=4;
        } else if (style.equalsIgnoreCase("medium")) {
            mAdapter = new StoreMediumAdapter(context, uiObj, onClickMethods);

            if (orientation==LinearLayoutManager.VERTICAL)
            	numColumns=2;
        } else if (style.equalsIgnoreCase("large")) {
    		mAdapter = new StoreLargeAdapter(context, uiObj, onClickMethods);

            if (orientation==LinearLayoutManager.VERTICAL)
            	numColumns=1;
        } else if (style.equalsIgnoreCase("franchise") || style.equalsIgnoreCase("franchiseV1")) {
            mAdapter = new StoreFranchiseV1Adapter(context, uiObj, onClickMethods);
            
            if (orientation==LinearLayoutManager.VERTICAL)
            	numColumns=1;
        } else if (style.equalsIgnoreCase("franchiseV2")) {
            mAdapter = new StoreFranchiseV2Adapter(context, uiObj, onClickMethods, defaultStoreImg, defaultStoreImgColor);
            
            if (orientation==LinearLayoutManager.VERTICAL)
            	numColumns=1;
        } else if (style.equalsIgnoreCase("feed")) {
            mAdapter = new StoreFeedAdapter(context, uiObj, onClickMethods);

            if (orientation==LinearLayoutManager.VERTICAL)
            	numColumns=1;
        } else {	// default
    		mAdapter = new StoreLargeAdapter(context, uiObj, onClickMethods);

            if (orientation==LinearLayoutManager.VERTICAL)
            	numColumns=1;
        }
        
        
        // Replaces the provisional manager from createView with the final span count and
        // orientation; firstVisibleItemPosition and lastVisibleItemPosition cast to
        // GridLayoutManager and rely on this type.
        GridLayoutManager mLayoutManager = new GridLayoutManager(context, numColumns);
        mLayoutManager.setAutoMeasureEnabled(true);
        mLayoutManager.setOrientation(orientation);
        mRecyclerView.setLayoutManager(mLayoutManager);

        int radius = 0;
        int border = 0;
        int borderColor = 0;

        // border has the form "radius|width|color" and defaults to "0|0|#ffffff"; for example,
        // "8|2|#cccccc" gives radius 8, width 2 and a gray color.
        String borderValue = uiObj.getAttribute("border");
        if (borderValue==null || borderValue.isEmpty()) {
            borderValue="0|0|#ffffff";
        }

        // Each part is parsed in its own try, so a missing or bad part leaves only that value at
        // 0; "8" alone gives radius 8, width 0 and color 0.
        try { radius = Integer.parseInt(borderValue.split("[|]")[0]); } catch (Exception e) {}
        try { border = Integer.parseInt(borderValue.split("[|]")[1]); } catch (Exception e) {}
        try { borderColor = Color.parseColor(borderValue.split("[|]")[2]); } catch (Exception e) {}

        // show category or address
	    String showCategoryOrAddress = uiObj.getAttribute("showCategoryOrAddress");
	    if (showCategoryOrAddress==null || showCategoryOrAddress.isEmpty()) {
	    	showCategoryOrAddress = "category";	// default
	    }

        mAdapter.showCategoryOrAddress = showCategoryOrAddress;

        // show star or description
        String showStarOrDescription = uiObj.getAttribute("showStarOrDescription");
        if (showStarOrDescription==null || showStarOrDescription.isEmpty()) {
        	showStarOrDescription = "star";	// default
        }

        mAdapter.showStarOrDescription = showStarOrDescription;

        // Border settings and the load-more listener are assigned before setAdapter, so the
        // adapter already holds them when it first binds items.
        mAdapter.borderColor = borderColor;
        mAdapter.borderRadius = radius;
        mAdapter.borderWidth = border;
        mAdapter.loadMoreListener = this;
        mRecyclerView.setAdapter(mAdapter);

        // data source
		String dataSource = uiObj.getAttribute("dataSource");
		if (dataSource != null && !dataSource.isEmpty()) {
			this.setDataSource(dataSource);
		}

        // on action trigger
        onClickMethods.setMethod("onListItemClick", uiObj.getAttribute("onListItemClick"));
        onClickMethods.setMethod("onRun", uiObj.getAttribute("onRun"));
        onClickMethods.setMethod("onDetail", uiObj.getAttribute("onDetail"));
        onClickMethods.setMethod("onListItemLongClick", uiObj.getAttribute("onListItemLongClick"));
        onClickMethods.setMethod("onLoadData", uiObj.getAttribute("onLoadData"));
        onClickMethods.setMethod("onBookmark", uiObj.getAttribute("onBookmark"));
        
        // onScroll
		String onScroll = uiObj.getAttribute("onScroll");
		if (onScroll!=null && onScroll.startsWith("function."))
			onScroll = onScroll.replace("function.", "");
		final String finalOnScroll = onScroll;
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				if (finalOnScroll != null) {
					MOMLHelper.runFunction(uiObj, "function." + finalOnScroll, 0, dy);
				}
			}
			
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // show or hide the button while scrolling
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                    	MOMLHelper.runFunction(uiObj, "function.showButton", "");
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    	MOMLHelper.runFunction(uiObj, "function.hideButton", "");
                        break;
                }
                
                super.onScrollStateChanged(recyclerView, newState);
            }
		});
	}
    
    @Override
    public View createView(Context context) {
        // Starts with a full-width, wrap-content RecyclerView and a provisional two-span
        // horizontal grid, which onInitialUpdate later replaces.
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutParams(new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT));
        
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        layoutManager.setAutoMeasureEnabled(true);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.setBackgroundColor(Color.WHITE);
        mRecyclerView.setHasFixedSize(false);
        // With nested scrolling off, the list does not pass its scroll deltas to nested-scrolling
        // parents.
        mRecyclerView.setNestedScrollingEnabled(false); 
        // With autoHeight on, the first layout with a positive bottom resizes the host to a scaled
        // height. The listener then removes itself, so later layouts cannot trigger the resize
        // again.
        mRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right,int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
			    Log.d("D/MOML1",uiObj.runScript("caller.fullPathId")+"onLayoutChange::" + left + "," + top + "," + right + "," + bottom);
                Log.d("D/MOML1",uiObj.runScript("caller.fullPathId")+"onLayoutChange::" + mRecyclerView.getMeasuredWidth() + "," + mRecyclerView.getMeasuredHeight() + "," + mRecyclerView.getWidth() + "," + mRecyclerView.getHeight());
			    Log.d("D/MOML1",autoHeight + "init::" + uiObj.getFrameLayout().getWidth() + "," + uiObj.getFrameLayout().getHeight());
                if (autoHeight && bottom > 0) {

                    // Requires a current activity; the display height minus the status bar height
                    // forms the scaling base.
                    Display display = JalnovexApplication.getCurrentActivity().getWindowManager().getDefaultDisplay();
			        Point size = new Point(0,0);
			        display.getSize(size);
                    
			        // status bar height
                    int statusBarHeight = Util.getStatusBarHeight();
                    
                    // ratio adjustment
                    double ratio = 1230.0 / (size.y-statusBarHeight);
                    
                    Log.d("D/MOML1",uiObj.runScript("caller.fullPathId")+"!!!onLayoutChange::" + bottom + " device:" + size.y + " ratio:" + ratio + " density:" + context.getResources().getDisplayMetrics().density + " status:" + statusBarHeight);
		            // Scales bottom by 1230 over the usable screen height: a size.y of 2400 and a
		            // status bar of 80 give a ratio of 1230 / 2320 ≈ 0.530, so a bottom of 600
		            // sets caller.height to 318 after truncation.
		            uiObj.runScript("caller.height = " + (int) (bottom*ratio));
			
                    mRecyclerView.removeOnLayoutChangeListener(this);
		        }
			}
        });
        
        return mRecyclerView;
    }

    /*
     * BackgroundColor
     */
    public void setBgColor(String bgColor) {
        // Only values starting with "#" are stored and applied; others leave both the field and
        // the background unchanged, and parseColor throws on a malformed hex value.
        if (bgColor.startsWith("#")) {
            this.bgColor = bgColor;
            mRecyclerView.setBackgroundColor(Color.parseColor(bgColor));
        }
    }

    public String getBgColor() {
        return this.bgColor;
    }

    /*
     * DataSource
     */
    public void setDataSource(String url) {
        // Turns "|" into "&", so "stores?cat=1|sort=new" becomes "stores?cat=1&sort=new", then
        // reloads from the first page.
        this.dataSource = url.replace("|", "&");
        onRefresh();;
    }

    public String getDataSource() {
        return this.dataSource;
    }

    /**
     * Returns the store at the given adapter position as JSON; the index must be within the
     * current data.
     */
    public String getStore(int index) {
    	return mAdapter.mData.getStore(index).toJson();
    }
    
    
    private boolean isHandlingOnScroll;
    /**
     * Runs the onScroll attribute's function with x and y 10 ms later on the view's handler;
     * isHandlingOnScroll drops calls made while one is pending and is cleared when the delayed
     * call runs.
     */
    private void handleOnScroll(final int x, final int y) {
    	if (isHandlingOnScroll)
    		return;
    	
    	isHandlingOnScroll=true;
        
        final String onScroll = uiObj.getAttribute("onScroll");
        if (onScroll!=null && !onScroll.isEmpty()) {
        	getMomlView().getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
		        	MOMLHelper.runFunction(uiObj, onScroll, x, y);
					isHandlingOnScroll=false;
				}
			}, 10);
        }
    }
    
    /**
     * Scans in order and returns, as a string, the first position whose store id equals storeId,
     * or "-1" when none matches; ids [a, b, b] searched for "b" give "1".
     */
    public String findStoreId(String storeId) {
    	int size = mAdapter.mData.size();
    	for (int i=0;i<size; i++) { 
    		if (mAdapter.mData.getStore(i).getStoreId().equals(storeId)) {
    			return String.valueOf(i);
    		}
    	}
    	
    	return String.valueOf(-1);
    }
    
    public void refresh() {
    	// reload data source
    	onRefresh();
    }
    
    int oldDy = 0;
    /**
     * Reloads from scratch: restores wrap-content height, resets the offset, increments the
     * generation and empties the adapter before requesting, so the list stays empty until the
     * first page arrives.
     */
    public void onRefresh() {
    	// change to fixed size false
	    ViewGroup.LayoutParams lp=mRecyclerView.getLayoutParams();
	    lp.height=ViewGroup.LayoutParams.WRAP_CONTENT;
        mRecyclerView.setLayoutParams(lp);
        
        mRecyclerView.setHasFixedSize(false);
        
		// reset param
        dataIndex = 0;
        // The increment makes any load-more response still in flight discard itself instead of
        // appending to the new list.
        refreshGeneration++;
		
		// remove all store data
		mAdapter.removeAll();
        
        // prepare request
        GsonRequest<?> request;

        // URLs containing "storeListByRecommendCode" return stores nested under a group and are
        // read as GroupStoresResponse; all others return a flat StoresResponse.
        if (dataSource.contains("storeListByRecommendCode")) {
			// Spaces become %20 and the first page is requested, as in
			// "stores?cat=1&sort=new&idx=0&len=10".
			String url = dataSource.replace(" ", "%20") + "&idx=" + dataIndex + "&len=" + dataCount;
	
			request = new GsonRequest<GroupStoresResponse>(
				url,
				GroupStoresResponse.class,
				new Response.Listener<GroupStoresResponse>() {
					@Override
					public void onResponse(GroupStoresResponse response) {
					    // setData replaces the list with the first page. When no stores come back
					    // while the list is empty and autoHeight is on, the host height is set to
					    // 0 so the empty list takes no space.
					    if (response!=null && response.getGroup()!=null && response.getGroup().getStores() != null) {
			                mAdapter.setData(response.getGroup().getStores());
		                	mRecyclerView.requestLayout();
		                	Log.d("D/MOML 1",mRecyclerView.getWidth()+","+mRecyclerView.getHeight());
					    } else if (mAdapter.getItemCount() == 0 && autoHeight) {
					    	uiObj.runScript("caller.height = 0");
					    }
					    
					    // Reports to onLoadData "success", then "refresh|message|error" from the
					    // response, the item count and the response JSON, or "" when the response
					    // is null.
					    MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onLoadData, "success", "refresh|" + (response != null ? response.getResponseMessage() : null) + "|" + (response != null ? response.getErrorMessage() : null), mAdapter.getItemCount(), response != null ? response.toJson() : "");		// response type, item total, json string
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
				
						// On failure it reports "fail", then "refresh|" plus the error text and
						// the current item count, with no response JSON.
						MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onLoadData, "fail", "refresh|" + error.toString(), mAdapter.getItemCount());		// fail, error
					}
				}
			);
		} else {
			String url = dataSource.replace(" ", "%20") + "&idx=" + dataIndex + "&len=" + dataCount;
	
			request = new GsonRequest<StoresResponse>(
				url,
				StoresResponse.class,
				new Response.Listener<StoresResponse>() {
					@Override
					public void onResponse(StoresResponse response) {
					    // Same handling as the grouped branch, reading the stores directly from
					    // the response.
					    if (response!=null && response.getStores() != null) {
			                mAdapter.setData(response.getStores());
		                	mRecyclerView.requestLayout();
		                	Log.d("D/MOML 1",mRecyclerView.getWidth()+","+mRecyclerView.getHeight());
					    } else if (mAdapter.getItemCount() == 0 && autoHeight) {
					    	uiObj.runScript("caller.height = 0");
					    }
					    
					    MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onLoadData, "success", "refresh|" + (response != null ? response.getResponseMessage() : null) + "|" + (response != null ? response.getErrorMessage() : null), mAdapter.getItemCount(), response != null ? response.toJson() : "");		// response type, item total, json string
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
				
						MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onLoadData, "fail", "refresh|" + error.toString(), mAdapter.getItemCount());		// fail, error
					}
				}
			);
		}

		// add request queue
        JalnovexApplication.getRequestQueue().add(request).setTag(TAG + "refresh");
    }

    public void loadMore() {
    	onLoadMore();
    }
    
    /**
     * Loads the next page of stores from the data source.
     */
    @Override
    public void onLoadMore() {
        // The next offset is the number of items already shown. Nothing loads while the list is
        // empty, so the first page must come from onRefresh; nothing loads either while a
        // load-more is pending or paging is disabled.
        dataIndex = mAdapter.getItemCount();
        if ((dataIndex == 0) || loadmoreLock) {
            return;
        }
        
        // Locks paging and captures the generation, so the callbacks can tell whether a refresh
        // has run since this request.
        loadmoreLock = true;
        final int generation = refreshGeneration;

        String url = dataSource.replace(" ", "%20") + "&idx=" + dataIndex + "&len=" + dataCount + "&createdStamp=";
        Log.d(TAG, url);

        GsonRequest<?> request;

        if (dataSource.contains("storeListByRecommendCode")) {
			request = new GsonRequest<GroupStoresResponse>(
					url,
					GroupStoresResponse.class,
					new Response.Listener<GroupStoresResponse>() {
						@Override
						public void onResponse(GroupStoresResponse response) {
			    			// lock released
	        				loadmoreLock = false;
			
	        				// The lock is released before this check, so a stale response still
	        				// unlocks paging, but its page is dropped without calling onLoadData.
	        				if (generation != refreshGeneration) return;

	        				// add data to adapter
						    if (response!=null && response.getGroup()!=null && response.getGroup().getStores() != null) {
								// addData appends after the existing items: 10 items plus a page
								// of 10 gives 20, and the next offset becomes 20.
								mAdapter.addData(response.getGroup().getStores());
						    }
			            
						    // Reports "success", then "loadmore|message|error", the new item count
						    // and the response JSON.
						    MOMLHelper.runFunction(uiObj, "function."+onClickMethods.onLoadData, "success", "loadmore|"+(response != null ? response.getResponseMessage() : null)+"|"+(response != null ? response.getErrorMessage() : null), mAdapter.getItemCount(), response != null ? response.toJson() : "");		// success, load more, item total
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
	    					// lock released
	        				loadmoreLock = false;
			    			
			        		error.printStackTrace();
						
	        				// On failure it only unlocks and reports "fail", the error text
	        				// without a "loadmore|" prefix, and the count, so the next trigger
	        				// retries from the same offset.
	        				MOMLHelper.runFunction(uiObj, "function."+onClickMethods.onLoadData, "fail", error.toString(), mAdapter.getItemCount());		// fail, item total
						}
					}
			);
		} else {
			request = new GsonRequest<StoresResponse>(
					url,
					StoresResponse.class,
					new Response.Listener<StoresResponse>() {
						@Override
						public void onResponse(StoresResponse response) {
			    			// lock released
	        				loadmoreLock = false;
			
	        				// Same stale-response rule as the grouped branch.
	        				if (generation != refreshGeneration) return;

	        				// add data to adapter
						    if (response!=null && response.getStores() != null) {
								mAdapter.addData(response.getStores());
						    }
			            
						    MOMLHelper.runFunction(uiObj, "function."+onClickMethods.onLoadData, "success", "loadmore|"+(response != null ? response.getResponseMessage() : null)+"|"+(response != null ? response.getErrorMessage() : null), mAdapter.getItemCount(), response != null ? response.toJson() : "");		// success, load more, item total
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
	    					// lock released
	        				loadmoreLock = false;
			    			
			        		error.printStackTrace();
						
	        				MOMLHelper.runFunction(uiObj, "function."+onClickMethods.onLoadData, "fail", error.toString(), mAdapter.getItemCount());		// fail, item total
						}
					}
			);
		}

        // add request queue
		JalnovexApplication.getRequestQueue().add(request).setTag(TAG + "loadmore");
    }

    /**
     * Parses JSON that holds one store, inserts it at the top and restores wrap-content height so
     * the list can grow to show it.
     */
    public void addStore(String json) {
    	// change store list recyclerview height to show store
	    ViewGroup.LayoutParams lp=mRecyclerView.getLayoutParams();
	    lp.height=ViewGroup.LayoutParams.WRAP_CONTENT;
        mRecyclerView.setLayoutParams(lp);

        mRecyclerView.setHasFixedSize(false);
        
    	StoreResponse response = new Gson().fromJson(json, StoreResponse.class);
    	mAdapter.insertData(0, response.getStore());
    	mRecyclerView.requestLayout();
    }
    
    public void removeStoreAt(int index) {
    	mAdapter.removeStoreAt(index);
    }
    
    public void removeStoreWithStoreId(String storeId) {
    	int size = mAdapter.mData.size();
    	// Walks backwards so that each removal only shifts positions already checked, and every
    	// store with a matching id is removed; ids [a, b, b] with "b" remove position 2 and then
    	// position 1.
    	for (int i=size-1;i>=0; i--) { 
    		if (mAdapter.mData.getStore(i).getStoreId().equals(storeId)) {
    			mAdapter.removeStoreAt(i);
    		}
    	}
    }
    
    public void editBookmarkItemAt(int index, String opt, String tag) {
		Log.d(TAG,"index:"+ index + ",,"+ tag);
    	new Gson();
    	// Changes the bookmark data at the position through the adapter, then reports "success",
    	// "edit|success|" and the item count to onLoadData.
    	mAdapter.editBookmarkData(index, opt, tag);
        MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onLoadData, "success", "edit|success|", mAdapter.getItemCount());
    }
        

    public int getDataIndex() {
        return dataIndex;
    }

    /**
     * onRefresh resets the offset and onLoadMore recomputes it, so a value set here does not
     * change which page loads next.
     */
    public void setDataIndex(int dataIndex) {
        this.dataIndex = dataIndex;
    }

    public int getDataCount() {
        return dataCount;
    }

    /**
     * The new page size applies from the next request onwards.
     */
    public void setDataCount(int dataCount) {
        this.dataCount = dataCount;
    }
    

    /**
     * Defaults to true and is replaced in onInitialUpdate from the autoHeight attribute.
     */
    private boolean autoHeight=true;
	public int mTopMargin=0;

    /**
	 * id: mStoreList.setTopMarginId(ub3_0_0_3.id);
	 * 
	 * @param id topMargin id which is necessary to calculate the top margin
	 */
    public void setTopMarginId(String id) {
    	if (id!=null && !id.isEmpty()) {
    		String fullPathId = id;
    		
    	    // Uses the element at index 3 of the target's ctrlLayoutValues, truncated to int, as
    	    // top padding; the id must resolve to a UI object whose frame layout is a
    	    // MOMLUIFrameLayout.
    	    int topMargin=(int)((MOMLUIFrameLayout) getMomlView().findUIObject(fullPathId).getFrameLayout()).ctrlLayoutValues[3];
    	    
    	    mRecyclerView.setPadding(0, topMargin, 0, 0);
    	} else {
    	    mRecyclerView.setPadding(0, 0, 0, 0);
    	}
    }

    /**
     * Returned as a string; it is -1 (RecyclerView.NO_POSITION) when no item is visible.
     */
    public String firstVisibleItemPosition() { 
    	return Integer.toString(((GridLayoutManager)mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition());
    }

    public String lastVisibleItemPosition() { 
    	return Integer.toString(((GridLayoutManager)mRecyclerView.getLayoutManager()).findLastVisibleItemPosition());
    }
    
    /**
     * Jumps to the position without animation.
     */
    public void scrollTo(int position) {
    	mRecyclerView.scrollToPosition(position);
    }
    
    /**
     * Returns "0" until onInitialUpdate has created the adapter.
     */
    public String count() {
    	if (mAdapter!=null)
    		return String.valueOf(mAdapter.getItemCount());
    	else
    		return "0";
    }
}
