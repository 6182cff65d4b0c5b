/*
 * Builds an image-based toggle switch. The constructor scales its base pixel sizes by display
 * density divided by 1.5, loads two asset bitmaps, and adds a centered frame to the parent layout
 * holding a thumb view, a frame image and a touch handler on top. The switch view itself is not
 * added there; the thumb and the touch listener are given a reference to it, and its selected
 * state is read and written through the thumb. The static accessors give those helpers the travel
 * distance and the thumb.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.InputStream;

import org.fenmevex.moml.core.framework.BaseControlLayout;
import org.fenmevex.moml.core.framework.FullySkippingInputStream;
import org.fenmevex.moml.core.framework.SwitchThumbView;
import org.fenmevex.moml.core.framework.SwitchTouchListener;
import org.fenmevex.moml.core.framework.ViewRefreshCallback;
import org.fenmevex.moml.framework.pub.core.MOMLAndroid;

public class MOMLBaseSwitch extends View {

	/**
	 * Base sizes in pixels for density 1.5; e.g. at density 3.0 the scale is 2, so travelDistance
	 * becomes 166 and frameWidth 400.
	 */
	private int travelDistance = 83;
	private int sumImgWidth = 198;
	public int outImgWidth = 113;
	public int imgHeight = 37;
	private int frameWidth = 200;
	private int frameHeight = 80;

	private SwitchThumbView thumbView;

	private Context windowContext;

	public MOMLBaseSwitch(BaseControlLayout parentLayout) {
		super(parentLayout.getContext());
		this.windowContext = parentLayout.getWindowContext();

		float scale = parentLayout.getMomlContext().getMomlView().getResources().getDisplayMetrics().density;
		scale = scale / 1.5f;

		// The int cast truncates; at density 2.0 the scale is about 1.333, so 83 becomes 110.
		this.travelDistance = (int) (this.travelDistance * scale);
		this.sumImgWidth = (int) (this.sumImgWidth * scale);
		this.outImgWidth = (int) (this.outImgWidth * scale);
		this.imgHeight = (int) (this.imgHeight * scale);
		this.frameWidth = (int) (this.frameWidth * scale);
		this.frameHeight = (int) (this.frameHeight * scale);

		FrameLayout checkFrame = new FrameLayout(parentLayout.getWindowContext());
		FrameLayout.LayoutParams checkFrameParams = new FrameLayout.LayoutParams(this.frameWidth, this.frameHeight);

		checkFrameParams.gravity = Gravity.CENTER;
		checkFrame.setLayoutParams(checkFrameParams);

		Bitmap sumBitmap = this.getImageResource("org_fenmevex_moml_framework/theme/img/switch_sum.png");
		Bitmap outBitmap = this.getImageResource("org_fenmevex_moml_framework/theme/img/switch_out.png");

		sumBitmap = Bitmap.createScaledBitmap(sumBitmap, this.sumImgWidth, this.imgHeight, true);
		outBitmap = Bitmap.createScaledBitmap(outBitmap, this.outImgWidth, this.imgHeight, true);

		// 섬네일 뷰 체크
		this.thumbView = new SwitchThumbView(this, parentLayout.getContext(), sumBitmap, parentLayout.getMomlContext());
		// The thumb and the frame image share these params, so both are outImgWidth by imgHeight
		// and centered.
		FrameLayout.LayoutParams knobParams = new FrameLayout.LayoutParams(this.outImgWidth, this.imgHeight);
		knobParams.gravity = Gravity.CENTER;
		this.thumbView.setLayoutParams(knobParams);
		this.thumbView.setBackgroundColor(Color.parseColor("#ffffff"));
		// 후면 프레임
		ImageView outBG = new ImageView(parentLayout.getContext());
		outBG.setLayoutParams(knobParams);
		outBG.setImageBitmap(outBitmap);
		outBG.setBackgroundResource(
				MOMLAndroid.getResourceIdentifier(parentLayout.getWindowContext(), "org_fenmevex_moml_framework/theme/img/switch_out.png"));

		// 터치 핸들러
		ImageView checkFrontHandler = new ImageView(parentLayout.getWindowContext());
		// The handler spans the whole frame so it catches touches anywhere on the switch.
		checkFrontHandler.setLayoutParams(new FrameLayout.LayoutParams(this.frameWidth, this.frameHeight));
		checkFrontHandler.setOnTouchListener(new SwitchTouchListener(this));

		// Children added later draw on top: handler over frame image over thumb.
		checkFrame.addView(this.thumbView);
		checkFrame.addView(outBG);
		checkFrame.addView(checkFrontHandler);

		parentLayout.addView(checkFrame);
	}

	public static int getTravelDistance(MOMLBaseSwitch momlbs) {
		return momlbs.travelDistance;
	}

	public static SwitchThumbView getThumbView(MOMLBaseSwitch momlbs) {
		return momlbs.thumbView;
	}

	/**
	 * Opens the path from the window context's assets and decodes it through
	 * FullySkippingInputStream; any failure gives null, and the stream is closed in the finally
	 * block.
	 */
	public Bitmap getImageResource(String path) {
		InputStream is = null;
		try {
			is = this.windowContext.getAssets().open(path);
			if (is != null) {
				FullySkippingInputStream fsis = new FullySkippingInputStream(is);
				return BitmapFactory.decodeStream(fsis);
			} else
				Log.e("MOMLUISwitch", path + " Load Failed (" + path + " not found"); //$NON-NLS-1$
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	@Override
	public boolean isSelected() {
		return this.thumbView.isChecked();
	}

	public void setCheckedChangeListener(ViewRefreshCallback listener) {
		this.thumbView.setListener(listener);
	}

	@Override
	public void setSelected(boolean selected) {
		// Moves the thumb to travelDistance when selected and to 0 otherwise; super is not called,
		// so the selected state lives only in the thumb, which isSelected reads.
		this.thumbView.setThumbX(selected ? this.travelDistance : 0);
		this.thumbView.setChecked(selected);
		this.thumbView.invalidate();
	}
}
