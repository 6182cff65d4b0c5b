/*
 * Posted to the WebView's handler by onShowFileChooser. It joins the page's accept types into one
 * string, picks a capture value for that string and requests the permissions the capture needs. On
 * success it calls WebViewChromeClient.openFileChooser with a UriCallbackAdapter, which turns the
 * single chosen Uri into the Uri array the WebView expects. On refusal it shows a dialog that
 * links to app settings.
 */
package org.fenmevex.moml.core.framework;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.fenmevex.moml.framework.pub.core.MOMLContext;

	class FileChooserRunnable implements Runnable
	{
		final WebViewChromeClient owner;
		private final WebChromeClient.FileChooserParams params;
		private final ValueCallback callback;
		private final WebView view;
		
		FileChooserRunnable(WebViewChromeClient owner, WebChromeClient.FileChooserParams params, ValueCallback callback, WebView view)
		{
			this.owner = owner;
			this.params = params;
			this.callback = callback;
			this.view = view;
		}
		
		@Override
		public void run()
		{
			String acceptType = "";
			String[] sType = (String[]) ReflectionUtil.invokeWithoutArgs(params, "getAcceptTypes");
			for (int i = 0; i < sType.length; i++)
			{
				if (sType[i] == null || sType[i].length() == 0)
					continue;
				
				if (!acceptType.isEmpty())
					acceptType += ";";
				
				acceptType += sType[i];
			}
			if (acceptType.length() == 0)
				acceptType = "*/*";
			
			ValueCallback uriCB = new UriCallbackAdapter(this, this.callback);
			
			// 특정 mimetype에 캡쳐 파라미터가 없는 경우 file chooser를 띄우되
			// mimetype을 통해 접근 가능한 카메라를 띄우도록 함.
			String captureParam = "";
			if (params.isCaptureEnabled())
			{
				if (acceptType.equals(this.owner.imageMimeType))
					captureParam = this.owner.cameraCaptureValue;
				else if (acceptType.equals(this.owner.audioMimeType))
					captureParam = this.owner.microphoneCaptureValue;
				else if (acceptType.equals(this.owner.videoMimeType))
					captureParam = this.owner.camcorderCaptureValue;
				else
					captureParam = this.owner.filesystemCaptureValue;
			}
			else
				captureParam = this.owner.filesystemCaptureValue;
			
			
			
			// capture 기능 사용 가능하도록..
			List<String> permissions = new ArrayList<String>();
			
			permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (acceptType.equals(this.owner.imageMimeType))
				permissions.add(Manifest.permission.CAMERA);
			else
			{
				// Android 상에서는 video녹화시 audio permission도 필요.
				if (!acceptType.equals(this.owner.audioMimeType))
					permissions.add(Manifest.permission.CAMERA);
				permissions.add(Manifest.permission.RECORD_AUDIO);
			}
			
			boolean requestSuccess = this.owner.webView.getMomlContext().requestPermissions(
					permissions.toArray(new String[permissions.size()]), "webview.fileupload.permission");
			if (requestSuccess)
				this.owner.openFileChooser(uriCB, acceptType, captureParam);
			else
			{
				MOMLContext momlContext = this.owner.webView.getMomlContext();
				final String errorTitle = momlContext.getResourceString(
						"org_fenmevex_moml_framework_webview_permissionerror_title",
						"Permission Denied");
				final String errorMsg = momlContext.getResourceString(
						"org_fenmevex_moml_framework_webview_permissionerror_msg",
						"Please enable permissions on Application Setting.");
				final String settingStr = momlContext.getResourceString(
						"org_fenmevex_moml_framework_setting",
						"Setting");
				final String cancelStr = momlContext.getResourceString(
						"org_fenmevex_moml_framework_cancel",
						"Cancel");
				
				// The Setting button leads to AppSettingsClickListener. The page's callback is
				// answered with null right after the dialog is shown, so the request ends without
				// waiting for the user's choice.
				AlertDialog adb = new AlertDialog.Builder(
						momlContext.getMomlView().getContext()).create();
				adb.setTitle(errorTitle);
				adb.setMessage(errorMsg);
				adb.setButton(AlertDialog.BUTTON_POSITIVE, settingStr, new AppSettingsClickListener(this, this.view));
				adb.setButton(AlertDialog.BUTTON_NEGATIVE, cancelStr, (DialogInterface.OnClickListener) null);
				adb.setCanceledOnTouchOutside(false);
				adb.show();
				
				// 파일 선택기 none 전송.
				uriCB.onReceiveValue(null);
			}
		}
	}
