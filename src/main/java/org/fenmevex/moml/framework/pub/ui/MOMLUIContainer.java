package org.fenmevex.moml.framework.pub.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.fenmevex.moml.core.framework.BaseControlLayout;
import org.fenmevex.moml.core.framework.ContainerLoadTask;
import org.fenmevex.moml.core.framework.OpenCompletionCallback;
import org.fenmevex.moml.core.framework.EffectCallback;
import org.fenmevex.moml.core.framework.ElementBuilder;
import org.fenmevex.moml.core.framework.FullySkippingInputStream;
import org.fenmevex.moml.core.framework.FuncCallbackManager;
import org.fenmevex.moml.core.framework.GatedLog;
import org.fenmevex.moml.core.framework.LayoutEngine;
import org.fenmevex.moml.core.framework.MOMLFunctionElement;
import org.fenmevex.moml.core.framework.MOMLUIManager;
import org.fenmevex.moml.core.framework.OrientationEntry;
import org.fenmevex.moml.core.framework.OrientationEntryList;
import org.fenmevex.moml.core.framework.ScreenOrientation;
import org.fenmevex.moml.core.framework.ScriptParser;
import org.fenmevex.moml.core.framework.ContainerOpenTask;
import org.fenmevex.moml.core.framework.StyleResolver;
import org.fenmevex.moml.core.framework.ThemeCacheEntry;
import org.fenmevex.moml.core.framework.TransitionFlags;
import org.fenmevex.moml.core.framework.ViewEffectEngine;
import org.fenmevex.moml.core.framework.VisibilityEffectCallback;
import org.fenmevex.moml.framework.core.MOMLElement;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.datasource.DataSourceManager;
import org.fenmevex.moml.framework.pub.object.MOMLBackgroundSoundManager;
import org.fenmevex.moml.framework.pub.object.MOMLRes;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.pub.util.MOMLColor;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class MOMLUIContainer extends MOMLUIWindow {
    private ScreenOrientation currentOrientation;
    private OrientationEntryList ui;
    private MOMLFunctionElement functions;
    private FuncCallbackManager uiFunctionCallManager;
    private DataSourceManager dataSourceManager;
    private HashMap themeItemCache;
    private HashMap langResMap;
    private ArrayList stringRes;
    private MOMLBackgroundSoundManager backgroundSoundManager;

    public float mWidthRatio = 1.0f;
    public float mHeightRatio = 1.0f;
    public int mGrowWidth;
    public int mGrowHeight;
    public ArrayList containerThemes;
    public String callerType;
    private boolean loadedFromFile;
    private boolean initialized;
    private MOMLUIContainer hiddenContainer;
    private ArrayList pendingViews;
    public static ObjectApiInfo objApiInfo;

    public MOMLUIContainer(MOMLContext mcontext) {
        super(mcontext);
        this.dataSourceManager = null;
        this.themeItemCache = new HashMap();
    }

    public MOMLUIContainer(MOMLContext momlContext, MOMLUIFrameLayout uiparent, ElementBuilder uiElement) {
        super(momlContext, uiparent, uiElement);
        this.dataSourceManager = null;
        this.themeItemCache = new HashMap();
        this.hiddenContainer = new MOMLUIContainer(momlContext);
        this.pendingViews = new ArrayList();
    }

    /**
     * Only "embed:" values are read from the app assets; any other value, a missing asset or a
     * decode error gives null.
     */
    private static Bitmap loadEmbedBitmap(Context context, String backgroundValue) {
        try {
            if (backgroundValue.startsWith("embed:")) {
                // The character after the prefix is dropped as well, so "embed:/bg.png" opens the
                // asset "bg.png".
                String path = backgroundValue.substring("embed:".length() + 1);
                InputStream imagestream = context.getAssets().open(path);
                if (imagestream != null) {
                    try {
                        return BitmapFactory.decodeStream(new FullySkippingInputStream(imagestream));
                    } finally {
                        imagestream.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A bitmap is tiled in both directions; otherwise the value is parsed as a color, and an
     * unparsable value gives black.
     */
    private static void setBackgroundFromSpec(Context context, View view, String backgroundValue) {
        Bitmap bitmap = loadEmbedBitmap(context, backgroundValue);
        if (bitmap != null) {
            BitmapDrawable bg = new BitmapDrawable(bitmap);
            bg.setTileModeX(Shader.TileMode.REPEAT);
            bg.setTileModeY(Shader.TileMode.REPEAT);
            view.setBackgroundDrawable(bg);
            return;
        }
        int color = Color.BLACK;
        try {
            color = MOMLColor.parseColor(backgroundValue);
        } catch (Exception e) {
        }
        view.setBackgroundColor(color);
    }

    @Override
    protected String getDefaultAttrValue(String attrName) {
        // "src" defaults to an empty string here instead of the inherited default.
        if (attrName.equals("src")) {
            return "";
        }
        return super.getDefaultAttrValue(attrName);
    }

    @Override
    protected void initUIObject() {
        super.initUIObject();
        String val = getAttrValue("src");
        if (MOMLMisc.isNotEmpty(val)) {
            open(new CallContext(this, this, true), val, null);
        }
    }

    /**
     * Only the root container with a UI definition is fitted. Nonzero offsets mean the view is
     * letterboxed, so the bars get the auto-fit background; otherwise any earlier background is
     * cleared.
     */
    void fitRootToScreen() {
        if (this.ui == null || !this.id.equals("root")) {
            return;
        }
        int display_size[] = getAutoFitViewXYWH();
        if (display_size == null) {
            return;
        }
        int dx = display_size[0];
        int dy = display_size[1];
        int dw = display_size[2];
        int dh = display_size[3];
        String layoutValue;
        if (dx != 0 || dy != 0) {
            setBackgroundFromSpec(getWindowContext(), getMomlContext().getMomlView(), getMomlContext().getApplicationInfo().getAutoFitBackgroundImg());
        } else {
            getMomlContext().getMomlView().setBackgroundDrawable(null);
        }
        // In this mode the layout is given in declared units and scaled by the ratios. For
        // example, declared 480 wide and fitted 720 gives a ratio of 1.5, and dx 60 becomes 40.
        if (TransitionFlags.forceSoftware) {
            int origin_size[] = getOrientationSizeArray();
            this.mWidthRatio = 1.0f * dw / origin_size[0];
            this.mHeightRatio = 1.0f * dh / origin_size[1];
            Object[] objArr = new Object[4];
            objArr[0] = Float.valueOf(dx / this.mWidthRatio);
            objArr[1] = Float.valueOf(dy / this.mHeightRatio);
            objArr[2] = Float.valueOf(dw / this.mWidthRatio);
            objArr[3] = Float.valueOf(dh / this.mHeightRatio);
            layoutValue = String.format("%f,%f,%f,%f", objArr);
        } else {
            Object[] layoutArgs = new Object[4];
            layoutArgs[0] = Integer.valueOf(dx);
            layoutArgs[1] = Integer.valueOf(dy);
            layoutArgs[2] = Integer.valueOf(dw);
            layoutArgs[3] = Integer.valueOf(dh);
            layoutValue = String.format("%d,%d,%d,%d", layoutArgs);
        }
        setLayoutValue(layoutValue);
    }

    /**
     * Grow values are reset on every call and only set for the root. A container not loaded from a
     * file inherits its parent's ratios. Descendants are refreshed only when a ratio actually
     * changed.
     */
    public void calcLayoutRatios() {
        this.mGrowHeight = 0;
        this.mGrowWidth = 0;
        float saveWidthRatio = this.mWidthRatio;
        float saveHeightRatio = this.mHeightRatio;
        if (!this.loadedFromFile) {
            this.mWidthRatio = getParentWidthRatio();
            this.mHeightRatio = getParentHeightRatio();
            if (saveWidthRatio == this.mWidthRatio && saveHeightRatio == this.mHeightRatio) {
                return;
            }
            updateChildRatios(this);
            return;
        }
        String value = getOrientationSizeString();
        String[] tokens = value.split(",");
        // Grow is the extra pixels beyond the declared size: a layout width of 1080 against a
        // declared 720 gives 360.
        if (!TransitionFlags.forceSoftware && this.id.equals("root")) {
            if (!tokens[0].equals("fixed")) {
                this.mGrowWidth = ((int) getLayoutValue(2)) - Integer.parseInt(tokens[0]);
            }
            if (!tokens[1].equals("fixed")) {
                this.mGrowHeight = ((int) getLayoutValue(3)) - Integer.parseInt(tokens[1]);
            }
        }
        this.mWidthRatio = calcWidth(tokens[0]);
        this.mHeightRatio = calcHeight(tokens[1]);
        if (saveWidthRatio != this.mWidthRatio || saveHeightRatio != this.mHeightRatio) {
            updateChildRatios(this);
        }
    }

    /**
     * Ratio is the layout width times the parent ratio over the declared width, e.g. 1080 * 1.0 /
     * 720 = 1.5. "fixed" and 0 give 1.0; a negative width is reported as invalidValue and also
     * gives 1.0. A non-numeric token throws NumberFormatException.
     */
    private float calcWidth(String widthString) {
        float ratio = getParentWidthRatio();
        if (widthString.equals("fixed")) {
            return 1.0f;
        }
        int width = Integer.parseInt(widthString.trim());
        if (width > 0) {
            return (getLayoutValue(2) * ratio) / width;
        }
        if (width == 0) {
            return 1.0f;
        }
        getMomlContext().setError("invalidValue", null, "<UI> layout width = " + widthString);
        return 1.0f;
    }

    private float calcHeight(String heightString) {
        float ratio = getParentHeightRatio();
        if (heightString.equals("fixed")) {
            return 1.0f;
        }
        int height = Integer.parseInt(heightString.trim());
        if (height > 0) {
            return (getLayoutValue(3) * ratio) / height;
        }
        if (height == 0) {
            return 1.0f;
        }
        getMomlContext().setError("invalidValue", null, "<UI> layout height = " + heightString);
        return 1.0f;
    }

    /**
     * Without a UI definition or an entry for the current orientation, both sides default to
     * "fixed".
     */
    private String getOrientationSizeString() {
        ScreenOrientation currentSO = getScreenOrientation();
        String curOrientation = OrientationEntry.orientationNames[currentSO.ordinal()];
        String ret = "fixed,fixed";
        OrientationEntryList orientationManager = this.ui;
        if (orientationManager != null) {
            OrientationEntry oe = orientationManager.findEntry(curOrientation);
            // An inline container's entries (setChildElement) carry no size.
            if (oe != null && MOMLMisc.isNotEmpty(oe.getValue())) {
                ret = oe.getValue();
            }
        }
        return ret;
    }

    private ScreenOrientation getScreenOrientation() {
        ScreenOrientation currentSO = ScreenOrientation.PORTRAIT;
        if (isPortrait()) {
            return ScreenOrientation.PORTRAIT;
        }
        return ScreenOrientation.LANDSCAPE;
    }

    /**
     * Recursion stops at containers loaded from a file, because they compute ratios from their own
     * declared size.
     */
    private void updateChildRatios(MOMLUIFrameLayout mom) {
        int size = mom.childViews.size();
        for (int i = 0; i < size; i++) {
            MOMLUIFrameLayout child = mom.childViews.get(i);
            if (isLoadedContainer(child)) {
                continue;
            } else {
                child.onRatioChanged();
                updateChildRatios(child);
            }
        }
    }

    private static boolean isLoadedContainer(MOMLUIFrameLayout child) {
        if (child instanceof MOMLUIContainer) {
            MOMLUIContainer container = (MOMLUIContainer) child;
            return container.loadedFromFile;
        }
        return false;
    }

    public void clear() {
        initContainers(this);
    }

    /**
     * Children are handled before their parent, last child first. Containers are reset and kept;
     * other views are closed.
     */
    public void initContainers(MOMLUIFrameLayout mom) {
        int cnt = mom.childViews.size();
        for (int i = cnt - 1; i >= 0; i--) {
            initContainers(mom.childViews.get(i));
        }
        if (mom instanceof MOMLUIContainer) {
            MOMLUIContainer container = (MOMLUIContainer) mom;
            container.initContainer();
            if (this.initialized) {
                container.fireEvent("onUnLoad");
                return;
            } else {
                this.initialized = true;
                return;
            }
        }
        mom.momlClose();
    }

    /**
     * Clearing the orientation forces the next loadByCurOrientation to rebuild. The data source
     * manager is unregistered and dropped.
     */
    public void initContainer() {
        this.themeItemCache.clear();
        this.currentOrientation = null;
        removeAllViews();
        this.hiddenContainer.removeAllViews();
        if (this.dataSourceManager != null) {
            this.dataSourceManager.removeDataSourceManager(getMomlContext().getId(), this.dataSourceManager.managerId);
            this.dataSourceManager = null;
        }
    }

    /**
     * The lookup is scoped to this container, using the caller of the given context.
     */
    public boolean isExist(CallContext callContext, String id) {
        CallContext curContext = new CallContext(this, callContext.getCaller(), true);
        MOMLUIFrameLayout mom = getMomlContext().getUIManager().findUIViewInContext(curContext, id, false);
        return mom != null;
    }

    /**
     * With opposite false a container fires before its descendants; with true it fires after them.
     */
    public void notifyContainers(boolean opposite, MOMLUIFrameLayout mom, String eventName) {
        if (!opposite && (mom instanceof MOMLUIContainer)) {
            ((MOMLUIContainer) mom).fireEvent(eventName);
        }
        int cnt = mom.childViews.size();
        for (int i = 0; i < cnt; i++) {
            notifyContainers(opposite, mom.childViews.get(i), eventName);
        }
        if (opposite && (mom instanceof MOMLUIContainer)) {
            ((MOMLUIContainer) mom).fireEvent(eventName);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Returns null for a null element. The view may be a reused one from createUI. Data source
     * info and layout attributes are set before the children are built, so the children see them.
     */
    public MOMLUIFrameLayout makeUIFromElements(MOMLUIFrameLayout uiview, MOMLElement childElement, String dataSourceId, int dataSourceIndex) {
        if (childElement == null) {
            return null;
        }
        ElementBuilder uiChildElement = (ElementBuilder) childElement;
        MOMLUIFrameLayout newuiview = createUI(uiview, uiChildElement);
        if (newuiview instanceof BaseControlLayout) {
            BaseControlLayout baseLayout = (BaseControlLayout) newuiview;
            baseLayout.setParentDataSourceInfo(dataSourceId, dataSourceIndex);
            baseLayout.setLayoutAttrs(childElement.getAttributes());
            baseLayout.updateLayoutMOMLAttribute();
            baseLayout.setChildElement(uiChildElement, dataSourceId, dataSourceIndex);
        }
        return newuiview;
    }

    @Override
    public void setChildElement(ElementBuilder uiElement, String dataSourceId, int dataSourceIndex) {
        if (this.ui != null) {
            return;
        }
        OrientationEntryList ui = new OrientationEntryList();
        OrientationEntry oe = new OrientationEntry("portrait", "", uiElement.getChilds(), null, null);
        ui.addEntry(oe);
        OrientationEntry landscapeEntry = new OrientationEntry("landscape", "", uiElement.getChilds(), null, null);
        ui.addEntry(landscapeEntry);
        setLoadedFromFile(false);
        setUI(ui);
    }

    /**
     * This container and its inline child containers are laid out in one engine pass. Containers
     * loaded from a file are then loaded separately with their own pass.
     */
    public void loadContainers(MOMLUIFrameLayout mom) {
        if (mom instanceof MOMLUIContainer) {
            MOMLUIContainer container = (MOMLUIContainer) mom;
            container.loadLayout();
            loadChildContainers(mom);
            LayoutEngine layoutEngine = new LayoutEngine(container.getMomlContext());
            layoutEngine.layoutTree(container);
            layoutEngine.updateLayoutTree(container);
        }
        loadNestedContainers(mom);
    }

    // Containers loaded from a file are skipped together with their subtree.
    private void loadChildContainers(MOMLUIFrameLayout mom) {
        int size = mom.childViews.size();
        for (int i = 0; i < size; i++) {
            MOMLUIFrameLayout child = mom.childViews.get(i);
            if (child instanceof MOMLUIContainer) {
                MOMLUIContainer container = (MOMLUIContainer) child;
                if (container.isLoadedFromFile()) {
                    continue;
                }
                container.loadLayout();
            }
            loadChildContainers(child);
        }
    }

    /**
     * Fitting must precede the ratio calculation, and the ratios are copied so views parked in the
     * hidden container match. The tree is rebuilt only on first load, after a reset, or when the
     * resolved orientation changes.
     */
    public void loadByCurOrientation(ScreenOrientation orientation) {
        fitRootToScreen();
        calcLayoutRatios();
        copyRatiosToHiddenContainer();
        if (this.ui != null) {
            ScreenOrientation resolved = this.ui.resolveOrientation(orientation);
            if (this.currentOrientation == null || resolved != this.currentOrientation) {
                OrientationEntry oe = this.ui.findEntry(OrientationEntry.orientationNames[resolved.ordinal()]);
                this.containerThemes = oe.getSecondary();
                // Existing children go to pendingViews so createUI can reuse any view whose id
                // reappears in the new layout.
                detachChildren(this, true);
                int cnt = oe.getPrimary().size();
                for (int i = 0; i < cnt; i++) {
                    makeUIFromElements(this, (MOMLElement) oe.getPrimary().get(i), this.dataSourceId, this.dataSourceIndex);
                }
                // Views not reused by the new layout are parked in the hidden container.
                for (int i = 0; i < this.pendingViews.size(); i++) {
                    MOMLUIFrameLayout drop = (MOMLUIFrameLayout) this.pendingViews.get(i);
                    MOMLUIFrameLayout drop_parent = drop.getParentView();
                    if (drop_parent != null) {
                        drop_parent.removeView(drop);
                    }
                    this.hiddenContainer.addView(drop);
                }
                this.pendingViews.clear();
                this.currentOrientation = resolved;
            }
        }
    }

    /**
     * The child list is copied because removeView changes it. The add index is reset so reused
     * views are reordered from the front. Ids starting with "__" are removed and never reused.
     * Their named descendants are detached and queued, so they can still be reused. Containers
     * keep their subtree.
     */
    private void detachChildren(MOMLUIFrameLayout mom, boolean preserve) {
        int detach;
        ArrayList childViews = new ArrayList(mom.childViews);
        mom.setNextChildAddViewIndex(0);
        Iterator loopIterator = childViews.iterator();
        while (loopIterator.hasNext()) {
            MOMLUIFrameLayout item = (MOMLUIFrameLayout) loopIterator.next();
            boolean internalId = item.id.startsWith("__");
            if (!(item instanceof MOMLUIContainer)) {
                detachChildren(item, !internalId && preserve);
            }
            if (!internalId) {
                this.pendingViews.add(item);
                detach = !preserve ? 1 : 0;
            } else {
                item.remove();
                detach = 1;
            }
            if (detach != 0) {
                mom.removeView(item);
            }
        }
    }

    /**
     * Reuse order is the pending list first (first matching id is taken out), then the hidden
     * container; only then is a new view created. A reused view takes the new element.
     */
    public MOMLUIFrameLayout createUI(MOMLUIFrameLayout uiview, ElementBuilder uiElement) {
        MOMLUIFrameLayout newuiview = null;
        String id = uiElement.getAttrValue("id");
        int i = 0;
        while (true) {
            if (i >= this.pendingViews.size()) {
                break;
            }
            String candidate = ((MOMLUIFrameLayout) this.pendingViews.get(i)).id;
            if (candidate.equals(id)) {
                newuiview = (MOMLUIFrameLayout) this.pendingViews.get(i);
                this.pendingViews.remove(i);
                break;
            }
            i++;
        }
        if (newuiview == null) {
            newuiview = this.hiddenContainer.findUIViewById(id, false);
        }
        if (newuiview == null) {
            return uiElement.createView(getMomlContext(), uiview);
        }
        newuiview.uiElement = uiElement;
        MOMLUIFrameLayout newuiview_oldParent = newuiview.getParentView();
        // A view moved from another parent is appended at the end.
        if (newuiview_oldParent != uiview) {
            if (newuiview_oldParent != null) {
                newuiview.getParentView().removeView(newuiview);
            }
            uiview.addView(newuiview);
            return newuiview;
        }
        // A view already under this parent is moved to the next add index, so childViews follows
        // element order. The index advances by one per reused view.
        uiview.bringChildToFront(newuiview);
        uiview.childViews.remove(newuiview);
        int nextChildAddViewIndex = uiview.getNextChildAddViewIndex();
        uiview.childViews.add(nextChildAddViewIndex, newuiview);
        uiview.setNextChildAddViewIndex(nextChildAddViewIndex + 1);
        return newuiview;
    }

    public void loadLayout() {
        loadByCurOrientation(getScreenOrientation());
    }

    /**
     * The UI manager batches the rebuild. The data source must be set before the containers are
     * built. onLoad fires after the build. Bound functions run only after the initial update.
     */
    public void drawUI(DataSourceManager dataSourcemanager) {
        MOMLUIManager uiManager = getMomlContext().getUIManager();
        uiManager.beginBatch();
        initContainers(this);
        setDataSourceManager(dataSourcemanager);
        loadContainers(this);
        fireEvent("onLoad");
        uiManager.removePending(this);
        uiManager.endBatch();
        initialUpdate();
        setPreVisibility(this, getVisibility(), getVisibility(), getVisibility());
        GatedLog.logDebug("MOMLUIContainer", "drawUI() end....   " + this.id);
        if (this.uiFunctionCallManager != null) {
            this.uiFunctionCallManager.runBoundFunctions();
        }
        // The sound search starts from the root container, not this one, and stops at the first
        // window that plays.
        this.backgroundSoundManager = getMomlContext().getMomlViewInternal().getBackgroundSound();
        if (this.backgroundSoundManager != null) {
            MOMLUIContainer container = getMomlContext().getMomlViewInternal().getRootContainer();
            int cnt = container.childViews.size();
            for (int i = 0; i < cnt; i++) {
                boolean played = playChildBackgroundSound(container.childViews.get(i));
                if (played) {
                    return;
                }
            }
        }
    }

    /**
     * Depth-first, only through MOMLUIWindow children; other views and their subtrees are not
     * searched. A missing or empty attribute means the search continues into that window.
     */
    private boolean playChildBackgroundSound(MOMLUIFrameLayout mom) {
        int cnt = mom.childViews.size();
        for (int i = 0; i < cnt; i++) {
            MOMLUIFrameLayout child = mom.childViews.get(i);
            if (child instanceof MOMLUIWindow) {
                MOMLUIWindow win = (MOMLUIWindow) child;
                String val = win.getAttrValue("backgroundSound");
                if (val == null || val.equals("")) {
                    boolean played = playChildBackgroundSound(child);
                    if (played) {
                        return true;
                    }
                } else {
                    this.backgroundSoundManager.play(val);
                    return true;
                }
            }
        }
        return false;
    }

    public void setDataSourceManager(DataSourceManager dataSourcemanager) {
        this.dataSourceManager = dataSourcemanager;
    }

    /**
     * A null list leaves no language map.
     */
    public void setStringRes(ArrayList stringres) {
        this.stringRes = stringres;
        if (this.langResMap != null) {
            this.langResMap = null;
        }
        if (stringres != null) {
            this.langResMap = new HashMap();
            MOMLRes.updateLangResMap(this.langResMap, stringres);
        }
    }

    public void setUI(OrientationEntryList mui) {
        this.ui = mui;
    }

    public OrientationEntryList getmUI() {
        return this.ui;
    }

    /**
     * A null argument keeps the previous functions. New functions run immediately.
     */
    public void setFunctions(MOMLFunctionElement functions) {
        if (functions == null) {
            return;
        }
        this.functions = functions;
        functions.runAll(new CallContext(this, null, true));
    }

    /**
     * A null argument keeps the previous manager; otherwise all callbacks execute at once.
     */
    public void setUiFunctionCallManager(FuncCallbackManager uiFunctionCallManager) {
        if (uiFunctionCallManager == null) {
            return;
        }
        this.uiFunctionCallManager = uiFunctionCallManager;
        this.uiFunctionCallManager.executeAll(new CallContext(this, this, true));
    }

    public ArrayList getStringRes() {
        return this.stringRes;
    }

    public DataSourceManager getDataSourceNativeList() {
        return this.dataSourceManager;
    }

    public MOMLFunctionElement getFunctions() {
        return this.functions;
    }

    public float getWidthRatio() {
        return this.mWidthRatio;
    }

    public float getHeightRatio() {
        return this.mHeightRatio;
    }

    /**
     * The URL is resolved against the caller's path. An empty caller type becomes "caller".
     * Loading is asynchronous and the result goes to OpenCompletionCallback.
     */
    public void open(CallContext callContext, String url, String callerType) {
        String xmlUrl = MOMLMisc.resolveUrl(callContext.getRelativePath(), url);
        CallContext curContext = new CallContext(this, this, true);
        this.callerType = callerType;
        if (!MOMLMisc.isNotEmpty(callerType)) {
            this.callerType = "caller";
        }
        OpenCompletionCallback response = new OpenCompletionCallback(this, callContext, url);
        ScriptParser.loadUrlAsync(curContext, xmlUrl, this.callerType, response);
    }

    public void close() {
        momlClose();
    }

    /**
     * Views with a hideEffect are collected first. If any use a popup effect, closing is posted to
     * the handler so the effects can run; otherwise the container closes at once.
     */
    @Override
    public boolean momlClose() {
        addToEffectList(this);
        if (this.effectViews != null && this.effectViews.size() > 0 && hasPopupEffect()) {
            Handler handler = getHandler();
            handler.postDelayed(new ContainerLoadTask(this).withList(this.effectViews), 0L);
        } else {
            closeImmediately();
        }
        return true;
    }

    public static void closeContainerNow(MOMLUIContainer container) {
        container.closeImmediately();
    }

    /**
     * The effect list is emptied so nothing collected for this close is replayed later.
     */
    private void closeImmediately() {
        if (this.effectViews != null) {
            this.effectViews.clear();
        }
        super.momlClose();
    }

    /**
     * Descends only through BaseControlLayout children.
     */
    private void addToEffectList(BaseControlLayout control) {
        if (control.usePopupEffect() && MOMLMisc.isNotEmpty(control.getAttrValue("hideEffect"))) {
            this.effectViews.add(control);
        }
        int cnt = control.childViews.size();
        for (int i = 0; i < cnt; i++) {
            MOMLUIFrameLayout mom = control.childViews.get(i);
            if (mom instanceof BaseControlLayout) {
                addToEffectList((BaseControlLayout) mom);
            }
        }
    }

    public static void runEffects(MOMLUIContainer container, boolean isShow, EffectCallback callback) {
        container.applyPopupEffects(isShow, callback);
    }

    /**
     * onUnLoad fires after the inherited removal; the data source manager is then unregistered.
     */
    @Override
    public void remove() {
        super.remove();
        fireEvent("onUnLoad");
        if (this.dataSourceManager != null) {
            this.dataSourceManager.removeDataSourceManager(getMomlContext().getId(), this.dataSourceManager.managerId);
        }
    }

    /**
     * The list is cleared after scheduling, so each collected effect runs once per call.
     */
    private void applyPopupEffects(boolean isShow, EffectCallback callback) {
        if (this.effectViews == null) {
            return;
        }
        for (int i = 0; i < this.effectViews.size(); i++) {
            BaseControlLayout view = (BaseControlLayout) this.effectViews.get(i);
            ViewEffectEngine.register(view);
            String effect_attr = isShow ? "showEffect" : "hideEffect";
            EffectCallback vec = new VisibilityEffectCallback(this, callback).bind(view, isShow);
            view.checkAndApplyViewEffect(effect_attr, vec);
        }
        this.effectViews.clear();
    }

    @Override
    protected void setMOMLAttribute() {
        super.setMOMLAttribute();
        parseLayoutAttrScript("src");
    }

    public void setSrc(String val) {
        setAttrValue("src", val);
        open(new CallContext(this, this, true), val, null);
    }

    /**
     * A "fixed" side uses the current pixel size: the view for root, the container itself
     * otherwise.
     */
    public int[] getOrientationSizeArray() {
        int[] ret = new int[2];
        String val = getOrientationSizeString();
        String[] spl = val.split(",");
        if (spl[0].equals("fixed")) {
            if (this.id.equals("root")) {
                ret[0] = getMomlContext().getMomlView().getWidth();
            } else {
                ret[0] = getWidth();
            }
        } else {
            ret[0] = Integer.parseInt(spl[0]);
        }
        if (spl[1].equals("fixed")) {
            if (this.id.equals("root")) {
                ret[1] = getMomlContext().getMomlView().getHeight();
            } else {
                ret[1] = getHeight();
            }
        } else {
            ret[1] = Integer.parseInt(spl[1]);
        }
        return ret;
    }

    // Letterboxes the root view to the declared aspect ratio when the screen differs by more than the tolerance.
    public int[] getAutoFitViewXYWH() {
        if (this.ui == null || !this.id.equals("root")) {
            return null;
        }
        int dx = 0;
        int dy = 0;
        int width = getMomlContext().getMomlView().getWidth();
        int height = getMomlContext().getMomlView().getHeight();
        String val = getOrientationSizeString();
        String[] spl = val.split(",");
        float s1ratio = 0.0f;
        float s2ratio = 0.0f;
        try {
            s1ratio = Float.parseFloat(spl[0]);
            s2ratio = Float.parseFloat(spl[1]);
        } catch (NumberFormatException e) {
            s1ratio = 0.0f;
        }
        if (s1ratio != 0.0f && s2ratio != 0.0f) {
            float screenratio = (width * 1.0f) / height;
            float sizeratio = s1ratio / s2ratio;
            boolean do_autofit = false;
            float autoFitToleranceRatio = getMomlContext().getApplicationInfo().getAutoFitToleranceRatio();
            // For example, a 1080x1920 screen (0.5625) against a declared 720x1080 (0.667) gives
            // tilt 0.156. Above the tolerance, the screen is narrower, so the height becomes 1080
            // / 0.667 = 1620 and dy = (1920 - 1620) / 2 = 150.
            float tiltValue = 1.0f - (Math.min(screenratio, sizeratio) / Math.max(screenratio, sizeratio));
            if (tiltValue > autoFitToleranceRatio) {
                do_autofit = true;
            }
            if (do_autofit) {
                if (screenratio < sizeratio) {
                    int fitHeight = (int) (width / sizeratio);
                    dy = (height - fitHeight) / 2;
                    height = fitHeight;
                } else {
                    int fitWidth = (int) (height * sizeratio);
                    dx = (width - fitWidth) / 2;
                    width = fitWidth;
                    dy = 0;
                }
            }
        }
        return new int[]{dx, dy, width, height};
    }

    public boolean isLoadedFromFile() {
        return this.loadedFromFile;
    }

    public void setLoadedFromFile(boolean loadedFromFile) {
        this.loadedFromFile = loadedFromFile;
    }

    public HashMap getLangResMap() {
        return this.langResMap;
    }

    /**
     * Recursion does not continue below a file-loaded container here, since loadContainers handles
     * its subtree.
     */
    private void loadNestedContainers(MOMLUIFrameLayout mom) {
        int size = mom.childViews.size();
        for (int i = 0; i < size; i++) {
            MOMLUIFrameLayout child = mom.childViews.get(i);
            if ((child instanceof MOMLUIContainer) && ((MOMLUIContainer) child).isLoadedFromFile()) {
                MOMLUIContainer container = (MOMLUIContainer) child;
                loadContainers(container);
            } else {
                loadNestedContainers(child);
            }
        }
    }

    /**
     * Null element and role count as "". Results are cached per element, then per role, including
     * misses. The cache is cleared only by initContainer.
     */
    public HashMap getThemeItem(String element, String role) {
        if (role == null) {
            role = "";
        }
        if (element == null) {
            element = "";
        }
        ThemeCacheEntry cached = null;
        HashMap theme_map = (HashMap) this.themeItemCache.get(element);
        if (theme_map != null) {
            cached = (ThemeCacheEntry) theme_map.get(role);
        }
        if (cached != null) {
            return cached.theme;
        }
        // Lookup order: element and role, element alone, role alone, joined by a double quote
        // character.
        HashMap theme = findTheme(String.valueOf(element) + "\"" + role);
        if (theme == null) {
            theme = findTheme(String.valueOf(element) + "\"");
        }
        if (theme == null) {
            theme = findTheme("\"" + role);
        }
        ThemeCacheEntry new_val = new ThemeCacheEntry(this, null);
        new_val.theme = theme;
        if (theme_map == null) {
            theme_map = new HashMap();
            this.themeItemCache.put(element, theme_map);
        }
        theme_map.put(role, new_val);
        return theme;
    }

    // Container themes first, then the application theme, then the default theme.
    private HashMap findTheme(String themeName) {
        HashMap theme = findContainerTheme(themeName);
        if (theme == null) {
            theme = getMomlContext().getThemeManager().getRoot().getStyle(themeName);
            if (theme == null) {
                return getMomlContext().getThemeManager().getDefault().getStyle(themeName);
            }
        }
        return theme;
    }

    /**
     * Searched from the end, so the last theme added wins. Null entries are skipped.
     */
    private HashMap findContainerTheme(String themeName) {
        if (this.containerThemes == null) {
            return null;
        }
        int cnt = this.containerThemes.size();
        for (int i = cnt - 1; i >= 0; i--) {
            StyleResolver tm = (StyleResolver) this.containerThemes.get(i);
            if (tm == null) {
                continue;
            } else {
                HashMap theme_map = tm.getStyle(themeName);
                if (theme_map != null) {
                    return theme_map;
                }
            }
        }
        return null;
    }

    /**
     * Taller than wide is portrait. A square display is portrait only when its orientation is 0.
     */
    private boolean isPortrait() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService("window");
        Display display = windowManager.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        if (height > width) {
            return true;
        }
        if (width == height && display.getOrientation() == 0) {
            return true;
        }
        return false;
    }

    private boolean hasPopupEffect() {
        if (this.effectViews != null) {
            for (int i = 0; i < this.effectViews.size(); i++) {
                BaseControlLayout view = (BaseControlLayout) this.effectViews.get(i);
                if (view.usePopupEffect()) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    private void hideEffectViews() {
        if (this.effectViews == null) {
            return;
        }
        for (int i = 0; i < this.effectViews.size(); i++) {
            BaseControlLayout view = (BaseControlLayout) this.effectViews.get(i);
            // The views keep their layout space while waiting for the show effect.
            view.setVisibility(View.INVISIBLE);
        }
    }

    // shown: all visibility levels were VISIBLE at the last call; becameVisible: that call showed it
    private boolean shown;
    private boolean becameVisible;

    @Override
    public void setPreVisibility(BaseControlLayout prev, int myv, int cv, int nv) {
        boolean shownNow = myv == View.VISIBLE && cv == View.VISIBLE && nv == View.VISIBLE;
        this.becameVisible = shownNow && !this.shown;
        this.shown = shownNow;
        super.setPreVisibility(prev, myv, cv, nv);
        if (!this.becameVisible || getHandler() == null) {
            return;
        }
        if (!hasPopupEffect()) {
            this.effectViews.clear();
            return;
        }
        Handler handler = getHandler();
        if (handler != null) {
            hideEffectViews();
            handler.postDelayed(new ContainerOpenTask(this), 0L);
        }
    }

    /**
     * Views parked in the hidden container must scale like the live ones when they are reused.
     */
    private void copyRatiosToHiddenContainer() {
        this.hiddenContainer.mWidthRatio = this.mWidthRatio;
        this.hiddenContainer.mHeightRatio = this.mHeightRatio;
        this.hiddenContainer.mGrowWidth = this.mGrowWidth;
        this.hiddenContainer.mGrowHeight = this.mGrowHeight;
    }

    /**
     * Created on first use and shared by all instances. It lists the methods and property exposed
     * to scripts.
     */
    public static ObjectApiInfo getObjectApiInfo() {
        if (objApiInfo == null) {
            objApiInfo = ObjectApiInfo.createObjectApiInfo("CONTAINER", "1.1.5", "1.0.0", "", MOMLUIContainer.class.getSuperclass());
            objApiInfo.registerMethod("open", null, true, 2, "1.1.0", "1.1.0", "");
            objApiInfo.registerMethod("clear", null, 0, "1.1.0", "1.1.0", "");
            objApiInfo.registerMethod("close", null, 0, "1.0.0", "1.0.0", "");
            objApiInfo.registerProperty("src", null, "1.1.0", "1.0.0", "");
            objApiInfo.registerMethod("isExist", null, true, 1, "1.1.5", "1.1.5", "");
        }
        return objApiInfo;
    }
}
