/*
 * Exposes a "qrcode" script object whose read and readAll methods launch CaptureActivity for a
 * result, in QR-only or all-formats mode, and remember a callback name. The host activity must
 * forward its results to the static onActivityResult, which dispatches to every stored reader
 * bound to that activity. That reader then calls the callback on the MOML root with the scanned
 * text, or with "fail" when no intent came back.
 */
package com.quarotra.qrcodecomponent;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.journeyapps.barcodescanner.CaptureActivity;

import java.util.ArrayList;

import org.fenmevex.moml.component.DefaultObjectComponent;
import org.fenmevex.moml.component.MOMLHelper;
import org.fenmevex.moml.framework.pub.core.IMOMLBaseActivityProxy;
import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

public class QrCodeReader extends DefaultObjectComponent 
{
	private static final String DEFAULT_NAME = "qrcode";
	private static final int QR_READ_ACTIVITY_REQUEST_CODE = 1511;
	
	private String scanResult;
	private String mCallback;
	
	/**
	 * Constructed readers are kept here so the static onActivityResult can reach the readers
	 * tied to an activity; readers of finished or destroyed activities are dropped.
	 */
	private static ArrayList<QrCodeReader> instances = new ArrayList<QrCodeReader>();
	
	public static void register(MOMLView momlView, Activity activity)
	{
		momlView.registerObjectComponent(QrCodeReader.class.getName(), DEFAULT_NAME, "", activity);
	}
	
	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent)
	{
		for (int i = 0; i < instances.size(); i++)
		{
			QrCodeReader reader = instances.get(i);
			if(activity == reader.getActivity())
				reader.onActivityResult(requestCode, resultCode, intent);
		}
	}
	
	public QrCodeReader()
	{
		pruneInstances();
		instances.add(this);
	}
	
	private static void pruneInstances()
	{
		for (int i = instances.size() - 1; i >= 0; i--)
		{
			// userObj is taken as the owning activity. Readers whose activity is finishing, or is
			// destroyed on API 17 and later where isDestroyed exists, are removed. The loop runs
			// backwards so removals do not shift indices that have not been visited yet.
			Object owner = instances.get(i).userObj;
			if (owner instanceof Activity && (((Activity) owner).isFinishing()
					|| (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ((Activity) owner).isDestroyed())))
				instances.remove(i);
		}
	}
	
	@Override
	public ObjectApiInfo createObjectApiInfo()
	{
	    ObjectApiInfo info = ObjectApiInfo.createObjectApiInfo(DEFAULT_NAME, "1.0.0", "1.0.0", "", getBase().getObjectApiInfo());

        info.registerMethod("read", null, 1, "1.0.0", "1.0.0", "");
        info.registerMethod("readAll", null, 1, "1.0.0", "1.0.0", "");
        return info;
	}
	
	
	public String read(String callback)
	{
		// Only one callback is held, so a second read before the result arrives replaces the
		// first.
		mCallback = callback;
		return startCaptureActivity("QR_CODE_MODE");
	}
	
	public String readAll(String callback)
	{
		mCallback = callback;
		return startCaptureActivity("ALL");
	}
	
	private String startCaptureActivity(String mode) 
	{
		scanResult = null;

		Activity activity = getActivity();
		
		Intent intent = new Intent(activity, CaptureActivity.class);
    	intent.putExtra("SCAN_MODE", mode);
    	activity.startActivityForResult(intent, QR_READ_ACTIVITY_REQUEST_CODE);

    	// The scan result arrives later through onActivityResult, so the script call itself
    	// returns an empty string.
    	String retValue = "";

    	return retValue;
	}
	
	private Activity getActivity()
	{
        return (Activity)userObj;
	}

    public MOMLView getMomlView() {
        if (userObj instanceof IMOMLBaseActivityProxy) {
            return ((IMOMLBaseActivityProxy) userObj).getMomlView();
        }
        return null;
    }
	
	private void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// Results for any other request code from the same activity are ignored.
		if(requestCode == QR_READ_ACTIVITY_REQUEST_CODE)
		{
			if(intent != null)
			{
				scanResult = intent.getStringExtra("SCAN_RESULT");

				MOMLHelper.runFunction(getMomlView().getRoot(), mCallback, scanResult);

			}
			else
			{
				//fail
				MOMLHelper.runFunction(getMomlView().getRoot(), mCallback, "fail");	
			}
			
				
		}
	}
}
