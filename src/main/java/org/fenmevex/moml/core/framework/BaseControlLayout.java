/*
 * Provides the shared base for MOML UI controls: a frame layout that resolves attribute text
 * through layered caches, applies layout, padding, image, visibility, focus and enabled
 * attributes, and runs script actions for events. Attribute text enters through setLayoutAttrs as
 * raw, themed and evaluated maps. getAttrValue and parseLayoutAttrScript read those maps, and
 * setAttrValue writes user overrides unless the functionCallType flags mark a layout pass. State
 * images are requested from imageLoader only once layout params have a positive size; updateImage
 * and setImageByKey then store the rounded, bordered drawables and end the loading indicator.
 * Visibility changes go through ViewEffectEngine and are propagated down the control tree as
 * onShow/onHide events, while the enabled state is applied to subtrees from the parent chain.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.EventObject;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLScriptManager;
import org.fenmevex.moml.framework.pub.core.MOMLUIObjectHandler;
import org.fenmevex.moml.framework.pub.datasource.DataSourceManager;
import org.fenmevex.moml.framework.pub.datasource.XpathManager;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.fenmevex.moml.framework.pub.util.MOMLColor;
import org.fenmevex.moml.framework.util.MOMLMisc;

/**
 * Subclasses supply the control view and may override the hooks getDefaultAttrValue,
 * applyDefaultAlign, usePopupEffect, onChildViewAttached and propagateToChild.
 */
public abstract class BaseControlLayout extends MOMLUIFrameLayout {

    /**
     * Set to true by setScrollView once a scroll value is given; nothing in this class resets it.
     */
    public boolean scrollable = false;

    // Views
    public View ctrlView;
    /**
     * Decoded state drawables stored by setImageByKey after rounding and border are applied;
     * defaultDrawable is what updateImage puts on the image view and what finishLoading waits for.
     */
    public Drawable defaultDrawable;
    public Drawable pressedDrawable;
    public Drawable checkedDrawable;
    public Drawable pressedCheckedDrawable;
    /**
     * Resolved paths recorded by setImagePath once the matching image has been delivered;
     * hideDefaultImages reuses them, and loadImageAttr compares defaultImg with a new path to
     * decide whether to show the loading indicator.
     */
    protected String loadingImg;
    protected String defaultImg;
    protected String pressedImg;
    protected String checkedImg;
    protected String pressedCheckedImg;
    /**
     * True between startLoading and stopLoading; setImagePath plays the fade-in only when a new
     * default image arrives while this is set.
     */
    boolean loadingShown;
    protected View imgView;
    /**
     * Stays null when the single-argument constructor is used, which is why dispatchEvent and the
     * listener methods check it before use.
     */
    protected EventObject eventObject;
    /**
     * Id under which bindDataSource registered this control's data source with DataSourceManager,
     * or null when none is bound.
     */
    public String dataSourceId2 = null;
    /**
     * Set by bindViewListeners when a click listener is installed; it is never cleared here.
     */
    boolean clickEnabled = false;
    TouchGestureListener helper;

    private static String logTag = "MOMLControl";
    /**
     * Evaluated attribute values filled by parseLayoutAttrScript, taken from attrCacheByLayout so
     * an equal raw map reuses earlier evaluations.
     */
    private HashMap layoutAttrs;
    /**
     * Raw attribute map handed to setLayoutAttrs; its themeId entry selects the theme item.
     */
    private HashMap layoutAttrCache;
    /**
     * Theme item overlaid with the raw layout attributes, built only when
     * TransitionFlags.cacheEnabled; getAttrValue also caches its lookups here, using a marker
     * string for misses.
     */
    private HashMap themedAttrs;

    protected String targetId;

    /**
     * Values set through setAttrValue; they take precedence over every other source in
     * getAttrValue and parseLayoutAttrScript.
     */
    private HashMap userAttrCache = new HashMap();
    private ImageUpdater layoutListener = new ImageUpdater(this);
    /**
     * The loader reports through layoutListener, which holds this control.
     */
    public ViewImageLoader imageLoader = new ViewImageLoader().setUpdater(this.layoutListener);
    /**
     * Static, so ids from nextId are unique across all controls in the process, not per control.
     */
    private static int idCounter = 0;
    /**
     * Cleared on the first onShow so addToEffectList runs at most once per control.
     */
    private boolean firstShow = true;

    /**
     * Leaves helper and eventObject null and assigns no id.
     */
    public BaseControlLayout(MOMLContext momlContext) {
        super(momlContext);
    }

    /**
     * A non-empty id attribute wins; a missing or empty one is replaced by an id the context
     * generates from the element name. eventObject is created after setId so it is keyed by the
     * final id.
     */
    public BaseControlLayout(MOMLContext momlContext, MOMLUIFrameLayout baseLayout, ElementBuilder uiElement) {
        super(momlContext, baseLayout, uiElement);
        helper = new TouchGestureListener(this);

        String attrId = uiElement.getAttrValue("id");
        setId(MOMLMisc.isEmpty(attrId) ? momlContext.getGeneratedId(uiElement.getName()) : attrId);
        eventObject = new EventObject(momlContext, id);
    }

    /**
     * Traces the outline counter-clockwise from the right edge just below the top-right corner
     * using relative moves; a flagged corner gets a quadratic curve whose control point is the
     * square corner, an unflagged one two straight segments through that corner. Negative radii
     * become zero and each radius is capped at half the width or height, so a 100x50 rectangle
     * with rx = ry = 80 gets radii 50 and 25 and both straight spans become zero.
     */
    public static Path RoundedRect(float left, float top, float right, float bottom, float rx, float ry, boolean leftTop,
            boolean rightTop, boolean leftBottom, boolean rightBottom) {
        Path path = new Path();
        if (rx < 0)
            rx = 0;
        if (ry < 0)
            ry = 0;
        float width = right - left;
        float height = bottom - top;
        if (rx > width / 2f)
            rx = width / 2f;
        if (ry > height / 2f)
            ry = height / 2f;
        // Lengths of the straight edges between the corners; never negative because of the caps
        // above.
        float widthMinusCorners = (width - 2 * rx);
        float heightMinusCorners = (height - 2 * ry);

        path.moveTo(right, top + ry);
        if (rightTop) {
            path.rQuadTo(0, -ry, -rx, -ry);// top-right corner
        } else {
            path.rLineTo(0, -ry);
            path.rLineTo(-rx, 0);
        }
        path.rLineTo(-widthMinusCorners, 0);
        if (leftTop) {
            path.rQuadTo(-rx, 0, -rx, ry); // top-left corner
        } else {
            path.rLineTo(-rx, 0);
            path.rLineTo(0, ry);
        }
        path.rLineTo(0, heightMinusCorners);

        if (leftBottom) {
            path.rQuadTo(0, ry, rx, ry);// bottom-left corner
        } else {
            path.rLineTo(0, ry);
            path.rLineTo(rx, 0);
        }

        path.rLineTo(widthMinusCorners, 0);
        if (rightBottom) {
            path.rQuadTo(rx, 0, rx, -ry); // bottom-right corner
        } else {
            path.rLineTo(rx, 0);
            path.rLineTo(0, -ry);
        }

        path.rLineTo(0, -heightMinusCorners);

        path.close();// Given close, last lineto can be removed.

        return path;
    }

    /**
     * Draws an opaque mask in the rounded shape into a fresh ARGB_8888 bitmap of the same size,
     * draws the source over it with SRC_IN so only pixels under the mask survive, and strokes the
     * border last. The radius is doubled before use, so a radius of 12 gives corners 24 pixels
     * long on each side, still capped by RoundedRect at half a side.
     */
    private Bitmap clipBitmapRounded(Bitmap bitmap, float radius, boolean leftTop, boolean rightTop, boolean rightBottom,
            boolean leftBottom, int borderColor, float borderThick) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = 2 * radius;

        paint.setAntiAlias(true);
        // Starts from fully transparent pixels so everything outside the mask stays empty after
        // SRC_IN.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);

