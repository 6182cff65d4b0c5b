/*
 * Coordinates layout and deferred UI work for one MOML context. addPendingLayout queues views.
 * Outside a batch, the first addition posts a LayoutRunnable through a Handler. Between beginBatch
 * and endBatch, the queue waits for the outermost endBatch, which lays it out and then runs tasks
 * from postTask. It also maps element names to classes, resolves id paths from a CallContext, and
 * moves the root container around the soft keyboard.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.HashMap;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class MOMLUIManager {

	private ArrayList<Runnable> pendingTasks = new ArrayList<Runnable>();
	ArrayList pendingLayouts = new ArrayList();
	/**
	 * True while a LayoutRunnable is posted and not yet run, so further additions post nothing.
	 */
	boolean layoutPending;
	private HashMap classNames = new HashMap();

	private MOMLContext momlContext;
	/**
	 * Nesting count of beginBatch calls; while it is above zero, addPendingLayout posts nothing.
	 */
	int batchDepth;
	private EditText focusedEditText;
	/**
	 * Pixels to keep between the focused field and the bottom of the visible frame; zero turns
	 * keyboard adjustment off.
	 */
	int keyboardMargin;

	public MOMLUIManager(MOMLContext momlContext) {
		this.momlContext = momlContext;
	}

	private void runPendingTasks() {
		for (Runnable task : pendingTasks) {
			task.run();
		}
		pendingTasks.clear();
	}

	/**
	 * Returns null when the name is unregistered, maps to an empty value, or fails to load; a load
	 * failure also prints the exception.
	 */
	public Class getClassForElement(String elementName) {
		try {
			String classFullName = (String) classNames.get(elementName);

			if (MOMLMisc.isNotEmpty(classFullName)) {
				return Class.forName(classFullName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public MOMLUIFrameLayout findUIViewInContext(CallContext context, String idPath, boolean relativeOnly) {
		MOMLUIFrameLayout caller = null;
		if (context != null) {
			caller = context.getCaller();
			if (context.getFromFunction()) {
				// From a function, paths resolve from the caller's parent unless they name caller,
				// prev or next, or start with one of those followed by a dot.
				if (!idPath.startsWith("caller.") && !idPath.startsWith("prev.") &&
						!idPath.startsWith("next.") && !idPath.equals("caller") &&
						!idPath.equals("prev") && !idPath.equals("next"))
					caller = context.getParent();
			}
			String callerId = caller != null ? caller.getFullId() : null;
			if (null != callerId && callerId.length() != 0) {
				return caller != null ? caller.findUIView(idPath, relativeOnly, !context.getFromFunction(), context.getFromFunction(), 0) : null;
			}
		}
		return null;
	}

	public void registerClass(String elementName, String classFullName) {
		try {
			classNames.put(elementName, classFullName);
			GatedLog.logDebug("MOMLUIManager", "classFullName : " + classFullName + ", elementName : " + elementName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Works in three passes over the count taken at entry: lift each queued view to an ancestor
	 * that bounds its layout, drop entries covered by another entry, then lay out the rest.
	 */
	void layoutPendingViews() {
		int count = pendingLayouts.size();
		for (int i = 0; i < count; i++) {
			MOMLUIFrameLayout view = (MOMLUIFrameLayout) pendingLayouts.get(i);
			if (view != null) {
				// The climb starts at the parent. It stops at a LIST, LIST2 or
				// NAVIGATIONCONTAINER, at the view with id root, at a CONTAINER whose layout
				// values 2 and 3 are not auto, or just below a LIST-like parent. Running off the
				// top stores null.
				for (;;) {
					view = view.superView;
					if (view == null) {
						break;
					}
					String localName = view.uiElement.getName();
					MOMLUIFrameLayout superView = view.superView;
					if (superView != null) {
						String superName = superView.uiElement.getName();
						if (superName.equals("LIST")
								|| superName.equals("LIST2")
								|| superName.equals("NAVIGATIONCONTAINER")) {
							break;
						}
					}
					if (!(localName.equals("LIST")
							|| localName.equals("LIST2")
							|| localName.equals("NAVIGATIONCONTAINER")
							|| view.id.equals("root")
							|| localName.equals("CONTAINER")
							&& !view.getLayoutValueStr(3).equals("auto") && !view.getLayoutValueStr(2).equals("auto"))) {
						continue;
					}
					break;
				}
				pendingLayouts.set(i, view);
			}
		}
		for (int i = 0; i < count; i++) {
			MOMLUIFrameLayout view = (MOMLUIFrameLayout) pendingLayouts
					.get(i);
			if (view != null) {
				// Nulls every other entry equal to or below this one, so each subtree is laid out
				// once; e.g. queued A and its grandchild C leave only A.
				for (int k = 0; k < count; k++) {
					if (i == k)
						continue;
					MOMLUIFrameLayout v = (MOMLUIFrameLayout) pendingLayouts.get(k);
					while (v != null) {
						if (v == view) {
							pendingLayouts.set(k, null);
							break;
						}
						v = v.superView;
					}
				}
			}
		}
		for (int i = 0; i < count; i++) {
			MOMLUIFrameLayout view = (MOMLUIFrameLayout) pendingLayouts.get(i);
			if (view != null) {
				updateLayoutRecursive(view, false);
			}
		}

		pendingLayouts.clear();
	}

	public void setKeyboardMargin(int margin) {
		this.keyboardMargin = margin;
	}

	public void setFocusedEditText(EditText editText) {
		this.focusedEditText = editText;
	}

	public void postTask(Runnable task) {
		pendingTasks.add(task);
	}

	/**
	 * Duplicates are ignored; a zero-delay post defers the work to a later message, so additions
	 * in the same pass share one layout run.
	 */
	public void addPendingLayout(MOMLUIFrameLayout layout) {
		if (layout == null || isPending(layout))
			return;
		pendingLayouts.add(layout);

		if (batchDepth == 0 && !layoutPending) {
			layoutPending = true;
			Handler handler = new Handler();
			handler.postDelayed(new LayoutRunnable(this), 0);
		}
	}

	public void updateLayoutRecursive(MOMLUIFrameLayout layout, boolean all) {
		// The top call lays out its own layout. Below it, only containers loaded from file are
		// laid out, though every child is still visited.
		if (!all || layout instanceof MOMLUIContainer && ((MOMLUIContainer) layout).isLoadedFromFile()) {
			LayoutEngine engine = new LayoutEngine(momlContext);
			engine.layoutTree(layout);
			engine.updateLayoutTree(layout);
		}
		int count = layout.childViews.size();
		for (int i = 0; i < count; i++) {
			MOMLUIFrameLayout child = layout.childViews.get(i);
			updateLayoutRecursive(child, true);
		}
	}

	public MOMLUIFrameLayout findRootUIView(String id) {
		MOMLUIFrameLayout root = momlContext.getMomlView().getRootContainer();
		return root.findUIView(id, false, false, false, 0);
	}

	public void beginBatch() {
		batchDepth++;
	}

	public boolean isPending(MOMLUIFrameLayout layout) {
		return layout != null && pendingLayouts.indexOf(layout) >= 0;
	}

	public void endBatch() {
		if (batchDepth == 1) {
			layoutPendingViews();
			runPendingTasks();
		}
		batchDepth--;
	}

	/**
	 * Nulls matches rather than removing them, including entries below the layout, so the list
	 * size and indexes stay fixed.
	 */
	public void removePending(MOMLUIFrameLayout layout) {
		int count = pendingLayouts.size();
		for (int i = 0; i < count; i++) {
			MOMLUIFrameLayout v = (MOMLUIFrameLayout) pendingLayouts.get(i);
			while (v != null) {
				if (v == layout) {
					pendingLayouts.set(i, null);
					break;
				}
				v = v.superView;
			}
		}
	}

	public EditText getFocusedEditText() {
		return focusedEditText;
	}

	/**
	 * Posts KeyboardOffsetRunnable after 300 ms when the field bottom plus the margin passes the
	 * visible bottom; e.g. bottom 880 plus margin 20 exceeds a visible bottom of 890.
	 */
	public void adjustForKeyboard() {
		MOMLView view = momlContext.getMomlView();
		MOMLUIContainer container = view.getRootContainer();
		if (keyboardMargin == 0)
			return;

		Rect visible = new Rect();
		View rootView = view.getRootView();
		rootView.getWindowVisibleDisplayFrame(visible);

		EditText editText = getFocusedEditText();
		if (editText != null) {
			int[] xy = new int[2];
			editText.getLocationOnScreen(xy);
			int py = xy[1];
			int h = editText.getHeight();
			if (py + h + keyboardMargin > visible.bottom) {
				Handler handler = new Handler();
				handler.postDelayed(new KeyboardOffsetRunnable(this, container, view), 300);
			}
		}
	}

	/**
	 * A root container no longer at top zero is re-placed by CenterContainerRunnable 100 ms later.
	 */
	public void adjustContainerPosition() {
		MOMLUIContainer container = momlContext.getMomlView().getRootContainer();
		if (container.getTop() != 0) {
			new Handler().postDelayed(new CenterContainerRunnable(this, container), 100);
		}
	}
}
