/*
 * Stand-in for nereo multi_image_selector (no registry serves it), written from the app's calls in
 * MultiPhotos: the options of the picker, and start(), which opens MultiImageSelectorActivity for
 * a result that holds the picked file paths under EXTRA_RESULT ("select_result").
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public class MultiImageSelector {
    public static final String EXTRA_RESULT = "select_result";
    static final String EXTRA_SHOW_CAMERA = "show_camera";
    static final String EXTRA_COUNT = "count";
    static final String EXTRA_MULTI = "multi";
    static final String EXTRA_ORIGIN = "origin";

    private boolean showCamera;
    private int count = 1;
    private boolean multi;
    private ArrayList<String> origin;

    public static MultiImageSelector create() {
        return new MultiImageSelector();
    }

    public MultiImageSelector showCamera(boolean show) {
        showCamera = show;
        return this;
    }

    public MultiImageSelector count(int max) {
        count = max;
        return this;
    }

    public MultiImageSelector single() {
        multi = false;
        return this;
    }

    public MultiImageSelector multi() {
        multi = true;
        return this;
    }

    /** Paths shown as already picked. */
    public MultiImageSelector origin(ArrayList<String> paths) {
        origin = paths;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra(EXTRA_SHOW_CAMERA, showCamera);
        intent.putExtra(EXTRA_COUNT, count);
        intent.putExtra(EXTRA_MULTI, multi);
        if (origin != null) {
            intent.putStringArrayListExtra(EXTRA_ORIGIN, origin);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
