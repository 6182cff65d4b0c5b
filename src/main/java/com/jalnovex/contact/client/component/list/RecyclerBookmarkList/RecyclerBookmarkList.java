/*
 * Shows bookmarked stores in a four-column vertical grid for a script-driven UI framework, backed
 * by a BookmarkAdapter that holds the store list. createView builds the RecyclerView and its
 * layout-change listener. onInitialUpdate then reads the bgColor, border, dataSource and
 * event-handler attributes, so mRecyclerView must exist before it runs, and mAdapter must exist
 * before any data method is used. onRefresh loads stores with a Volley GsonRequest built from
 * dataSource, replaces the adapter contents and reports the outcome to the script's onLoadData
 * function. The public methods below edit, search and scroll the list, and the layout listener
 * writes the grid's height back to the script as storeList.height.
 */
package com.jalnovex.contact.client.component.list.RecyclerBookmarkList;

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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.google.gson.Gson;
import com.jalnovex.contact.client.JalnovexApplication;
import com.jalnovex.contact.client.component.list.RecyclerBookmarkList.adapter.BookmarkAdapter;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;
import com.jalnovex.contact.client.component.list.common.model.Store;
import com.jalnovex.contact.client.component.list.common.model.StoreResponse;
import com.jalnovex.contact.client.component.list.common.model.StoresResponse;

import org.fenmevex.moml.component.DefaultUIComponent;
import org.fenmevex.moml.component.MOMLHelper;
import org.fenmevex.moml.framework.pub.core.IMOMLBaseActivityProxy;
import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;

public class RecyclerBookmarkList extends DefaultUIComponent {
	/**
	 * Used as the prefix of the request tag set in onRefresh.
	 */
	private static final String TAG = RecyclerBookmarkList.class.getSimpleName();

	@Override
	public ObjectApiInfo createObjectApiInfo() {
		// The integer passed to each registerMethod matches the parameter count of the public
		// method of the same name, e.g. setIsNew takes two and refresh none.
		ObjectApiInfo objectApiInfo = ObjectApiInfo.createObjectApiInfo(
                "BOOKMARKLIST", "1.0.0", "1.0.0", "", getBase().getObjectApiInfo());

		objectApiInfo.registerProperty("bgColor", null, "1.0.0", "1.0.0", "");
		objectApiInfo.registerProperty("dataSource", null, "1.0.0", "1.0.0", "");
		objectApiInfo.registerProperty("dataIndex", null, "1.0.0", "1.0.0", "");
		objectApiInfo.registerProperty("dataCount", null, "1.0.0", "1.0.0", "");

        objectApiInfo.registerMethod("addBookmark", null, 1, "1.0.0", "1.0.0", "");
        objectApiInfo.registerMethod("removeBookmarkAt", null, 1, "1.0.0", "1.0.0", "");
        objectApiInfo.registerMethod("removeBookmarkWithStoreId", null, 1, "1.0.0", "1.0.0", "");
        objectApiInfo.registerMethod("getBookmark", null, 1, "1.0.0", "1.0.0", "");
        objectApiInfo.registerMethod("setTopMarginId", null, 1, "1.0.0", "1.0.0", "");
        objectApiInfo.registerMethod("findStoreId", null, 1, "1.0.0", "1.0.0", "");
        objectApiInfo.registerMethod("setIsNew", null, 2, "1.0.0", "1.0.0", "");
        objectApiInfo.registerMethod("refresh", null, 0, "1.0.0", "1.0.0", "");
        objectApiInfo.registerMethod("firstVisibleItemPosition", null, 0, "1.0.0", "1.0.0", "");
        objectApiInfo.registerMethod("lastVisibleItemPosition", null, 0, "1.0.0", "1.0.0", "");
        objectApiInfo.registerMethod("scrollTo", null, 1, "1.0.0", "1.0.0", "");
		return objectApiInfo;
	}

    /**
     * Prefers userObj when it is an Activity and otherwise falls back to the application's current
     * activity.
     */
    public Activity getActivity() {
        if (userObj instanceof Activity) {
            return (Activity) userObj;
        }
        return JalnovexApplication.getCurrentActivity();
    }

    /**
     * Returns null when userObj is neither a proxy nor a MOMLView.
     */
    public MOMLView getMomlView() {
        if (userObj instanceof IMOMLBaseActivityProxy) {
            return ((IMOMLBaseActivityProxy) userObj).getMomlView();
        }else if(userObj instanceof MOMLView) {
            return (MOMLView) userObj;
        }
        return null;
    }

