/*
 * Lets scripts crop an image file with an external activity that answers the
 * "com.android.camera.action.CROP" intent, and blocks the calling script until that activity
 * returns. openWithParameters starts the intent, adds itself to the static instances list and
 * waits in a ModalLooper. The host must forward its activity results to the static
 * onActivityResult, which passes them to each waiting instance whose activity matches. The
 * matching instance records the result code and quits the looper, and the call then returns the
 * output path on RESULT_OK or "fail" otherwise.
 */
package com.jalnovex.contact.client.component;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.jalnovex.contact.client.JalnovexApplication;

import java.util.ArrayList;

import org.fenmevex.moml.component.DefaultObjectComponent;
import org.fenmevex.moml.framework.pub.core.IMOMLBaseActivityProxy;
import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

public class CropImage extends DefaultObjectComponent {
	/**
	 * An instance is added here while it waits for a crop result so the static onActivityResult can
	 * route results to it.
	 */
	private static ArrayList<CropImage> instances = new ArrayList<>();

	private static final String TAG = "CropImage";
	/**
	 * Used when starting the crop activity and again in the private onActivityResult to pick out
	 * its result; results with other request codes are ignored.
	 */
	private static final int CROP_ACTIVITY_REQUEST_CODE = 3859;
	private static final String DEFAULT_NAME = "crop";
	/**
	 * Non-null only while a crop is pending. A second open call during that time returns ""
	 * immediately.
	 */
	private ModalLooper modalLooper;
	private int activityResult;

	@Override
	public org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo createObjectApiInfo() {
		ObjectApiInfo info = ObjectApiInfo.createObjectApiInfo(DEFAULT_NAME, "1.0.0", "1.0.0", "", getBase().getObjectApiInfo());
		info.registerMethod("open", null, 1, "1.0.0", "1.0.0", "");
		info.registerMethod("open", "openWithParameters", 4, "1.0.0", "1.0.0", "");
		return info;
	}

	/**
	 * Registers this class under the name "crop" for the given view and activity.
	 */
	public static void register(MOMLView view, Activity activity) {
		view.registerObjectComponent(CropImage.class.getName(), DEFAULT_NAME, "", activity);
	}

	/**
	 * Every waiting instance on the same activity receives the result; only the request-code check
	 * in the private handler filters it further.
	 */
	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
		for (int i = 0; i < instances.size(); i++) {
			CropImage instance = instances.get(i);
			if (activity == instance.getActivity())
				instance.onActivityResult(requestCode, resultCode, intent);
		}
	}

	public CropImage() {
	}

	public Activity getActivity() {
		if (userObj instanceof Activity) {
			return (Activity) userObj;
		} else {
			return JalnovexApplication.getCurrentActivity();
		}
	}

	public MOMLView getMomlView() {
		if (userObj instanceof IMOMLBaseActivityProxy) {
			return ((IMOMLBaseActivityProxy)userObj).getMomlView();
		} else if (userObj instanceof MOMLView) {
			return (MOMLView) userObj;
		}
		return null;
	}

	public String open(String inputPath) {
		return openWithParameters(inputPath, 0, 0, "");
	}

	public String openWithParameters(String inputPath, int outputX, int outputY, String aspect) {
		if(modalLooper != null) return "";

		int index;
		String ext;

		if (inputPath.startsWith("storage:")) {
			inputPath = inputPath.replace("storage:", "file://");
		}

		// Takes the last four characters as the extension, so ".../a.jpg" gives ".jpg" while
		// ".../b.jpeg" gives "jpeg" with no dot. A path shorter than four characters throws.
		index = inputPath.length() - 4;
		ext = inputPath.substring(index, index+4);
		Uri inputUri = Uri.parse(inputPath);
		// Output goes into a "crop" folder under the external cache directory, which is created
		// here if it is missing.
		String destPath = getActivity().getExternalCacheDir().getPath()+"/crop";
		Util.makeDirectory(destPath);
		String fileName = Util.fileName() + ext;
		Uri outputUri = Uri.parse("file://"+destPath+"/"+fileName);

		// Removes any file already at the destination before the crop activity writes to it.
		Util.deleteFile(destPath+"/"+fileName);

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(inputUri, "image/*");
		// Size extras are added only when both values are positive; open passes 0 and 0, so it
		// adds none.
		if(outputX > 0 && outputY > 0) {
			intent.putExtra("outputX", outputX);
			intent.putExtra("outputY", outputY);
		}
		// Only "square" sets a 1:1 aspect and other values are ignored. A null aspect throws.
		if (aspect.equalsIgnoreCase("square")) {
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
		}
		intent.putExtra("output", outputUri);
		getActivity().startActivityForResult(intent, CROP_ACTIVITY_REQUEST_CODE);
		// The instance joins the list only after the activity is started, and it is removed once
		// the wait ends.
		instances.add(this);
		modalLooper = new ModalLooper();
		// Blocks here until the private onActivityResult calls quit.
		modalLooper.loopWait();
		modalLooper = null;
		instances.remove(this);

		// activityResult holds the resultCode recorded by the private onActivityResult for this
		// request.
		if(activityResult != Activity.RESULT_OK) {
			return "fail";
		}
		return destPath+"/"+fileName;
	}


	private void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {
			case CROP_ACTIVITY_REQUEST_CODE:
				activityResult = resultCode;
				if (modalLooper != null)
					modalLooper.quit();
				break;
		}
	}
}
