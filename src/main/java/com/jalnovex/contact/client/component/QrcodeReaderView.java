package com.jalnovex.contact.client.component;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.fenmevex.moml.component.DefaultUIComponent;
import org.fenmevex.moml.component.MOMLHelper;
import org.fenmevex.moml.framework.pub.core.IMOMLBaseActivityProxy;
import org.fenmevex.moml.framework.pub.core.MOMLObject;
import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.fenmevex.moml.framework.pub.object.MOMLComponent;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

/**
 * MOML UI component QRCODEREADER: a camera view that keeps scanning QR codes and passes each new
 * code's text to the script function named by the onRead attribute. The host activity resumes and
 * pauses the camera with its own lifecycle through getObject.
 */
public class QrcodeReaderView extends DefaultUIComponent {
	private static final int CAMERA_PERMISSION_REQUEST_CODE = 1512;

	/**
	 * The reader placed on each view, so the activity hosting that view can find it.
	 */
	private static HashMap<MOMLView, QrcodeReaderView> objectMap = new HashMap<MOMLView, QrcodeReaderView>();

	private DecoratedBarcodeView barcodeView;
	private String lastRead;

	public static QrcodeReaderView getObject(MOMLView view) {
		return objectMap.get(view);
	}

	@Override
	public void initBase(Context context, MOMLComponent component, Object userObj, MOMLObject obj) {
		super.initBase(context, component, userObj, obj);
		// The host activity (MainActivity, MOMLAppActivity) registers the component with itself.
		removeDestroyedReaders();
		objectMap.put(((IMOMLBaseActivityProxy) userObj).getMomlView(), this);
	}

	/**
	 * Drops the readers whose host activity has already been destroyed.
	 */
	private static void removeDestroyedReaders() {
		Iterator<QrcodeReaderView> it = objectMap.values().iterator();
		while (it.hasNext()) {
			Object owner = it.next().userObj;
			if (owner instanceof Activity && ((Activity) owner).isDestroyed()) {
				it.remove();
			}
		}
	}

	@Override
	public ObjectApiInfo createObjectApiInfo() {
		return ObjectApiInfo.createObjectApiInfo("QRCODEREADER", "1.0.0", "1.0.0", "", getBase().getObjectApiInfo());
	}

	@Override
	public View createView(Context context) {
		barcodeView = new DecoratedBarcodeView(context);
		barcodeView.setDecoderFactory(new DefaultDecoderFactory(Collections.singletonList(BarcodeFormat.QR_CODE)));
		barcodeView.setStatusText("");
		return barcodeView;
	}

	@Override
	public void onInitialUpdate() {
		super.onInitialUpdate();
		barcodeView.decodeContinuous(new BarcodeCallback() {
			@Override
			public void barcodeResult(BarcodeResult result) {
				onRead(result.getText());
			}
		});
		resume();
	}

	/**
	 * Reports a read text once; the camera sees the same code many times a second.
	 */
	void onRead(String text) {
		if (text == null || text.equals(lastRead)) {
			return;
		}
		lastRead = text;
		String onRead = uiObj.getAttribute("onRead");
		if (onRead != null && !onRead.isEmpty()) {
			MOMLHelper.runFunction(uiObj, "function." + onRead, text);
		}
	}

	/**
	 * Starts the camera, asking for the camera permission first when it is not granted.
	 */
	public void resume() {
		if (barcodeView == null) {
			return;
		}
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions((Activity) userObj, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
			return;
		}
		barcodeView.resume();
	}

	public void pause() {
		if (barcodeView != null) {
			barcodeView.pause();
		}
	}
}
