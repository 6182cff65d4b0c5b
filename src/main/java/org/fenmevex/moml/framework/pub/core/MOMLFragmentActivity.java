package org.fenmevex.moml.framework.pub.core;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentActivity;

/**
 * FragmentActivity that hosts a MOMLView. Each lifecycle, key, touch, permission and result call
 * goes through a MOMLBaseActivity, which calls back the super* methods to reach FragmentActivity.
 */
public class MOMLFragmentActivity extends FragmentActivity implements IMOMLBaseActivityProxy {
	private MOMLBaseActivity baseActivity = new MOMLBaseActivity(this, this);

	public MOMLView getMomlView() {
		return baseActivity.getMomlView();
	}

	public void loadApplication(String appPath) {
		baseActivity.loadApplication(appPath);
	}

	public void loadUrl(String url) {
		baseActivity.loadUrl(url);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		baseActivity.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		baseActivity.onResume();
	}

	@Override
	protected void onPause() {
		baseActivity.onPause();
	}

	@Override
	protected void onDestroy() {
		baseActivity.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return baseActivity.onKeyDown(keyCode, event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return baseActivity.dispatchTouchEvent(ev);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		baseActivity.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		baseActivity.onActivityResult(requestCode, resultCode, data);
	}

	public void startActivityForResult(MOMLActivityResultHandler handler, Intent intent, int requestCode) {
		baseActivity.startActivityForResult(handler, intent, requestCode);
	}

	public void registerActivityLifecycleCallbacks(MOMLBaseActivity.ActivityLifecycleCallbacks callback) {
		baseActivity.registerActivityLifecycleCallbacks(callback);
	}

	public void unregisterActivityLifecycleCallbacks(MOMLBaseActivity.ActivityLifecycleCallbacks callback) {
		baseActivity.unregisterActivityLifecycleCallbacks(callback);
	}

	public void superOnCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void superOnResume() {
		super.onResume();
	}

	public void superOnPause() {
		super.onPause();
	}

	public void superOnDestroy() {
		super.onDestroy();
	}

	public boolean superOnKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	public boolean superDispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	public void superStartActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}

	public void superOnActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void superOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
