/*
 * Handles download requests from the web view. When tryOpenMedia returns true, nothing is
 * downloaded; otherwise a toast names the file and a DownloadThread saves it into the public
 * Downloads directory.
 */
package org.fenmevex.moml.core.framework;

import android.os.Environment;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.widget.Toast;

import org.fenmevex.moml.framework.pub.ui.MOMLUIWebView;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class WebDownloadListener implements DownloadListener {
	public WebDownloadListener(MOMLUIWebView webView) {
		this.webView = webView;
	}
	
	final MOMLUIWebView webView;

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        if (MOMLUIWebView.tryOpenMedia(this.webView, url, mimetype)) {
			return;
		}

		// guessFileName builds a name from the URL, the Content-Disposition header and the MIME
		// type.
		String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
		Toast.makeText(this.webView.getWindowContext(), "Starting download: \"" + MOMLMisc.getFileName(fileName) + "\"", Toast.LENGTH_SHORT).show();
		// The target path in the public Downloads directory is passed through findUnusedFilePath
		// before use.
		String destFileName = MOMLUIWebView.findUnusedFilePath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + fileName);
		DownloadThread thread = new DownloadThread(this, url, destFileName, mimetype);
		// The download runs on its own thread, so this callback returns at once.
		thread.start();
	}
}
