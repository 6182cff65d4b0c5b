/*
 * Base Android FrameLayout for markup-driven views. It keeps its own tree of child views
 * (childViews/superView) next to Android's, and parses layout, align, resize, margin and padding
 * strings into numbers. It holds each view's position and size twice: momlRect in document units
 * and ctrlLayoutValues scaled by the parent container's ratios. It also resolves dotted view paths
 * such as "parent.prev", and momlUpdateLayout copies the scaled, rounded values into Android
 * LayoutParams. A typical sequence is construction (which attaches to the parent), initialUpdate
 * (creates the UI object and fires onCreate), the setMOML* setters, then momlUpdateLayout. Casts
 * to MOMLUIFrameLayout throughout assume every instance is one at runtime.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;
import org.fenmevex.moml.framework.pub.core.MOMLUIObjectHandler;
import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class MOMLBaseFrameLayout extends FrameLayout {

	/**
	 * A newly built View has no id (View.NO_ID, -1), so this starts as "-1" until reassigned.
	 * Lookups by id, the "root" checks and getFullId all compare this string.
	 */
	public String id;
	public String dataSourceId;
	/**
	 * -1 means no data-source row has been assigned; setParentDataSourceInfo sets it for the whole
	 * subtree.
	 */
	public int dataSourceIndex;
	
	public String layoutSpec;
	public String reSize;
	/**
	 * The comma-split layoutSpec: four entries (x, y, width, height) for relative layouts, or two
	 * (width, height) otherwise.
	 */
	public String[] layoutValues;
	public String layoutType;
	/**
	 * Per-edge growth percentages from reSize, indexed like ctrlLayoutValues; computeSize reads
	 * them.
	 */
	protected String[] resizeValues;
	protected String alignType;
	protected String momlPadding;
	/**
	 * Packed alignment bits built by parseAlignOptions; -1 means never set.
	 */
	protected int alignOption;
	/**
	 * Four flags indexed as left, top, width, height, as isDirtyFlagWithName reads them.
	 */
	protected boolean[] dirtyFlags;
	public boolean initialUpdated;
	private float[] layoutMarginValues;
	private float[] layoutPaddingValues;
	/**
	 * Position and size (x, y, width, height) after computeSize scaling, in control units;
	 * momlRect holds the same values divided by the parent ratio.
	 */
	public float[] ctrlLayoutValues;
	/**
	 * Width and height before any resize; a child's computeSize measures growth as
	 * ctrlLayoutValues minus this.
	 */
	protected float[] orgSize;
	private String layoutMarginText;
	/**
	 * Added before each int truncation so float error like 10.99999 still rounds to 11 rather than
	 * 10.
	 */
	protected float epsilon;

	public ElementBuilder uiElement;
	private MOMLContext momlContext;

	public float[] momlRect;
	/**
	 * Matches each bracketed index non-greedily, e.g. both "[2]" and "[0]" in "list[2][0]".
	 */
	private static Pattern p = Pattern.compile("\\[.*?\\]");
	public MOMLUIObjectHandler uiObjectHandler;
	public MOMLUIObject uiObject;
	public MOMLUIFrameLayout superView;
	/**
	 * Position in childViews where addView inserts next; kept in step by removeView.
	 */
	private int nextChild;
	/**
	 * Cache filled on the first getDocumentContainer call that finds one; later moves of this view
	 * do not refresh it.
	 */
	private MOMLUIContainer documentContainer;
	public ArrayList<MOMLUIFrameLayout> childViews;
	
	/**
	 * Builds a detached view: no element and no parent, so initUIObject, the popup history and
	 * setMomlPadding need uiElement assigned before they run.
	 */
	public MOMLBaseFrameLayout(MOMLContext momlContext) {
		super(momlContext.getMomlView().getContext());
		
		id = "" + this.getId();
		momlRect = new float[4]; //(x, y, width, height)
		orgSize = new float[2];
		childViews = new ArrayList();
		alignOption = -1;
		dirtyFlags = new boolean[4];
		layoutMarginValues = new float[4];
		layoutPaddingValues = new float[4];
		this.momlContext = momlContext;
		ctrlLayoutValues = new float[4];
		epsilon = 0.0001f;
		dataSourceId = null;
		dataSourceIndex = -1;
	}

	/**
	 * Same setup as the other constructor, but attaches to parentContainer last; that addView sets
	 * superView and inserts into the parent's childViews at its current insertion index.
	 */
	public MOMLBaseFrameLayout(MOMLContext momlContext, MOMLUIFrameLayout parentContainer, ElementBuilder uiElement) {
		super(momlContext.getMomlView().getContext());
		
		id = "" + this.getId();
		momlRect = new float[4]; //(x, y, width, height)
		orgSize = new float[2];
		childViews = new ArrayList();
		alignOption = -1;
		dirtyFlags = new boolean[4];
		layoutMarginValues = new float[4];
		layoutPaddingValues = new float[4];
		this.momlContext = momlContext;
		this.uiElement = uiElement;
		ctrlLayoutValues = new float[4];
		epsilon = 0.0001f;
		dataSourceId = null;
		dataSourceIndex = -1;

		if(parentContainer != null)
			parentContainer.addView((MOMLUIFrameLayout)this);
	}

    /**
     * Resolves a name plus bracket indices, e.g. "list" with [2, 0]; here it always yields null,
     * so indexed paths resolve nothing unless a subclass overrides it.
     */
    protected MOMLUIFrameLayout resolveUIView(String view_path, List<Integer> index_array) {
        return null;
    }

    /**
     * Precedence is the view's own layoutType, then the parent's alignType, then the parent's
     * layoutType, falling back to the relative type name.
     */
    public String getRealLayoutType() {
		String realLayoutType = LayoutStrategy.typeNames[LayoutType.RELATIVE.ordinal()];
		if(layoutType != null) {
			realLayoutType = layoutType;
		}
		else if(superView != null) {
			if(superView.alignType != null)
				realLayoutType = superView.alignType;
			else if(superView.layoutType != null)
				realLayoutType = superView.layoutType;
		}
		return realLayoutType;
	}

	public void setResolution(String resString) {}

	/**
	 * A non-empty value is kept as is. For the literal type "relative", an empty value places the
	 * view at the previous sibling's right edge and top when one exists, otherwise at 0,0; sizes
	 * are "auto". Other types get a two-value "auto,auto" spec.
	 */
	protected String defaultLayoutValues(String layoutValue, String layoutType) {
		if(layoutValue != null && layoutValue.length() != 0)
			return layoutValue;

		MOMLUIFrameLayout prev = findUIView("prev", false, true, false, 0);

		if(layoutType.equals("relative"))
			if(prev != null) {
				return "{prev.right},{prev.top},auto,auto";
			}
			else
				return "0,0,auto,auto";
		else
			return "auto,auto";
	}

	/**
	 * Splits an optional type prefix: "linear:auto,40" gives layoutType "linear" and spec
	 * "auto,40". Without a colon, the type is inherited through getRealLayoutType. When the
	 * argument is null, the existing layoutSpec goes to the defaults.
	 */
	public void setDefaultLayout(String layoutString) {
		if(layoutString != null) {
			int s = layoutString.indexOf(':');

			if(s == -1)
				layoutType = getRealLayoutType();
			else {
				layoutType = layoutString.substring(0, s);
				layoutString = layoutString.substring(s+1, layoutString.length());
			}
			layoutSpec = layoutString;
		}
		else
			layoutType = getRealLayoutType();

		layoutSpec = defaultLayoutValues(layoutSpec, layoutType);
		// Entries are trimmed so " auto" compares equal to "auto" in computeSize and
		// setAutoContentSize.
		layoutValues = layoutSpec.split(",");

		for(int i=0;i<layoutValues.length;i++)
			layoutValues[i] = layoutValues[i].trim();
	}

	/**
	 * A null argument copies the parent's align type and options, or changes nothing when there is
	 * no parent. "flow:center|vertical" sets alignType "flow" and parses the options after the
	 * colon.
	 */
	public void setAlign(String layoutString) {
		if(layoutString == null) {
			if(superView != null) {
				alignType = superView.alignType;
				alignOption = superView.alignOption;
			}
			return;
		}

		int s = layoutString.indexOf(':');

		if(s != -1) {
            alignType = layoutString.substring(0, s);
			parseAlignOptions(layoutString.substring(s+1).split("\\|"));
        }
		else {
			// Without a colon, only the three known names change alignType; any other word keeps
			// the previous type but still resets the options to 0.
			if(layoutString.equals("relative")) {
				alignType = "relative";
			}
			else if(layoutString.equals("linear")) {
				alignType = "linear";
			}
			else if(layoutString.equals("flow")) {
				alignType = "flow";
			}
			
			alignOption = 0;
		}		
	}

	/**
	 * ORs each option name into alignOption, starting from 0. For example "center|vertical" gives
	 * (1 << 28) | 0x100 | 0x01. Unknown names are ignored, and repeated ones just OR the same bits
	 * again.
	 */
	private void parseAlignOptions(String[] options) {
		alignOption = 0;
		if(options.length == 0)
			return;

		// vertical bits 0-7, horizontal bits 8-15, sub alignment bits 16-27, direction bits 28-30
		for(final String n : options) {
			if(n.equals(LayoutEngine.alignNames[AlignOption.VERTICAL.ordinal()]))
				alignOption = alignOption | (1 << 28);
			else if(n.equals(LayoutEngine.alignNames[AlignOption.HORIZONTAL.ordinal()]))
				alignOption = alignOption | (0 << 28);
			else if(n.equals(LayoutEngine.alignNames[AlignOption.WIDESIDE.ordinal()]))
				alignOption = alignOption | (2 << 28);
			else if(n.equals(LayoutEngine.alignNames[AlignOption.NARROWSIDE.ordinal()]))
				alignOption = alignOption | (4 << 28);
			else if(n.equals(LayoutEngine.alignNames[AlignOption.CENTER.ordinal()]))
				alignOption = alignOption | (0x01 << 8) | 0x01;
			else if(n.equals(LayoutEngine.alignNames[AlignOption.VCENTER.ordinal()]))
				alignOption = alignOption | (0x01);
			else if(n.equals(LayoutEngine.alignNames[AlignOption.HCENTER.ordinal()]))
				alignOption = alignOption | (0x01 << 8);
			else if(n.equals(LayoutEngine.alignNames[AlignOption.LEFT.ordinal()]))
				alignOption = alignOption | (0x07 << 8);
			else if(n.equals(LayoutEngine.alignNames[AlignOption.RIGHT.ordinal()]))
				alignOption = alignOption | (0x19 << 8);
			else if(n.equals(LayoutEngine.alignNames[AlignOption.HFILL.ordinal()]))
				alignOption = alignOption | (0x1f << 8);
			else if(n.equals(LayoutEngine.alignNames[AlignOption.HJUSTIFY.ordinal()]))
				alignOption = alignOption | (0x0c << 8);
			else if(n.equals(LayoutEngine.alignNames[AlignOption.TOP.ordinal()]))
				alignOption = alignOption | (0x07);
			else if(n.equals(LayoutEngine.alignNames[AlignOption.BOTTOM.ordinal()]))
				alignOption = alignOption | (0x19);
			else if(n.equals(LayoutEngine.alignNames[AlignOption.VFILL.ordinal()]))
				alignOption = alignOption | (0x1f);
			else if(n.equals(LayoutEngine.alignNames[AlignOption.VJUSTIFY.ordinal()]))
				alignOption = alignOption | (0x0c);
			else if(n.equals(LayoutEngine.alignNames[AlignOption.FILL.ordinal()]))
				alignOption = alignOption | (0x1f << 8) | 0x1f;
			else if(n.equals(LayoutEngine.alignNames[AlignOption.JUSTIFY.ordinal()]))
				alignOption = alignOption | (0x0c << 8) | 0x0c;
			else if(n.equals(LayoutEngine.alignNames[AlignOption.SUBCENTER.ordinal()]))
				alignOption = alignOption | (0x3 << 18);
			else if(n.equals(LayoutEngine.alignNames[AlignOption.SUBLEFT.ordinal()]))
				alignOption = alignOption | (0x7 << 16);
			else if(n.equals(LayoutEngine.alignNames[AlignOption.SUBRIGHT.ordinal()]))
				alignOption = alignOption | (0x19 << 16);
			else if(n.equals(LayoutEngine.alignNames[AlignOption.SUBTOP.ordinal()]))
				alignOption = alignOption | (0x7 << 21);
			else if(n.equals(LayoutEngine.alignNames[AlignOption.SUBBOTTOM.ordinal()]))
				alignOption = alignOption | (0x19 << 21);
		}
	}

	public void setAlignType(String type) {
		alignType = type;
	}

	public int getAlignOption() {
		return alignOption;
	}

	public String getAlignType() {
		return alignType;
	}

	/**
	 * Creates the view's UI object if needed, then lets the parent container's handler supply a
	 * replacement child object. The replacement is bound back to this view. A handler registered
	 * under this view's full id becomes uiObjectHandler, but only when one is found.
	 */
	protected void initUIObject() {
		if(uiObject == null) {
			uiObject = new MOMLUIObject((MOMLUIFrameLayout)this);
		}

		MOMLUIObject childObj = null;

		MOMLUIContainer container = this.getParentContainer();

		if(container != null && container.uiObjectHandler != null)
			childObj = container.uiObjectHandler.onCreateChild(uiObject, uiElement.getName(), id);
		MOMLUIObjectHandler objHandler = findUIObjectHandler();

		if(objHandler != null)
			uiObjectHandler = objHandler;

		if(childObj != null) {
			uiObject = childObj;
			childObj.setUiControl((MOMLUIFrameLayout)this);
		}

		getMomlVisibility();
		registerPopupHistory();
	}

	/**
	 * Only elements named "POPUP" enter the action history; unregisterPopupHistory removes the
	 * same entry.
	 */
	private void registerPopupHistory(){
		if(uiElement.getName() != null && uiElement.getName().equals("POPUP"))
			momlContext.getActionHistoryManager().addEntry("POPUP", this);
	}

	private void unregisterPopupHistory() {
		if(uiElement.getName() != null && uiElement.getName().equals("POPUP"))
			momlContext.getActionHistoryManager().removeEntry("POPUP", this);
	}

	/**
	 * The cheap indexOf test skips the regex for names without '['.
	 */
	private static boolean hasBracketIndex(String name) {
		if(name.indexOf('[') < 0)
			return false;
		return p.matcher(name).find();
	}

	/**
	 * Returns the handler's result, or null when either the handler or the UI object is missing,
	 * e.g. before initUIObject runs.
	 */
	public String fireEvent(String name, String... args) {
		if(uiObjectHandler != null && uiObject != null)
			return uiObjectHandler.onEvent(uiObject, name, args);
		else
			return null;
	}

	/**
	 * Walks up while ancestors share the starting view's document id, so the result is the topmost
	 * view of that document. It is returned only if it is a container, otherwise null.
	 */
	public static MOMLUIContainer findDocumentContainer(MOMLUIFrameLayout view) {
		if(view == null)
			return null;

		MOMLUIFrameLayout documentContainer = null;
		int id = view.uiElement.getDocumentId();
		for(MOMLUIFrameLayout ctrl = view; ctrl != null && id == ctrl.uiElement.getDocumentId(); ctrl = ctrl.superView)
			documentContainer = ctrl;
		return (documentContainer instanceof MOMLUIContainer) ? (MOMLUIContainer)documentContainer : null;
	}

	/**
	 * Resolves the first dot-separated segment, then recurses on the match with the rest of the
	 * path. The recursion passes depth+1 and checkSiblings false, so only the first segment looks
	 * among siblings. For "parent.prev", the parent is found first, then that view's previous
	 * sibling. A null match at any segment ends the lookup with null.
	 */
	public MOMLUIFrameLayout findUIView(String viewPath, boolean autoCreate, boolean checkSiblings, boolean directCaller, int depth) {
		int p = viewPath.indexOf(".");
		String name = (p >= 0) ? viewPath.substring(0, p) : viewPath;
		String path;
		MOMLUIFrameLayout uiView;

		if(!MOMLMisc.isNotEmpty(name))
			return null;

		if(hasBracketIndex(name)) {
			uiView = findUIViewByIndices(name);
		}
		else if(name.equals("root")) {
			uiView = momlContext.getMomlViewInternal().getRootContainer();
		}
		else if(name.equals("caller")) {
			uiView = (MOMLUIFrameLayout) this;
		}
		else if(name.equals("parent")) {
			// At depth 0 for a direct caller, "parent", "container" and "document" mean the caller
			// itself, not its ancestor.
			if(directCaller && depth == 0)
				uiView = (MOMLUIFrameLayout) this;
			else
				uiView = getParentView();
		}
		else if(name.equals("prev")) {
			uiView = getPrevView();				
		}
		else if(name.equals("next")) {
			uiView = getNextView();				
		}
		else if(name.equals("container")) {
			if(directCaller && depth == 0)
				uiView = (MOMLUIFrameLayout) this;
			else
				uiView = getParentContainer();
		}
		else if(name.equals("new")) {
			// Always creates a fresh container with a generated id, even if autoCreate is false.
			uiView = createContainerChild(momlContext.getGeneratedId("CONTAINER"));
		}
		else if(name.equals("document")) {
			if(directCaller && depth == 0)
				uiView = (MOMLUIFrameLayout) this;
			else
				uiView = getDocumentContainer(); 
		}
		else {
			// checkSiblings searches the parent container's tree instead of this view's own
			// children. With autoCreate, a missing name yields a new container of that id.
			if(checkSiblings) {
				MOMLUIContainer container = getParentContainer();
				uiView = (container != null) ? container.findUIViewById(name, false) : null;
			}
			else
				uiView = findUIViewById(name, false);
			if(uiView == null && autoCreate) {
				uiView = createContainerChild(name);
			}
		}

		if(uiView != null && p != -1) {
			path = viewPath.substring(p+1);
			return uiView.findUIView(path, autoCreate, false, directCaller, depth+1);
		}
		else
			return uiView;
	}

	/**
	 * "list[2][0]" gives indices [2, 0] and path "list". Empty brackets return null, and a
	 * non-numeric index makes parseInt throw NumberFormatException.
	 */
	private MOMLUIFrameLayout findUIViewByIndices(String name) {
		Matcher m = p.matcher(name);
		ArrayList indexList = new ArrayList();

		while (m.find()) {
			String indexString = name.substring(m.start()+1, m.end()-1);
			if(MOMLMisc.isNotEmpty(indexString))
				indexList.add(Integer.parseInt(indexString));
			else
				return null;
		}
		int p = name.indexOf('[');
		String viewPath = "";

		if(p != -1)
			viewPath = name.substring(0, p);
			
		return resolveUIView(viewPath, indexList);
	}

	/**
	 * Returns the first match in child order. Container children are matched only by their own id
	 * and are not searched inside, so the search stops at container boundaries. loop is true when
	 * recursing, so nested non-container views can match themselves.
	 */
	public MOMLUIFrameLayout findUIViewById(String id, boolean loop) {
		if( loop && this.id.equals(id) )
			return (MOMLUIFrameLayout)this;
		MOMLUIFrameLayout p = null, child, result = null;
		final int len = this.childViews.size();

		for(int i=0;i<len;i++) {
			child = this.childViews.get(i);
			p = (child instanceof MOMLUIContainer) ? 
					(child.id.equals(id) ? child : null) : 
					child.findUIViewById(id, true);
			if(p != null)
				return p;
		}
		return result;
	}

	/**
	 * True only when the calling view has a resize spec and is not marked as a navigation
	 * container. The caller must be a BaseControlLayout, or the cast throws.
	 */
	private boolean isCallerResizable(CallContext caller) {
		if(
				caller != null &&
				caller.getCaller() != null &&
				caller.getCaller().reSize != null) {
			String isNC = ((BaseControlLayout)caller.getCaller()).getAttrValue("isNavigationContainer");

			return (isNC == null || !isNC.equals("true"));
		}
		else
			return false;
	}
	
	/**
	 * Nearest ancestor container of the caller's parent, counting that parent itself; null when
	 * the caller is null or none exists.
	 */
	private MOMLUIContainer findContainerForContext(CallContext caller) {
		if(caller == null) {
			return null;
		}
		MOMLUIFrameLayout p = caller.getParent();
		
		while(p != null && !(p instanceof MOMLUIContainer)) {
			p = p.superView;
		}
		
		return (MOMLUIContainer) p;
	}

	/**
	 * The getMOML* getters share one rule. A resizable caller gets the raw control values. A
	 * caller in another container gets the control values divided by that container's ratio.
	 * Otherwise the stored document-unit rect is returned. The bottom and right edges are the sums
	 * of position and size in the same units.
	 */
	public float getMOMLLeft(CallContext caller) {
		if(isCallerResizable(caller)) {
			return ctrlLayoutValues[0];
		}
		else {
			MOMLUIContainer container = findContainerForContext(caller);
			if(container != null && container != getParentContainer()) {
				return ctrlLayoutValues[0] / container.getWidthRatio();
			}
			else {
				return momlRect[0];
			}
		}
	}
	
	public float getMOMLTop(CallContext caller) {
		if(isCallerResizable(caller)) {
			return ctrlLayoutValues[1];
		}
		else {
			MOMLUIContainer container = findContainerForContext(caller);
			if(container != null && container != getParentContainer()) {
				return ctrlLayoutValues[1] / container.getHeightRatio();
			}
			else {
				return momlRect[1];
			}
		}
	}
	
	public float getMOMLBottom(CallContext caller) {
		if(isCallerResizable(caller)) {
			return ctrlLayoutValues[1] + ctrlLayoutValues[3];
		}
		else {
			MOMLUIContainer container = findContainerForContext(caller);
			if(container != null && container != getParentContainer()) {
				return (ctrlLayoutValues[1] + ctrlLayoutValues[3]) / container.getHeightRatio();
			}
			else {
				return momlRect[1] + momlRect[3];
			}
		}
	}

	public float getMOMLWidth(CallContext caller) {
		if(isCallerResizable(caller)) {
			return ctrlLayoutValues[2];
		}
		else {
			MOMLUIContainer container = findContainerForContext(caller);
			if(container != null && container != getParentContainer()) {
				return ctrlLayoutValues[2] / container.getWidthRatio();
			}
			else {
				return momlRect[2];
			}
		}
	}

	public float getMOMLHeight(CallContext caller) {
		if(isCallerResizable(caller)) {
			return ctrlLayoutValues[3];
		}
		else {
			MOMLUIContainer container = findContainerForContext(caller);
			if(container != null && container != getParentContainer()) {
				return ctrlLayoutValues[3] / container.getHeightRatio();
			}
			else {
				return momlRect[3];
			}
		}
	}

	public float getMOMLRight(CallContext caller) {
		if(isCallerResizable(caller)) {
			return ctrlLayoutValues[0] + ctrlLayoutValues[2];
		}
		else {
			MOMLUIContainer container = findContainerForContext(caller);
			if(container != null && container != getParentContainer()) {
				return (ctrlLayoutValues[0] + ctrlLayoutValues[2]) / container.getWidthRatio();
			}
			else {
				return momlRect[0] + momlRect[2];
			}
		}
	}

	/**
	 * For the root view the ratio is 1 unless TransitionFlags.forceSoftware is set, in which case
	 * the root container's own ratio applies. Other views use their nearest container's ratio, or
	 * 1 without one.
	 */
	public float getParentHeightRatio() {
		MOMLUIFrameLayout p = (MOMLUIFrameLayout)this;

		if( p.id.equals("root") ) {
			return TransitionFlags.forceSoftware ? getMomlContext().getMomlView().getRootContainer().getHeightRatio() : 1.0f;
		}
		else {
			MOMLUIContainer c = p.getParentContainer();
			return c == null ? 1.0f : c.getHeightRatio();
		}
	}

	public float getParentWidthRatio() {
		MOMLUIFrameLayout p = (MOMLUIFrameLayout)this;
		
		if( p.id.equals("root") ) {
			return TransitionFlags.forceSoftware ? getMomlContext().getMomlView().getRootContainer().getWidthRatio() : 1.0f; 
		}
		else {
			MOMLUIContainer c = getParentContainer();
			return c == null ? 1.0f : c.getWidthRatio();
		}
	}

	/**
	 * Expects four values (left, top, right, bottom). Each is converted through UnitConverter with
	 * its position index before parsing. If parsing yields null, both the numbers and
	 * layoutMarginText stay unchanged.
	 */
	public void setLayoutMargin(String marginValues) {
		String[] marginParams = MOMLMisc.parseFourValues(marginValues);

		if(marginParams == null)
			return;

		final int len = marginParams.length;

		for(int i=0;i<len;i++) {
			marginParams[i] = UnitConverter.convertToken(marginParams[i], (MOMLUIFrameLayout)this, i);
			layoutMarginValues[i] = Float.parseFloat(marginParams[i]);
		}
		layoutMarginText = marginValues;
	}

	public float getLayoutMargin(int index) {
		return layoutMarginValues[index];
	}

	public String getLayoutMargins() {
		return layoutMarginText;
	}

	public float getMOMLAutoSize(int index) {
		return 0;
	}

	/**
	 * type 2 measures horizontally; any other value measures vertically. Only children whose
	 * margin-extended span lies wholly inside the body range count. The result is the farthest far
	 * edge, e.g. children spanning 10..50 and 60..90 give 90. For linear or flow alignment the
	 * nearest near edge is subtracted, giving 80.
	 */
	public float getMaxChildSize(float bodyX, float bodyY, float bodyWidth, float bodyHeight, int type) {
		float minValue = 100000.0f, maxValue = 0.0f;
		getMOMLAutoSize(type);
		float maxPoint, minPoint;
		final int len = this.childViews.size();
		
		for(int i=0;i<len;i++) {
			MOMLUIFrameLayout d = this.childViews.get(i);
			CallContext caller = new CallContext(d);
			if(type == 2) {
				maxPoint = d.getMOMLLeft(caller) + d.getMOMLWidth(caller) + d.getLayoutMargin(2);
				minPoint = d.getMOMLLeft(caller) - d.getLayoutMargin(0);
				if( bodyX <= minPoint && maxPoint <= bodyX + bodyWidth ) {
					if( minPoint < minValue) 
						minValue = minPoint;
					if( maxValue < maxPoint) {
						maxValue = maxPoint;
					}
				}
			}
			else {
				maxPoint = d.getMOMLTop(caller) + d.getMOMLHeight(caller) + d.getLayoutMargin(3);
				minPoint = d.getMOMLTop(caller) - d.getLayoutMargin(1);
				if( bodyY <= minPoint && maxPoint <= bodyY + bodyHeight ) {
					if( minPoint < minValue )
						minValue = minPoint;
					if( maxValue < maxPoint )
						maxValue = maxPoint;
				}
			}
		}

		if(alignType != null && (alignType.equals("linear") || alignType.equals("flow")))
			maxValue -= minValue;

		return maxValue;
	}

	/**
	 * Without a resize spec, this only scales the value by the parent ratio for its axis (even
	 * index width, odd index height). With one, no ratio is applied. Non-auto entries grow by the
	 * parent's growth times the percent: a parent at width 500 with original width 400 and percent
	 * 50 adds 50.
	 */
	private float computeSize(float size, int index) {
		if(reSize == null) {
			return size * getTypeRatio(index);
		}

		MOMLUIFrameLayout parent;
		
		float calc;
		int yi = index;

		// a two-value layout holds only width and height
		if(layoutValues.length < 4) {
			// In a two-value layout, x and y have no layout entry and pass through unchanged;
			// width and height map to entries 0 and 1.
			if(index == 0 || index == 1)
				return size;
			else {
				yi = index - 2;
			}
		}

		if(!layoutValues[yi].trim().equals("auto") && (parent = superView) != null) {
			int percent = Integer.parseInt(resizeValues[index].trim());
			// The root container reports its growth directly through mGrowWidth/mGrowHeight; other
			// parents derive it from current minus original size.
			if( parent.id.equals("root") )
				calc = index % 2 == 0 ?
						size + (((MOMLUIContainer)parent).mGrowWidth * (percent/100.0f)) :
						size + (((MOMLUIContainer)parent).mGrowHeight * (percent/100.0f));
			else
				calc = index % 2 == 0 ?
						size + (parent.ctrlLayoutValues[2] - parent.orgSize[0]) * (percent/100.0f) :
						size + (parent.ctrlLayoutValues[3] - parent.orgSize[1]) * (percent/100.0f);
		}
		else
			calc = size;

		return calc;
	}

	/**
	 * Even indices (x, width) use the width ratio and odd indices (y, height) the height ratio.
	 */
	public float getTypeRatio(int index) {
		MOMLUIFrameLayout p = (MOMLUIFrameLayout) this;
		float w = p.getParentHeightRatio(), r;

		if(index % 2 == 0) r = p.getParentWidthRatio();
		else r = w;
		
		return r;
	}

	public Context getWindowContext() {
		return momlContext.getMomlView().getContext();
	}

	public void setResize(String resize) {
		if(resize == null)
			return;
		
		resize = resolveResizeShorthand(resize);
		reSize = resize;		
		resizeValues = resize.split(",");
	}

	/**
	 * Turns side shorthand into four percentages. "right" gives 0x07, so "0,0,100,0". "bottom"
	 * gives 0x19, which lacks 0x07's bits, so "0,0,0,100". "right|bottom" and "fill" give 0x1f, so
	 * "0,0,100,100". "left" gives "0,0,0,0". Strings that don't match the pattern are kept as
	 * literal comma lists.
	 */
	private String resolveResizeShorthand(String resize) {
		Pattern checkPattern = Pattern.compile("^(left|right|bottom|fill|\\|)+$");
		Matcher m = checkPattern.matcher(resize);
		int state = 0;

		if(m.matches()) {
			final String[] parts = resize.split("\\|");
			for(int i=0;i<parts.length;i++) {
				if(parts[i].equals(LayoutEngine.sideNames[EdgeSide.LEFT.ordinal()])) {
					// left sets no flag
				}
				else if(parts[i].equals(LayoutEngine.sideNames[EdgeSide.RIGHT.ordinal()]))
					state = state | 0x07;
				else if(parts[i].equals(LayoutEngine.sideNames[EdgeSide.BOTTOM.ordinal()]))
					state = state | 0x19;
				else if(parts[i].equals(LayoutEngine.sideNames[EdgeSide.FILL.ordinal()]))
					state = 0x1f;
			}

			int abp = 0x1f;
			int lbp = 0x07;
			int tbp = 0x19;

			if((state & abp) == abp)
				resize = "0,0,100,100";
			else if((state & lbp) == lbp)
				resize = "0,0,100,0";
			else if((state & tbp) == tbp)
				resize = "0,0,0,100";
			else
				resize = "0,0,0,0";
		}

		return resize;
	}

	public String getLayoutValue() {
		return layoutSpec;
	}

	/**
	 * Relative layouts index the four entries directly. Other layouts only store width and height,
	 * so indices 2 and 3 map to entries 0 and 1, and 0 or 1 give null.
	 */
	public String getLayoutValueStr(int index) {
		if(LayoutStrategy.typeNames[LayoutType.RELATIVE.ordinal()].equals(getRealLayoutType())) {
			return layoutValues[index];
		}
		else {
			if(index < 2)
				return null;
			else
				return layoutValues[index-2];
		}
	}

	public void setLayoutValue(String layout_spec) {
		layoutSpec = layout_spec;
		String[] values = layout_spec.split(",");
		layoutValues = values;
	}

	/**
	 * Mirrors getLayoutValueStr's mapping; writes to x or y are ignored for non-relative layouts.
	 */
	public void setLayoutValueStr(int index, String str) {
		if(LayoutStrategy.typeNames[LayoutType.RELATIVE.ordinal()].equals(getRealLayoutType())) {
			layoutValues[index] = str;
		}
		else {
			if(index < 2)
				return;

			index -= 2;
			layoutValues[index] = str;
		}
	}

	/**
	 * An out-of-range index is shifted down by two, so a two-value layout answers width (2) and
	 * height (3) from entries 0 and 1. Text between the first '{' and the first '}' is evaluated
	 * as an expression after unit replacement. Other non-numeric text is evaluated whole, and
	 * plain numbers are only unit-converted.
	 */
	public float getLayoutValue(int index) {
		if(index >= layoutValues.length)
			index -= 2;

		float ret = 0.0f;
		MOMLUIFrameLayout self = (MOMLUIFrameLayout)this;
		CallContext caller = new CallContext(self);
		int sp = layoutValues[index].indexOf("{");

		if(sp > -1) {
			int ep = layoutValues[index].indexOf("}");
			String exp = layoutValues[index].substring(sp + 1, ep);
			exp = UnitConverter.replaceUnits(exp, self, index);

			ScriptParser evalulator = new ScriptParser(momlContext, caller, null);
			ret = (float)evalulator.evaluateDoubleExpr(exp);
			evalulator.release();
		}
		else if(!ValueValidator.isNumeric(layoutValues[index])) { 
			ScriptParser evalulator = new ScriptParser(momlContext, caller, null);
			ret = (float)evalulator.evaluateDoubleExpr(UnitConverter.replaceUnits(layoutValues[index], self, index));
			evalulator.release();
		}
		else {
			String convertedValue = UnitConverter.convertToken(layoutValues[index].trim(), self, index);

			ret = Float.parseFloat(convertedValue);
		}

		return ret;
	}

	/**
	 * Ignored until the view has LayoutParams. With no resize spec and a width ratio of 2, a value
	 * of 100 stores 200 as the control value and 100 in momlRect. The other three setters follow
	 * the same pattern for their index.
	 */
	public void setMOMLLeft(float value) {
		if(getLayoutParams() == null)
			return;
		
		value = computeSize(value, 0);
		momlRect[0] = value / getParentWidthRatio();
		ctrlLayoutValues[0] = value;
	}

	public void setMOMLTop(float value) {
		if(getLayoutParams() == null)
			return;
		value = computeSize(value, 1);
		momlRect[1] = value / getParentHeightRatio();
		ctrlLayoutValues[1] = value;
	}

	public void setMOMLWidth(float value) {
		if(getLayoutParams() == null)
			return;
		value = computeSize(value, 2);
		momlRect[2] = value / getParentWidthRatio();
		ctrlLayoutValues[2] = value;
	}

	public void setMOMLHeight(float value) {
		if(getLayoutParams() == null)
			return;
		value = computeSize(value, 3);
		momlRect[3] = value / getParentHeightRatio();
		ctrlLayoutValues[3] = value;
	}

	public float getOrgWidth() {
		return orgSize[0];
	}

	public void setOrgWidth(float width) {
		orgSize[0] = width;
	}

	public float getOrgHeight() {
		return orgSize[1];
	}

	public void setOrgHeight(float height) {
		orgSize[1] = height;
	}

	public void setDirtyFlag(int flag, boolean value) {
		dirtyFlags[flag] = value;
	}

	public boolean getDirtyFlag(int flag) {
		return dirtyFlags[flag];
	}

	public void setDirtyFlagWithRange(int start, int end, boolean value) {
		for(int i=start; i<=end; i++) {
			setDirtyFlag(i, value);
		}
	}

	/**
	 * Counts views, not flags: each view with at least one dirty flag adds 1. Descent stops at
	 * containers loaded from a file, unless retry is set; retry applies only to the top call,
	 * since children always get false.
	 */
	public int getAllDirtyFlagCount(MOMLUIFrameLayout parent, boolean retry) {
		int count = parent.getDirtyFlagCount() > 0 ? 1 : 0;

		if(!retry && parent instanceof MOMLUIContainer && ((MOMLUIContainer)parent).isLoadedFromFile())
			return count;

		final int size = parent.childViews.size();
		for(int i=0;i<size;i++) {
			MOMLUIFrameLayout child = parent.childViews.get(i);
			count += getAllDirtyFlagCount(child, false);
		}

		return count;
	}

	public int getDirtyFlagCount() {
		int count = 0;
		for(int k=0;k<4;k++) {
			if(dirtyFlags[k])
				count++;
		}
		return count;
	}

	/**
	 * Same traversal as getAllDirtyFlagCount, but returns on the first dirty view found.
	 */
	public boolean hasLayoutDirtyFlag(MOMLUIFrameLayout parent, boolean retry) {
		for(int k=0; k<4; k++) {
			if(parent.dirtyFlags[k])
				return true;
		}

		if(!retry && parent instanceof MOMLUIContainer && ((MOMLUIContainer)parent).isLoadedFromFile())
			return false;

		final int size = parent.childViews.size();
		for(int i=0;i<size;i++) {
			MOMLUIFrameLayout child = parent.childViews.get(i);

			if(hasLayoutDirtyFlag(child, false))
				return true;
		}

		return false;
	}

	/**
	 * Sums individual flags over every child of the parent, this view included; 0 with no parent.
	 */
	public int getSumDirtyFlagCountOfSiblings() {
		MOMLUIFrameLayout container = this.superView;
		if(container == null)
			return 0;
		final int n = container.childViews.size();
		int count=0;
		for(int i=0;i<n;i++) {
			MOMLUIFrameLayout c = container.childViews.get(i);
			count += c.getDirtyFlagCount();
		}

		return count;
	}
	
	/**
	 * Counts direct children with any dirty flag, one per child, not descending further.
	 */
	public int getAllDirtyFlagCountOfChild() {
		int count=0;

		final int size = this.childViews.size();
		for(int i=0;i<size;i++) {
			MOMLUIFrameLayout d = this.childViews.get(i);
			count += d.getDirtyFlagCount() > 0 ? 1 : 0;
		}

		return count;
	}

	public MOMLUIContainer getDocumentContainer() {
		if( documentContainer == null ) {
			documentContainer = findDocumentContainer(this.superView);
		}
		return documentContainer;
	}

	/**
	 * Returns the sibling right after this one in the parent's childViews, or null when this is
	 * last or has no parent.
	 */
	public MOMLUIFrameLayout getNextView() {
		MOMLUIFrameLayout result = null;

		MOMLUIFrameLayout superView = this.superView;
		if(superView instanceof MOMLUIFrameLayout) {
			final int size = superView.childViews.size();
			for(int i=0;i<size;i++) {
				MOMLUIFrameLayout sibling = superView.childViews.get(i);
				if(sibling == (MOMLUIFrameLayout)this) {
					int p = i + 1;
					if(p < size)
						return superView.childViews.get(p);
				}
			}
		}
		return result;
	}

	public MOMLUIFrameLayout getParentView() {
		return this.superView;
	}

	public MOMLUIContainer getParentContainer() {
		MOMLUIFrameLayout p = this.superView;

		while(p != null && !(p instanceof MOMLUIContainer))
			p = p.superView;

		return (MOMLUIContainer) p;
	}

	/**
	 * Mirror of getNextView: the sibling just before this one, or null when first.
	 */
	public MOMLUIFrameLayout getPrevView() {
		MOMLUIFrameLayout result = null;

		MOMLUIFrameLayout superView = this.superView;
		if(superView instanceof MOMLUIFrameLayout) {
			final int size = superView.childViews.size();
			for(int i=0;i<size;i++) {
				MOMLUIFrameLayout sibling = superView.childViews.get(i);
				if(sibling == (MOMLUIFrameLayout)this) {
					int p = i - 1;
					if(p > -1)
						result = superView.childViews.get(p);
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Builds the id path by climbing parent containers until one whose id is "root", joining ids
	 * with a dot through MOMLMisc.appendString. The root itself returns just "root". It returns
	 * null when the chain ends without reaching a root, so findUIObjectHandler then looks up null.
	 */
	public String getFullId() {
		String parentId = id;
		MOMLBaseFrameLayout docFragmentRoot = this;
		
		while( !docFragmentRoot.id.equals("root") ) {
			docFragmentRoot = docFragmentRoot.getParentContainer();
			if(docFragmentRoot == null) {
				return null;
			}
			String tempId = parentId;
			parentId = MOMLMisc.appendString(".", tempId);
			parentId = MOMLMisc.appendString(docFragmentRoot.id, parentId);
		}
		return parentId;
	}

	/**
	 * Does nothing until the view has LayoutParams. Positions come from getMomlUpdateLayoutValues
	 * and are offset by the parent's padding. The padding is scaled by the parent ratios, since it
	 * is stored in document units. Only the three listed LayoutParams types get position changes;
	 * any other type gets only width and height.
	 */
	public void momlUpdateLayout() {
		ViewGroup.LayoutParams myLayoutParams = getLayoutParams();
        
		if(myLayoutParams == null)
			return;

		int[] mv;
		
		mv = getMomlUpdateLayoutValues();

		// 2. 받은 MOMLUIFrameLayout의 부모를 얻어서 해당 부모의 padding을 구한다.
		float[] paddings = new float[4];
		MOMLUIFrameLayout parentObject = this.getParentView();
		if (parentObject != null) {
			paddings[0] = parentObject.getLayoutPadding(ScreenEdge.LEFT);
			paddings[1] = parentObject.getLayoutPadding(ScreenEdge.TOP);
			paddings[2] = parentObject.getLayoutPadding(ScreenEdge.RIGHT);
			paddings[3] = parentObject.getLayoutPadding(ScreenEdge.BOTTOM);
		}

		// 3. target의 layoutParam 중 해당하는 layoutParam을 이용하여 mv[0], [1]로 이동시킨다.
		if( myLayoutParams instanceof FrameLayout.LayoutParams ) {
			FrameLayout.LayoutParams pLayoutParam = (FrameLayout.LayoutParams) myLayoutParams;
			pLayoutParam.leftMargin = mv[0] + (int)(paddings[0] * getParentWidthRatio());
			pLayoutParam.topMargin = mv[1] + (int)(paddings[1] * getParentHeightRatio());
			// Fixed top-left gravity makes the FrameLayout margins count from the top-left corner.
			pLayoutParam.gravity = Gravity.TOP|Gravity.LEFT;
		}
		else if( myLayoutParams instanceof LinearLayout.LayoutParams ) {
			LinearLayout.LayoutParams pLayoutParam = (LinearLayout.LayoutParams) myLayoutParams;
			pLayoutParam.leftMargin = mv[0] + (int)(paddings[0] * getParentWidthRatio());
			pLayoutParam.topMargin = mv[1] + (int)(paddings[1] * getParentHeightRatio());
		}
		else if( myLayoutParams instanceof AbsoluteLayout.LayoutParams) {
			AbsoluteLayout.LayoutParams pLayoutParam = (AbsoluteLayout.LayoutParams) myLayoutParams;
			pLayoutParam.x = mv[0] + (int)(paddings[0] * getParentWidthRatio());
			pLayoutParam.y = mv[1] + (int)(paddings[1] * getParentHeightRatio());
		}

		// 4. target의 layoutParam에 width와 height 또한 지정하고 설정해준다.
		myLayoutParams.width = mv[2];
		myLayoutParams.height = mv[3];
		// Reassigning the params makes Android request a new layout pass with the changed values.
		setLayoutParams(myLayoutParams);
	}

	/**
	 * Unregisters popup history and tears down the whole child subtree before dropping the Android
	 * children.
	 */
	public void remove() {
		unregisterPopupHistory();
		removeAllChild();
		removeAllViews();
	}

	public void removeAllChild() {
		final int size = childViews.size();
		for(int i=0;i<size;i++) {
			MOMLUIFrameLayout child = childViews.get(i);
			child.remove();
		}
	}

	/**
	 * Sums all ancestors' control values on one axis and keeps only the fractional part, e.g. 20.7
	 * gives 0.7. Truncation toward zero keeps the sign, so -1.3 gives -0.3.
	 */
	private float getFractionalOffset(int index) {
		float offset = 0.0f;
		MOMLUIFrameLayout parent = (MOMLUIFrameLayout) this;
		
		while(parent.superView instanceof MOMLUIFrameLayout) {
			offset += parent.superView.ctrlLayoutValues[index];
			parent = parent.superView;
		}
		offset -= (int)offset;
		
		return offset;
	}

	public int[] getMomlUpdateLayoutValues() {
		// 1. target의 놀아야할 실시간 ctrlLayoutValues 값을 정수값으로 형변환한다.
		float x_offset = getFractionalOffset(0);
		float y_offset = getFractionalOffset(1);
		int[] mv = new int[4];

		// Example: x 10.6 with offset 0.7 gives int(11.3) = 11. The left edge is placed as if the
		// ancestors' fractions had accumulated, so nested views don't drift from their parents.
		mv[0] = (int) (ctrlLayoutValues[0] + epsilon + x_offset);
		mv[1] = (int) (ctrlLayoutValues[1] + epsilon + y_offset);
		// The width absorbs the fraction lost when truncating the left edge: width 30.2 plus (11.3
		// - 11) gives int(30.5) = 30. The right edge then follows the unrounded one. Height does
		// the same on the y axis.
		mv[2] = (int) (ctrlLayoutValues[2] + (ctrlLayoutValues[0] + x_offset - (int)(ctrlLayoutValues[0] + x_offset + epsilon)) + epsilon);
		mv[3] = (int) (ctrlLayoutValues[3] + (ctrlLayoutValues[1] + y_offset - (int)(ctrlLayoutValues[1] + y_offset + epsilon)) + epsilon);
		
		return mv;
	}

	/**
	 * The flag makes setup and onCreate happen once per view. Children are always visited, so ones
	 * added after the first pass get initialised on a later call.
	 */
	public void initialUpdate() {
		if(!initialUpdated) {
			initUIObject();
			initialUpdated = true;
			fireEvent("onCreate");
		}

		final int size = childViews.size();
		for(int i=0;i<size;i++) {
			MOMLUIFrameLayout child = childViews.get(i);
			child.initialUpdate();
		}
	}

	/**
	 * Maps Android visibility to its text name; any other value gives an empty string.
	 */
	public String getMomlVisibility() {
		int v = getVisibility();

		if(v == android.view.View.VISIBLE) {
			return "visible";
		}
		else if(v == android.view.View.INVISIBLE) {
			return "invisible";
		}
		else if(v == android.view.View.GONE) {
			return "gone";
		}
		else
			return "";
	}

	/**
	 * Accepts boolean and numeric aliases, and silently ignores unknown strings. Making a view
	 * visible re-registers a popup in the action history, since becoming visible again restores
	 * its entry.
	 */
	public void setMomlVisibility(String vString) {
		if(vString == null)
			return;

		int value;

		if(vString.equals("visible") || vString.equals("true") || vString.equals("1")) {
			registerPopupHistory();
			value = android.view.View.VISIBLE;
		}
		else if(vString.equals("invisible") || vString.equals("false") || vString.equals("0"))
			value = android.view.View.INVISIBLE;
		else if(vString.equals("gone"))
			value = android.view.View.GONE;
		else
			return;

		setVisibility(value);
	}

	public float getLayoutPadding(ScreenEdge type) {
		return layoutPaddingValues[type.ordinal()];
	}

	/**
	 * "auto", null and unparsable strings leave padding untouched, though momlPadding is recorded
	 * before parsing. Window, container and popup elements store the four values for their
	 * children, which momlUpdateLayout applies as offsets. Other elements apply the padding,
	 * scaled by computeSize, directly to their control view. This class's getCtrlView returns
	 * null, so that branch does nothing unless overridden.
	 */
	public void setMomlPadding(String paddingString) {
		if (paddingString == null) {
			return;
		}

	    if(paddingString.equals("auto")) {
			return;
		}
		
		float[] floatVars = null;
		momlPadding = paddingString;
		
			// the given padding string is (<left>, <top>, <right>, <bottom>) type.
			String[] paddingParams = MOMLMisc.parseRectValues(paddingString);
			if (paddingParams == null) {
				return;
			}

			if (paddingParams.length == 4) {
				boolean isWindowOrConatiner = false;
				String uiElementName = uiElement.getName();
				
				if (uiElementName.equals("WINDOW") || uiElementName.equals("CONTAINER") || uiElementName.equals("POPUP")) {
					isWindowOrConatiner = true;
				}
				
				float left = parseLayoutFloat(paddingParams[0], ScreenEdge.LEFT.ordinal());
				float top = parseLayoutFloat(paddingParams[1], ScreenEdge.TOP.ordinal());
				float right = parseLayoutFloat(paddingParams[2], ScreenEdge.RIGHT.ordinal());
				float bottom = parseLayoutFloat(paddingParams[3], ScreenEdge.BOTTOM.ordinal());
				View control = getCtrlView();
				
				if (isWindowOrConatiner == true) {
					// floatVars refers to the same array as layoutPaddingValues, so these writes
					// update the stored padding read by getLayoutPadding.
					floatVars = layoutPaddingValues;
					floatVars[0] = left;
					floatVars[1] = top;
					floatVars[2] = right;
					floatVars[3] = bottom;
					return;
				} else {
					if( control != null) {
						control.setPadding((int)computeSize(left, 0), (int)computeSize(top, 1), (int)computeSize(right, 2), (int)computeSize(bottom, 3));
					}
				}
			}
	}
 	
 	/**
 	 * Converts one value of a moml layout attribute to a float.
 	 * 
 	 * @param layoutString 			the value from the moml layout attribute.
 	 * @param position 				in the value set (<left>, <top>, <right>, <bottom>)
 	 * @return	the converted floating point value
 	 */
 	private float parseLayoutFloat(String layoutString, int position) {
 		float floatValue = 0.0f;
 		
 		layoutString = UnitConverter.convertToken(layoutString, (MOMLUIFrameLayout)this, position);
 		floatValue = Float.parseFloat(layoutString);
 	
 		return floatValue;
 	}

	/**
	 * Tears down the subtree, then detaches this view from its parent so the parent's childViews
	 * and insertion index stay consistent. The result is always true.
	 */
	public boolean momlClose() {
		this.remove();
		if(this.superView != null)
			this.superView.removeView(this);
		return true;
	}

	/**
	 * Android appends the view at the end of its own children, but childViews inserts it at
	 * nextChild. After setNextChildAddViewIndex(0), the next view becomes first for prev/next
	 * lookups, and nextChild++ keeps later additions in order behind it.
	 */
	public void addView(MOMLUIFrameLayout view) {
		super.addView(view);
		childViews.add(nextChild, view);
		nextChild++;
		view.superView = (MOMLUIFrameLayout) this;
	}
	
	/**
	 * If the removed child sat before the insertion point, nextChild shifts back one, so insertion
	 * continues after the same neighbour.
	 */
	public void removeView(MOMLBaseFrameLayout child) {
		super.removeView(child);

		int index = childViews.indexOf(child);
		if(index >= 0) {
			if(index < nextChild)
				nextChild--;
		}
		childViews.remove(child);
		child.superView = null;
	}

	public void setNextChildAddViewIndex(int next) {
		nextChild = next;
	}

	public int getNextChildAddViewIndex() {
		return nextChild;
	}

	public boolean getIsInitialUpdated() {
		return initialUpdated;
	}

	public boolean isInitialUpdated() {
		return initialUpdated;
	}
	
	/**
	 * Queues this view with the UI manager rather than laying it out immediately.
	 */
	public void invalidateMomlLayout() {
		momlContext.getUIManager().addPendingLayout((MOMLUIFrameLayout)this);
	}

	public MOMLContext getMomlContext() {
		return momlContext;
	}
	
	public View getCtrlView() {
		return null;
	}

	/**
	 * Matches by substring, so one name can test several edges, e.g. "left|width". Returns true
	 * when any named edge's flag equals flagBool. "bottom" needs both the top and height flags to
	 * equal it, and "right" both the left and width flags.
	 */
	public boolean isDirtyFlagWithName(String flagName, boolean flagBool) {
        if (flagName.contains("left") && flagBool == getDirtyFlag(0)) {
            return true;
        }
        
        if (flagName.contains("top") && flagBool == getDirtyFlag(1)) {
            return true;
        }
        
        if (flagName.contains("width") && flagBool == getDirtyFlag(2)) {
            return true;
        }
        
        if (flagName.contains("height") && flagBool == getDirtyFlag(3)) {
            return true;
        }
        
        if (flagName.contains("bottom") && flagBool == getDirtyFlag(1) && flagBool == getDirtyFlag(3)) {
            return true;
        }
        
        if (flagName.contains("right") && flagBool == getDirtyFlag(0) && flagBool == getDirtyFlag(2)) {  
            return true;
        }
        
		return false;
	}

	/**
	 * Pushes the same data-source id and row index down the whole subtree, overwriting any values
	 * the children held.
	 */
	public void setParentDataSourceInfo(String dataSourceId, int dataIndex) {
		this.dataSourceId = dataSourceId;
		dataSourceIndex = dataIndex;
		
		final int size = childViews.size();
		for(int i=0;i<size;i++) {
			MOMLUIFrameLayout child = childViews.get(i);
			child.setParentDataSourceInfo(dataSourceId, dataIndex);
		}
	}

	/**
	 * Shrinks or grows auto width and height to fit the children. Only children wholly inside the
	 * current bounds, starting at or after 0,0, count, and the size becomes their farthest right
	 * and bottom edge. Without children the current size is set again, which still runs it through
	 * computeSize. A two-value layout reads its width and height from entries 0 and 1.
	 */
	public void setAutoContentSize() {
        if (this.layoutSpec == null) {
            return;
        }

		boolean widthAuto = false;
		boolean heightAuto = false;
		int widthIndex = 2;
		int heightIndex = 3;
		int layoutLength = layoutValues.length;
		
		float controlWidth = 0.0f; 
		float controlHeight = 0.0f;
		float minWidth = 0.0f;
		float minHeight = 0.0f;
		
        if (layoutLength == 2) {
            widthIndex = 0;
            heightIndex = 1;
        }

        widthAuto = layoutValues[widthIndex].contains("auto");
		heightAuto = layoutValues[heightIndex].contains("auto");
				
		if (!widthAuto && !heightAuto) {
            return;
        }
		
		final int size = childViews.size();
		MOMLUIFrameLayout controlObject = (MOMLUIFrameLayout) this;
		CallContext caller = new CallContext(controlObject);

		if(size > 0) {
			controlWidth = 0.0f;
			controlHeight = 0.0f;
		}
		else {
			controlWidth = this.getMOMLWidth(caller);
			controlHeight = this.getMOMLHeight(caller);
		}
		
		for(int i=0;i<size;i++) {
			MOMLUIFrameLayout childControlObject = this.childViews.get(i);
			CallContext childCaller = new CallContext(childControlObject);
			float childLeft = childControlObject.getMOMLLeft(childCaller);
			float childTop = childControlObject.getMOMLTop(childCaller);
			float childRight = childLeft + childControlObject.getMOMLWidth(childCaller);
			float childBottom = childTop + childControlObject.getMOMLHeight(childCaller);
		
			if (minWidth <= childLeft && minHeight <= childTop && this.getMOMLWidth(caller) >= childRight && this.getMOMLHeight(caller) >= childBottom) {
				if( controlWidth < childRight) 
					controlWidth = childRight;
				if( controlHeight < childBottom) {
					controlHeight = childBottom;
				}
			}
		}

		//adjust control width and height
		MOMLUIFrameLayout adjustObj = (MOMLUIFrameLayout) this;
		if (widthAuto)
			adjustObj.setMOMLWidth(controlWidth);
		
		if (heightAuto)
			adjustObj.setMOMLHeight(controlHeight);
	}
    
	/**
	 * Targets this view when it is a container, otherwise its parent container, which must exist.
	 * The new CONTAINER element covers the target's full area in document units, using the root or
	 * ratio-based formula. It inherits this view's data-source info.
	 */
	private MOMLUIFrameLayout createContainerChild(String id) {
		MOMLUIContainer container;
		if(this instanceof MOMLUIContainer) {
			container = (MOMLUIContainer) this;
		}
		else {
			MOMLUIFrameLayout frameLayout = (MOMLUIFrameLayout) this;
			container = frameLayout.getParentContainer();
		}
		
        ElementBuilder newPUIElement = new ElementBuilder();
        HashMap<String, String> newPAttrs;
        
        newPUIElement.setChilds(new ArrayList());
        newPUIElement.setParentElement(((container.uiElement)));
		
		newPUIElement.setName("CONTAINER");
		newPAttrs = newPUIElement.getAttributes();
		newPAttrs.put("layout", (container.id.equals("root")) //rootContainer인 경우
				? String.format(Locale.US,
		                "0,0,%f,%f", container.getMOMLWidth(null) * (1.0f / container.getWidthRatio()), container.getMOMLHeight(null) * (1.0f / container.getHeightRatio()))
				: String.format(Locale.US, "0,0,%f,%f", container.getMOMLWidth(null) * container.getParentWidthRatio() / container.getWidthRatio(), container.getMOMLHeight(null) * container.getParentHeightRatio() / container.getHeightRatio()));
		newPAttrs.put("id", id);
		MOMLUIFrameLayout newPUI = container.makeUIFromElements(container, newPUIElement, dataSourceId, dataSourceIndex);
		
		return newPUI;
	}

	/**
	 * The handler is looked up by the full dotted id from getFullId.
	 */
	public MOMLUIObjectHandler findUIObjectHandler() {
		return momlContext.getMomlViewInternal().findUIHandler(getFullId()); 
	}
	
}
