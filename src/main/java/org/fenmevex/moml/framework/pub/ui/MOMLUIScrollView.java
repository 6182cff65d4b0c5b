package org.fenmevex.moml.framework.pub.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import java.util.HashMap;

import org.fenmevex.moml.core.framework.ElementBuilder;
import org.fenmevex.moml.core.framework.ScrollEventRunnable;
import org.fenmevex.moml.core.framework.InterceptScrollView;
import org.fenmevex.moml.core.framework.InterceptHorizontalScrollView;
import org.fenmevex.moml.core.framework.InterceptTwoDScrollView;
import org.fenmevex.moml.core.framework.ScreenEdge;
import org.fenmevex.moml.core.framework.GatedLog;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.ui.TwoDScrollView;
import org.fenmevex.moml.framework.util.MOMLMisc;

/**
 * A window whose content scrolls vertically, horizontally or in both directions.
 */
public class MOMLUIScrollView extends MOMLUIWindow {
	/**
	 * Scroll modes. A scroll attribute that matches none of them leaves scrollMode at 0, so the
	 * content window gets no scroll container and layoutAttr stays "auto,auto".
	 */
	private final int verticalMode = 1;
	private final int horizontalMode = 2;
	private final int bothMode = 3;
	
	public static ObjectApiInfo objApiInfo;

	/**
	 * In both mode this and verticalScrollView point to the same TwoDScrollView. In vertical-only
	 * mode it stays null.
	 */
	private View horizontalScrollView;
	private View verticalScrollView;
	private MOMLUIWindow contentWindow;
	private MOMLContext context;
	private int scrollMode;
	/**
	 * Set when an onScroll event is requested. While it is set, further requests are ignored until
	 * setScrollEventPending clears it.
	 */
	private boolean scrollEventPending;
	private boolean scrollBarVisible;
	/**
	 * Layout handed to the content window. addContentWindow replaces it for the vertical and
	 * horizontal modes.
	 */
	private String layoutAttr =  "auto,auto";
	
	/**
	 * Constructor of UIScrollView, closely depend with UIWindow. 
	 * 
	 * @param context Working context of MOML. 
	 * @param momlElement Element which store information get from MOML file.
	 */
	public MOMLUIScrollView(MOMLContext context, ElementBuilder momlElement) {
		// Passes a null parent, then stores the context the same way the full constructor does.
		this(context, null, momlElement);
		this.context = context;		
	}

	/**
	 * 
	 * @param context Working context of MOML.
	 * @param parent Parent UIFrame of this UI object
	 * @param momlElement Element which store information get from MOML file.
	 */
	public MOMLUIScrollView(MOMLContext context, MOMLUIFrameLayout parent, ElementBuilder momlElement) {
		super(context, parent, momlElement);
		this.context = context;
	}

	/**
	 * Accessors used by the scroll containers and the scroll event helper.
	 */
	public static View getHorizontalScrollView(MOMLUIScrollView scrollView) {
		return scrollView.horizontalScrollView;
	}

	public static void setScrollEventPending(MOMLUIScrollView scrollView, boolean pending) {
		scrollView.scrollEventPending = pending;
	}

	public static boolean hitTestScrollableChild(MOMLUIScrollView scrollView, View view, float x, float y) {
		return scrollView.hitTestChildren(view, x, y);
	}

	public static View getVerticalScrollView(MOMLUIScrollView scrollView) {
		return scrollView.verticalScrollView;
	}

	public static MOMLUIWindow getContentWindow(MOMLUIScrollView scrollView) {
		return scrollView.contentWindow;
	}

	/**
	 * Goes through postScrollEventOnce, which posts at most one onScroll event per pending cycle.
	 */
	public static void requestScrollEvent(MOMLUIScrollView scrollView) {
		scrollView.postScrollEventOnce();
	}

