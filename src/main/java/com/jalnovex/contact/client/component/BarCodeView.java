/*
 * Shows a value as a CODE_128 barcode image that fills a centred frame. The value comes from the
 * "data" property at the first update or from setData. Each time the value is set, and after every
 * layout pass, encode builds a bitmap at the frame's current size and puts it in the frame as its
 * single ImageView.
 */
package com.jalnovex.contact.client.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import org.fenmevex.moml.component.DefaultUIComponent;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

public class BarCodeView extends DefaultUIComponent {
    private static String TAG = BarCodeView.class.getSimpleName();
    private LinearLayout frame;
    private Context context;
    private String data;
    private String type;


    @Override
    public ObjectApiInfo getObjectApiInfo() {
        ObjectApiInfo objApi = ObjectApiInfo.createObjectApiInfo("BARCODE", "1.0.0", "1.0.0", "", getBase());
        {

            objApi.registerProperty("data", null, "1.0.0", "1.0.0", "");


            objApi.registerMethod("setData", null, 1, "1.0", "1.0", "");

        }
        return objApi;
    }
    @Override
    public View createView(Context context) {
        this.context = context;
        frame = new LinearLayout(context);
        // Fills the parent and centres its child, which is the generated ImageView.
        frame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        frame.setOrientation(LinearLayout.VERTICAL);
        frame.setGravity(Gravity.CENTER);

        return frame;
    }

    /**
     * Every layout pass posts a fresh encode, so the bitmap follows changes in the frame's size.
     */
    @Override
    public void layout(int l, int t, int r, int b) {
        super.layout(l, t, r, b);
        // onInitialUpdate encodes before the frame has a size; encode again once it is laid out.
        frame.post(() -> encode(data));
    }

    @Override
    public void onInitialUpdate() {
        super.onInitialUpdate();

        // Reads the element's "data" property; if it is null, the frame stays empty.
        this.data  = (String) uiObj.getProperty("data");

        encode(this.data);
    }
    public void setData(String data ) {
        this.data  = data;

        encode(this.data);
    }

    public String getData() {
        return this.data;
    }




    public void encode(String data) {
        // Null data leaves the current image as it is.
        if(data == null)
            return;
        try {
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            // The bitmap is sized to the frame's current width and height.
            Bitmap bitmap = barcodeEncoder.encodeBitmap(data, BarcodeFormat.CODE_128, frame.getWidth(), frame.getHeight());
            ImageView imageView = new ImageView(context);
            imageView.setImageBitmap(bitmap);
            // Old views are removed only after encoding succeeds, so a failure keeps the previous
            // barcode on screen.
            frame.removeAllViews();
            frame.addView(imageView);
        } catch (WriterException e) {
            Log.e(TAG, "Could not encode barcode", e);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Could not encode barcode", e);
        }
    }
}
