/*
 * Stand-in for nereo multi_image_selector (no registry serves it), written from the app's calls in
 * MultiPhotos: the picker that MultiImageSelector.start opens. A grid of the device's images from
 * MediaStore, newest first, after a camera tile when asked. In single mode a tap picks the image
 * and returns; in multi mode taps toggle up to the count and the button returns the picked paths.
 * A photo taken with the camera is added to MediaStore and returned at once.
 */
package me.nereo.multi_image_selector;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class MultiImageSelectorActivity extends Activity {
    private static final int REQUEST_STORAGE = 1;
    private static final int REQUEST_CAMERA = 2;

    private final ArrayList<String> images = new ArrayList<>();
    private ArrayList<String> picked = new ArrayList<>();
    private boolean showCamera;
    private boolean multi;
    private int count;
    private Uri cameraUri;
    private Button done;
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return images.size() + (showCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return showCamera && position == 0 ? null : images.get(position - (showCamera ? 1 : 0));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView tile = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(MultiImageSelectorActivity.this);
            tile.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getWidth() / 3));
            tile.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String path = (String) getItem(position);
            if (path == null) {
                tile.setImageResource(android.R.drawable.ic_menu_camera);
                tile.setScaleType(ImageView.ScaleType.CENTER);
                tile.setBackgroundColor(Color.DKGRAY);
                tile.clearColorFilter();
            } else {
                tile.setBackgroundColor(Color.LTGRAY);
                Picasso.get().load(new File(path)).fit().centerCrop().into(tile);
                if (picked.contains(path)) {
                    tile.setColorFilter(0x883674DA);
                } else {
                    tile.clearColorFilter();
                }
            }
            return tile;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        showCamera = intent.getBooleanExtra(MultiImageSelector.EXTRA_SHOW_CAMERA, false);
        multi = intent.getBooleanExtra(MultiImageSelector.EXTRA_MULTI, false);
        count = intent.getIntExtra(MultiImageSelector.EXTRA_COUNT, 1);
        if (multi && intent.getStringArrayListExtra(MultiImageSelector.EXTRA_ORIGIN) != null) {
            picked = new ArrayList<>(intent.getStringArrayListExtra(MultiImageSelector.EXTRA_ORIGIN));
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        done = new Button(this);
        done.setOnClickListener(v -> finishWith(picked));
        done.setVisibility(multi ? View.VISIBLE : View.GONE);
        root.addView(done, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> onTileClick((String) adapter.getItem(position)));
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        updateDone();

        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
    }

    private void loadImages() {
        images.clear();
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                if (cursor.getString(0) != null) {
                    images.add(cursor.getString(0));
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void onTileClick(String path) {
        if (path == null) {
            openCamera();
        } else if (!multi) {
            ArrayList<String> one = new ArrayList<>();
            one.add(path);
            finishWith(one);
        } else if (picked.contains(path)) {
            picked.remove(path);
        } else if (picked.size() < count) {
            picked.add(path);
        }
        adapter.notifyDataSetChanged();
        updateDone();
    }

    private void updateDone() {
        done.setText(getString(android.R.string.ok) + " (" + picked.size() + "/" + count + ")");
        done.setEnabled(!picked.isEmpty());
    }

    private void openCamera() {
        if (cameraUri == null) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (cameraUri == null) {
                return;
            }
        }
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        try {
            startActivityForResult(capture, REQUEST_CAMERA);
        } catch (SecurityException e) {
            // The app declares the camera permission, so the camera needs it granted first.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            dropCameraUri();
        }
    }

    private void dropCameraUri() {
        if (cameraUri != null) {
            getContentResolver().delete(cameraUri, null, null);
            cameraUri = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == REQUEST_STORAGE && granted) {
            loadImages();
        } else if (requestCode == REQUEST_CAMERA) {
            if (granted) {
                openCamera();
            } else {
                dropCameraUri();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        if (resultCode != RESULT_OK) {
            dropCameraUri();
            return;
        }
        try (Cursor cursor = getContentResolver().query(cameraUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                if (!multi) {
                    picked.clear();
                }
                picked.add(cursor.getString(0));
                finishWith(picked);
            }
        }
    }

    private void finishWith(ArrayList<String> paths) {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(MultiImageSelector.EXTRA_RESULT, paths));
        finish();
    }
}