	/**
	 * Check whether the specified view is a scrollable view.
	 * 
	 * @param view The view to check for scrollable.
	 * @return True if the view is scrollable, false otherwise.
	 */
	private boolean isScrollable(View view) {
		// Scrollable means a child extends past the view's own bounds. A child ending exactly at
		// the edge does not count.
		if (view instanceof ScrollView) {
			ScrollView scrollView = (ScrollView)view;
			int childCount = scrollView.getChildCount();
			int viewHeight = view.getHeight();
			for (int i = 0; i < childCount; i++) {
				if (scrollView.getChildAt(i).getBottom() > viewHeight) {
					return true;
				}
			}
		}
		if (view instanceof HorizontalScrollView) {
			HorizontalScrollView horizontalScrollView = (HorizontalScrollView)view;
			int childCount = horizontalScrollView.getChildCount();
			int viewWidth = view.getWidth();
			for (int i = 0; i < childCount; i++) {
				if (horizontalScrollView.getChildAt(i).getRight() > viewWidth) {
					return true;
				}
			}
		}
		if (view instanceof TwoDScrollView) {
			TwoDScrollView twoDScrollView = (TwoDScrollView)view;
			int childCount = twoDScrollView.getChildCount();
			int viewHeight = view.getHeight();
			int viewWidth = view.getWidth();
			for (int i = 0; i < childCount; i++) {
				View v = twoDScrollView.getChildAt(i);
				if (v.getBottom() > viewHeight || v.getRight() > viewWidth) {
					return true;
				}
			}
		}
		if (view instanceof WebView) {
			WebView webView = (WebView)view;
			// getContentHeight is unscaled, so it is multiplied by the zoom before comparing. For
			// example, 1000 * 1.5 = 1500 is greater than a view height of 800, so the view
			// scrolls.
			if (webView.getContentHeight() * webView.getScale() > view.getHeight()) {
				return true;
			}
		}
		if (view instanceof ListView) {
			ListView list = (ListView)view;
			// Child views may be cached, only check if you are at the top.
			if (list.getFirstVisiblePosition() > 0) {
				return true;
			}
			// Keep in mind the last visible child is actually partially visible.
			int lastPos = list.getLastVisiblePosition();
			// lastPos is -1 when nothing is laid out. Any item after the last visible one means
			// there is more to scroll.
			if (lastPos >= 0 && lastPos < list.getCount() - 1) {
				return true;
			}
			int childCount = list.getChildCount();
			int listViewHeight = list.getHeight();
			for (int i = 0; i < childCount; i++) {
				if (list.getChildAt(i).getBottom() > listViewHeight) {
					return true;
				}
			}
			return false;
		}
		return false;
	}
	