    @Override
    public void onInitialUpdate() {
        super.onInitialUpdate();

        Log.d("D/MOML", "init::"  + uiObj.getFrameLayout().getWidth() + "," + uiObj.getFrameLayout().getHeight());

        // A missing or empty bgColor falls back to white, because setBgColor applies only values
        // that start with '#'.
        String bgColor = uiObj.getAttribute("bgColor");
        if(bgColor == null || bgColor.isEmpty()) {
            bgColor = "#ffffff";
        }
        setBgColor(bgColor);

        // The adapter is created before the border is parsed because the parsed values are stored
        // on its fields before setAdapter.
        mAdapter = new BookmarkAdapter(context, uiObj, onClickMethods);
        // border attribute format: "radius|width|color"
        String border = uiObj.getAttribute("border");
        if(border == null || border.isEmpty()) {
            border = "0|0|#ffffff";
        }
        // Each part is parsed in its own try block, so a bad piece zeroes only that value;
        // "8|2|#cccccc" gives radius 8, width 2 and a gray color, while "8" alone leaves width 0
        // and color 0 (transparent).
        int borderRadius = 0;
        try{
            borderRadius = Integer.parseInt(border.split("[|]")[0]);
        }catch(Exception e) {}
        int borderWidth = 0;
        try{
            borderWidth = Integer.parseInt(border.split("[|]")[1]);
        }catch(Exception e){}
        int borderColor = 0;
        try{
            borderColor = Color.parseColor(border.split("[|]")[2]);
        }catch(Exception e){}

        mAdapter.borderColor = borderColor;
        mAdapter.borderRadius = borderRadius;
        mAdapter.borderWidth = borderWidth;
        mRecyclerView.setAdapter(mAdapter);

        // setDataSource calls onRefresh, so loading starts right here.
        String dataSource = uiObj.getAttribute("dataSource");
        if(dataSource != null && !dataSource.isEmpty()) {
            setDataSource(dataSource);
        }
        // The adapter was given this same onClickMethods instance, so handler names stored here
        // are visible to it and to the load callbacks.
        onClickMethods.setMethod("onListItemClick", uiObj.getAttribute("onListItemClick"));
        onClickMethods.setMethod("onListItemLongClick", uiObj.getAttribute("onListItemLongClick"));
        onClickMethods.setMethod("onLoadData", uiObj.getAttribute("onLoadData"));

        // The "function." prefix is stripped and later re-added, so both "function.x" and "x" end
        // up calling "function.x".
        String onscroll = uiObj.getAttribute("onScroll");
        if(onscroll != null && onscroll.startsWith("function.")){
            onscroll = onscroll.replace("function.","");
        }
        final String finalOnscroll = onscroll;
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Idle shows the button and dragging hides it; settling is not handled, so nothing
                // fires during a fling.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE: {
                        MOMLHelper.runFunction(uiObj, "function.showButton", "");
                        break;
                    }
                    case RecyclerView.SCROLL_STATE_DRAGGING: {
                        MOMLHelper.runFunction(uiObj, "function.hideButton", "");
                        break;
                    }
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int totalDy) {
                if(finalOnscroll != null && !finalOnscroll.isEmpty()) {
                    MOMLHelper.runFunction(uiObj, "function." + finalOnscroll, 0, totalDy);
                }
            }
        });

    }

    @Override
    public View createView(final Context context) {
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutParams(new LinearLayoutCompat.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        // Four columns; the row count in the layout listener divides by the same 4.
        GridLayoutManager manager = new GridLayoutManager(context, 4);
        manager.setAutoMeasureEnabled(true);
        manager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setBackgroundColor(Color.WHITE);
        // Starts with a fixed size; addBookmark and onRefresh clear this and reset the height to
        // WRAP_CONTENT so content changes can resize the view.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Log.d("D/MOML", "onLayoutChange::"  + left + "," + top + "," + right + "," + bottom);
                Log.d("D/MOML", "onLayoutChange::"  + mRecyclerView.getMeasuredWidth() + "," + mRecyclerView.getMeasuredHeight() + "," + mRecyclerView.getWidth() + "," + mRecyclerView.getHeight());
                Log.d("D/MOML", "init::" + uiObj.getFrameLayout().getWidth() + "," + uiObj.getFrameLayout().getHeight());

                // Once all rows are laid out, resize the enclosing storeList in script units
                if(bottom >= ((mAdapter.getItemCount() + 3) / 4) * 233 && bottom>0) {
                    Display display = JalnovexApplication.getCurrentActivity().getWindowManager().getDefaultDisplay();
                    Point size = new Point(0,0);
                    display.getSize(size);
                    // The status bar is taken as 24 dp.
                    int statusHeight = (int)(24 * context.getResources().getDisplayMetrics().density);
                    // Maps device pixels to a 1230-unit script screen height; with size.y 2400 and
                    // density 3, the status bar is 72 and the ratio is 1230/2328 ≈ 0.528.
                    double ratio = 1230d / (size.y - statusHeight);
                    Log.d("D/MOML","!!!onLayoutChange::" + bottom + " device:" + size.y + " ratio:" + ratio + " density:" + context.getResources().getDisplayMetrics().density + " status:" + statusHeight + " cellHeight::233");

                    // Each term is truncated separately; with bottom 699, (int)369.3 + (int)67.6
                    // gives 436.
                    uiObj.runScript("storeList.height = " + ((int)(bottom * ratio) + (int)(128 * ratio)));
                }
            }
        });

        return mRecyclerView;
    }

	private String bgColor;
	/**
	 * Values without a leading '#' are ignored and leave bgColor unchanged.
	 */
	public void setBgColor(String value) {
        if(value.startsWith("#")) {
            bgColor = value;
            mRecyclerView.setBackgroundColor(Color.parseColor(value));
        }
	}
	public String getBgColor() {
		return bgColor;
	}

	private String dataSource;
	public void setDataSource(String value) {
		// '|' stands in for '&' in the script value, so "list?a=1|b=2" becomes "list?a=1&b=2";
		// setting the value reloads the list at once.
		dataSource = value.replace("|", "&");
        onRefresh();
	}
    public String getDataSource() {
        return dataSource;
    }

    public String getBookmark(int index) {
        // Indexes the adapter's current data and serializes that store with Store.toJson.
        return mAdapter.mBookmarkData.getStore(index).toJson();
    }

	/**
	 * Keeps at most one delayed onScroll call pending; the runnable clears the flag after it runs.
	 */
	private boolean isHandlingOnScroll;
	private void handleOnScroll(final int dx, final int dy) {
		if(!isHandlingOnScroll)
		{
			isHandlingOnScroll = true;
			final String onScroll = uiObj.getAttribute("onScroll");
			if(onScroll == null || onScroll.isEmpty()) {
                return;
            }
			// Runs the script function 10 ms later on the MOMLView's handler.
			getMomlView().getHandler().postDelayed(new Runnable() {
				public void run() {
					MOMLHelper.runFunction(uiObj, onScroll, dx, dy);
					isHandlingOnScroll = false;
				}
			}, 10);
		}
	}

    /**
     * Resets the height to WRAP_CONTENT and clears the fixed size so the grid can grow for the new
     * row.
     */
    public void addBookmark(String dataValue) {
        ViewGroup.LayoutParams layoutParams = mRecyclerView.getLayoutParams();

        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mRecyclerView.setLayoutParams(layoutParams);
        mRecyclerView.setHasFixedSize(false);

        Gson gson = new Gson();


        // Parses the JSON as a StoreResponse and inserts its store at position 0, so the newest
        // bookmark appears first.
        StoreResponse response = gson.fromJson(dataValue, StoreResponse.class);
        mAdapter.insertData(0, response.getStore());
        mRecyclerView.requestLayout();
    }
    public void setIsNew(String storeId, String value) {
        // Updates every entry with this storeId, not just the first, and pushes each change
        // through editData.
        for(int i=0, l=mAdapter.mBookmarkData.getStores().size(); i<l; i++) {
            Store data = mAdapter.mBookmarkData.getStore(i);
            if(data.getStoreId().equals(storeId)) {
                data.setIsNew(value);
                mAdapter.editData(i, data);
            }
        }
    }
    public  void removeBookmarkAt(int index) {
        mAdapter.removeBookmarkAt(index);
    }
    public void removeBookmarkWithStoreId(String storeId) {
        // Iterates backwards so removing index i does not shift entries still to be visited; every
        // duplicate is removed.
        for(int i=mAdapter.mBookmarkData.getStores().size()-1; i>=0; i--) {
            Store data = mAdapter.mBookmarkData.getStore(i);
            if(data.getStoreId().equals(storeId)) {
                mAdapter.removeBookmarkAt(i);
            }
        }
    }
    /**
     * Returns the first matching index as a string, or "-1" when there is none.
     */
    public String findStoreId(String storeId) {
        for(int i=0, l=mAdapter.mBookmarkData.getStores().size(); i<l; i++) {
            Store data = mAdapter.mBookmarkData.getStore(i);
            if(data.getStoreId().equals(storeId)) {
                return String.valueOf(i);
            }
        }
        return String.valueOf(-1);
    }

    public void refresh() {
        onRefresh();
    }

    public void onRefresh() {
        ViewGroup.LayoutParams layoutParams = mRecyclerView.getLayoutParams();

        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mRecyclerView.setLayoutParams(layoutParams);
        mRecyclerView.setHasFixedSize(false);

        // A refresh always restarts at index 0, and the old items are cleared before the request.
        dataIndex = 0;
        mAdapter.removeAll();

        // Only spaces are encoded; with defaults the URL ends "&idx=0&len=10".
        String url = (dataSource.replace(" ", "%20")) + "&idx="+dataIndex+"&len="+dataCount;
        GsonRequest<StoresResponse> request = new GsonRequest<>(url, StoresResponse.class,
                new Response.Listener<StoresResponse>() {
                    @Override
                    public void onResponse(StoresResponse response) {
                        // Data is replaced only when stores is non-null, yet onLoadData still
                        // reports "success"; null messages appear as the text "null" in
                        // "refresh|resp|err", and the last argument is the item count after the
                        // update.
                        if(response != null && response.getStores() != null) {
                            mAdapter.setData(response.getStores());
                            mRecyclerView.requestLayout();
                            Log.d("D/MOML 1", mRecyclerView.getWidth() + "," + mRecyclerView.getHeight());
                        }
                        String responseMessage = response != null ? response.getResponseMessage() : null;
                        String errorMessage = response != null ? response.getErrorMessage() : null;
                        MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onLoadData, "success", "refresh|"+responseMessage+"|"+errorMessage, mAdapter.getItemCount());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // On failure the list stays empty, because removeAll already ran before the
                // request.
                MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onLoadData, "fail", error.toString(), mAdapter.getItemCount());
            }
        });
        // The tag marks this component's requests in the shared application queue.
        JalnovexApplication.getRequestQueue().add(request).setTag(TAG + "loadmore");
    }

    /**
     * dataIndex is sent as idx but reset to 0 by every onRefresh; dataCount is sent as len.
     */
    private int dataIndex = 0;
    private int dataCount = 10;
    public int getDataIndex() {
        return dataIndex;
    }
    public void setDataIndex(int index) {
        this.dataIndex = index;
    }
    public int getDataCount() {
        return dataCount;
    }
    public void setDataCount(int count) {
        this.dataCount = count;
    }

	private RecyclerView mRecyclerView;
	private BookmarkAdapter mAdapter;
	private OnClickMethods onClickMethods = new OnClickMethods();
    public int mTopMargin = 0;
    int onLayoutCount;
    /**
     * value names another UI object; the fourth entry of its ctrlLayoutValues, truncated to int,
     * becomes the grid's top padding, and an empty value clears the padding.
     */
    public void setTopMarginId(String value) {

        if(value == null || value.isEmpty()) {
            mRecyclerView.setPadding(0, 0, 0, 0);
            return;
        }


        MOMLUIFrameLayout frameLayout = (MOMLUIFrameLayout) getMomlView().findUIObject(value).getFrameLayout();
        float[] myMargin = frameLayout.ctrlLayoutValues;
        float nowY = 0;
        nowY += (int) myMargin[3];

        mRecyclerView.setPadding(0, (int) nowY, 0, 0);
    }

    /**
     * Returns the position as a string, which is "-1" (RecyclerView.NO_POSITION) when no item is
     * visible.
     */
    public String firstVisibleItemPosition() {
        return Integer.toString(((GridLayoutManager)mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition());
    }
    public String lastVisibleItemPosition() {
        return Integer.toString(((GridLayoutManager)mRecyclerView.getLayoutManager()).findLastVisibleItemPosition());
    }
    public void scrollTo(int position) {
        // Jumps to the position without animation.
        mRecyclerView.scrollToPosition(position);
    }

    int oldDy = 0;

}
