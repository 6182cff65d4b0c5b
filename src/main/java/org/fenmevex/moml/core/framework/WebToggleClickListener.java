/*
 * Flips the web view's busy flag on each click. When the view becomes busy, the control button's
 * background switches to the off image, and when it becomes idle, to the on image. All buttons are
 * then animated according to the new state.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;

import org.fenmevex.moml.framework.pub.ui.MOMLUIWebView;

public class WebToggleClickListener implements View.OnClickListener {
	public WebToggleClickListener(MOMLUIWebView webView) {
		this.webView = webView;
	}
	
	final MOMLUIWebView webView;

	@Override
	public void onClick(View v) {
		Button control;
		Bitmap image;
		// Both branches fetch the same control button; only the chosen image differs.
		if (MOMLUIWebView.isBusy(this.webView) == false) {
			MOMLUIWebView.setBusy(this.webView, true);
			control = MOMLUIWebView.getControlButton(this.webView);
			image = MOMLUIWebView.getControlOffImage(this.webView);
		} else {
			MOMLUIWebView.setBusy(this.webView, false);
			control = MOMLUIWebView.getControlButton(this.webView);
			image = MOMLUIWebView.getControlOnImage(this.webView);
		}
		
		control.setBackgroundDrawable(new BitmapDrawable(image));
		MOMLUIWebView.setAllButtonsAnimated(this.webView, MOMLUIWebView.isBusy(this.webView));
	}
}
