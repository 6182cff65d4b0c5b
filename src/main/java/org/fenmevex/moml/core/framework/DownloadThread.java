/*
 * Downloads a URL to a destination path away from the UI thread, then posts a
 * DownloadCompleteRunnable to the main UI handler so the file is opened on the main thread.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.ui.MOMLUIWebView;

class DownloadThread extends Thread {
	DownloadThread(WebDownloadListener webDownloadListener, String url, String destFileName, String mimetype) {
		super();
		this.listener = webDownloadListener;
		this.url = url;
		this.path = destFileName;
		this.mimeType = mimetype;
	}

	final WebDownloadListener listener;
	private final String url;
	private final String path;
	private final String mimeType;

	@Override
	public void run() {
		// make downloads
		MOMLUIWebView.downloadFile(this.listener.webView, url, path);
		// This is posted only after downloadFile returns, so the open step always follows the
		// download.
		this.listener.webView.getMomlContext().mainUIHandler.post(new DownloadCompleteRunnable(DownloadThread.this, url, path, mimeType));
	}
}
