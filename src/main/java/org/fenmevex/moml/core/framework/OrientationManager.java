/*
 * Tracks the display orientation and, when it changes, runs a chosen visual effect around relaying
 * out the root container. changeOrientation normalises the effect mode, builds the EffectStrategy,
 * records the status bar top and calls begin; finishEffect later hands over to the strategy's
 * finish. beginFlag and animationFlag are shared with every strategy. beginFlag means begin ran
 * and finish is pending, animationFlag means an animation is running, and isTransitioning reports
 * either.
 */
package org.fenmevex.moml.core.framework;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;

public class OrientationManager {
	String effectMode;
	int designWidth = 800;
	int designHeight = 600;
	boolean beginFlag = false;
	boolean animationFlag = false;
	int statusBarTop;

	/**
	 * Stays -1 until the constructor reads the display; strategies compare it with the new value
	 * before changeOrientation overwrites it.
	 */
	int orientation = -1;

	private EffectStrategy effect;
	private MOMLViewManager owner;

	public OrientationManager(MOMLViewManager owner) {
		this.owner = owner;
		orientation = ((WindowManager) getView().getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getOrientation();
	}

	/**
	 * Null and unknown modes become none, and resize|rotate is treated as rotate|resize.
	 */
	private void setEffectMode(String effectMode) {
		this.effectMode = "none";
		if (effectMode == null) {
			return;
		}
		if (effectMode.equals("resize") || effectMode.equals("rotate") || effectMode.equals("rotate|resize")) {
			this.effectMode = effectMode;
		} else if (effectMode.equals("resize|rotate")) {
			this.effectMode = "rotate|resize";
		}
	}

	/**
	 * Static, so this one flag is shared by every manager and is true only while relayout runs.
	 */
	private static boolean relayouting;

	public static boolean isRelayouting() {
		return relayouting;
	}

	final MOMLView getView() {
		return owner.getView();
	}

	final MOMLUIContainer getContainer() {
		return owner.getRootContainer();
	}

	private void createEffect() {
		EffectStrategy old = effect;
		// The strategy is built only once; later mode changes update effectMode but keep the first
		// strategy.
		if (old == null) {
			String override = "rotate";
			// If the device info for this model asks for rotate, the rotation part is dropped:
			// rotate|resize becomes resize and rotate becomes none.
			if (override.equals(owner.getRootContainer().getMomlContext().getDeviceInfo().getOrientationChangedEffect(Build.MODEL))) {
				if ("rotate|resize".equals(this.effectMode)) {
					this.effectMode = "resize";
				} else if ("rotate".equals(this.effectMode)) {
					this.effectMode = "none";
				}
			}

			if (effectMode.equals("resize")) {
				old = new InterpolationEffect(this);
			} else if (effectMode.equals("rotate")) {
				old = new SnapshotRotateEffect(this);
			} else if (effectMode.equals("rotate|resize")) {
				old = new RotateEffect(this);
			} else {
				old = new NoEffect(this);
			}
		}
		effect = old;
	}

	/**
	 * Top of the visible window frame, used by RotateEffect's pivot math.
	 */
	private void captureStatusBarTop() {
		Rect rectgle = new Rect();
		Window window = ((Activity) getView().getContext()).getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
		statusBarTop = rectgle.top;
	}

	public void changeOrientation(String effectMode, int newOrientation) {
		if (newOrientation != this.orientation) {
			setEffectMode(effectMode);
			createEffect();
			captureStatusBarTop();
			// begin runs before orientation is updated so the strategy can still read the old
			// value.
			effect.begin(newOrientation);
			this.orientation = newOrientation;
		}
	}

	public boolean isTransitioning() {
		return beginFlag || animationFlag;
	}

	public void finishEffect() {
		effect.finish();
	}

	public void relayout() {
		relayouting = true;
		MOMLUIContainer container = getContainer();
		// The flag is cleared before this early return so isRelayouting is not left true.
		if (container == null) {
			relayouting = false;
			return;
		}
		// The container fills the view; for example, a 1280x720 view gives 0,0,1280,720.
		container.setLayoutValue(String.format("0,0,%d,%d", getView().getWidth(), getView().getHeight()));
		MOMLUIManager uiManager = container.getMomlContext().getUIManager();
		uiManager.beginBatch();
		container.loadContainers(container);
		uiManager.removePending(container);
		uiManager.endBatch();
		container.initialUpdate();
		container.setPreVisibility(container, container.getVisibility(), container.getVisibility(), container.getVisibility());
		container.notifyContainers(false, container, "onOrientationChanged");
		relayouting = false;
	}

}
