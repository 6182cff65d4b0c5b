/*
 * Shows a bitmap decoded from a Base64 string and moves it between memory and a PNG file on
 * external storage as visibility changes. setMOMLAttribute creates the ImageView and a
 * per-instance file name, then decodes any base64Stream attribute through setBase64Stream, which
 * swaps in the new bitmap and recycles the old one. onVisibilityChanged saves and releases the
 * bitmap through saveBitmap in one case and reloads it from that file in the others. destroyView
 * deletes the file. Save, reload and delete all build the same path from fileName, which
 * setMOMLAttribute sets.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.fenmevex.moml.core.framework.BaseControlLayout;
import org.fenmevex.moml.core.framework.ElementBuilder;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

/**
 * Base64로 인코딩된 이미지를 표시하는 노드. 숨겨질 때 이미지를 외부 저장소에 PNG 파일로 저장하고
 * 다시 보일 때 그 파일에서 읽어 온다.
 */
public class MOMLUIBase64Image extends BaseControlLayout {

    private ImageView imageView;
    /**
     * The bitmap on screen; null after a successful save and release, and replaced whenever the
     * file is decoded again.
     */
    private Bitmap bitmap;
    private MOMLContext context;
    /**
     * Set once per instance in setMOMLAttribute and reused for the save, reload and delete paths.
     */
    private String fileName = null;
    private String filePath = null;
    private String base64Stream = null;
    /**
     * Static counter shared by all instances, so two nodes created in the same millisecond still
     * get different file names.
     */
    private static int fileCounter = 0;

    public MOMLUIBase64Image(MOMLContext context, MOMLUIFrameLayout parent,
            ElementBuilder element) {
        super(context, parent, element);

        this.context = context;
    }

    private void saveBitmap(View v) {
        // Writes to the external storage root. The bitmap is recycled only after the PNG is
        // written and the stream closed; on an exception the stack trace is printed and the bitmap
        // stays unrecycled, which the caller detects with isRecycled.
        String file_path = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        if (this.bitmap != null) {
            try {
                Log.d("imgdebug", "FileSave()");
                File file = new File(file_path + "/" + this.fileName + ".png");
                FileOutputStream out = new FileOutputStream(file);
                this.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                this.bitmap.recycle();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static ObjectApiInfo objApiInfo;

    public static ObjectApiInfo getObjectApiInfo() {
        if (objApiInfo == null) {
            // Created once and cached in the static field; it registers the single property
            // base64Stream.
            objApiInfo = ObjectApiInfo.createObjectApiInfo("BASE64IMAGE",
                    "1.1.0", "1.1.0", "",
                    MOMLUIBase64Image.class.getSuperclass());
            objApiInfo.registerProperty("base64Stream", null, "1.1.0", "1.1.0",
                    "");
        }
        return objApiInfo;
    }

    @Override
    protected void onVisibilityChanged(BaseControlLayout control,
            int id, int oldVisibility, int newVisibility) {

        super.onVisibilityChanged(control, id, oldVisibility, newVisibility);

        // With a bitmap held and old visibility (the ancestors' combined visibility) INVISIBLE,
        // the image is saved to file and, once written, released. Otherwise the image is
        // reloaded from the file if it exists.
        if (this.bitmap != null) {
            if (oldVisibility == View.INVISIBLE) {
                // The view stops referencing the bitmap before saveBitmap may recycle it.
                this.imageView.setImageBitmap(null);
                saveBitmap(this.imageView);
                // The recycled state shows whether the save succeeded; on failure the bitmap is
                // kept and shown again.
                if (this.bitmap.isRecycled()) {
                    this.bitmap = null;
                } else {
                    this.imageView.setImageBitmap(this.bitmap);
                }
                return;
            }

            this.filePath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/" + this.fileName + ".png";

            File file = new File(this.filePath);

            // When a saved file exists, the in-memory bitmap is recycled and replaced by a fresh
            // decode of the file.
            if (file.exists()) {
                Bitmap decoded = null;
                if (this.bitmap != null) {
                    this.imageView.setImageBitmap(null);
                    this.bitmap.recycle();
                    this.bitmap = null;
                }

                decoded = BitmapFactory.decodeFile(this.filePath);
                this.bitmap = decoded;
                this.imageView.setImageBitmap(this.bitmap);

                this.invalidate();
            }
        } else {
            this.filePath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/" + this.fileName + ".png";

            File file = new File(this.filePath);

            if (file.exists()) {
                // The file is decoded before any current bitmap is released.
                Bitmap decoded = BitmapFactory.decodeFile(this.filePath);
                if (this.bitmap != null) {
                    this.imageView.setImageBitmap(null);
                    this.bitmap.recycle();
                    this.bitmap = null;
                }

                this.bitmap = decoded;
                this.imageView.setImageBitmap(this.bitmap);

                this.invalidate();
            }
        }
    }

    @Override
    public void destroyView() {
        super.destroyView();

        // Deleting the PNG on destroy keeps saved images from building up on external storage.
        this.filePath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/" + this.fileName + ".png";

        File file = new File(this.filePath);
        if (file.exists()) {
            Log.d("imgdebug", "delete()");
            file.delete();
        }
    }

    public String getBase64Stream() {
        return this.base64Stream;
    }

    @Override
    public float getMOMLAutoSize(int id) {
        float autoSize = super.getMOMLAutoSize(id);

        switch (id) {
        case 2:
            autoSize = this.getImgView().getMeasuredWidth();
            break;
        case 3:
            autoSize = this.getImgView().getMeasuredHeight();
            break;
        }

        return autoSize;
    }

    public void setBase64Stream(String base64Stream) {

        setAttrValue("base64Stream", "");
        this.base64Stream = base64Stream;

        byte[] b;
        try {
            // Flag 0 is Base64.DEFAULT. Malformed input throws IllegalArgumentException, which is
            // logged; the field keeps the new string, but the displayed bitmap is unchanged.
            b = Base64.decode(base64Stream, 0);
        } catch (IllegalArgumentException e) {
            Log.e("imgdebug", "invalid base64Stream", e);
            return;
        }

        Bitmap old = bitmap;
        // decodeStream returns null for bytes it cannot decode, in which case the view is cleared.
        bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(b));

        this.imageView.setImageBitmap(bitmap);
        // The old bitmap is recycled only after the view points elsewhere, and only if it is a
        // different object.
        if (old != null && old != bitmap) {
            old.recycle();
        }
        // The image fills its parent and is stretched to fit with FIT_XY, ignoring aspect ratio.
        imageView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    @Override
    protected void setMOMLAttribute() {
        super.setMOMLAttribute();

        this.imageView = new ImageView(getContext());

        // The file name is the creation time in milliseconds plus a counter, for example 1700000000000_0.png.
        this.fileName = Long.toString(System.currentTimeMillis()) + "_" + (fileCounter++);

        // The attribute is checked for presence, but the decoded value comes from its script
        // result.
        if (this.getAttrValue("base64Stream") != null) {
            this.setBase64Stream(this.getAttrScriptResult("base64Stream"));
        }

        // Listeners are bound before the image view is added as a child.
        this.bindViewListeners(this);
        this.addView(this.imageView);
    }
}
