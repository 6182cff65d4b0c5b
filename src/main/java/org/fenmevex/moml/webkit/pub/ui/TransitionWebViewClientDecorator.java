/*
 * Decorates a WebViewClient so that a snapshot of the old page covers the web view while it moves
 * to another page. A capture is triggered on a history update after the first load, or when a page
 * starts at a different back-forward index with a different URL. The capture draws the web view
 * into a bitmap and shows it in an ImageView on a black backdrop, placed just above the web view
 * in its container. When the page finishes, checkTransitionEffect schedules the external tasks.
 * The static accessors let those tasks read and reset this object's private state.
 */
package org.fenmevex.moml.webkit.pub.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.fenmevex.moml.core.framework.CheckTransitionTask;
import org.fenmevex.moml.core.framework.ClearTransitionTask;
import org.fenmevex.moml.core.framework.GatedLog;
import org.fenmevex.moml.core.framework.TransitionManager;
import org.fenmevex.moml.core.framework.TransitionStartTask;
import org.fenmevex.moml.framework.pub.ui.WebViewClientDecorator;

public class TransitionWebViewClientDecorator extends WebViewClientDecorator {
	public static String TAG = "transition";

	private ViewGroup container;
	private WebView webView;
    private FrameLayout backdropLayout;
    private ImageView snapshotView;
    private FrameLayout snapshotLayout;

    /**
     * capturing means a capture was triggered for the current navigation; captured is set only
     * through setCaptured. resetState clears both.
     */
    private boolean captured = false;
	private boolean waiting = false;
    /**
     * lastIndex and lastUrl describe the page that was shown. While lastIndex is -1, onPageStarted
     * never captures.
     */
    private int lastIndex = -1;
	private String lastUrl = null;
	private boolean capturing = false;
	/**
	 * While true, onPageStarted does nothing and onPageFinished only records the index; the first
	 * history update or setFirstLoad clears it.
	 */
	private boolean firstLoad = true;
	private boolean transitionDelayed = false;

    /**
     * Returns -1 when the parent is not a ViewGroup or does not list the view, so index+1 then
     * inserts at position 0.
     */
    private int indexInParent(View view)
    {
        int position = -1;
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            int count = group.getChildCount();
            for (int i=0; i < count; i++) {
                if (group.getChildAt(i) == view) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    private void captureSnapshot() {
        // This method never sets captured itself, so it is skipped only after setCaptured(true).
        if (captured) return;

        Bitmap bitmap = TransitionManager.captureView(webView, webView.getWidth(), webView.getHeight());
		GatedLog.logDebug(TAG, "!!!!! capture !!!!!");

        // Starts as a copy of the web view's params. On later captures both layers already exist,
        // so the snapshot view gets this unmodified copy and follows the web view's size.
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(webView.getLayoutParams());
        if (snapshotLayout == null) {
            snapshotLayout = new FrameLayout(container.getContext());

            layoutParam.gravity = Gravity.TOP | Gravity.LEFT;
            layoutParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT;

            int index = indexInParent(webView);
            // Inserted right after the web view so it draws above it; the backdrop added next at
            // the same index lands between the web view and this layout.
            container.addView(snapshotLayout, index+1, layoutParam);
        }
        if (backdropLayout == null) {
            backdropLayout = new FrameLayout(container.getContext());
            layoutParam.gravity = Gravity.TOP | Gravity.LEFT;
            layoutParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
            backdropLayout.setBackgroundColor(Color.BLACK);
            snapshotView = new ImageView(container.getContext());

            int index = indexInParent(webView);
            backdropLayout.addView(snapshotView, layoutParam);
            container.addView(backdropLayout, index + 1, layoutParam);
        }
        else {
            snapshotView.setLayoutParams(layoutParam);
            // Reuses the existing views and shows the backdrop again after recycleSnapshot hid it.
            backdropLayout.setVisibility(View.VISIBLE);
        }

		Drawable drawable = new BitmapDrawable(bitmap);
        snapshotView.setImageDrawable(drawable);
    }

    public static void setLastIndex(TransitionWebViewClientDecorator instance, int index) {
        instance.lastIndex = index;
    }

    public static void setLastUrl(TransitionWebViewClientDecorator instance, String url) {
        instance.lastUrl = url;
    }

    public static void setFirstLoad(TransitionWebViewClientDecorator instance, boolean firstLoad) {
        instance.firstLoad = firstLoad;
    }

    /**
     * Returns every capture flag to idle and frees the bitmap; hideBackdrop decides whether the
     * black backdrop also disappears. It needs a prior capture, since recycleSnapshot reads
     * snapshotView, which is null until captureSnapshot first runs.
     */
    private void resetState(boolean hideBackdrop) {
        capturing = false;
        captured = false;
        recycleSnapshot(hideBackdrop);
        waiting = false;
    }

    public static boolean isTransitionDelayed(TransitionWebViewClientDecorator instance) {
        return instance.transitionDelayed;
    }

    public static WebView getWebView(TransitionWebViewClientDecorator instance) {
        return instance.webView;
    }

    public static void setTransitionDelayed(TransitionWebViewClientDecorator instance, boolean transitionDelayed) {
        instance.transitionDelayed = transitionDelayed;
    }

    /**
     * The drawable is detached before its bitmap is recycled, so the view never draws a recycled
     * bitmap.
     */
    private void recycleSnapshot(boolean hideBackdrop) {
        Drawable drawable = snapshotView.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            snapshotView.setImageDrawable(null);
            Bitmap bitmap = bitmapDrawable.getBitmap();
            bitmap.recycle();
        }
        if (backdropLayout != null && hideBackdrop) {
            backdropLayout.setVisibility(View.INVISIBLE);
        }
    }

    public static int getLastIndex(TransitionWebViewClientDecorator instance) {
        return instance.lastIndex;
    }

    public static void setWaiting(TransitionWebViewClientDecorator instance, boolean waiting) {
        instance.waiting = waiting;
    }

    public static void setCaptured(TransitionWebViewClientDecorator instance, boolean captured) {
        instance.captured = captured;
    }

    public static boolean isWaiting(TransitionWebViewClientDecorator instance) {
        return instance.waiting;
    }

    public static FrameLayout getSnapshotLayout(TransitionWebViewClientDecorator instance) {
        return instance.snapshotLayout;
    }

    public static void resetStateFor(TransitionWebViewClientDecorator instance, boolean hideBackdrop) {
        instance.resetState(hideBackdrop);
    }
	
	public static FrameLayout getBackdropLayout(TransitionWebViewClientDecorator instance) {
		return instance.backdropLayout;
    }

	public TransitionWebViewClientDecorator(WebViewClient webViewClient, ViewGroup viewGroup, WebView webView) {
		super(webViewClient);
		container = viewGroup;
		this.webView = webView;
	}

	/**
	 * Uses the container's handler, which exists only while the container is attached to a window.
	 * Example: at progress 80 CheckTransitionTask runs 500 ms later; at 100 TransitionStartTask
	 * runs instead.
	 */
	public void checkTransitionEffect() {
		if (backdropLayout == null || webView == null || captured)
			return;

		if (webView.getProgress() == 100)
			container.getHandler().postDelayed(new TransitionStartTask(this), 500);
		else
			container.getHandler().postDelayed(new CheckTransitionTask(this), 500);
	}

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        if (firstLoad) {
            firstLoad = false;
            return;
        }
        if (capturing) return;

        capturing = true;

        captureSnapshot();
    }

