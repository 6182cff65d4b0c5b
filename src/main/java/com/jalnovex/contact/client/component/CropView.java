/*
 * Wraps a SimpleCropView CropImageView as a MOML UI element that is set up from element properties
 * and driven through the "CROP" object API. createView builds the view, and onInitialUpdate then
 * styles it and applies mode, quality, max size and an optional source. setSrc loads a local file
 * or a URL through Picasso, scaled down to mMaxSize. crop saves the cropped image as a JPEG at
 * mQuality into a timestamped cache file. When the save succeeds, it calls the script function
 * named by crop's argument with the plain file path.
 */
package com.jalnovex.contact.client.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.jalnovex.contact.client.JalnovexApplication;

import java.io.File;

import org.fenmevex.moml.component.DefaultUIComponent;
import org.fenmevex.moml.component.MOMLHelper;
import org.fenmevex.moml.framework.pub.core.IMOMLBaseActivityProxy;
import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

public class CropView extends DefaultUIComponent {
    /**
     * JPEG quality that crop passes to setCompressQuality.
     */
    private int mQuality;
    /**
     * Upper bound used both for the Picasso resize in setSrc and for the view's output size set in
     * setMaxSize.
     */
    private int mMaxSize;
    private CropImageView mView;
    private MOMLView momlView;
    /**
     * Name of the script function that mSaveCallback runs with the saved path.
     */
    private String callbackFunc;
    /**
     * Holds the save URI string set by crop; it is cleared to "" on any crop or save error.
     */
    private String saveFile;
    private ModalLooper modalLooper;

    /**
     * A successful crop does nothing here because the work continues in mSaveCallback. An error
     * clears saveFile, and no script function is called.
     */
    private final CropCallback mCropCallback = new CropCallback() {
        @Override
        public void onSuccess(Bitmap cropped) {
        }

        @Override
        public void onError(Throwable e) {
            if(modalLooper != null)
                modalLooper.quit();
            saveFile = "";
        }
    };

    private final SaveCallback mSaveCallback = new SaveCallback() {
        @Override
        public void onSuccess(Uri outputUri) {
            saveFile=saveFile.replace("file://","");
            // Runs the function on the root of the MOML view, which throws if getMomlView returns
            // null.
            MOMLHelper.runFunction(getMomlView().getRoot(), callbackFunc, saveFile);
            if(modalLooper != null)
                modalLooper.quit();
        }

        @Override
        public void onError(Throwable e) {
            if(modalLooper != null)
                modalLooper.quit();
            saveFile = "";
        }
    };

