package org.fenmevex.moml.framework.pub.core;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * The activity side of a MOMLBaseActivity: the activity hands every call to its MOMLBaseActivity,
 * which calls back through the super* methods to reach the activity's own superclass.
 */
public interface IMOMLBaseActivityProxy {
	public MOMLView getMomlView();

	public void startActivityForResult(MOMLActivityResultHandler handler, Intent intent, int requestCode);
	public void registerActivityLifecycleCallbacks(MOMLBaseActivity.ActivityLifecycleCallbacks callback);
	public void unregisterActivityLifecycleCallbacks(MOMLBaseActivity.ActivityLifecycleCallbacks callback);

	public void superOnCreate(Bundle savedInstanceState);
	public void superOnResume();
	public void superOnPause();
	public void superOnDestroy();
	public boolean superOnKeyDown(int keyCode, KeyEvent event);
	public boolean superDispatchTouchEvent(MotionEvent ev);
	public void superStartActivityForResult(Intent intent, int requestCode);
	public void superOnActivityResult(int requestCode, int resultCode, Intent data);
	public void superOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
