/*
 * Hides the orientation change behind a rotated screenshot. When idle, begin captures the view as
 * a bitmap and rotates it by the turn between the old and new orientation. It shows the result in
 * an ImageView inside a black imageContainer above the content and adds an overlay frame. finish
 * relays out and schedules RestoreScreenTask and ReleaseSnapshotTask, which read overlay,
 * imageContainer, snapshotView and angle directly. A begin while exactly one flag is set resets
 * instead.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

class SnapshotRotateEffect implements EffectStrategy {
	final OrientationManager manager;

	FrameLayout overlay;
	FrameLayout imageContainer;
	ImageView snapshotView;
	String angle;
	int duration;

	SnapshotRotateEffect(OrientationManager manager) {
		this.manager = manager;
		this.duration = 100;
		this.angle = "0";
	}

	@Override
	public void finish() {

		manager.relayout();
		// Only a begun effect with a snapshot in place schedules the tasks; with duration 100 and
		// designWidth 800, the screen is restored at 100 ms and the snapshot released at 900 ms.
		if (imageContainer != null && manager.beginFlag) {
			manager.beginFlag = false;
			manager.animationFlag = true;
			new Handler().postDelayed(new RestoreScreenTask(this), duration);
			new Handler().postDelayed(new ReleaseSnapshotTask(this), duration + manager.designWidth);
		}
	}

	@Override
	public void begin(int newOrientation) {
		if (!manager.animationFlag && !manager.beginFlag) {
			manager.beginFlag = true;

			int width = manager.getView().getWidth();
			int height = manager.getView().getHeight();

			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(manager.getView().getLayoutParams());
			layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			this.angle = "0";

			// The angle is the turn from old to new orientation in steps of 90; for example, 3 to
			// 0 gives -3 and so 90, while 0 to 3 gives 3 and so 270. A negative orientation leaves
			// 0.
			if (manager.orientation >= 0 && newOrientation >= 0) {

				if (Math.abs(manager.orientation - newOrientation) == 2) {
					angle = "180";
				} else if (newOrientation - manager.orientation == 1 || newOrientation - manager.orientation == -3) {
					angle = "90";
				} else if (newOrientation - manager.orientation == -1 || newOrientation - manager.orientation == 3) {
					angle = "270";
				} else {
					angle = "0";
				}
			}

			// For quarter turns the snapshot view takes swapped dimensions and anchors to the
			// bottom, matching the rotated image.
			if (angle.equals("90") || angle.equals("270")) {
				layoutParams.height = width;
				layoutParams.width = height;
			} else {
				layoutParams.height = height;
				layoutParams.width = width;
			}
			if (angle.equals("90")) {
				layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			} else if (angle.equals("270")) {
				layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
			}
			Bitmap bitmap = TransitionManager.captureView(manager.getView(), manager.getView().getWidth(), manager.getView().getHeight());

			// The overlay is created and added at most once per effect.
			if (overlay == null) {
				overlay = new FrameLayout(manager.getView().getContext());
				FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(manager.getView().getLayoutParams());
				param.gravity = Gravity.TOP | Gravity.LEFT;
				param.height = FrameLayout.LayoutParams.MATCH_PARENT;
				param.width = FrameLayout.LayoutParams.MATCH_PARENT;
				manager.getView().addView(overlay, param);
			}
			if (imageContainer == null) {
				imageContainer = new FrameLayout(manager.getView().getContext());
				FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(manager.getView().getLayoutParams());
				param.gravity = Gravity.TOP | Gravity.LEFT;
				param.height = FrameLayout.LayoutParams.MATCH_PARENT;
				param.width = FrameLayout.LayoutParams.MATCH_PARENT;
				imageContainer.setBackgroundColor(Color.BLACK);
				snapshotView = new ImageView(manager.getView().getContext());
				imageContainer.addView(snapshotView, layoutParams);
				manager.getView().addView(imageContainer, param);
			} else {
				// Removing and re-adding the existing container puts it last among the view's
				// children, above the content.
				manager.getView().removeView(imageContainer);
				snapshotView.setLayoutParams(layoutParams);
				manager.getView().addView(imageContainer);
				imageContainer.setVisibility(View.VISIBLE);
			}

			Matrix matrix = new Matrix();
			// The bitmap turns opposite to the angle: 90 rotates by -90 and 270 by +90.
			if (angle.equals("90")) {
				matrix.postRotate(-90);
			} else if (angle.equals("270")) {
				matrix.postRotate(90);
			} else if (angle.equals("180")) {
				matrix.postRotate(180);
			}
			// The source size is the view's size read at the top of begin.
			Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
			BitmapDrawable screenshot = new BitmapDrawable(rotatedBitmap);
			snapshotView.setImageDrawable(screenshot);
		} else if (manager.beginFlag && !manager.animationFlag) {
			GatedLog.logDebug("MOMLRotateEffectManager", "beginFlag && !animationFlag");
			reset();
		} else if (!manager.beginFlag && manager.animationFlag) {
			GatedLog.logDebug("MOMLRotateEffectManager", "!beginFlag && animationFlag");
			reset();
		}
	}

	/**
	 * Clears both flags and, if a snapshot was ever shown, hides it and detaches the overlay.
	 */
	public void reset() {
		manager.beginFlag = false;
		manager.animationFlag = false;
		if (imageContainer != null) {
			imageContainer.setVisibility(View.INVISIBLE);
			manager.getView().removeView(overlay);
		}
	}
}