	/**
	 * Check whether a scrollable descendant of the view lies under the given point.
	 * 
	 * @param view The view whose children are tested.
	 * @return True if a scrollable child is hit, false otherwise.
	 */
	private boolean hitTestChildren(View view, float x, float y) {
		// x and y are in this view's local coordinates. Only ViewGroups have children to test.
		if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup)view;
			int childCount = viewGroup.getChildCount();
			if (childCount > 0) {
				for (int i = 0; i < childCount; i++) {
					View v = viewGroup.getChildAt(i);
					float left = v.getLeft();
					float top = v.getTop();
					float right = v.getRight();
					float bottom = v.getBottom();
					// Edges are exclusive, so a point exactly on a child's border misses it. The
					// search is depth-first and stops at the first scrollable hit.
					if (x>left && x<right && y>top && y<bottom) {
						if (isScrollable(v)) {
							return true;
						}
						// Shifts the point into the child's own coordinates before recursing into
						// it.
						if (hitTestChildren(v, x - left, y - top)) {
							return true;
						}
					}
				}
				return false;
			}
		}
		return false;
	}
	
	/**
	 * Creates the content window with its scroll container for the current scroll mode
	 * and registers it as a child of this view.
	 */
	private void addContentWindow () {
		// The container is built only on the first call. scrollMode must already be set by
		// applyScrollMode.
		if (contentWindow == null) {
			contentWindow = new MOMLUIWindow(context);
			if (scrollMode == verticalMode) {
				// In vertical mode the second layout value is auto so the content is sized by its
				// children. The first value is taken from this view's layout.
				layoutAttr = getLayoutValueStr(2) + ",auto";
				addVerticalScroller();
			} else if (scrollMode == horizontalMode) {
				layoutAttr = "auto," + getLayoutValueStr(3);
				addHorizontalScroller();
			} else if (scrollMode == bothMode) {
				layoutAttr = "auto,auto";
				addTwoWayScroller();
			}
		}
		// The content window inherits this element's align, document id and source position.
		contentWindow.superView = this;
		childViews.add(contentWindow);
		contentWindow.uiElement = new ElementBuilder();
		contentWindow.uiElement.setName("WINDOW");
		contentWindow.setId(context.getGeneratedId(uiElement.getName()));
		contentWindow.setAlign(getAttrValue("align"));
		contentWindow.uiElement.setDocumentId(uiElement.getDocumentId());
		contentWindow.uiElement.setSrcFileInfo(	uiElement.getFilePath(),
													uiElement.getLineNumber(),
													uiElement.getColumnNumber());
		contentWindow.uiElement.addElement(uiElement);
	}
	
	/**
	 * Sets the scroll mode from the value of the scroll attribute.
	 */
	private void applyScrollMode(String scrollAttrValue) {
		// Any value containing "|", such as "vertical|horizontal", selects both mode. An unmatched
		// value leaves scrollMode unchanged.
		if (scrollAttrValue.contains("|")) {
			scrollMode = bothMode;
		} else if ("vertical".equals(scrollAttrValue)) {
			scrollMode = verticalMode;
		} else if ("horizontal".equals(scrollAttrValue)) { 
			scrollMode = horizontalMode;
		}
	}
	
	/**
	 * Posts the onScroll event once, if a handler is set and no event is pending.
	 */
	private void postScrollEventOnce() {
		// The flag is set even when no onScroll handler exists. Scroll changes then do nothing
		// until it is cleared.
		if (!scrollEventPending) {
			scrollEventPending = true;
			if (MOMLMisc.isNotEmpty(getAttrValue("onScroll"))) {
			    // Requests arriving while the flag is set collapse into this one event, posted 10
			    // ms later.
			    getHandler().postDelayed(new ScrollEventRunnable(this), 10);
			}
		}
	}
	
	/**
	 * Wraps the content window in a vertical scroll container, padded at the bottom.
	 */
	private void addVerticalScroller() {
		Context viewContext = context.getMomlView().getContext();
		ScrollView vScrollView = new InterceptScrollView(this, viewContext);
		verticalScrollView = vScrollView;
		// The container fills this view. The LinearLayout inside wraps the content, so content
		// larger than the view becomes scrollable.
		verticalScrollView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		this.addView(verticalScrollView);

		LinearLayout linearLayout = new LinearLayout(viewContext);
		linearLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		// Padding goes on the inner layout, which extends the scroll range past the content. It is
		// scaled to pixels: a padding of 10 with a ratio of 1.5 gives 15 px. Zero or negative
		// padding is not applied.
		float padding = getLayoutPadding(ScreenEdge.BOTTOM);
		if (padding > 0) {
			linearLayout.setPadding(0, 0, 0, (int)(padding*getParentHeightRatio())); 
		}
		linearLayout.addView(contentWindow);
		vScrollView.addView(linearLayout);
	}
	
	/**
	 * Wraps the content window in a horizontal scroll container, padded at the right.
	 */
	private void addHorizontalScroller() {
		Context viewContext = context.getMomlView().getContext();
		HorizontalScrollView hScrollView = new InterceptHorizontalScrollView(this, viewContext);
		horizontalScrollView = hScrollView;
		horizontalScrollView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		this.addView(horizontalScrollView);
		LinearLayout linearLayout = new LinearLayout(viewContext);
		linearLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		// Right padding is scaled by the width ratio, in the same way as the vertical case.
		float padding = getLayoutPadding(ScreenEdge.RIGHT);
		if (padding > 0) {
			linearLayout.setPadding(0, 0, (int)(padding*getParentWidthRatio()), 0); 
		}
		linearLayout.addView(contentWindow);
		hScrollView.addView(linearLayout);
	}
	/**
	 * Wraps the content window in a scroll container that scrolls in both directions.
	 */
	private void addTwoWayScroller() {
		Context viewContext = context.getMomlView().getContext();
		TwoDScrollView twoDScrollView = new InterceptTwoDScrollView(this, viewContext);
		twoDScrollView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		this.addView(twoDScrollView);

		LinearLayout linearLayout = new LinearLayout(viewContext);
		linearLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		linearLayout.addView(contentWindow);
		twoDScrollView.addView(linearLayout);
		// Both fields share one container, so the getters, setters and momlScrollTo all act on the
		// same view.
		verticalScrollView = twoDScrollView;
		horizontalScrollView = twoDScrollView;
		float horizontalPadding = getLayoutPadding(ScreenEdge.RIGHT);
		float verticalPadding = getLayoutPadding(ScreenEdge.BOTTOM);
		if (horizontalPadding > 0 || verticalPadding > 0) {
			linearLayout.setPadding(0, 0, (int) (horizontalPadding*getParentWidthRatio()), (int) (verticalPadding*getParentHeightRatio()));
		}
	}
	
	/**
	 * Return the ObjectApiInfo object of UIScrollView object.
	 */
	public static ObjectApiInfo getObjectApiInfo() {
		// Created once and cached. Later calls return the same registrations.
		if (objApiInfo == null) {
			objApiInfo = ObjectApiInfo.createObjectApiInfo("WINDOW", "1.0.0", "1.0.0", 
					"", MOMLUIScrollView.class.getSuperclass());

			objApiInfo.registerProperty("scrollBarVisible", null, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("scrollTo", "momlScrollTo", false, 2, "1.1.1", "1.1.1", "");
			objApiInfo.registerProperty("scrollX", "momlScrollX", "1.1.5", "1.1.5", "");
			objApiInfo.registerProperty("scrollY", "momlScrollY", "1.1.5", "1.1.5", "");
		}
		
		return objApiInfo;
	}
	/**
	 * Define the method to get scrollX attribute.
	 * @return scrollX attribute of ScrollView.
	 */
	public float getMomlScrollX() {
		// Converts pixels back to MOML units, for example 300 px / 1.5 = 200. Returns 0 when there
		// is no horizontal container.
		if(horizontalScrollView != null)
			return horizontalScrollView.getScrollX() / getParentWidthRatio();
		return 0;
	}
	
	/**
	 * Define the method to get scrollY attribute.
	 * @return scrollY attribute of ScrollView.
	 */
	public float getMomlScrollY() {
		if(verticalScrollView != null)
			return verticalScrollView.getScrollY() / getParentHeightRatio();
		return 0;
	}
	
	/**
	 * Define the method to get scrollBarVisible attribute.
	 * 
	 * @return scrollBarVisible attribute of ScrollView
	 */
	public boolean getScrollBarVisible() {
		return scrollBarVisible;
	}
	
	/**
	 * Scrolls both scroll containers to the given position in MOML units.
	 */
	public void momlScrollTo(int x, int y) {
		// Converts MOML units to pixels. The values are truncated to int when passed to scrollTo.
		float xPos = getParentWidthRatio()*x;
		float yPos = getParentHeightRatio()*y;
		if(verticalScrollView != null)
			verticalScrollView.scrollTo((int)xPos, (int)yPos);
		if(horizontalScrollView != null)
			horizontalScrollView.scrollTo((int)xPos, (int)yPos);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	
	/**
	 * Hook for a background sound; does nothing here.
	 */
	public void setBackgroundSound(){
		
	}
	
	/**
	 * Forwards the child element to the content window, using this view's data source index.
	 * 
	 * @param childElement child elements you need to set
	 * @param contentsId
	 * @param dataSourceIndex
	 */
	@Override
	public void setChildElement(ElementBuilder childElement, String contentsId, int dataSourceIndex) {
		// contentWindow exists only after setMOMLAttribute has run.
		contentWindow.setChildElement(childElement, contentsId, this.dataSourceIndex);
	}
	
	/**
	 * Set scroll, scrollBarVisible and backgroundSound attribute for ScrollView
	 */
	@Override
	protected void setMOMLAttribute() {
		// The scroll mode must be known before addContentWindow picks a container.
		applyScrollMode(getAttrValue("scroll"));
		super.setMOMLAttribute();
		addContentWindow();
		// Runs after the containers exist, because only non-null containers are updated.
		setScrollBarVisible(getAttrValue("scrollBarVisible"));
		setBackgroundSound();
		HashMap<String, String> posAttrs = new HashMap<String, String>();
		String contentLayoutStr = contentWindow.getRealLayoutType();
		String layout = layoutAttr;
		// Unknown or relative layouts get an explicit origin.
		if (contentLayoutStr == null || contentLayoutStr.contains("relative")) {
			layout = "0,0," + layoutAttr;
		}
		posAttrs.put("layout", layout);
		contentWindow.setLayoutAttrs(posAttrs);
		contentWindow.setMOMLAttribute();
	}
	
	/**
	 * Define the method to set scrollX attribute.
	 * function to scroll horizontal
	 * @param scrollX scrollX attribute you need to set
	 */
	public void setMomlScrollX(float scrollX) {
		int newScrollX = (int) (scrollX * getParentWidthRatio());
		int newScrollY = 0;

		// Keeps the current vertical offset so only x changes. In horizontal mode y is 0.
		if(verticalScrollView != null)
			newScrollY = verticalScrollView.getScrollY();
		
		if(horizontalScrollView != null)
			horizontalScrollView.scrollTo(newScrollX, newScrollY);
	}
	
	/**
	 * Define the method to set scrollY attribute.
	 * function to scroll vertical
	 * @param scrollY scrollY attribute you need to set
	 */
	public void setMomlScrollY(float scrollY) {
		int newScrollY = (int) (getParentHeightRatio() * scrollY);
		int newScrollX = 0;
		
		// Keeps the current horizontal offset so only y changes.
		if(horizontalScrollView != null)
			newScrollX = horizontalScrollView.getScrollX();
		if(verticalScrollView != null)
			verticalScrollView.scrollTo(newScrollX, newScrollY);
	}
	
	/**
	 * Define the method to set scrollBarVisible attribute.
	 * 
	 * @param scrollBarVisibleAttrValue boolean value for scrollBarVisible attribute.
	 */
	public void setScrollBarVisible(String scrollBarVisibleAttrValue) {
		// A null value keeps the previous setting. parseBoolean yields true only for "true",
		// ignoring case. Scrollbar fading follows the same flag.
		if (scrollBarVisibleAttrValue != null) {
			try {
				scrollBarVisible = Boolean.parseBoolean(scrollBarVisibleAttrValue);
				if (verticalScrollView != null && !(verticalScrollView instanceof TwoDScrollView)) {
					verticalScrollView.setVerticalScrollBarEnabled(scrollBarVisible);
					verticalScrollView.setScrollbarFadingEnabled(scrollBarVisible);
				}
				if (horizontalScrollView != null && !(verticalScrollView instanceof TwoDScrollView)) {
					horizontalScrollView.setHorizontalScrollBarEnabled(scrollBarVisible);
					horizontalScrollView.setScrollbarFadingEnabled(scrollBarVisible);
				}
			} catch (Exception e) {
				GatedLog.logError("UIMOMLScrollView", e.getMessage());
			}
		}
	}
}