	@Override
	public void onPageFinished(WebView webView, String url) {
		super.onPageFinished(webView, url);

		GatedLog.logDebug(TAG, "=====================================================");
		GatedLog.logDebug(TAG, "onPageFinished : " + url);
        if (this.webView.copyBackForwardList().getCurrentIndex() != -1) {
            GatedLog.logDebug(TAG, "index : " + this.webView.copyBackForwardList().getCurrentIndex() +
					", url : " + this.webView.copyBackForwardList().getCurrentItem().getUrl());
			GatedLog.logDebug(TAG, "lastIndex : " + lastIndex + ", lastUrl : " + lastUrl +
					", size : " + this.webView.copyBackForwardList().getSize());
        }
		else {
			GatedLog.logDebug(TAG, "index : -1, lastUrl : "
					+ lastUrl + ", size : " + this.webView.copyBackForwardList().getSize());
        }

		if (firstLoad) {
			// On first load this only records the starting index and schedules ClearTransitionTask
			// 500 ms later.
			lastIndex = this.webView.copyBackForwardList().getCurrentIndex();

			new Handler().postDelayed(new ClearTransitionTask(this), 500);

			return;
		}

		// Only a navigation that triggered a capture, and is not yet marked captured, goes on to
		// the progress check.
		if (!capturing) return;

		if (captured) return;

		checkTransitionEffect();
	}
	
	@Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);

		GatedLog.logDebug(TAG, "=====================================================");
		GatedLog.logDebug(TAG, "onPageStarted : " + url);
        if (this.webView.copyBackForwardList().getCurrentIndex() != -1) {
        	GatedLog.logDebug(TAG, "index : " + webView.copyBackForwardList().getCurrentIndex() +
					", url : " + webView.copyBackForwardList().getCurrentItem().getUrl());
			GatedLog.logDebug(TAG, "lastIndex : " + lastIndex + ", lastUrl : " + lastUrl +
					", size : " + webView.copyBackForwardList().getSize());
        }
		else {
			GatedLog.logDebug(TAG, "index : -1, lastUrl : "
					+ lastUrl + ", size : " + webView.copyBackForwardList().getSize());
        }

		if (firstLoad) return;

		int index = this.webView.copyBackForwardList().getCurrentIndex();

		// capture when moving back or forward to a different page
		if (lastIndex == -1 || index >= lastIndex) {
			// Worked cases: lastIndex 2 and index 3 with a new URL captures; index 1 below
			// lastIndex 2 captures in the else branch when the URL differs from lastUrl.
			if (lastIndex != -1 && index > lastIndex && !url.equals(lastUrl)) {
				capturing = true;

				captureSnapshot();
			}
		}
		else if (!url.equals(lastUrl)) {
			capturing = true;

			captureSnapshot();
		}

		// The delayed flag is read by the external tasks through isTransitionDelayed.
		if (capturing && captured) {
			transitionDelayed = true;
			GatedLog.logDebug(TAG, "!!!!! transition set delayed !!!!!");
		}
    }
	
	@Override
	public void onScaleChanged(WebView webView, float oldScale, float newScale)
	{
		GatedLog.logDebug(TAG, "onScaleChanged: " + oldScale + ", " + newScale);
		super.onScaleChanged(webView, oldScale, newScale);
	}
}
