/*
 * A scriptable list control backed by a RecyclerView, with optional pull-to-refresh and paging
 * snap. initUIObject adds the list, or the swipe layout wrapping it, and installs a single-span
 * GridLayoutManager oriented by the "orientation" attribute, plus a PagerSnapHelper when "snap" is
 * enabled. setChildElement collects the LISTLAYOUT child elements as ListLayout templates, which
 * getListLayout and getListLayoutCount expose. bindDataSource binds through the base class, clears
 * the existing adapter's windows, and posts a RecyclerAdapterTask to this view's handler. Script
 * paths such as items[i] are resolved through the adapter's containers.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.fenmevex.moml.core.framework.BaseControlLayout;
import org.fenmevex.moml.core.framework.ElementBuilder;
import org.fenmevex.moml.core.framework.GatedLog;
import org.fenmevex.moml.core.framework.RecyclerListAdapter;
import org.fenmevex.moml.core.framework.ListLayout;
import org.fenmevex.moml.core.framework.RecyclerAdapterTask;
import org.fenmevex.moml.core.framework.RecyclerListView;
import org.fenmevex.moml.core.framework.RecyclerRefreshListener;
import org.fenmevex.moml.core.framework.RecyclerScrollListener;
import org.fenmevex.moml.core.framework.RecyclerScrollTask;
import org.fenmevex.moml.core.framework.RecyclerTouchListener;
import org.fenmevex.moml.core.framework.ScriptParser;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.fenmevex.moml.framework.pub.datasource.DataSourceManager;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.pub.util.MOMLColor;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class MOMLUIList2 extends BaseControlLayout {

	private static String TAG = "MOMLUIList";
	public RecyclerView recyclerView = null;
	public RecyclerListAdapter adapter 	   = null;

    protected SwipeRefreshLayout swipeRefreshLayout = null;

	protected HashMap 	itemMap 	= null;

	/**
	 * Holds one ListLayout for each LISTLAYOUT child, in element order. It is refilled by each
	 * setChildElement call.
	 */
	private ArrayList listLayouts = new ArrayList();
	
	HashMap extraMap = new HashMap();
	
	boolean scrollEnabled = true;
	
	public MOMLUIList2(MOMLContext momlContext, MOMLUIFrameLayout parent, ElementBuilder uiElement) {
		super(momlContext, parent, uiElement);
		
		// Field initializers run after super() returns, so recyclerView is null here and the views
		// are always built.
		if (this.recyclerView == null) {
			
			this.swipeRefreshLayout = new SwipeRefreshLayout(this.getWindowContext());
			this.swipeRefreshLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			this.recyclerView = new RecyclerListView(this, this.getWindowContext());
			this.recyclerView.setFocusable(false);

			recyclerView.setAnimationCacheEnabled(false);

			recyclerView.setClickable(true);


		}
		
	}
	
	private boolean scrollEventFired;
	/**
	 * Fires at most once until setScrollEventFired clears the flag. The flag is set even without
	 * an onScroll attribute. The task is posted about 10 ms later on this view's handler.
	 */
	private void postScrollEvent(int x, int y) {
		
		if (!scrollEventFired) {
		
			scrollEventFired = true;
	
			if (MOMLMisc.isNotEmpty(getAttrValue("onScroll"))) {
				
				this.getHandler().postDelayed(new RecyclerScrollTask(this, x, y), 10);
			}
			
		}
	}
	
	// Accessors used by the list's helper classes.
	public static void postScrollEvent(MOMLUIList2 list, int x, int y) {
		list.postScrollEvent(x, y);
	}
	
	public static void setScrollEventFired(MOMLUIList2 list, boolean fired) {
		list.scrollEventFired = fired;
	}
	
	public static boolean isInScrollView(MOMLUIList2 list) {
		return list.isInScrollView();
	}
	
	public static void fireDataSourceChanged(MOMLUIList2 list) {
		list.fireDataSourceChanged();
	}
	
	// Walks up the parents: true if a MOMLUIScrollView comes before any MOMLView.
	private boolean isInScrollView() {
		// The search stops at the first enclosing MOMLView, so only scroll views inside it count.
		for (ViewParent parent = getParent(); parent != null; parent = parent.getParent()) {
			if (parent instanceof MOMLView) {
				return false;
			}
			if (parent instanceof MOMLUIScrollView) {
				return true;
			}
		}
		return false;
	}
	
	private void fireDataSourceChanged() {
		fireEvent("onDataSourceChanged");
	}

	/********************************************************************************
	 *  ListAdapter Helper
	 ********************************************************************************/
	
	public BaseControlLayout findItemAt(MotionEvent event) {

		int count = recyclerView.getChildCount();
		float x = event.getX();
		float y = event.getY();
		
		for (int i = 0; i < count; i++) {
			
			View target = recyclerView.getChildAt(i);
			
			int top = target.getTop();
			int bottom = target.getBottom();
			int left = target.getLeft();
			
			if (top < y && bottom > y) {
				BaseControlLayout clickableView = findClickableAt(target, x, y);
				
				if (clickableView != null) {
					return clickableView;
				}
			}
			
			
		} 
		
		return null;
	}
	
	/**
	 * x and y are in the parent's coordinate space. A control with a non-empty onClick is returned
	 * before its children are searched, and each level shifts the point by the target's left and
	 * top.
	 */
	BaseControlLayout findClickableAt(View target, float x, float y) {
		
		int top = target.getTop();
		int bottom = target.getBottom();
		int left = target.getLeft();
		int right = target.getRight();
		
		
		if (x > left && x < right && y > top && y < bottom) {
			
			
		} else {
			return null;
		}
		
		// children
		
		if (target instanceof BaseControlLayout) {
			
			BaseControlLayout baseControl = (BaseControlLayout)target;
			
			String event = baseControl.getAttrValue("onClick");
			
			if (MOMLMisc.isNotEmpty(event)) {
				
				return baseControl;
			}
		}
		
		if (target instanceof ViewGroup) {
			
			ViewGroup parent = (ViewGroup)target;
			
			int count = parent.getChildCount();
			
			for (int i = 0; i < count; i++) {
				
				View child = parent.getChildAt(i);
				
				BaseControlLayout cand = findClickableAt(child, x - left, y - top);
				if (cand != null) {
					return cand;
				}
			}
		}
		
		return null;
	}
	
	@Override
	protected String getDefaultAttrValue(String attrName) {
		return super.getDefaultAttrValue(attrName);
	}
	
	@Override
    protected MOMLUIFrameLayout resolveUIView(String pathName, List params) {

		// The first parameter is the row index, which is passed to the adapter's getContainer, and
		// any further parameters are ignored.
		if ("items".equals(pathName) && params != null && params.size() != 0) {

            if (adapter == null) {
                return null;
            }

			int idx = ((Integer) params.get(0)).intValue();

			return adapter.getContainer(idx);

		}
		
		return null;
    }
    
	@Override
	protected void initUIObject() {
		super.initUIObject();

		String canSwipeRefresh = this.getAttrValue("canSwipeRefresh");
		
		ViewGroup w = recyclerView;
		
		if (canSwipeRefresh != null && canSwipeRefresh.equalsIgnoreCase("enabled")) {

			this.swipeRefreshLayout.addView(recyclerView);

			w = swipeRefreshLayout;
		} 
		
		this.addView(w);
		
		// ---- layout manager
 
        String orientation = getAttrValue("orientation");
        
        // A missing or empty orientation means vertical, and so does any value other than
        // "horizontal" (case-insensitive).
        if (orientation == null || orientation.length() == 0) {
        	orientation = "vertical";
        } 

		String snap = getAttrValue("snap");

		if (snap == null || snap.length() == 0) {
			snap = "disabled";
		}

        SnapHelper snapHelper;

		// With a span count of 1, the grid manager lays out one item per row or column, like a
		// plain list.
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this.getWindowContext(), 1);

        if (orientation.equalsIgnoreCase("horizontal")) {

			gridLayoutManager.setOrientation(RecyclerView.HORIZONTAL);

			// When snap is "enabled", PagerSnapHelper settles the list on one item per fling. Both
			// orientations also turn on auto-measure.
			if (snap.equalsIgnoreCase("enabled")) {

				gridLayoutManager.setAutoMeasureEnabled(true);
				snapHelper = new PagerSnapHelper();
				snapHelper.attachToRecyclerView(recyclerView);
			}

        } else { // vertical by default

			gridLayoutManager.setOrientation(RecyclerView.VERTICAL);

			if (snap.equalsIgnoreCase("enabled")) {
				gridLayoutManager.setAutoMeasureEnabled(true);
				snapHelper = new PagerSnapHelper();
				snapHelper.attachToRecyclerView(recyclerView);
			}

        }
        
		recyclerView.setLayoutManager(gridLayoutManager);
		
		// ---- 
		
		// Bind touch and scroll listener.
		recyclerView.setOnTouchListener(new RecyclerTouchListener(this));
		recyclerView.setOnScrollListener(new RecyclerScrollListener(this));
		
		this.swipeRefreshLayout.setOnRefreshListener(new RecyclerRefreshListener(this));
	}

	@Override
	protected void onVisibilityChanged(BaseControlLayout whichView, int reason, int value1, int value2) {

		// Visibility changes before the initial update are ignored. After that, each change also
		// makes the adapter redraw its items.
		if (!this.initialUpdated)
			return;
		
		super.onVisibilityChanged(whichView, reason, value1, value2);

		if (adapter != null) {

            adapter.notifyDataSetChanged();

        }


	}

	@Override
	public String getDataSourceId() {
		
		if (this.dataSourceId2 != null) {
			return this.dataSourceId2;
		}
		
		return "";
	}

	@Override
	protected void bindDataSource(CallContext context, String dataSourceId) {
		
		// The adapter is kept across rebinds. Its windows are cleared and a redraw is requested
		// before the adapter task is posted to the view's handler.
		super.bindDataSource(context, dataSourceId);
		GatedLog.logDebug("MOMLUIList2", "_setDataSourceInternal:::" + (adapter == null));

        if (adapter != null) {
            adapter.clearWindows();
            adapter.notifyDataSetChanged();
        }

        getHandler().post(new RecyclerAdapterTask(this));
		
	}
	
	@Override
	public void setChildElement(ElementBuilder uiElement, String dataSourceId, int dataSourceIndex) {

        // The dataSourceId and dataSourceIndex arguments are not used. Only children named exactly
        // "LISTLAYOUT" become layouts, and each keeps its position among all the children.
        listLayouts.clear();

        int layoutSize = uiElement.getItemSize();

        for (int layoutIndex = 0; layoutIndex < layoutSize; layoutIndex++) {

            ElementBuilder layoutItem = (ElementBuilder) uiElement.getItem(layoutIndex);

            if (layoutItem.getName().equals("LISTLAYOUT")) {

                ListLayout listLayout = new ListLayout(layoutItem, layoutIndex);

                listLayouts.add(listLayout);

            }
        }

	}
	
	@Override
	protected void setMOMLAttribute() {
		
		super.setMOMLAttribute();

		CallContext context = new CallContext(this);

		setDivider(context, getAttrValue("divider"));

        setDataSource(context, getAttrValue("dataSource"));

	}

	
	/**
	 * index must be below getListLayoutCount(), or the ArrayList throws IndexOutOfBoundsException.
	 */
	public ListLayout getListLayout(int index) {



		return (ListLayout) listLayouts.get(index) ;
	}

    public int getListLayoutCount() {

        return listLayouts.size();
    }


	
	public int getDataSourceCount() {
		return DataSourceManager.getDataSourceNodeSize(getMomlContext().getId(), dataSourceId2);
	}
	
	public void scrollToIndex(int index) {

		// Requires an adapter that has items. Negative indexes are ignored and indexes past the
		// end are clamped to the last item. For example, with 3 items, index 7 becomes 2.
		if (index >= 0 && adapter != null && adapter.getItemCount() > 0) {
			if(index >= adapter.getItemCount()) { index = adapter.getItemCount()-1;}

			recyclerView.smoothScrollToPosition(index);

		}
	}
	
	protected void setDivider(CallContext context, String src) {

		if (src == null) {
			return;
		}
			
		if (src.equals("none")) {
			return;
		} else if (MOMLColor.isColor(src)) {  // or color
			
			int color = MOMLColor.parseColor(src);
			new ColorDrawable(color);

			return;
			
		}
		
		// image file divider; this can be used as 9patch png.
		String imageFilePath = MOMLMisc.resolveUrl(uiElement.getRelativePath(), src);
		
		ScriptParser parser = new ScriptParser(this.getMomlContext(), context);

		InputStream inputStream = parser.openResource(imageFilePath);
		try {
			if (inputStream != null) inputStream.close();
		} catch (Exception e) {
		}

		
	}
	
	/********************************************************************************
	 *  refresh animation
	 ********************************************************************************/
	public void stopRefreshAnimation() {
		swipeRefreshLayout.setRefreshing(false);
	}


	@Override
    public void destroyView() {

        // Unlike MOMLUIList, the base teardown runs first and the adapter's windows are cleared
        // afterwards.
        super.destroyView();

        if (adapter != null) {
            adapter.clearWindows();
        }
    }



	@Override
	public void setParentDataSourceInfo(String parentDataSourceId, int dataSourceIndex) {

		this.dataSourceId = parentDataSourceId;
		this.dataSourceIndex = dataSourceIndex;
	}

	/**
	 * The cast relies on the GridLayoutManager installed by initUIObject. When nothing is visible,
	 * the manager returns RecyclerView.NO_POSITION (-1).
	 */
	public int getFirstVisiblePosition() {
		return ( (GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
	}

	public int getLastVisiblePosition() {
		return ( (GridLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
	}
	
	public static ObjectApiInfo objApiInfo = null;
	
	/**
	 * Built once on the first call. It registers the same six script methods as MOMLUIList under
	 * the name LIST2.
	 */
	public static ObjectApiInfo getObjectApiInfo() {
		
		if (MOMLUIList2.objApiInfo == null) {
			
			MOMLUIList2.objApiInfo = ObjectApiInfo.createObjectApiInfo("LIST2", "1.1.0.dev", "1.0.0", "", MOMLUIList2.class.getSuperclass());
				
					MOMLUIList2.objApiInfo.registerMethod("dataSourceId", "getDataSourceId", 0, "1.1.0.dev", "1.1.0", "");
					MOMLUIList2.objApiInfo.registerMethod("dataSourceCount", "getDataSourceCount", 0, "1.1.0.dev", "1.1.0", "");
					MOMLUIList2.objApiInfo.registerMethod("stopRefreshAnimation", null, 0, "1.1.0", "1.1.0", "");
					MOMLUIList2.objApiInfo.registerMethod("scrollToIndex", null, 1, "1.1.0", "1.1.0", "");
					MOMLUIList2.objApiInfo.registerMethod("getFirstVisiblePosition", null, 0, "1.1.0", "1.1.0", "");
					MOMLUIList2.objApiInfo.registerMethod("getLastVisiblePosition", null, 0, "1.1.0", "1.1.0", "");

		}
		
		return MOMLUIList2.objApiInfo;

	}

}