        Path path = RoundedRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), roundPx, roundPx, leftTop, rightTop,
                leftBottom, rightBottom);

        canvas.drawPath(path, paint);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // From here on the source is kept only where the mask is opaque; the mask color itself
        // does not show.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        // Draw border
        Paint borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderThick);
        // A stroke is centred on its path, so the path is inset by half the thickness to keep the
        // whole border inside the bitmap; with thickness 4 the outline runs 2 pixels in from each
        // edge.
        float halfBorderThick = borderThick / 2f;

        Path borderPath = RoundedRect(halfBorderThick, halfBorderThick, bitmap.getWidth() - halfBorderThick,
                bitmap.getHeight() - halfBorderThick, roundPx, roundPx, leftTop, rightTop, leftBottom, rightBottom);
        canvas.drawPath(borderPath, borderPaint);

        return output;
    }

    /**
     * Last fallback of getAttrValue; subclasses override it to give per-control defaults, and here
     * it is null.
     */
    protected String getDefaultAttrValue(String property) {
        return null;
    }

    @Override
    protected void initUIObject() {
        super.initUIObject();
        if (!getMomlEnabled()) {
            applyEnabledState(this);
        }
    }

    /**
     * Sets the visibility past the effect check of setMomlVisibility, once an effect has ended.
     */
    void applyMomlVisibility(String valueStr) {
        super.setMomlVisibility(valueStr);
    }

    /**
     * Showing is announced and recorded before the effect starts, so the show effect plays on a
     * control already marked visible. The rest is handed to DeferredVisibility, which
     * checkAndApplyViewEffect calls at once when no effect is set. Registering with
     * ViewEffectEngine first makes setMomlVisibility ignore further calls while the engine holds
     * this control.
     */
    private void applyVisibility(final int value, final String valueStr) {
        boolean willVisible = false;
        if (value == View.VISIBLE) {
            setPreVisibility(this, value, value, value);

            setAttrValue("visible", valueStr);
            willVisible = true;
        }
        ViewEffectEngine.register(this);
        EffectCallback onVisibilityCompleted = new DeferredVisibility(this).configure(value, valueStr,
                willVisible);
        // Only the normalized string "visible" selects showEffect; every other value selects
        // hideEffect.
        final String effectAttr = "visible".equals(valueStr) ? "showEffect"
                : "hideEffect";
        checkAndApplyViewEffect(effectAttr, onVisibilityCompleted);
    }

    /**
     * A control whose own momlEnabled is false forces false on itself and everything below it,
     * even when the caller passed true. Children are visited only when this view's state actually
     * changes, so a subtree whose root already has the target state is left as it is.
     */
    private static void setEnabledRecursive(Object view, boolean enabled) {
        if (view instanceof BaseControlLayout) {
            if (!((BaseControlLayout) view).momlEnabled) {
                enabled = false;
            }
        }
        if (view instanceof View) {
            if (enabled != ((View) view).isEnabled()) {
                ((View) view).setEnabled(enabled);
                if (view instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) view;
                    for (int i = 0, childCount = viewGroup.getChildCount(); i < childCount; i++) {
                        setEnabledRecursive(viewGroup.getChildAt(i), enabled);
                    }
                }
            }
        }
    }

    /**
     * Walks the parent chain and returns false at the first disabled View; a non-View parent such
     * as the view root, or a null start, ends the walk with true.
     */
    private static boolean isEnabledUpTree(Object view) {
        if (view instanceof View) {
            if (!((View) view).isEnabled())
                return false;
            ViewParent parent = ((View) view).getParent();
            if (parent != null) {
                return isEnabledUpTree(parent);
            }
        }
        return true;
    }

    /**
     * Enables the control only if every ancestor is enabled, then lets setEnabledRecursive apply
     * each control's own momlEnabled veto down the subtree.
     */
    private static void applyEnabledState(BaseControlLayout control) {
        setEnabledRecursive(control, isEnabledUpTree(control.getParent()));
    }

    // controls that have a show effect, collected on their first show
    public static ArrayList effectViews = new ArrayList();

    /**
     * Adds the control only when it is visible and has a non-empty showEffect; it is reached once
     * per control from the first onShow. The static list is shared by every control and nothing
     * here removes entries.
     */
    private void addToEffectList(BaseControlLayout baseControl) {

        if (baseControl.getVisibility() != View.VISIBLE)
            return;

        String showEffect = baseControl.getAttrValue("showEffect");
        if (showEffect != null && showEffect.length() != 0) {
            ArrayList effectViews = BaseControlLayout.effectViews;
            if (effectViews != null) {
                effectViews.add(baseControl);
            }
        }
    }

    private String getBasePath(String filePath) {
        String relativePath = uiElement.getRelativePath();
        if (filePath.contains("xpath")) {
            String dsValue = getParentContainer().uiElement.getAttrValue("dataSource");
            if (dsValue != null) {
                int momlUrlIndex = dsValue.indexOf("http://");
                if (momlUrlIndex > -1) {
                    dsValue = dsValue.substring(momlUrlIndex);
                    return MOMLMisc.getDirectoryUrl(dsValue);
                }
            }
        }
        return relativePath;
    }

    public String getDocumentUrl() {
        return uiElement.getFilePath();
    }

    /**
     * For descendants, an invisible ancestor or an invisible own state is folded into
     * ancestorVisibility, so deeper controls see INVISIBLE even when their own flag is VISIBLE.
     * The control that started the change passes its values on unchanged.
     */
    private void propagateVisibility(BaseControlLayout baseLayout, int visibility, int ancestorVisibility, int ownVisibility) {

        if (baseLayout != BaseControlLayout.this) {
            if (ancestorVisibility == View.INVISIBLE || ownVisibility == View.INVISIBLE) {
                ancestorVisibility = View.INVISIBLE;
            }
        }
        for (int i = 0, childViewsSize = childViews.size(); i < childViewsSize; i++) {
            propagateToChild(i, baseLayout, visibility, ancestorVisibility);
        }
    }

    /**
     * Hook per child index; only BaseControlLayout children are notified, each with its current
     * own visibility.
     */
    protected void propagateToChild(int i, BaseControlLayout baseLayout, int visibility, int ancestorVisibility) {
        MOMLUIFrameLayout layout = childViews.get(i);
        if (layout instanceof BaseControlLayout) {
            BaseControlLayout uiControlLayout = ((BaseControlLayout) layout);
            uiControlLayout.onVisibilityChanged(baseLayout, visibility, ancestorVisibility, uiControlLayout.getVisibility());
        }
    }

    /**
     * Last triple seen by onVisibilityChanged; -1 before the first call, so the first fully
     * visible triple counts as a show.
     */
    private int lastVisibilityOne = -1;
    private int lastVisibilityTwo = -1;
    private int lastVisibilityThree = -1;

    /**
     * Does nothing until initialUpdated. Fires onShow only on a change into all three values being
     * VISIBLE and onHide only on a change out of that state, so repeated calls with the same
     * values fire nothing. Example: after VISIBLE, VISIBLE, VISIBLE, a call with own INVISIBLE
     * fires onHide and a second identical call fires nothing. Children are notified whether or not
     * an edge occurred.
     */
    protected void onVisibilityChanged(BaseControlLayout baseLayout, int visibility, int ancestorVisibility, int ownVisibility) {

        if (!initialUpdated)
            return;

        boolean visibleIfTrue = visibility == View.VISIBLE && ancestorVisibility == View.VISIBLE
                && ownVisibility == View.VISIBLE
                && (lastVisibilityOne != View.VISIBLE || lastVisibilityTwo != View.VISIBLE || lastVisibilityThree != View.VISIBLE);
        boolean hiddenIfTrue = lastVisibilityOne == View.VISIBLE && lastVisibilityTwo == View.VISIBLE
                && lastVisibilityThree == View.VISIBLE
                && (visibility != View.VISIBLE || ancestorVisibility != View.VISIBLE || ownVisibility != View.VISIBLE);

        lastVisibilityOne = visibility;
        lastVisibilityTwo = ancestorVisibility;
        lastVisibilityThree = ownVisibility;

        if (visibleIfTrue) {
            fireEvent("onShow");
            // Showing loads the state images; hiding below asks the loader to hide them.
            loadStateImages();
            if (firstShow) {
                firstShow = false;
                addToEffectList(BaseControlLayout.this);
            }
        }
        if (hiddenIfTrue) {
            fireEvent("onHide");
            hideDefaultImages();
        }
        propagateVisibility(baseLayout, visibility, ancestorVisibility, ownVisibility);

    }

    /**
     * Listeners are attached only while the view is enabled, each only when its script attribute
     * is non-empty or a UI object handler exists, in which case every one of them is attached. A
     * null view means this control itself.
     */
    public void bindViewListeners(View view) {
        if (view == null)
            view = this;
        if (view.isEnabled()) {
            MOMLUIObjectHandler uiObjectHandler = findUIObjectHandler();
            // OnClick
            String clickAttrValue = getAttrValue("onClick");
            if ((clickAttrValue != null && clickAttrValue.length() > 0)
                    || uiObjectHandler != null) {
                clickEnabled = true;
                view.setOnClickListener(new ElementClickListener(BaseControlLayout.this));
                // For SRCVIEWBUTTON elements this control also becomes its own listener when it
                // implements the interface, besides the element listener set on view.
                if ("SRCVIEWBUTTON".equals(uiElement.getName())) {
                    if (BaseControlLayout.this instanceof OnClickListener) {
                        this.setOnClickListener((OnClickListener) BaseControlLayout.this);
                    }
                }
            }

            // OnFocus
            String onFocusString = getAttrValue("onFocus");
            if ((onFocusString != null && onFocusString.length() > 0)
                    || uiObjectHandler != null) {
                view.setOnFocusChangeListener(new FocusListener(BaseControlLayout.this));
                if ("SRCVIEWBUTTON".equals(uiElement.getName())) {
                    if (BaseControlLayout.this instanceof OnFocusChangeListener) {
                        this.setOnFocusChangeListener((OnFocusChangeListener) BaseControlLayout.this);
                    }
                }
            }

            // OnLongClick
            String longClickAttr = getAttrValue("onLongClick");
            if ((longClickAttr != null && longClickAttr.length() > 0)
                    || uiObjectHandler != null) {
                view.setOnLongClickListener(new LongClickListener(BaseControlLayout.this));

            }

            // gesture touch event
            if (MOMLMisc.isNotEmpty(getAttrValue("onTouchIn"))
                    || MOMLMisc.isNotEmpty(getAttrValue("onDoubleClick"))
                    || MOMLMisc.isNotEmpty(getAttrValue("onFlickLeft"))
                    || MOMLMisc.isNotEmpty(getAttrValue("onFlickRight"))
                    || MOMLMisc.isNotEmpty(getAttrValue("onFlickUp"))
                    || MOMLMisc.isNotEmpty(getAttrValue("onFlickDown"))
                    || MOMLMisc.isNotEmpty(getAttrValue("onTouchOut"))
                    || uiObjectHandler != null) {
                view.setOnTouchListener(new GestureTouchListener(BaseControlLayout.this));
            }
        }
    }

    /**
     * Rounding and border are applied before storing, so each stored drawable already carries
     * them. The loading image becomes the loading container's background instead of being stored
     * and is dropped when no container exists; unknown keys are ignored.
     */
    public void setImageByKey(String key, final Drawable drawable) {

        final Drawable targetDrawable = roundCornerImage(drawable);

        if (key.equals("loadingImg")) {
            if (loadingContainer != null) {
                loadingContainer.setBackgroundDrawable(targetDrawable);
            }
        } else if (key.equals("defaultImg")) {
            defaultDrawable = targetDrawable;
        } else if (key.equals("pressedImg")) {
            pressedDrawable = targetDrawable;
        } else if (key.equals("checkedImg")) {
            checkedDrawable = targetDrawable;
        } else if (key.equals("pressedCheckedImg")) {
            pressedCheckedDrawable = targetDrawable;

        }

    }

    /**
     * Asks the loader in HIDE mode for each state image whose path was recorded; images never
     * delivered are skipped.
     */
    private void hideDefaultImages() {
        if (defaultImg != null) {
            imageLoader.loadImageWithMode(defaultImg, "defaultImg", "HIDE");
        }
        if (pressedImg != null) {
            imageLoader.loadImageWithMode(pressedImg, "pressedImg", "HIDE");
        }
        if (checkedImg != null) {
            imageLoader.loadImageWithMode(checkedImg, "checkedImg", "HIDE");
        }
        if (pressedCheckedImg != null) {
            imageLoader.loadImageWithMode(pressedCheckedImg, "pressedCheckedImg", "HIDE");
        }

    }

    /**
     * Script entry point: the first argument names the event and every other one is turned into
     * text with toString, so ("onX", 1, true) fires onX with params "1" and "true". With no
     * arguments nothing fires and null is returned.
     */
    public String momlFireEvent(Object... args) {
        if (args.length == 0) {
            return null;
        }

        String eventName = args[0].toString();

        String[] params = new String[(args.length - 1)];

        for (int i = 1; i < args.length; i++) {
            params[i - 1] = args[i].toString();
        }

        return fireEvent(eventName, params);
    }

    /**
     * Empty hook for subclasses.
     */
    public void onChildViewAttached(String name, View child) {

    }

    @Override
    public String fireEvent(String name, String... params) {
        String result = super.fireEvent(name, params);
        if(result == null) {
            result = runAction(getAttrValue(name), params);
            // dispatch event
            dispatchEvent(name, new ArrayList(Arrays.asList(params)));
        }
        return result;
    }

    public void dispatchEvent(String type, ArrayList params) {
        if (eventObject != null) {
            eventObject.dispatchEvent(type, params);
        }
    }

    /**
     * Same order as fireEvent, but runs the given script instead of the attribute named after the
     * event.
     */
    public String fireEventWithScript(String eventName, String attrScript, String... params) {
        String result = null;
        result = super.fireEvent(eventName, params);

        if (result == null) {
            result = runAction(attrScript, params);
            // dispatch event
            dispatchEvent(eventName, new ArrayList(Arrays.asList(params)));
        }

        return result;
    }

    /**
     * Returns null when the attribute is absent, otherwise its text with scripts resolved in this
     * control's context; unlike parseLayoutAttrScript the result is not cached.
     */
    public String getAttrScriptResult(String attrName) {
        String scriptStr = getAttrValue(attrName);
        if(scriptStr == null) return null;
        CallContext callContext = new CallContext(this);
        return ScriptParser.resolveScript(getMomlContext(), callContext, scriptStr);
    }

    /**
     * Lookup order is userAttrCache, then layoutAttrs (evaluated values), then themedAttrs when
     * TransitionFlags.cacheEnabled, then layoutAttrCache, the theme item and getDefaultAttrValue.
     * The result of the slow path is stored in themedAttrs, so a second lookup of the same name
     * ends at the third step. Any exception is printed and whatever value was found so far is
     * returned.
     */
    public String getAttrValue(String attrName) {

        if (attrName == null) {
            return null;
        }

        String value = null;
        try {

            // 1순위 userAttrCache
            value = (String) userAttrCache.get(attrName);

            // 2순위 layoutAttrs
            if (value == null) {
                // layoutAttrs holds values already evaluated by parseLayoutAttrScript, so a hit
                // here returns a script result rather than raw text.
                value = (String) layoutAttrs.get(attrName);
            } else {
                return value;
            }

            // 3순위 themeAttr
            if (value == null) {
                if (TransitionFlags.cacheEnabled) {
                    value = (String) themedAttrs.get(attrName);
                    if (value != null) {
                        // Marker stored for a lookup that found nothing, so a cached miss comes
                        // back as null without the slow path.
                        if (value.equals("_n_ull")) {
                            value = null;
                        }
                        return value;
                    }
                }
            } else {
                return value;
            }

            // 4순위 layoutAttrCache
            value = (String) layoutAttrCache.get(attrName);

            if (value == null) {
                // 5순위 themeItem
                MOMLUIContainer documentContainer = this.getDocumentContainer();

                HashMap themeItem = null;
                if (documentContainer != null) {
                    // The theme is picked by the raw themeId attribute together with the element
                    // name.
                    themeItem = documentContainer.getThemeItem((String) layoutAttrCache.get("themeId"),
                            uiElement.getName());
                }
                if (themeItem != null)
                    value = (String) themeItem.get(attrName);
                if (value == null) {
                    value = getDefaultAttrValue(attrName);
                }
            }
            if (TransitionFlags.cacheEnabled) {
                if (value != null) {
                    themedAttrs.put(attrName, value);
                } else {
                    // Storing the marker instead of null keeps a known miss apart from a name
                    // never looked up.
                    themedAttrs.put(attrName, "_n_ull");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Outside layout reuse every attribute is applied. When FUNCTION_CALLTYPE_LAYOUT_REUSE is set,
     * only attributes whose raw layout value contains a script are applied again; absent or
     * literal ones are skipped.
     */
    public boolean isUpdateNeedAttr(String attrName) {
        if ((getFunctionCallType() & FUNCTION_CALLTYPE_LAYOUT_REUSE) == 0) {
            return true;
        } else {
            if (layoutAttrCache.containsKey(attrName)) {
                String value = (String) layoutAttrCache.get(attrName);
                return ScriptParser.containsScript(value);
            } else {
                return false;
            }
        }
    }

    /**
     * Bit 1 marks an auto width and bit 2 an auto height, so 3 means both and -1 means no layout
     * values. A relative layout with four values keeps the size at indexes 2 and 3, every other
     * form at 0 and 1: "10,20,auto,50" gives 1 and "auto,auto" gives 3.
     */
    public int getAutoSizeMode() {

        int value = 0;
        if (layoutValues == null) {
            return -1;
        }
        // Type Check
        if (layoutValues.length == 4 && getRealLayoutType().equals(LayoutStrategy.typeNames[LayoutType.RELATIVE.ordinal()])) {
            // Width Check
            if (layoutValues[2].equals("auto"))
                value |= 1;

            // Height Check
            if (layoutValues[3].equals("auto"))
                value |= 2;

        } else {
            // Width Check
            if (layoutValues[0].equals("auto"))
                value |= 1;

            // Height Check
            if (layoutValues[1].equals("auto"))
                value |= 2;
        }

        return value;
    }

    @Override
    public float getMOMLAutoSize(int updateAxisType) {
        super.getMOMLAutoSize(updateAxisType);
        View touchView = getCtrlView();
        return getMOMLAutoSize(touchView, updateAxisType);
    }

    /**
     * Axis 2 measures width and axis 3 height; any other axis, or a null view, gives -1. The
     * measured axis gets an unspecified spec while the other is exact when its layout value is
     * non-zero, and the result is divided by the parent ratio to return to layout units: 150
     * measured pixels at a width ratio of 1.5 give 100.
     */
    public float getMOMLAutoSize(View viewCtrl, int updateAxisType) {
        if (viewCtrl == null)
            return -1;

        float size = -1;
        if (updateAxisType == 2) {
            int[] layoutValues = getMomlUpdateLayoutValues();

            // A spec of 0 is UNSPECIFIED with no size, so the view reports its natural extent on
            // that axis.
            int heightSpec = (layoutValues[3] != 0) ? MeasureSpec.makeMeasureSpec(layoutValues[3],
                    MeasureSpec.EXACTLY) : 0;
            viewCtrl.measure(0, heightSpec);
            size = viewCtrl.getMeasuredWidth();
            float parentRatio = getParentWidthRatio();
            size *= (1 / parentRatio);

        } else if (updateAxisType == 3) {
            int[] layoutValues = getMomlUpdateLayoutValues();
            int widthSpec = (layoutValues[2] != 0) ? MeasureSpec.makeMeasureSpec(layoutValues[2],
                    MeasureSpec.EXACTLY) : 0;
            viewCtrl.measure(widthSpec, 0);
            size = viewCtrl.getMeasuredHeight();
            float parentRatio = getParentHeightRatio();
            size *= (1 / parentRatio);
        }
        return size;
    }

    /**
     * Drops user overrides and evaluated values for every attribute, so later reads fall back to
     * raw and themed text and scripts are evaluated again.
     */
    public void clearUserAndLayoutCacheAttrs() {
        userAttrCache.clear();
        layoutAttrs.clear();
    }

    /**
     * Only attributes whose raw value holds a script lose their user override and evaluated value;
     * literal attributes keep both.
     */
    public void clearUserAndLayoutCacheAttrsByLayoutAttr() {

        Iterator it = layoutAttrCache.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pairs = (Map.Entry) it.next();
            String value = (String) pairs.getValue();
            if (ScriptParser.containsScript(value)) {
                String key = (String) pairs.getKey();
                userAttrCache.remove(key);
                layoutAttrs.remove(key);
            }
        }
    }

    /**
     * Returns false without touching the label when either argument is null.
     */
    public boolean applyGravity(String alignAttr, TextView label) {
        if (alignAttr != null && label != null) {

            int value = parseGravity(alignAttr);
            label.setGravity(value);
            return true;
        }
        return false;
    }

    /**
     * Called once a state image has been delivered. The comparison with the previous defaultImg
     * happens before the field is overwritten, so the fade-in plays only for a new non-color path
     * that arrives while the loading indicator is up. finishLoading runs for every default image,
     * color or not.
     */
    public void setImagePath(String key, String path) {
        if (key.equals("defaultImg")) {
            if (!MOMLColor.isColor(path)) {
                if (!path.equals(defaultImg) && (loadingShown)) {
                    // animation execution
                    String loadingEffect = getAttrValue("loadingEffect");
                    if (loadingEffect != null && loadingEffect.contains("fadeIn") && getVisibility() == View.VISIBLE) {
                        displayWithFaidInEffect(this);
                    }
                }
            }
            finishLoading();
            this.defaultImg = path;
        } else if (key.equals("pressedImg")) {
            this.pressedImg = path;
        } else if (key.equals("checkedImg")) {
            this.checkedImg = path;
        } else if (key.equals("pressedCheckedImg")) {
            this.pressedCheckedImg = path;
        } else if (key.equals("loadingImg")) {
            this.loadingImg = path;
        }
    }

    /**
     * Sets a 700 ms fade from transparent to opaque with accelerate-decelerate easing on the
     * control's image view; a null layout is ignored.
     */
    public static void displayWithFaidInEffect(BaseControlLayout layout) {

        if (layout == null)
            return;

        AnimationSet set = new AnimationSet(true);
        Interpolator aInterpolator = new AccelerateDecelerateInterpolator();
        set.setInterpolator(aInterpolator);

        // fade-in animation
        Animation aAnimation = new AlphaAnimation(0, 1);
        aAnimation.setDuration(700);
        set.addAnimation(aAnimation);

        View imgView = layout.getImgView();
        imgView.setAnimation(set);

    }

    /**
     * Each of the four state images is loaded only when layout params already have a positive
     * width and height; otherwise the call has no effect.
     */
    public void loadStateImages() {
        loadImageAttr("defaultImg");
        loadImageAttr("pressedImg");
        loadImageAttr("checkedImg");
        loadImageAttr("pressedCheckedImg");
    }

    // measures the view when its width or height is "auto"
    public void measureIfAutoSize(View view) {
        if (view != null) {
            int widthIndex = 2;
            int heightIndex;
            // With two layout values the size is at indexes 0 and 1, otherwise at 2 and 3;
            // measure(0, 0) leaves both axes unspecified so the view reports its natural size.
            if (layoutValues.length == 2) {
                heightIndex = 1;
                widthIndex = 0;
            } else {
                heightIndex = 3;
            }
            if (layoutValues[widthIndex].contains("auto") || layoutValues[heightIndex].contains("auto")) {
                view.measure(0, 0);
            }
        }
    }

    /**
     * Post-increment of the static counter, so the first call returns 0.
     */
    private int nextId() {
        return idCounter++;
    }

    /**
     * Tokens are split on |, each known name ORs in its Gravity bits and unknown names are
     * ignored, so "left|vCenter" gives LEFT | CENTER_VERTICAL and "foo" gives 0.
     */
    private int parseGravity(String alignAttr) {

        int value = 0;
        String alignAttr2 = applyDefaultAlign(alignAttr);
        StringTokenizer tokenizer = new StringTokenizer(alignAttr2, "|");
        while (tokenizer.hasMoreTokens()) {

            String token = tokenizer.nextToken();
            if (token.equals("left")) {
                value |= Gravity.LEFT;

            } else if (token.equals("right")) {
                value |= Gravity.RIGHT;

            } else if (token.equals("top")) {
                value |= Gravity.TOP;

            } else if (token.equals("bottom")) {
                value |= Gravity.BOTTOM;

            } else if (token.equals("center")) {
                value |= Gravity.CENTER;

            } else if (token.equals("vCenter")) {
                value |= Gravity.CENTER_VERTICAL;

            } else if (token.equals("hCenter")) {
                value |= Gravity.CENTER_HORIZONTAL;

            }
        }
        return value;
    }

    /**
     * Hook that lets subclasses supply a default alignment; here the value passes through
     * unchanged.
     */
    protected String applyDefaultAlign(String alignAttr) {
        return alignAttr;
    }

    /**
     * Writes the current layout values back into the layout attribute as comma-separated text,
     * four values for a relative layout such as "10,20,100,50" and two otherwise, so a later
     * getAttrValue("layout") sees sizes changed through the setters. In a layout pass without the
     * script flag, setAttrValue drops the write.
     */
    private void updateLayoutAttr() {

        if (getRealLayoutType().equals(LayoutStrategy.typeNames[LayoutType.RELATIVE.ordinal()])) {
            String modifiedLayout = String.format("%s,%s,%s,%s", layoutValues[0], layoutValues[1],
                    layoutValues[2], layoutValues[3]);
            setAttrValue("layout", modifiedLayout);
        } else {
            String modifiedLayout = String.format("%s,%s", layoutValues[0], layoutValues[1]);
            setAttrValue("layout", modifiedLayout);
        }
    }

    /**
     * An empty or absent effect attribute calls endCallback at once; otherwise the parsed name,
     * duration and direction are passed to ViewEffectEngine along with the callback.
     */
    public void checkAndApplyViewEffect(String effectAttr, EffectCallback endCallback) {

        String effectValue = getAttrValue(effectAttr);

        if (effectValue == null || effectValue.length() == 0) {
            // no effect: finish right away
            if (endCallback != null)
                endCallback.onEnd();
            return;
        }
        // Only the attribute name showEffect counts as a show effect; any other name plays as a
        // hide.
        boolean isShowEffectType = effectAttr.equals("showEffect");
        String effectName = ViewEffectParser.getEffectName(effectValue);
        int effectDuration = ViewEffectParser.getDuration(effectValue);
        int effectDirection = ViewEffectParser.getDirection(effectValue);

        ViewEffectEngine.play(getWindowContext(), getMomlContext().getMomlView(), superView, this, isShowEffectType, effectName,
                effectDuration, effectDirection, endCallback);
    }

    @Override
    public void remove() {
        // for destroy...
        fireEvent("onDestroy");

        // remove anim info
        this.clearAnimation();
        destroyView();

        removeDataSourceOfLayout();

        super.remove();
    }

    /**
     * A null handler is ignored. Controls with isWebViewOverlay set to "true" register with the
     * web content through the context; others use their own event object, which fireEvent
     * dispatches to.
     */
    public void addEventListener(CallContext cxt, String eventName, String handlerName) {

        if (handlerName != null) {
            String isWebViewOverlay = getAttrValue("isWebViewOverlay");
            if (isWebViewOverlay != null && isWebViewOverlay.equals("true")) {
                getMomlContext().addEventListenerToWebKit(this.id, eventName, handlerName);
            } else if (eventObject != null) {
                eventObject.addEventListener(cxt, eventName, handlerName);
            }
        }

    }

    public void removeEventListener(CallContext cxt, String eventName, String handlerName) {
        if (eventObject != null) {
            eventObject.removeEventListener(cxt, eventName, handlerName);
        }
    }

    public boolean getMomlEnabled() {
        return momlEnabled;
    }

    /**
     * The attribute copy is recorded for scripts; the view tree is updated only after the initial
     * update, and before that initUIObject applies a disabled state.
     */
    public void setMomlEnabled(boolean enabled) {
        momlEnabled = enabled;
        setAttrValue("enabled", MOMLMisc.boolToString(enabled));
        if (initialUpdated) {
            applyEnabledState(this);
        }
    }

    /**
     * Parent group for the image view and the loading container; subclasses may return another
     * group.
     */
    public ViewGroup getBaseGroupView() {
        return this;
    }

    /**
     * Selects the control's data row so scripts resolve against it, then applies all attributes
     * with the LAYOUT flag ORed in, which makes setAttrValue skip the user cache unless the script
     * flag is also set. The previous call type is restored afterwards: 1 becomes 3 during the pass
     * and 1 again after it.
     */
    public void updateLayoutMOMLAttribute() {
        XpathManager manager = new XpathManager();
        if (dataSourceId != null && dataSourceIndex != -1) {
            manager.setCurrentRow(getMomlContext().getId(), dataSourceId, dataSourceIndex);
        }
        int callType = getFunctionCallType();
        setFunctionCallType(callType | BaseControlLayout.FUNCTION_CALLTYPE_LAYOUT);
        setMOMLAttribute();
        setFunctionCallType(callType);

    }

    /**
     * Same as updateLayoutMOMLAttribute with the reuse flag, so isUpdateNeedAttr limits the pass
     * to script-bearing attributes and setDefaultImg clears the old default image first.
     */
    public void updateLayoutMOMLAttributeForReuse() {
        XpathManager manager = new XpathManager();
        if (dataSourceId != null && dataSourceIndex != -1) {
            manager.setCurrentRow(getMomlContext().getId(), dataSourceId, dataSourceIndex);
        }
        int callType = getFunctionCallType();
        setFunctionCallType(callType | BaseControlLayout.FUNCTION_CALLTYPE_LAYOUT_REUSE);
        setMOMLAttribute();
        setFunctionCallType(callType);

    }

    /**
     * Applies layout and padding before images. Both img and defaultImg feed setDefaultImg, and
     * defaultImg runs later, so it wins when both are present. Script-capable attributes go
     * through parseLayoutAttrScript so their evaluated values are cached. For enabled, only the
     * field is set, with true as the fallback, and the view tree is not touched. The final
     * getImgView call makes sure the image view exists.
     */
    protected void setMOMLAttribute() {
        if (isUpdateNeedAttr("layout")) {
            String attributeValue = getAttrValue("layout");
            setDefaultLayout(attributeValue);
        }
        if (isUpdateNeedAttr("padding")) {
            String attributeValue = getAttrValue("padding");
            setMomlPadding(attributeValue);
        }
        if (isUpdateNeedAttr("img")) {
            String attributeValue = parseLayoutAttrScript("img");
            setDefaultImg(attributeValue);
        }
        if (isUpdateNeedAttr("defaultImg")) {
            String attributeValue = parseLayoutAttrScript("defaultImg");
            setDefaultImg(attributeValue);
        }
        if (isUpdateNeedAttr("pressedImg")) {
            String attributeValue = parseLayoutAttrScript("pressedImg");
            setPressedImg(attributeValue);
        }
        if (isUpdateNeedAttr("checkedImg")) {
            String attributeValue = parseLayoutAttrScript("checkedImg");
            setCheckedImg(attributeValue);
        }
        if (isUpdateNeedAttr("pressedCheckedImg")) {
            String attributeValue = parseLayoutAttrScript("pressedCheckedImg");
            setPressedCheckedImg(attributeValue);
        }
        if (isUpdateNeedAttr("align")) {
            String attributeValue = getAttrValue("align");
            setAlign(attributeValue);
        }
        if (isUpdateNeedAttr("resize")) {
            String attributeValue = getAttrValue("resize");
            setResize(attributeValue);
        }
        if (isUpdateNeedAttr("visible")) {
            String attributeValue = parseLayoutAttrScript("visible");
            setMomlVisibility(attributeValue);
        }
        if (isUpdateNeedAttr("target")) {
            String attributeValue = parseLayoutAttrScript("target");
            setTargetId(attributeValue);
        }
        if (isUpdateNeedAttr("resolution")) {
            String attributeValue = getAttrValue("resolution");
            setResolution(attributeValue);
        }

        if (isUpdateNeedAttr("margin")) {
            String attributeValue = getAttrValue("margin");
            setLayoutMargin(attributeValue);
        }

        if (isUpdateNeedAttr("enabled")) {
            String attributeValue = parseLayoutAttrScript("enabled");
            momlEnabled = MOMLMisc.toBooleanOr(attributeValue, true);
        }

        if (isUpdateNeedAttr("focusable")) {
            String attributeValue = parseLayoutAttrScript("focusable");
            setFocusable(attributeValue);
        }
        if (isUpdateNeedAttr("border")) {
            String attributeValue = parseLayoutAttrScript("border");
            setBorder(attributeValue);
        }

        getImgView();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            if (isUpdateNeedAttr("defaultImg")) {
                String defaultImg = parseLayoutAttrScript("defaultImg");
                setDefaultImg(defaultImg);
            }
            if (isUpdateNeedAttr("pressedImg")) {
                String pressedImg = parseLayoutAttrScript("pressedImg");
                setPressedImg(pressedImg);
            }

            if (isUpdateNeedAttr("checkedImg")) {
                String checkedImg = parseLayoutAttrScript("checkedImg");
                setCheckedImg(checkedImg);
            }

            if (isUpdateNeedAttr("pressedCheckedImg")) {
                String pressedCheckedImg = parseLayoutAttrScript("pressedCheckedImg");
                setPressedCheckedImg(pressedCheckedImg);
            }
        }
    }

    @Override
    public void onRatioChanged() {
        setMomlPadding(getAttrValue("padding"));
    }

    /**
     * Returns a user override, then a cached evaluated value; otherwise it evaluates the
     * attribute's script and caches the result in layoutAttrs. The user cache is read again after
     * evaluation so an override present at that point wins; an absent attribute gives null.
     */
    public String parseLayoutAttrScript(String attrName) {
        String value = null;

        value = (String) userAttrCache.get(attrName);
        if (value != null) {
            return value;
        }

        // A null layoutAttrs, as before setLayoutAttrs, is only logged here.
        if (layoutAttrs != null) {
            value = (String) layoutAttrs.get(attrName);
            if (value != null)
                return value;
        } else {
            GatedLog.logDebug("MOML", "null");
        }

        if (attrName == null) {
            GatedLog.logDebug("MOML", "null");
        }
        value = getAttrValue(attrName);
        if (value != null) {
            String parsedValue = null;
            CallContext cxt = new CallContext(this);
            parsedValue = ScriptParser.resolveScript(getMomlContext(), cxt, value);
            // The evaluated value is cached even when a user override exists, so it is ready once
            // the override is cleared.
            layoutAttrs.put(attrName, parsedValue);
            // preference over user value.
            value = (String) userAttrCache.get(attrName);
            if (value != null) {
                return value;
            } else {
                return parsedValue;
            }

        } else {
            return null;
        }
    }

    /**
     * Each child element is built by the parent container with this control as its parent; with no
     * parent container nothing is built.
     */
    public void setChildElement(ElementBuilder uiElement, String path, int type) {
        int size = uiElement.getItemSize();
        for (int i = 0; i < size; i++) {
            ElementBuilder childElement = (ElementBuilder) uiElement.getItem(i);
            MOMLUIContainer container = this.getParentContainer();
            if (container != null) {
                container.makeUIFromElements(this, childElement, path, type);
            }
        }
    }

    /**
     * Returns an unattached ScrollView for any non-null value and marks the control scrollable;
     * null leaves both unchanged.
     */
    public ScrollView setScrollView(String scrollValue) {

        if (scrollValue == null)
            return null;

        scrollable = true;
        return new ScrollView(getWindowContext());
    }

    /**
     * Bit set of the FUNCTION_CALLTYPE flags; callers OR flags in for a pass and restore the old
     * value afterwards.
     */
    public void setFunctionCallType(int functionCallType) {
        this.functionCallType = functionCallType;
    }

    public int getFunctionCallType() {
        return this.functionCallType;
    }

    /**
     * A null id is ignored and keeps the previous target.
     */
    public void setTargetId(String bindId) {
        if (bindId == null)
            return;

        targetId = bindId;

    }

    /**
     * Null is ignored. During layout reuse, the image already loaded for defaultImg is cleared so
     * the previous one is not kept for the new value. The value is recorded through setAttrValue,
     * which is skipped inside a layout pass, and images load only when layout params already have
     * a positive size.
     */
    public void setDefaultImg(String value) {
        if (value == null)
            return;

        if ((getFunctionCallType() & FUNCTION_CALLTYPE_LAYOUT_REUSE) != 0) {
            String imgValue = getAttrValue("defaultImg");
            if (MOMLMisc.isNotEmpty(imgValue)) {
                imageLoader.clearImage("defaultImg");

            }
        }
        setAttrValue("defaultImg", value);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null && params.width > 0 && params.height > 0) {
            loadStateImages();
        }
    }

    public String getDefaultImg() {
        return getAttrValue("defaultImg");
    }

    /**
     * Same rules as setDefaultImg without the reuse clearing; all four state images are reloaded,
     * not only this one.
     */
    public void setPressedImg(String value) {
        if (value == null)
            return;

        setAttrValue("pressedImg", value);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null && params.width > 0 && params.height > 0) {
            loadStateImages();
        }
    }

    public String getPressedImg() {
        return getAttrValue("pressedImg");
    }

    /**
     * Same rules as setPressedImg, for the checked state.
     */
    public void setCheckedImg(String value) {
        if (value == null)
            return;

        setAttrValue("checkedImg", value);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null && params.width > 0 && params.height > 0) {
            loadStateImages();
        }
    }

    public String getCheckedImg() {
        return getAttrValue("checkedImg");
    }

    /**
     * Same rules as setPressedImg, for the pressed-and-checked state.
     */
    public void setPressedCheckedImg(String value) {
        if (value == null)
            return;

        setAttrValue("pressedCheckedImg", value);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null && params.width > 0 && params.height > 0) {
            loadStateImages();
        }
    }

    public String getPressedCheckedImg() {
        return getAttrValue("pressedCheckedImg");
    }

    /**
     * roundCornerImage draws the border into the image bitmap, so the loaded default image is
     * cleared and all state images reload to pick up the new border.
     */
    public void setBorder(String value) {
        if (value == null)
            return;

        setAttrValue("border", value);
        // clear the default image so that it is drawn again with the new border
        String imgValue = getAttrValue("defaultImg");
        if (MOMLMisc.isNotEmpty(imgValue)) {
            imageLoader.clearImage("defaultImg");
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null && params.width > 0 && params.height > 0) {
            loadStateImages();
        }
    }

    public String getBorder() {
        return getAttrValue("border");
    }

    /**
     * Any previous binding is removed first, so an empty source just unbinds. A new binding gets a
     * fresh id from the static counter and carries the evaluated dataList attribute.
     */
    protected void bindDataSource(CallContext cxt, String src) {

        if (dataSourceId2 != null) {
            DataSourceManager.removeDataSource(getMomlContext().getId(), dataSourceId2);
            dataSourceId2 = null;
        }

        if (MOMLMisc.isNotEmpty(src)) {
            dataSourceId2 = "" + nextId();
            DataSourceManager.addDataSource(getMomlContext(), cxt, dataSourceId2, uiElement.getRelativePath(), src,
                    getAttrScriptResult("dataList"));
        }
    }

    /**
     * Removes the binding but leaves dataSourceId2 set; remove calls it after destroyView.
     */
    private void removeDataSourceOfLayout() {
        if (dataSourceId2 != null) {
            DataSourceManager.removeDataSource(getMomlContext().getId(), dataSourceId2);
        }
    }

    /**
     * The attribute is recorded before the checks, so even null is stored. An empty value with
     * nothing bound returns early, while an empty value with a binding goes on to bindDataSource,
     * which removes the old binding first. A non-empty value is parsed with the target attribute
     * before binding.
     */
    public void setDataSource(CallContext cxt, String value) {
        setAttrValue("dataSource", value);

        if (value == null)
            return;

        if (!MOMLMisc.isNotEmpty(value) && !MOMLMisc.isNotEmpty(dataSourceId2)) {
            return;
        }

        ScriptParser scriptParser = new ScriptParser(getMomlContext(), cxt, getAttrValue("target"));
        String scriptResult = scriptParser.parse(value);
        scriptParser.release();

        bindDataSource(cxt, scriptResult);

    }

    public String getDataSource() {
        return getAttrValue("dataSource");
    }

    public String getDataSourceId() {
        return dataSourceId2;
    }

    public void setDataList(String value) {
        setAttrValue("dataList", value);
    }

    public String getDataList() {
        return getAttrValue("dataList");
    }

    /**
     * Focus is tracked on the image view, which getImgView creates on demand.
     */
    @Override
    public boolean isFocused() {
        if (getImgView() != null) {
            return getImgView().isFocused();
        } else {
            return false;
        }
    }

    @Override
    public int getFocusable() {
        if (getImgView() != null) {
            return getImgView().isFocusable() ? 1 : 0;
        } else {
            return 0;
        }
    }

    /**
     * "0" or "false" turns focus off and "1" or "true" turns it on, in touch mode as well; any
     * other value, null included, leaves the image view unchanged.
     */
    public void setFocusable(String value) {
        boolean enable = true;

        if (value != null && (value.equals("0") || value.equals("false"))) {
            enable = false;
        } else if (value == null || (!value.equals("1") && !value.equals("true"))) {
            return;
        }

        getImgView().setFocusable(enable);
        getImgView().setFocusableInTouchMode(enable);
    }

    /**
     * Null or empty requests focus without a direction; up, down, left and right are matched
     * ignoring case, and any other text does nothing.
     */
    public void setFocus(String dir) {
        if (getImgView() != null) {
            if (dir == null || dir.isEmpty())
                getImgView().requestFocus();
            else if (dir.equalsIgnoreCase("down"))
                getImgView().requestFocus(View.FOCUS_DOWN);
            else if (dir.equalsIgnoreCase("up"))
                getImgView().requestFocus(View.FOCUS_UP);
            else if (dir.equalsIgnoreCase("left"))
                getImgView().requestFocus(View.FOCUS_LEFT);
            else if (dir.equalsIgnoreCase("right"))
                getImgView().requestFocus(View.FOCUS_RIGHT);
        }
    }

    /**
     * Clears focus on the image view, creating it if needed.
     */
    public void unsetFocus() {
        getImgView().clearFocus();
    }

    /*******************************/
    /*** Drawable Cache Cleaner ****/
    /*******************************/

    private void clearCachedDrawables() {
        // Drops the decoded drawables and the recorded paths, loadingImg included, so setImagePath
        // treats the next default image path as new.
        this.defaultDrawable = null;
        this.pressedDrawable = null;
        this.checkedDrawable = null;
        this.pressedCheckedDrawable = null;
        this.loadingImg = null;

        this.defaultImg = null;
        this.pressedImg = null;
        this.checkedImg = null;
        this.pressedCheckedImg = null;
    }

    /**
     * Releases the cached drawables and everything held by the image loader; remove calls it
     * before dropping the data source.
     */
    public void destroyView() {
        clearCachedDrawables();
        imageLoader.clearAll();
    }

    /**
     * Hook for subclasses; false here.
     */
    public boolean usePopupEffect() {
        return false;
    }

    /**
     * Created on demand by addLoadingContainer and showLoadingBar, and set back to null when the
     * indicator is removed.
     */
    private LinearLayout loadingContainer = null;
    private ProgressBar loadingBar = null;

    /**
     * Scripts in the value are resolved first, using the element's target attribute. A color
     * result is returned as is, and anything else is joined onto getBasePath, which is chosen from
     * the unresolved value.
     */
    public String getResPath(String value) {
        String basePath = getBasePath(value);
        ScriptParser scriptParser = new ScriptParser(getMomlContext(), new CallContext(this),
                uiElement.getAttrValue("target"));
        String parsedValue = scriptParser.parse(value);
        scriptParser.release();
        return !MOMLColor.isColor(parsedValue) ? MOMLMisc.joinPath(basePath, parsedValue) : parsedValue;
    }

    /**
     * The corner attribute is either a radius, which rounds all four corners, or radius:positions
     * with a comma list of lt, rt, rb and lb matched ignoring case; more than four positions round
     * none. The border attribute is color:thickness. Both numbers are scaled by the smaller parent
     * ratio, so "8:lt,rt" at ratios 1.5 and 2 gives radius 12 on the top corners. A non-integer
     * number throws NumberFormatException from Integer.parseInt.
     */
    public Drawable roundCornerImage(Drawable drawable) {
        float ratio = Math.min(getParentWidthRatio(), getParentHeightRatio());
        String cornerValue = getAttrValue("corner");
        // corners: left-top, right-top, right-bottom, left-bottom
        boolean[] corners = new boolean[4];
        corners[3] = false;
        corners[2] = false;
        corners[1] = false;
        corners[0] = false;
        float radius;
        if (MOMLMisc.isNotEmpty(cornerValue)) {
            String[] cornerParts = cornerValue.split(":");
            radius = Integer.parseInt(cornerParts[0]) * ratio;
            if (cornerParts.length >= 2) {
                String[] positions = cornerParts[1].split(",");
                if (positions.length <= 4) {
                    for (int i = 0; i < positions.length; i++) {
                        if (positions[i].equalsIgnoreCase("lt")) {
                            corners[0] = true;
                        } else if (positions[i].equalsIgnoreCase("rt")) {
                            corners[1] = true;
                        } else if (positions[i].equalsIgnoreCase("rb")) {
                            corners[2] = true;
                        } else if (positions[i].equalsIgnoreCase("lb")) {
                            corners[3] = true;
                        }
                    }
                }
            } else {
                corners[3] = true;
                corners[2] = true;
                corners[1] = true;
                corners[0] = true;
                radius = Integer.parseInt(cornerValue) * ratio;
            }
        } else {
            radius = 0;
        }

        String borderValue = getAttrValue("border");
        String[] borderParts;
        int borderColor;
        float borderThick;
        // A border value with fewer than two parts means no border.
        if (MOMLMisc.isNotEmpty(borderValue) && (borderParts = borderValue.split(":")).length >= 2) {
            borderColor = MOMLColor.parseColor(borderParts[0]);
            borderThick = Integer.parseInt(borderParts[1]) * ratio;
        } else {
            borderColor = 0;
            borderThick = 0;
        }

        // When neither rounding nor border applies, or the drawable is null, the drawable is
        // returned untouched; otherwise it is rendered at the layout params size and replaced by
        // the clipped bitmap.
        if (radius != 0 || borderThick != 0) {
            if (drawable instanceof ColorDrawable) {
                Bitmap bitmap = Bitmap.createBitmap(getLayoutParams().width, getLayoutParams().height,
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                Bitmap rounded = clipBitmapRounded(bitmap, radius, corners[0], corners[1], corners[2], corners[3],
                        borderColor, borderThick);
                return new BitmapDrawable(rounded);
            }
            if (drawable != null) {
                Bitmap bitmap = Bitmap.createBitmap(getLayoutParams().width, getLayoutParams().height,
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                Bitmap rounded = clipBitmapRounded(bitmap, radius, corners[0], corners[1], corners[2], corners[3],
                        borderColor, borderThick);
                return new BitmapDrawable(rounded);
            }
        }
        return drawable;
    }

    /**
     * Needs a non-empty loadingImg attribute. The container must exist first because setImageByKey
     * puts the loaded image on it as the background.
     */
    private void loadLoadingImage() {
        String loadingImgPath = getAttrValue("loadingImg");
        if (loadingImgPath == null || loadingImgPath.length() == 0)
            return;

        addLoadingContainer();
        loadImageAttr("loadingImg");

    }

    /**
     * Nothing loads until layout params have a positive width and height, which the loader also
     * receives as the target size. The value is resolved through getResPath and the resource file
     * manager, and a null result skips loading. A new default image path starts the loading
     * indicator unless the reload flag is set; the comparison uses the path recorded by
     * setImagePath, so loading the same image again shows no indicator.
     */
    private void loadImageAttr(String imgAttr) {
        String value;
        // run script.
        int width = getLayoutParams().width;
        int height = getLayoutParams().height;

        if (width > 0 && height > 0) {
            value = getAttrValue(imgAttr);
            if (MOMLMisc.isNotEmpty(value)) {
                value = getResPath(value);
                value = this.getMomlContext().getResFileManager().calculateResPath(value);

                if (value != null) {
                    if (imgAttr.equals("defaultImg") && !value.equals(defaultImg)
                            && ((getFunctionCallType() & FUNCTION_CALLTYPE_LAYOUT_REUSE_RELOADING) == 0)) {
                        startLoading();
                    }
                    imageLoader.setImage(getMomlContext(), value, imgAttr, width, height,
                            "SHOW");
                }
            }
        }
    }

    /**
     * Runs only when loadingEffect contains progressBar. The bar is a square half the smaller
     * side, so a 200x120 control gets a 60 pixel bar; it is created once and reused until
     * removeLoadingBar.
     */
    private void showLoadingBar() {
        String loadingEffect = getAttrValue("loadingEffect");
        if (loadingEffect != null && loadingEffect.contains("progressBar")) {
            addLoadingContainer();
            if (loadingBar == null) {
                loadingBar = new ProgressBar(getWindowContext());
                ViewGroup.LayoutParams params = getLayoutParams();
                int progressBarSize = params.width;
                progressBarSize = params.width > params.height ? params.height : params.width;
                progressBarSize /= 2;
                FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(progressBarSize, progressBarSize);
                loadingBar.setLayoutParams(param);
                loadingBar.setBackgroundColor(Color.TRANSPARENT);
                loadingContainer.addView(loadingBar);

            }
        }

    }

    /**
     * Created once and added as the last child, so it is drawn above the image view that
     * getImgView puts at index 0.
     */
    private void addLoadingContainer() {
        if (loadingContainer == null) {
            AbsListView.LayoutParams param = null;
            loadingContainer = new LinearLayout(getWindowContext());
            loadingContainer.setOrientation(LinearLayout.HORIZONTAL);
            param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.MATCH_PARENT);
            loadingContainer.setLayoutParams(param);
            loadingContainer.setGravity(Gravity.CENTER);
            loadingContainer.setBackgroundColor(Color.TRANSPARENT);
            getBaseGroupView().addView(loadingContainer, getBaseGroupView().getChildCount());
            GatedLog.logDebug("progress", "+id : " + id);
        }
    }

    /**
     * The indicator is removed only after the default drawable has been set, which is why
     * updateImage stores the drawable before calling setImagePath.
     */
    private void finishLoading() {
        if (loadingContainer != null && defaultDrawable != null) {
            stopLoading();
            if (MOMLMisc.isNotEmpty(loadingImg)) {
                imageLoader.clearImage("loadingImg");
            }
        }
    }

    /**
     * The flag is set first so setImagePath can tell that the indicator is up.
     */
    private void startLoading() {
        loadingShown = true;
        loadLoadingImage();
        showLoadingBar();
    }

    /**
     * Clears the flag and removes the container together with its bar.
     */
    private void stopLoading() {
        loadingShown = false;
        removeLoadingContainer();
    }

    private void removeLoadingBar() {
        if (loadingBar != null) {
            loadingContainer.removeView(loadingBar);
            loadingBar = null;
        }
    }

    /**
     * The bar is removed while loadingContainer still points at the container, since
     * removeLoadingBar uses it; only then is the reference cleared.
     */
    private void removeLoadingContainer() {
        if (loadingContainer != null) {
            getBaseGroupView().removeView(loadingContainer);
            removeLoadingBar();
            loadingContainer = null;
        }
    }

    /**
     * Stores the drawable, refreshes the image view with the default drawable whatever the key,
     * then records the path; this order lets finishLoading see the new default drawable.
     */
    public void updateImage(String key, Drawable bmp, String path) {
        setImageByKey(key, bmp);
        getImgView().setBackgroundDrawable(defaultDrawable);
        setImagePath(key, path);
    }

    /**
     * Empty or null scripts return an empty string. A local symbol table is created before the run
     * and restored afterwards; isLocal is true when the manager reports a positive local table id
     * after the run.
     */
    public String runAction(String script) {
        if (!MOMLMisc.isNotEmpty(script))
            return "";

        int tableId = MOMLScriptManager.createLocalSymbolTable();
        boolean isLocal = false;
        String result = runCommand(script, getAttrValue("target"));
        isLocal = MOMLScriptManager.getLocalSymbolTableId() > 0 ? true : false;
        MOMLScriptManager.restoreLocalSymbolTable(tableId, isLocal);
        return result;
    }

    /**
     * Builds call text from the script name and the event parameters, then runs it like any other
     * action.
     */
    public String runAction(String eventName, String... params) {
        String exec = ScriptParser.buildFunctionCall(eventName, params);
        return runAction(exec);
    }

    /**
     * Same as runAction, but with an empty target instead of the target attribute.
     */
    public String runScript(String script) {
        if (!MOMLMisc.isNotEmpty(script))
            return "";
        int tableId = MOMLScriptManager.createLocalSymbolTable();
        boolean isLocal = false;
        String result = runCommand(script, "");
        isLocal = MOMLScriptManager.getLocalSymbolTableId() > 0 ? true : false;
        MOMLScriptManager.restoreLocalSymbolTable(tableId, isLocal);
        return result;
    }

    /**
     * The control's data row is selected before resolving, so data references in the script read
     * this control's row; the script is resolved relative to the element's path and the parser is
     * released afterwards.
     */
    public String runCommand(String script, String target) {

        if (!MOMLMisc.isNotEmpty(script)) {
            return "";
        }
        String result = "";
        XpathManager manager = new XpathManager();
        if (dataSourceId != null && dataSourceIndex != -1) {
            manager.setCurrentRow(getMomlContext().getId(), dataSourceId, dataSourceIndex);
        }

        CallContext cxt = new CallContext(this);
        ScriptParser scriptParser = new ScriptParser(getMomlContext(), cxt, target);
        result = scriptParser.resolve(uiElement.getRelativePath(), script);
        scriptParser.release();

        return result;
    }

    /**
     * Null keeps the existing id.
     */
    public void setId(String strId) {
        if (strId == null) {
            return;
        }
        this.id = strId;
    }

    /**
     * With caching on, themedAttrs starts as the theme item overlaid by the raw attributes. The
     * evaluated map is looked up in attrCacheByLayout using the raw map as the key, and a HashMap
     * key compares by contents, so a later call with an equal map reuses earlier evaluations. The
     * deprecated img attribute is copied to defaultImg last, once the maps it reads exist.
     */
    public void setLayoutAttrs(HashMap attrs) {
        layoutAttrCache = attrs;
        if (TransitionFlags.cacheEnabled) {
            themedAttrs = new HashMap();
            String themeId = (String) this.layoutAttrCache.get("themeId");
            HashMap themeItem = null;
            MOMLUIContainer container = this.getDocumentContainer();
            if (container != null) {
                themeItem = container.getThemeItem(themeId, uiElement.getName());
            }
            if (themeItem != null)
                themedAttrs.putAll(themeItem);
            // if additional attrs are on layout. it will cover attrs in
            // themeitem.
            themedAttrs.putAll(attrs);
        }
        HashMap evaluatedAttrs = (HashMap) attrCacheByLayout.get(layoutAttrCache);
        if (evaluatedAttrs == null) {
            evaluatedAttrs = new HashMap();
            attrCacheByLayout.put(layoutAttrCache, evaluatedAttrs);
        }
        layoutAttrs = evaluatedAttrs;
        copyDeprecatedAttr("img", "defaultImg");
    }

    /**
     * The old value is copied only when the new name is absent from the raw attributes: into
     * themedAttrs with caching on, otherwise into the raw map handed to setLayoutAttrs.
     */
    public void copyDeprecatedAttr(final String oldAttrName, final String newAttrName) {
        String value = null;
        value = (String) layoutAttrCache.get(newAttrName);
        if (value == null) {
            value = getAttrValue(oldAttrName);
            if (MOMLMisc.isNotEmpty(value)) {
                if (TransitionFlags.cacheEnabled) {
                    themedAttrs.put(newAttrName, value);
                } else {
                    layoutAttrCache.put(newAttrName, value);
                }

            }
        }
    }

    /**
     * Evaluated-value maps keyed by raw attribute map, kept per control instance.
     */
    private HashMap attrCacheByLayout = new HashMap();

    /**
     * Ignored until the initial update; afterwards it is the entry point for visibility
     * notifications.
     */
    public void setPreVisibility(BaseControlLayout baseLayout, int visibility, int ancestorVisibility, int ownVisibility) {
        if (!initialUpdated) {
            return;
        }
        onVisibilityChanged(baseLayout, visibility, ancestorVisibility, ownVisibility);
    }

    /**
     * Attribute-level enabled flag; setEnabledRecursive treats false as a veto over the whole
     * subtree.
     */
    private boolean momlEnabled = true;

    @Override
    public void setMomlLayoutHeight(String value) {
        super.setMomlLayoutHeight(value);
        updateLayoutAttr();
    }

    @Override
    public void setMomlLayoutLeft(String value) {
        super.setMomlLayoutLeft(value);
        updateLayoutAttr();
    }

    @Override
    public void setMomlLayoutTop(String value) {
        super.setMomlLayoutTop(value);
        updateLayoutAttr();
    }

    @Override
    public void setMomlLayoutWidth(String value) {
        super.setMomlLayoutWidth(value);
        updateLayoutAttr();
    }

    @Override
    public void setMomlVisibility(String valueStr) {
        if (OrientationManager.isRelayouting()) {
            GatedLog.logDebug(logTag, "it is now rotating....");
            return;
        }

        // ignored while a show/hide effect is running
        if (ViewEffectEngine.isRegistered(this))
            return;
        if (valueStr == null) {
            if (getVisibility() == View.VISIBLE) {
                valueStr = "visible";
            } else {
                valueStr = "invisible";
            }
        }

        int value;
        if (!"visible".equals(valueStr) && !valueStr.equals("1") && !valueStr.equals("true")) {
            value = View.INVISIBLE;
        } else {
            value = View.VISIBLE;
            valueStr = "visible";
        }

        if (getVisibility() != value) {
            if (!initialUpdated) {
                setPreVisibility(this, value, value, value);

                setAttrValue("visible", valueStr);
                super.setMomlVisibility(valueStr);
                return;
            }
            applyVisibility(value, valueStr);
        }
    }

    /**
     * The write is dropped only in a layout pass without the script flag: call type 2 skips it,
     * while 0, 1 and 3 store it. Stored values override every other source in getAttrValue.
     */
    public void setAttrValue(String attrName, String value) {

        int callType = getFunctionCallType();
        if (((callType) & FUNCTION_CALLTYPE_SCRIPT) == 0) {
            if (((callType) & FUNCTION_CALLTYPE_LAYOUT) != 0) {
                return;
            }
        }

        userAttrCache.put(attrName, value);

    }

    /**
     * Bit flags combined with OR; in this class LAYOUT_REUSE_RELOADING only suppresses the loading
     * indicator in loadImageAttr.
     */
    private int functionCallType;
    public static final int FUNCTION_CALLTYPE_SCRIPT = 1;
    public static final int FUNCTION_CALLTYPE_LAYOUT = 2;
    public static final int FUNCTION_CALLTYPE_LAYOUT_REUSE = 4;
    public static final int FUNCTION_CALLTYPE_LAYOUT_REUSE_RELOADING = 8;

    /**
     * Created on first use and inserted at index 0, so it fills the control beneath the loading
     * container and any other children.
     */
    public View getImgView() {
        if (imgView == null) {
            imgView = new ImageView(getWindowContext());
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            imgView.setLayoutParams(param);

            imgView.setBackgroundColor(Color.TRANSPARENT);
            getBaseGroupView().addView(imgView, 0);

        }
        return imgView;
    }

    public static ObjectApiInfo objApiInfo;

    /**
     * Builds the shared script API description once and keeps it in the static field. Each entry
     * maps a script-visible name to an accessor: fullId and fullPathId both map to getFullId, img
     * to defaultImg, enabled to MomlEnabled and fireEvent to momlFireEvent.
     */
    public static ObjectApiInfo getObjectApiInfo() {
        if (objApiInfo == null) {
            objApiInfo = ObjectApiInfo.createObjectApiInfo("WINDOW", "1.1.7", "1.0.0", "",
                    (BaseControlLayout.class).getSuperclass());

            objApiInfo.registerMethod("fullPathId", "getFullId", 0, "1.0.7", "1.0.7", "1.1.2");

            objApiInfo.registerMethod("fullId", "getFullId", 0, "1.0.7", "1.0.7", "");

            objApiInfo.registerProperty("img", "defaultImg", "1.1.7", "1.1.7", "");

            objApiInfo.registerProperty("defaultImg", null, "1.0.0", "1.0.0", "");
            objApiInfo.registerProperty("pressedImg", null, "1.0.0", "1.0.0", "");
            objApiInfo.registerProperty("checkedImg", null, "1.0.0.hidden", "1.0.0", "");
            objApiInfo.registerProperty("pressedCheckedImg", null, "1.0.0.hidden", "1.0.0", "");
            objApiInfo.registerProperty("dataSource", null, "1.0.0", "1.0.0", "");
            objApiInfo.registerProperty("dataList", null, "1.0.0", "1.0.0", "");

            objApiInfo.registerProperty("focusable", null, "1.1.0", "1.1.0", "");

            objApiInfo.registerProperty("border", null, "1.1.0", "1.1.0", "");

            objApiInfo.registerMethod("addEventListener", null, true, 2, "1.0.7", "1.0.7", "");

            objApiInfo.registerMethod("removeEventListener", null, true, 2, "1.0.7", "1.0.7", "");

            objApiInfo.registerMethod("fireEvent", "momlFireEvent", -1, "1.1.7", "1.1.7", "");

            objApiInfo.registerProperty("enabled", "MomlEnabled", "1.1.0", "1.1.0", "");

            objApiInfo.registerMethod("documentUrl", "getDocumentUrl", 0, "1.1.2", "1.1.2", "");

            objApiInfo.registerMethod("runScript", "runScript", 1, "1.1.5", "1.1.5", "");

            objApiInfo.registerMethod("setFocus", "setFocus", 1, "1.1.5", "1.1.5", "");
            objApiInfo.registerMethod("unsetFocus", "unsetFocus", 0, "1.1.5", "1.1.5", "");
            objApiInfo.registerMethod("isFocused", "isFocused", 0, "1.1.5", "1.1.5", "");

        }
        return objApiInfo;

    }

}
