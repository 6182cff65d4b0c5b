package org.fenmevex.moml.core.framework;

import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * Removes the snapshot image once the webView is shown again.
 * 
 */
class RemoveSnapshotTask
implements Runnable {
	final SnapshotWebViewClient owner;

	RemoveSnapshotTask(SnapshotWebViewClient owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// The null check makes a repeated run do nothing, because snapshotView is cleared below.
		if (owner.snapshotView != null) {
			owner.agateView.removeView(owner.snapshotView);
			WebView webView = owner.agateView.getWebView();
			if (!(owner.setViewAlpha(webView, 1.0f))) {
				// setAlpha unavailable: restore the layout and toggle visibility instead.
				int width = webView.getWidth();
				int height = webView.getHeight();
				FrameLayout.LayoutParams lastParams = new FrameLayout.LayoutParams(width, height,
						Gravity.TOP + Gravity.LEFT);
				webView.setLayoutParams(lastParams);
				// Restores the position with zero margins, then toggles visibility to force the
				// web view to show again.
				webView.setVisibility(View.INVISIBLE);
				webView.setVisibility(View.VISIBLE);
			}
			owner.snapshotView = null;
			// Without this reset the delay would keep the largest value ever looked up.
			owner.maxDelay = 0L;
		}
	}
}// end class
