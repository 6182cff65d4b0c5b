/*
 * Lets MOML script pick images from a gallery or camera and get back XML that lists their paths,
 * with optional resized JPEG copies in the cache directory. open or openMaxSize stores the
 * callback, type, quality and maximum size, then starts the MultiImageSelector activity and parks
 * the instance in the static instances list. The host activity must forward its result to the
 * static onActivityResult, which hands it to every parked instance of that activity. The private
 * handler builds a DATA document, starts one Picasso load per image when a type is set, and calls
 * the callback at once. remainCount counts the copies still being written, and isCompleted reports
 * on it.
 */
package com.jalnovex.contact.client.component;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.jalnovex.contact.client.JalnovexApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.fenmevex.moml.component.DefaultObjectComponent;
import org.fenmevex.moml.component.MOMLHelper;
import org.fenmevex.moml.framework.pub.core.IMOMLBaseActivityProxy;
import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class MultiPhotos extends DefaultObjectComponent {
    private static final String TAG = "MultiPhotos";
    private static final String DEFAULT_NAME = "multiPhotos";

    /**
     * Name of the script function that receives the result XML, or "cancel".
     */
    private String mCallback;
    /**
     * "centercrop" or "freeform" (any case) makes a resized copy. Empty means no copy, so the
     * image element holds only "storage:". Any other value also gives no copy.
     */
    private String mType;
    /**
     * -1 means openMaxSize did not set a size, so open uses 1024. It is reset to -1 after each
     * successful result.
     */
    private int mMaxSize = -1;
    /**
     * JPEG quality passed to Bitmap.compress, 60 when not given.
     */
    private int mQuality;
    private static final int MULTIPHOTOS_ACTIVITY_REQUEST_CODE = 4451;
    /**
     * An instance is kept here while it waits for a picker result so the static onActivityResult
     * can route the result to the components bound to that activity.
     */
    private static ArrayList<MultiPhotos> instances = new ArrayList<MultiPhotos>();
    /**
     * Starts non-null so clearSelected and the picker's preselection work before any result. Each
     * result replaces it with the returned list, which then preselects in the next picker.
     */
    private ArrayList<String> mSelectPath;
    /**
     * Holds each pending Picasso Target until its load ends, because Picasso keeps only a weak
     * reference to a Target.
     */
    private ArrayList<Target> targets = new ArrayList<Target>();
    private ModalLooper modalLooper;
    /**
     * Copies started but not yet saved or failed. Only the main thread changes it.
     */
    private int remainCount;

    @Override
    public ObjectApiInfo createObjectApiInfo() {
        // The argument counts must match the Java signatures: open takes 4 strings and openMaxSize
        // takes 5.
        ObjectApiInfo info = ObjectApiInfo.createObjectApiInfo(DEFAULT_NAME, "1.0.0", "1.0.0", "",
                getBase().getObjectApiInfo());
        info.registerMethod("open", null, 4, "1.0.0", "1.0.0", "");
        info.registerMethod("openMaxSize", null, 5, "1.0.0", "1.0.0", "");
        info.registerMethod("isCompleted", null, 0, "1.0.0", "1.0.0", "");
        info.registerMethod("clearSelected", null, 0, "1.0.0", "1.0.0", "");
        info.registerMethod("canOpenMaxSize", null, 0, "1.0.0", "1.0.0", "");
        return info;
    }

    public MultiPhotos(){
        mSelectPath = new ArrayList<String>();
    }

    public static void register(MOMLView momlView, Activity activity) {
        momlView.registerObjectComponent(MultiPhotos.class.getName(), DEFAULT_NAME, "", activity);
    }

    /**
     * Walks backwards because a matching instance removes itself from the list during the call,
     * and this keeps the remaining indices valid.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (int i = instances.size() - 1; i >= 0; i--) {
            MultiPhotos instance = instances.get(i);
            if (activity == instance.getActivity()) {
                instance.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * When the base object is not an Activity, this falls back to the application's current
     * activity.
     */
    public Activity getActivity() {
        if (userObj instanceof Activity) {
            return (Activity) userObj;
        } else {
            return JalnovexApplication.getCurrentActivity();
        }
    }

    /**
     * Returns null when the base object is neither a proxy nor a MOMLView. The result handlers
     * call getRoot on this value.
     */
    public MOMLView getMomlView() {
        if (userObj instanceof IMOMLBaseActivityProxy) {
            return ((IMOMLBaseActivityProxy) userObj).getMomlView();
        } else if (userObj instanceof MOMLView) {
            return (MOMLView) userObj;
        } else {
            return null;
        }
    }

    public void clearSelected() {
        if (mSelectPath != null) {
            mSelectPath.clear();
        }
    }

    /**
     * Also "true" before any result, since remainCount starts at 0. After three copies start it
     * stays "false" until all three have been saved or have failed.
     */
    public String isCompleted(){
        if (remainCount <=0) {
            return "true";
        }

        return "false";
    }

    public String canOpenMaxSize() {
        return "true";
    }

    /**
     * A missing or empty maxSize stores 0, which keeps the image at its original size: in freeform
     * mode the longer side, in centercrop mode the square of the shorter side. A non-numeric value
     * throws NumberFormatException.
     */
    public String openMaxSize(String type, String selectMode, String callback, String quality, String maxSize) {
        if (maxSize != null && !maxSize.isEmpty()) {
            mMaxSize = Integer.parseInt(maxSize);
        } else {
            mMaxSize = 0;
        }

        // mMaxSize is no longer -1 here, so open keeps the given size instead of 1024.
        open(type, selectMode, callback, quality);

        // Returns "true" even when open returns "false" for an empty callback.
        return "true";
    }

    public String open(String type, String selectMode, String callback, String quality) {
        // A direct call to open after a completed result finds -1 and gets the default 1024.
        if (mMaxSize == -1) mMaxSize = 1024;
        // Without a callback nothing is started, and only mMaxSize may have changed.
        if (callback != null && !callback.isEmpty()) {
            mCallback = callback;

            if (type != null && !type.isEmpty()) {
                mType = type;
            } else {
                mType = "";
            }

            // maxCount が未指定なら、選択可能数は 1
            int maxCount = 1;
            if (selectMode != null && !selectMode.isEmpty()) {
                // A non-numeric selectMode throws NumberFormatException.
                maxCount = Integer.parseInt(selectMode);
            }

            if (quality != null && !quality.isEmpty()) {
                mQuality = Integer.parseInt(quality);
            } else {
                mQuality = 60;
            }

            // ライブラリから画像選択（複数可）のモーダル取得
            MultiImageSelector selector = MultiImageSelector.create();
            selector.showCamera(true);
            selector.count(maxCount);
            // A count of 1 uses single mode, any other count uses multi mode.
            if (maxCount == 1) {
                selector.single();
            } else {
                selector.multi();
            }

            selector.origin(mSelectPath);
            // The picker's result returns through the host activity to the static onActivityResult
            // with this request code.
            selector.start(getActivity(), MULTIPHOTOS_ACTIVITY_REQUEST_CODE);
            // The contains check keeps one entry per instance when open runs twice before a
            // result.
            if (!instances.contains(this)) instances.add(this);

            return "true";
        } else {
            return "false";
        }
    }

    /**
     * Serializes without the XML declaration or indentation, removes line separators, then
     * prepends a fixed UTF-8 declaration and a newline. If the transform fails, only what was
     * written so far follows the declaration.
     */
    private static String nodeToString(Node node) {
        StringWriter sw = new StringWriter();
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            t.setOutputProperty(OutputKeys.INDENT, "no");
            t.transform(new DOMSource(node), new StreamResult(sw));
        } catch (TransformerException te) {
            System.out.println("nodeToString Transformer Exception");
        }

        String result = sw.toString().replace(System.getProperty("line.separator"), "");
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" + result;
    }

    /**
     * Every instance parked for the activity gets the same result, and each ignores other request
     * codes.
     */
    private void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == MULTIPHOTOS_ACTIVITY_REQUEST_CODE) {
            instances.remove(this);
            // A cancelled or failed pick calls the callback with "cancel" and keeps the old
            // selection.
            if (resultCode != Activity.RESULT_OK) {
                // キャンセル
                MOMLHelper.runFunction(getMomlView().getRoot(), mCallback, "cancel");
                return;
            }

            // 結果（複数）の取得
            mSelectPath = data.getStringArrayListExtra("select_result");

            try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = dbf.newDocumentBuilder();
                Document document = builder.newDocument();

                // 結果 XML 生成開始
                Element dataElem = document.createElement("DATA");
                document.appendChild(dataElem);

                // Reset for each result; every copy adds one before its load starts.
                remainCount = 0;
                // Each path adds one images element that holds oimage (the source) and image (the
                // copy), in selection order.
                Iterator<String> iterator = mSelectPath.iterator();
                while (iterator.hasNext()){
                    String path = iterator.next();
                    Element imagesElem = document.createElement("images");
                    dataElem.appendChild(imagesElem);

                    Element oimageElem = document.createElement("oimage");
                    imagesElem.appendChild(oimageElem);

                    Element imageElem = document.createElement("image");
                    imagesElem.appendChild(imageElem);

                    String toPath = "";

                    if (mType != null && !mType.isEmpty()) {
                        // Counted before the load starts, so isCompleted cannot report "true"
                        // while this copy is pending.
                        remainCount++;
                        // Only the last segment is kept. For a path /sdcard/DCIM/a.jpg, filename
                        // is a.jpg and toPath is the cache directory plus /a.jpg.
                        String filename = Uri.fromFile(new File(getActivity().getCacheDir(), path)).getLastPathSegment();
                        String pathName = getActivity().getCacheDir().getAbsolutePath();
                        Long date = System.currentTimeMillis();
                        toPath = pathName + "/" +  filename;
                        Log.i("image load", "image save start >>>" + path + ",," + toPath);
                        Target target = new Target() {
                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                                Log.i("image load", "placeHolderDrawable");
                            }

                            @Override
                            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                                // Captured because inside the Runnable, this refers to the
                                // Runnable rather than the Target.
                                final Target loadedTarget = this;
                                // Compresses and writes on a worker thread, off the main thread
                                // where Picasso delivers the bitmap.
                                new Thread(new Runnable() {
                                    public void run() {
                                        File f = new File(pathName + "/" +  filename);
                                        FileOutputStream ostream = null;
                                        try {
                                            ostream = new FileOutputStream(f);
                                            // The copy is always JPEG at mQuality, whatever the
                                            // source format.
                                            bitmap.compress(Bitmap.CompressFormat.JPEG, mQuality, ostream);
                                        } catch(IOException e) {
                                            e.printStackTrace();
                                        } finally {
                                            try {
                                                ostream.close();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // The list and the counter are updated back on the main
                                        // looper, the same thread as onBitmapFailed.
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            public void run() {
                                                targets.remove(loadedTarget);
                                                remainCount--;
                                                Log.i("image load", "image saved to >>>" + f.getAbsolutePath() + ",," + targets.size() + ",," + f.length());
                                            }
                                        });
                                    }
                                }).start();
                            }

                            @Override
                            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                e.printStackTrace();
                                Log.i("image load", "onBitmapFailed");
                                // A failure also counts as done, so isCompleted can turn "true"
                                // even when no file was written.
                                targets.remove(this);
                                remainCount--;
                            }
                        };

                        // 画像変換の開始（中央クロップ）
                        if (mType.equalsIgnoreCase("centercrop")) {
                            // With mMaxSize 0 the square is bounded by the image's own longer
                            // side, so it keeps its size, as in freeform.
                            int size = mMaxSize;
                            // inJustDecodeBounds reads only the dimensions, without allocating
                            // pixels. A 3000x2000 image gives a size of 3000.
                            if (size == 0) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(path, options);
                                size = Math.max(options.outWidth, options.outHeight);
                            }
                            // ローカルストレージからの読込
                            if (path.startsWith("/")) {
                                File file = new File(path);
                                // Resizes to a square of that size and crops the overflow;
                                // onlyScaleDown never enlarges a smaller image.
                                Picasso.get()
                                        .load(file)
                                        .resize(size, size)
                                        .onlyScaleDown()
                                        .centerCrop()
                                        .into(target);
                            } else {
                                // URI, res://からの読込
                                Picasso.get()
                                        .load(path)
                                        .resize(size, size)
                                        .onlyScaleDown()
                                        .centerCrop()
                                        .into(target);
                            }
                            // Added after into(), so the Target stays referenced until its
                            // callback removes it.
                            targets.add(target);

                        } else if (mType.equalsIgnoreCase("freeform")) {
                            File file = new File(path);

                            final int reqWidth;
                            final int reqHeight;
                            // The size asked for, put back below for the next image.
                            final int askedMaxSize = mMaxSize;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(path, options);
                            // For a landscape image the height is 0, so Picasso derives it from
                            // the width. A 4000x3000 image with mMaxSize 1024 gets a width of 1024
                            // and ends up 1024x768.
                            if (options.outHeight < options.outWidth) {
                                //横画像
                                reqHeight = 0;
                                if (mMaxSize == 0) {
                                	mMaxSize = options.outWidth;
                                } else {
                                	// The size is clamped to the image's own width. A 800x600
                                	// image asked for 1024 is requested at 800.
                                	if (mMaxSize > options.outWidth) {
                                		mMaxSize = options.outWidth;
                                	}
                                }

                                reqWidth = mMaxSize;
                            } else if (options.outHeight > options.outWidth) {
                                //縦画像
                                if (mMaxSize == 0) {
                                	mMaxSize = options.outHeight;
                                } else {
                                	if (mMaxSize > options.outHeight) {
                                		mMaxSize = options.outHeight;
                                	}
                                }
                                reqWidth = 0;
                                reqHeight = mMaxSize;
                            } else {
                                //正方形画像
                                if (mMaxSize == 0) {
                                    mMaxSize = options.outWidth;
                                }
                                reqWidth = mMaxSize;
                                reqHeight = mMaxSize;
                            }
                            mMaxSize = askedMaxSize;

                            // ローカルストレージからの読込
                            if (path.startsWith("/")) {
                                Picasso.get()
                                        .load(file)
                                        .resize(reqWidth, reqHeight)
                                        .onlyScaleDown()
                                        .into(target);
                            } else {
                                // URI, res://からの読込
                                Picasso.get()
                                        .load(path)
                                        .resize(reqWidth, reqHeight)
                                        .onlyScaleDown()
                                        .into(target);
                            }
                            targets.add(target);
                        } else {
                            // An unknown type undoes the earlier increment and leaves the image
                            // element as just "storage:".
                            remainCount--;
                            toPath = "";
                        }
                    }

                    // 結果 XML に画像パスを追加（この時点で実体ファイルの準備は完了していない）
                    oimageElem.appendChild(document.createTextNode("storage:" + path));
                    imageElem.appendChild(document.createTextNode("storage:" + toPath));
                }

                // 結果返却
                MOMLHelper.runFunction(getMomlView().getRoot(), mCallback, nodeToString(dataElem));

                // The exception path skips this reset, so mMaxSize keeps the last size until
                // openMaxSize sets it again.
                mMaxSize = -1;
            } catch (Exception e) {
                // Any failure while building the result, for example a result with no
                // select_result list, reaches the script as "cancel".
                Log.d(TAG, "onActivityResult error", e);
                MOMLHelper.runFunction(getMomlView().getRoot(), mCallback, "cancel");
            }
        }
    }
}
