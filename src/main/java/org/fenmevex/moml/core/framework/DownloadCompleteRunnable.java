/*
 * Runs on the main thread after a DownloadThread finishes, and hands the saved file's URL, path
 * and MIME type to the web view so it can be opened.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.ui.MOMLUIWebView;

class DownloadCompleteRunnable implements Runnable {
	DownloadCompleteRunnable(DownloadThread thread, String url, String path, String mimeType) {
		this.thread = thread;
		this.url = url;
		this.path = path;
		this.mimeType = mimeType;
	}

	final DownloadThread thread;
	private final String url;
	private final String path;
	private final String mimeType;

	@Override
	public void run() {
		// open downloaded file.
		MOMLUIWebView.openDownloadedFile(this.thread.listener.webView, url, path, mimeType);
	}
}