    @Override
    public org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo createObjectApiInfo() {
        ObjectApiInfo info = ObjectApiInfo.createObjectApiInfo("CROP", "1.0.0", "1.0.0", "", getBase().getObjectApiInfo());
        info.registerMethod("setSrc", null, 1, "1.0", "1.0", "");
        info.registerMethod("setMode", null, 1, "1.0", "1.0", "");
        info.registerMethod("setQuality", null, 1, "1.0", "1.0", "");
        info.registerMethod("setMaxSize", null, 1, "1.0", "1.0", "");
        info.registerMethod("crop", null, 1, "1.0", "1.0", "");

        return info;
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

    @Override
    public void onInitialUpdate() {
        super.onInitialUpdate();
        String mode = (String) uiObj.getProperty("mode");
        // Defaults to "SQUARE" when the property is absent or empty.
        mode = (mode == null || mode.isEmpty()) ? "SQUARE" :mode;
        setMode(mode);

        String quality = (String) uiObj.getProperty("quality");
        // A missing quality sets 60 and setQuality then does nothing. A present value is parsed by
        // setQuality and throws NumberFormatException if it is not numeric.
        mQuality = (quality == null || quality.isEmpty()) ? 60 : mQuality;
        setQuality(quality);

        String maxSize = (String) uiObj.getProperty("maxSize");
        // The 1024 default reaches only the Picasso resize. setMaxSize skips null, so the view's
        // own output size is not set in that case.
        mMaxSize = (maxSize == null || maxSize.isEmpty()) ? 1024:mMaxSize;
        setMaxSize(maxSize);

        String handleColor = (String) uiObj.getProperty("handleColor");
        handleColor = (handleColor == null || handleColor.isEmpty())? "#ffffff" : handleColor;
        // Color.parseColor takes "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException on
        // anything else. This applies to each color property below; the overlay default
        // "#aa000000" is a semi-transparent black.
        mView.setHandleColor(Color.parseColor(handleColor));

        String guideColor = (String) uiObj.getProperty("guideColor");
        guideColor = (guideColor == null || guideColor.isEmpty())? "#ffffff" : guideColor;
        mView.setGuideColor(Color.parseColor(guideColor));

        String overlayColor = (String) uiObj.getProperty("overlayColor");
        overlayColor = (overlayColor == null || overlayColor.isEmpty())? "#aa000000" : overlayColor;
        mView.setOverlayColor(Color.parseColor(overlayColor));

        String frameColor = (String) uiObj.getProperty("frameColor");
        frameColor = (frameColor == null || frameColor.isEmpty())? "#ffffff" : frameColor;
        mView.setFrameColor(Color.parseColor(frameColor));

        // These stroke widths, handle size and animation timing are fixed and cannot be changed
        // through properties.
        mView.setFrameStrokeWeightInDp(1);
        mView.setGuideStrokeWeightInDp(1);
        mView.setHandleSizeInDp(15);
        mView.setAnimationEnabled(true);
        mView.setAnimationDuration(200);

        String bgColor = (String) uiObj.getProperty("bgColor");
        bgColor = (bgColor == null || bgColor.isEmpty())? "#000000" : bgColor;
        mView.setBackgroundColor(Color.parseColor(bgColor));

        mView.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        mView.setGuideShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        mView.setCropEnabled(true);
        mView.setHandleShadowEnabled(true);

        // The source is loaded last so that mMaxSize has already been set when setSrc uses it.
        String src = (String) uiObj.getProperty("src");
        if(src != null && !src.isEmpty())
            setSrc(src);
    }

    @Override
    public View createView(Context context) {
        mView = new CropImageView(context);
        return mView;
    }

    /**
     * A mode matching none of the branches leaves the crop mode unchanged. "square" uses frame
     * scale 1.0 and all other modes use 0.75. The 7:3 and 9:3 modes go through setCustomRatio
     * because they are not built-in modes.
     */
    public void setMode(String mode) {
        if (mode.equalsIgnoreCase("square")) {
            mView.setCropMode(CropImageView.CropMode.SQUARE);
            mView.setInitialFrameScale(1.0f);
        }
        else if(mode.equalsIgnoreCase("RATIO_3_4")) {
            mView.setCropMode(CropImageView.CropMode.RATIO_3_4);
            mView.setInitialFrameScale(0.75f);
        }
        else if(mode.equalsIgnoreCase("RATIO_4_3")) {
            mView.setCropMode(CropImageView.CropMode.RATIO_4_3);
            mView.setInitialFrameScale(0.75f);
        }
        else if(mode.equalsIgnoreCase("RATIO_16_9")) {
            mView.setCropMode(CropImageView.CropMode.RATIO_16_9);
            mView.setInitialFrameScale(0.75f);
        }
        else if(mode.equalsIgnoreCase("free")) {
            mView.setCropMode(CropImageView.CropMode.FREE);
            mView.setInitialFrameScale(0.75f);
        }
        else if(mode.equalsIgnoreCase("RATIO_7_3")) {
            mView.setCustomRatio(7,3);
            mView.setInitialFrameScale(0.75f);
        }
        else if(mode.equalsIgnoreCase("RATIO_9_3")) {
            mView.setCustomRatio(9,3);
            mView.setInitialFrameScale(0.75f);
        }
    }

    public void setSrc(String src) {
        if(src != null && !src.isEmpty()) {
            // Removes newlines and every "storage:" occurrence. For example,
            // "storage:/sdcard/a.png" becomes "/sdcard/a.png".
            src=src.replace("\n","").replace("storage:","");
            // Anything starting with "http", including https, loads as a URL; everything else
            // loads as a File.
            if(!src.startsWith("http")) {
                File file = new File(src);
                RequestCreator creator = Picasso.get().load(file);
                // The image is fitted inside an mMaxSize square and only ever shrunk. With a limit
                // of 1024, a 4000x3000 image loads at 1024x768, and an 800x600 image stays as it
                // is.
                creator.resize(mMaxSize,mMaxSize).onlyScaleDown().centerInside().into(mView);
            }
            else {
                RequestCreator creator = Picasso.get().load(src);
                creator.resize(mMaxSize,mMaxSize).onlyScaleDown().centerInside().into(mView);
            }
        }
    }

    public void setQuality(String quality) {
        if (quality != null && !quality.isEmpty())
            this.mQuality = Integer.parseInt(quality);
    }

    /**
     * Sets the same value as both the Picasso bound and the output width and height. A non-numeric
     * value throws NumberFormatException.
     */
    public void setMaxSize(String maxSize) {
        if (maxSize != null && !maxSize.isEmpty()) {
            this.mMaxSize = Integer.parseInt(maxSize);
            mView.setOutputMaxSize(Integer.parseInt(maxSize), mMaxSize);
        }
    }

    /**
     * Returns "" at once; the result reaches the script later through mSaveCallback.
     */
    public String crop(String callback) {
        this.callbackFunc = callback;
        Uri saveUri = createSaveUri();
        this.saveFile = saveUri.toString();
        mView.setCompressFormat(Bitmap.CompressFormat.JPEG);
        mView.setCompressQuality(this.mQuality);
        mView.startCrop(saveUri, mCropCallback, mSaveCallback);
        return "";
    }

    private Uri createSaveUri() {
        // The timestamp is in whole seconds, so two crops within the same second share one file
        // name.
        Long tsLong = System.currentTimeMillis()/1000;
        String timeStamp = tsLong.toString();
        File file = new File(getActivity().getCacheDir(),timeStamp+".jpg");
        return Uri.fromFile(file);
    }
}
