/*
 * A scriptable list control backed by an Android ListView, with optional pull-to-refresh. The
 * constructor builds the list view and a swipe layout, and initUIObject adds one of them to this
 * control and attaches the touch, scroll and refresh listeners. setMOMLAttribute applies the
 * divider and then the data source. Binding a data source goes through setDataSourceInternal,
 * which posts a ListLayoutTask to the main UI handler, and createAdapter wraps dataSourceId2 in a
 * ListItemAdapter. For each row, makeListItemData picks a template with getConditionItem and wraps
 * it in WINDOW and CONTAINER elements, and drawListItem turns that into a view bound to the row
 * index. The static accessors let the helper listener and task classes reach this control's
 * private state.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.fenmevex.moml.core.framework.BaseControlLayout;
import org.fenmevex.moml.core.framework.ElementBuilder;
import org.fenmevex.moml.core.framework.GalleryListView;
import org.fenmevex.moml.core.framework.ListItemAdapter;
import org.fenmevex.moml.core.framework.ListItemSlots;
import org.fenmevex.moml.core.framework.ListLayoutTask;
import org.fenmevex.moml.core.framework.ListRefreshListener;
import org.fenmevex.moml.core.framework.ListScrollListener;
import org.fenmevex.moml.core.framework.ListScrollTask;
import org.fenmevex.moml.core.framework.ListTouchListener;
import org.fenmevex.moml.core.framework.ScriptParser;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.fenmevex.moml.framework.pub.datasource.DataSourceManager;
import org.fenmevex.moml.framework.pub.datasource.XpathManager;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.pub.util.MOMLColor;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class MOMLUIList extends BaseControlLayout {

	private static String TAG = "MOMLUIList";
	public ListView  	listView = null;
	public ListItemAdapter adapter 	   = null;
	
    protected SwipeRefreshLayout swipeRefreshLayout = null;
    
	protected HashMap 	itemMap 	= null;
	
	public HashMap<Integer, Integer> extraMap = new HashMap<Integer, Integer>();
	
	boolean scrollEnabled = true;
	
	public MOMLUIList(MOMLContext momlContext, MOMLUIFrameLayout parent, ElementBuilder uiElement) {
		super(momlContext, parent, uiElement);
		
		// Field initializers run after super() returns, so listView is null at this point and both
		// views are created on every construction.
		if (this.listView == null) {
			
			// The swipe layout is created even when pull-to-refresh is off, because initUIObject
			// sets its refresh listener unconditionally and stopRefreshAnimation uses it.
			this.swipeRefreshLayout = new SwipeRefreshLayout(this.getWindowContext());
			this.swipeRefreshLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			
			this.listView = new GalleryListView(this, this.getWindowContext());
			this.listView.setFocusable(false);
			
		}
		
	}
	
	private boolean scrollEventFired;
	/**
	 * Fires at most once until a helper clears the flag through setScrollEventFired. The flag is
	 * set even when there is no onScroll attribute, so in that case nothing is posted until it is
	 * reset. The task runs about 10 ms later on this view's handler.
	 */
	private void postScrollEvent(int x, int y) {
		if (!scrollEventFired) {
		
			scrollEventFired = true;
	
			if (MOMLMisc.isNotEmpty(getAttrValue("onScroll"))) {
				
				this.getHandler().postDelayed(new ListScrollTask(this, x, y), 10);
			}
			
		}
	}
	
	// Accessors used by the list's helper classes.
	public static void postScrollEvent(MOMLUIList list, int x, int y) {
		list.postScrollEvent(x, y);
	}
	
	public static void setDataSourceInternal(MOMLUIList list, CallContext context, String dataSourceId) {
		list.setDataSourceInternal(context, dataSourceId);
	}
	
	public static void setScrollEventFired(MOMLUIList list, boolean fired) {
		list.scrollEventFired = fired;
	}
	
	public static boolean isInScrollView(MOMLUIList list) {
		return list.isInScrollView();
	}
	
	public static void fireDataSourceChanged(MOMLUIList list) {
		list.fireDataSourceChanged();
	}
	
	// Walks up the parents: true if a MOMLUIScrollView comes before any MOMLView.
	private boolean isInScrollView() {
		// The search stops at the first enclosing MOMLView, so scroll views outside it are not
		// counted.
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
	
	/**
	 * Only checks the row currently on screen whose vertical span strictly contains the touch y.
	 * For example, with rows spanning 0–100 and 100–200, y=150 selects the second row, while y=100
	 * selects neither. The result of findClickableAt for that row is returned even when it is
	 * null, so no other row is tried.
	 */
	public BaseControlLayout findItemAt(MotionEvent event) {
		
		int count = listView.getChildCount();
		float x = event.getX();
		float y = event.getY();
		
		for (int i = 0; i < count; i++) {
			
			View target = listView.getChildAt(i);
			
			int top = target.getTop();
			int bottom = target.getBottom();
			int left = target.getLeft();
			
			if (top < y && bottom > y) {
				BaseControlLayout clickableView = findClickableAt(target, x, y);
				
				return clickableView;
			}
			
			
		} 
		
		return null;
	}
	
	/**
	 * x and y are in the coordinate space of target's parent. The outermost control that has a
	 * non-empty onClick wins. Otherwise the children are searched in order, with the point shifted
	 * into target's own space. For example, with left=10, top=100 and a touch at (30,150), the
	 * children are tested at (20,50).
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
	
	/**
	 * Handles only the "items" path with exactly one Integer index. It returns the first child
	 * view of that row's active slot, or null when there is no adapter, no items or an empty slot.
	 */
	@Override
    protected MOMLUIFrameLayout resolveUIView(String pathName, List params) {
    	
    	MOMLUIFrameLayout retView = null;
    	
		if ("items".equals(pathName) && params != null && params.size() != 0) {
			
			if ( 1 == params.size() ) {

					if (adapter == null) {
						return null;
					}
				
					ArrayList items = adapter.getItems();
					
					if (items == null)
						return null;

					ListItemSlots slots = (ListItemSlots)(items.get(((Integer)params.get(0)).intValue()));
					MOMLUIFrameLayout item = (MOMLUIFrameLayout) slots.getActive().getValue();

					if (item != null && item.childViews.size() > 0) {
						retView = item.childViews.get(0);

						return retView;
					}


			}
		}
		
		return null;
    }
    
	@Override
	protected void initUIObject() {
		super.initUIObject();

		String canSwipeRefresh = this.getAttrValue("canSwipeRefresh");
		
		View w = listView;
		
		// The list goes inside the swipe layout only when canSwipeRefresh is "enabled"
		// (case-insensitive). Otherwise the bare list is added and the swipe layout stays
		// detached.
		if (canSwipeRefresh != null && canSwipeRefresh.equalsIgnoreCase("enabled")) {
			this.swipeRefreshLayout.addView(listView);
			w = swipeRefreshLayout;
		} 
		
		this.addView(w);
		
		// Bind touch and scroll listener to list view.
		listView.setOnTouchListener(new ListTouchListener(this));
		listView.setOnScrollListener(new ListScrollListener(this));
		
		this.swipeRefreshLayout.setOnRefreshListener(new ListRefreshListener(this));
	}

	public int getFirstVisiblePosition() {
		return listView.getFirstVisiblePosition();
	}
	
	public int getLastVisiblePosition() {
		return listView.getLastVisiblePosition();
	}
	
	/**
	 * Acts only on rows whose slot is using its secondary view. A call with x and y both zero for
	 * a row outside the visible range only marks the slot as selected. Otherwise the data source's
	 * current row is moved to notifyIndex before the row's container gets its pre-visibility
	 * state.
	 */
	@Override
	protected void propagateToChild(int notifyIndex, BaseControlLayout baseLayout, int x, int y) {
		
		if (adapter == null) 
			return;
		
		ArrayList items = adapter.getItems();
		
		if (notifyIndex >= items.size()) 
			return;

		ListItemSlots slots = (ListItemSlots)(items.get(notifyIndex));
		
		if (slots.isUsingSecondary()) {

			if (x == 0 && y == 0 && (notifyIndex < listView.getFirstVisiblePosition() || notifyIndex > listView.getLastVisiblePosition())) {
				slots.setSelected(true);
				return;
			}
				
			new XpathManager().setCurrentRow(this.getMomlContext().getId(), dataSourceId2, notifyIndex);

			MOMLUIFrameLayout active = (MOMLUIFrameLayout) slots.getActive().getValue();

			MOMLUIContainer container = (MOMLUIContainer)(active.childViews.get(0));
			container.setPreVisibility(baseLayout, x, y, container.getVisibility());

		}
	}
	
	
	
	@Override
	protected void onVisibilityChanged(BaseControlLayout child, int visibility, int preX, int preY) {
		
		// Visibility changes are ignored until the initial update has run. After that, each change
		// also makes the adapter redraw its rows.
		if (!this.initialUpdated)
			return;
		
		super.onVisibilityChanged(child, visibility, preX, preY);
		
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	
	/**
	 * Checks the item elements in document order. The first one whose condition evaluates to
	 * anything other than "", "0" or "false" is returned. If no condition matches, the first item
	 * without a condition attribute is the fallback, and null is returned if there is none. A
	 * condition like "{row.x > 1}" is reduced to the text between the first "{" and the first "}"
	 * before it is evaluated.
	 */
	private ElementBuilder getConditionItem() {
		
		int size = uiElement.getItemSize();
		
		ElementBuilder empty = null;
		
		for (int elemIndex = 0; elemIndex < size; elemIndex++) {
			
			ElementBuilder itemElement = (ElementBuilder)uiElement.getItem(elemIndex);
			
			String conditionStr = itemElement.getAttrValue("condition");

			if (conditionStr != null) {
				
				// replace the condition string
				
				int startIndex = conditionStr.indexOf("{");
				
				if (startIndex != -1) {
					int endIndex = conditionStr.indexOf("}");
					
					conditionStr = conditionStr.substring(startIndex + 1, endIndex);
				}
				
				String conditionVal = ScriptParser.evaluateScript(new CallContext(this), conditionStr);
				
				if (!conditionVal.equals("") && !conditionVal.equals("0") && !conditionVal.equals("false"))
					return itemElement;
				
			} else {
				
				if (empty == null) {
					empty = itemElement;
				}
			}
			
		}
		
		// so there's no defined condition
		return empty;
	}
	
	
	@Override
	public String getDataSourceId() {
		
		// An unbound list reports "" rather than null to scripts.
		if (this.dataSourceId2 != null) {
			return this.dataSourceId2;
		}
		
		return "";
	}

	@Override
	protected void bindDataSource(CallContext context, String dataSourceId) {
		// The adapter is detached from the ListView before it is reset, so the list stops querying
		// it, and a fresh adapter is expected after rebinding.
		if (adapter != null) {
			listView.setAdapter(null);
			adapter.reset();
			adapter = null;
		} 
		
		setDataSourceInternal(context, dataSourceId);
	}
	
	private void setDataSourceInternal(CallContext context, String dataSourceId) {
		super.bindDataSource(context, dataSourceId);
		
		// When the base binding leaves dataSourceId2 null, no layout task is posted and the list
		// stays empty.
		if (this.dataSourceId2 == null) 
			return;
		
		getMomlContext().mainUIHandler.post(new ListLayoutTask(this));
	}
	
	@Override
	public void setChildElement(ElementBuilder uiElement, String dataSourceId, int dataSourceIndex) {

	}
	
	@Override
	protected void setMOMLAttribute() {
		
		super.setMOMLAttribute();

		// The divider is applied before the data source is bound.
		setDivider(new CallContext(this), getAttrValue("divider"));

        setDataSource(new CallContext(this), getAttrValue("dataSource"));

	}
	
	@Override
	protected String getDefaultAttrValue(String attrName) {
		return super.getDefaultAttrValue(attrName);
	}
	
	/**
	 * Returns null when there is no adapter or when index is at or beyond the item count.
	 */
	public ListItemSlots getRequestResult(int index) {

		if (adapter == null)
			return null;
		
		ArrayList items = adapter.getItems();
		
		if (items.size() == 0 || items.size() <= index)
			return null;
		
		return (ListItemSlots)(items.get(index));
	}
	
	public int getDataSourceCount() {
		return DataSourceManager.getDataSourceNodeSize(getMomlContext().getId(), dataSourceId2);
	}
	
	public void scrollToIndex(int index) {

		// Negative indexes and an empty list are ignored, and indexes past the end are clamped.
		// For example, with 5 rows, index 9 becomes 4. The smooth scroll is followed by
		// setSelection, which moves the list to the row directly.
		if (index >= 0 && listView.getCount() > 0) {
			if(index >= listView.getCount()) { index = listView.getCount()-1;}
			listView.setSmoothScrollbarEnabled(true);
			listView.smoothScrollToPosition(index);
			listView.setSelection(index);
		}
	}
	
	/**
	 * "none" removes the divider. A color value gives a 1-pixel colored line. Any other value is
	 * treated as an image path relative to the element's file, and if decoding fails, the error is
	 * only printed.
	 */
	protected void setDivider(CallContext context, String src) {

		if (src == null) {
			return;
		}
			
		if (src.equals("none")) {
			listView.setDivider(null);
			return;
		} else if (MOMLColor.isColor(src)) {  // or color
			
			int color = MOMLColor.parseColor(src);
			ColorDrawable colorDrawable = new ColorDrawable(color);
			listView.setDivider(colorDrawable);
			// ListView.setDivider takes the drawable's intrinsic height, which a ColorDrawable
			// does not provide, so the height must be set afterwards.
			listView.setDividerHeight(1);
			return;
			
		}
		
		// image file divider; this can be used as 9patch png.
		String imageFilePath = MOMLMisc.resolveUrl(uiElement.getRelativePath(), src);
		
		ScriptParser parser = new ScriptParser(this.getMomlContext(), context);

		InputStream inputStream = parser.openResource(imageFilePath);

		try {
			
			Drawable drawable = Drawable.createFromStream(inputStream, null);
			listView.setDivider(drawable);
			
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// The stream is closed whether or not decoding succeeded.
				if (inputStream != null) inputStream.close();
			} catch (Exception e) {
			}
		}

		
	}
	
	/********************************************************************************
	 *  refresh animation
	 ********************************************************************************/
	public void stopRefreshAnimation() {
		swipeRefreshLayout.setRefreshing(false);
	}
	
	/********************************************************************************
	 *  ListView Adapter
	 ********************************************************************************/
	public void createAdapter() {
		
		// Without a bound data source no adapter is made, and the list keeps whatever adapter it
		// had before.
		if (dataSourceId2 == null) {
			return;
		}
		
		adapter = new ListItemAdapter(this, listView, dataSourceId2);

		try {
			listView.setAdapter(adapter);
		    // A cache color hint of 0 is transparent. The adapter also handles item clicks and
		    // long clicks.
		    listView.setCacheColorHint(0);
		    listView.setClickable(true);
		    listView.setOnItemClickListener(adapter);
		    listView.setOnItemLongClickListener(adapter);
			    
		} catch(Exception e) {
			 e.printStackTrace();
		}
	}
	
	@Override
	public void destroyView() {
		
		// The adapter is released before the base teardown, mirroring bindDataSource.
		if (adapter != null) {
			listView.setAdapter(null);
			adapter.reset();
			adapter = null;
		}

		super.destroyView();
	}

	public ElementBuilder makeListItemData(int dataSourceIndex) {
		
		// Moves the data source's current row to this index before getConditionItem evaluates the
		// item conditions.
		new XpathManager().setCurrentRow(this.getMomlContext().getId(), dataSourceId2, dataSourceIndex);
		
		ElementBuilder dataRoot = this.getConditionItem();
		
		if (dataRoot == null) {
			return null;
		}		
		
		ArrayList items = dataRoot.getChilds();
		
		// add layout
		// add size attr.
		
		ElementBuilder componentItem = new ElementBuilder();
		// The template's children become the content of a CONTAINER that spans the parent's width,
		// has auto height and inherits the list's dataSource attribute.
		componentItem.setChilds(items);
		componentItem.setName("CONTAINER");
		
		componentItem.addAttr("layout", "0,0,{parent.width},auto");
		componentItem.addAttr("dataSource", uiElement.getAttrValue("dataSource"));
		componentItem.setDocumentId(this.uiElement.getDocumentId());
		componentItem.setSrcFileInfo(this.uiElement.getFilePath(), this.uiElement.getLineNumber(), this.uiElement.getColumnNumber());
		
		// The WINDOW root stacks its content relatively, and it takes the template's onClick and
		// onDelete scripts so that row-level events can be found on the root.
		ElementBuilder root = new ElementBuilder();
		root.addElement(componentItem);
		root.setName("WINDOW");
		
		root.addAttr("align", "relative:");
		root.addAttr("layout", "0,0,{parent.width},auto");
		
		root.setDocumentId(this.uiElement.getDocumentId());
		root.setSrcFileInfo(this.uiElement.getFilePath(), this.uiElement.getLineNumber(), this.uiElement.getColumnNumber());
		
		String clickScript = dataRoot.getAttrValue("onClick");
		root.addAttr("onClick", clickScript);
		
		String deleteScript = dataRoot.getAttrValue("onDelete");
		root.addAttr("onDelete", deleteScript);
		
		
		
		return root;
	}

	/**
	 * Creates the view with no parent and links it to this list through superView. Controls then
	 * get the element's layout attributes, the row's data source position and the element itself,
	 * in that order.
	 */
	public MOMLUIFrameLayout drawListItem(ElementBuilder subElement, int dataSourceIndex) {
		
		MOMLUIFrameLayout retView;
		
		retView = subElement.createView(this.getMomlContext(), null);
		retView.superView = this;
		
		if (retView instanceof BaseControlLayout) {

			BaseControlLayout control = (BaseControlLayout) retView;

			control.setLayoutAttrs(subElement.getAttributes());
			control.setParentDataSourceInfo(dataSourceId2, dataSourceIndex);
			control.updateLayoutMOMLAttribute();
			control.setChildElement(subElement, dataSourceId2, dataSourceIndex);

		}
		
		return retView;
	}


	/**
	 * Only records the parent data source id and index, without calling the base implementation.
	 */
	@Override
	public void setParentDataSourceInfo(String parentDataSourceId, int dataSourceIndex) {
		
		this.dataSourceId = parentDataSourceId;
		this.dataSourceIndex = dataSourceIndex;
	}
	
	@Override
	public void initialUpdate() {
		super.initialUpdate();
	}
	
	public static ObjectApiInfo objApiInfo = null;
	
	/**
	 * Built lazily on the first call and then reused. It extends the superclass's API description
	 * with six script-visible methods under the name LIST.
	 */
	public static ObjectApiInfo getObjectApiInfo() {
		
		if (MOMLUIList.objApiInfo == null) {
			
			MOMLUIList.objApiInfo = ObjectApiInfo.createObjectApiInfo("LIST", "1.1.0", "1.0.0", "", MOMLUIList.class.getSuperclass());
				
					MOMLUIList.objApiInfo.registerMethod("dataSourceId", "getDataSourceId", 0, "1.1.0", "1.1.0", "");
					MOMLUIList.objApiInfo.registerMethod("dataSourceCount", "getDataSourceCount", 0, "1.1.0", "1.1.0", "");
					MOMLUIList.objApiInfo.registerMethod("stopRefreshAnimation", null, 0, "1.1.0", "1.1.0", "");
					MOMLUIList.objApiInfo.registerMethod("scrollToIndex", null, 1, "1.1.0", "1.1.0", "");
					MOMLUIList.objApiInfo.registerMethod("getFirstVisiblePosition", null, 0, "1.1.0", "1.1.0", "");
					MOMLUIList.objApiInfo.registerMethod("getLastVisiblePosition", null, 0, "1.1.0", "1.1.0", "");

		}
		
		return MOMLUIList.objApiInfo;
	}

}
