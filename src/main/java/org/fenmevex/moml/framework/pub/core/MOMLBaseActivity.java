/*
 * Wraps an Android activity so MOML content can run in it. The host activity forwards its
 * lifecycle, key, touch, permission and activity-result calls here, and these handlers add MOML
 * work around calls to the proxy's matching super* methods. The MOMLView is created lazily, set as
 * the content view and registered with MOMLContextManager, and the touch, key, pause, resume and
 * destroy handlers skip MOML work while it is null. Pause and resume drive the view's active and
 * leave-hint state; while the keyguard restricts input, activation waits for an unlock broadcast.
 */
package org.fenmevex.moml.framework.pub.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.fenmevex.moml.core.framework.CookieHelper;
import org.fenmevex.moml.core.framework.ExitDialogListener;
import org.fenmevex.moml.core.framework.GatedLog;

public class MOMLBaseActivity {
	private IMOMLBaseActivityProxy proxy = null;
	MOMLView momlView = null;
	private Activity activity = null;
	
	/**
	 * Set on pause and cleared by the first resume or unlock that reactivates the view, so
	 * userLeaveHint(false) only follows a matching userLeaveHint(true).
	 */
	boolean pendingUserLeaveHint = false;
	/**
	 * Only one handler is held: a new startActivityForResult replaces it, and the first
	 * onActivityResult clears it.
	 */
	private MOMLActivityResultHandler activityResultHandler = null;
	
	
	/**
	 * Told when the wrapped activity resumes or pauses (e.g. a web view pauses with it).
	 */
	public interface ActivityLifecycleCallbacks {
		void onActivityResumed(Activity activity);
		void onActivityPaused(Activity activity);
	}
	
	private ArrayList lifecycleCallbacks = new ArrayList();
	public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
		synchronized (lifecycleCallbacks) {
			lifecycleCallbacks.add(callback);
		}
	}
	public void unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
		synchronized (lifecycleCallbacks) {
			lifecycleCallbacks.remove(callback);
		}
	}
	/**
	 * Copies the list under the lock so dispatch runs callbacks without holding it, letting a
	 * callback unregister itself without a ConcurrentModificationException; null for an empty list
	 * lets callers skip the loop.
	 */
	private Object[] snapshotLifecycleCallbacks() {
		synchronized (lifecycleCallbacks) {
			return lifecycleCallbacks.size() > 0 ? lifecycleCallbacks.toArray()
					: null;
		}
	}
	void dispatchActivityResumed(Activity activity) {
		Object[] callbacks = snapshotLifecycleCallbacks();
		if (callbacks != null) {
			for (int i = 0; i < callbacks.length; i++) {
				((ActivityLifecycleCallbacks) callbacks[i])
						.onActivityResumed(activity);
			}
			
		}
	}
	void dispatchActivityPaused(Activity activity) {
		Object[] callbacks = snapshotLifecycleCallbacks();
		if (callbacks != null) {
			for (int i = 0; i < callbacks.length; i++) {
				((ActivityLifecycleCallbacks) callbacks[i])
						.onActivityPaused(activity);
			}
			
		}
	}

	/**
	 * Looks at the first of up to 10 running tasks. If that task has more than one activity, or
	 * its top activity is not the MOMLView's context class, it returns false with no dialog.
	 * Otherwise, or if the check throws, it shows a quit dialog whose yes button uses
	 * ExitDialogListener and returns true.
	 */
	private boolean showQuitDialog() {
		boolean consumed = false;
		boolean showDialog = true;
		try {
			ActivityManager am = (ActivityManager) momlView.getContext().getSystemService(
					Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(10);
			
			if (taskInfo != null) {
				ActivityManager.RunningTaskInfo ti = taskInfo.get(0);
				if(ti!=null) {
					GatedLog.logDebug(TAG, "num activities : " + ti.numActivities);
					GatedLog.logDebug(TAG, "topActivity : " + ti.topActivity.getClassName());
					GatedLog.logDebug(TAG, "getContext : " + momlView.getContext().getClass().getName());
					if (ti.numActivities != 1
							|| !ti.topActivity.getClassName().equals(
									momlView.getContext().getClass().getName())) {
						// not the last activity: no dialog, the key goes on to the activity
						showDialog = false;
						return false;
					}
					GatedLog.logInfo(TAG, "This is last activity in the stack");
					consumed = true;
				}
	
			}
		}
		catch(Exception ex) {
			consumed = true;
		}
		finally{
			if (showDialog) {
				String quit_title = "Quit";
				String quit_msg = "Do you want to quit?";
				String quit_yes = "yes";
				String quit_no = "no";
				
				// getIdentifier gives 0 for a missing name and getString(0) throws
				// NotFoundException, so a missing string keeps the English defaults set above.
				try{
		            quit_title = activity.getResources().getString(activity.getResources().getIdentifier("org_fenmevex_moml_framework_quit_title", "string",activity.getPackageName()));
		            quit_msg = activity.getResources().getString(activity.getResources().getIdentifier("org_fenmevex_moml_framework_quit_msg", "string",activity.getPackageName()));
			        quit_yes = activity.getResources().getString(activity.getResources().getIdentifier("org_fenmevex_moml_framework_quit_yes", "string",activity.getPackageName()));
			        quit_no = activity.getResources().getString(activity.getResources().getIdentifier("org_fenmevex_moml_framework_quit_no", "string",activity.getPackageName()));
				}
				catch(Resources.NotFoundException e) {
					e.printStackTrace();
				}
				new AlertDialog.Builder(activity).setTitle(quit_title)
				.setMessage(quit_msg).setPositiveButton(quit_yes, 
						new ExitDialogListener(this)).setNegativeButton(quit_no, null).show();
			}
		}
		
		return consumed;
	}
	
	
	public MOMLBaseActivity( IMOMLBaseActivityProxy proxy , Activity activity ) {
		
		this.proxy = proxy;
		this.activity = activity;
		
	}
	public static Activity getActivity( MOMLBaseActivity proxy ) {
		return proxy.activity;
	}
	
	

	/**
	 * The proxy's dispatch runs first and its result is returned unchanged; only afterwards is the
	 * keyboard hidden for a touch outside a focused EditText.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		boolean result = proxy.superDispatchTouchEvent(ev);

		if(momlView != null){
			View v = MOMLContextManager.getInstance().findMomlContext(momlView).getUIManager().getFocusedEditText();
 
			if(v != null && v instanceof EditText){
				int[] reference = new int[2];
				v.getLocationOnScreen(reference);
				// Converts the raw screen point to the field's local coordinates, e.g. a 300 by 50
				// field at screen (100, 200) touched at (50, 220) gives x = -50, which is outside,
				// so the keyboard is hidden.
				float x = ev.getRawX() - reference[0];
				float y = ev.getRawY() - reference[1];

		        if ((x < 0) || (x > v.getWidth()) || (y < 0) || (y > (v.getHeight()))) {
		        	InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		        	imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		        } 
			}
		}
        
		
		
		return result ;
	}
	
	
	
	/**
	 * The first call creates, shows and registers a view, so loadApplication, loadUrl and
	 * setHandler work before any view exists.
	 */
	public MOMLView getMomlView() {
		if( momlView == null ) {
			MOMLView view = new MOMLView( activity );
			activity.setContentView( view );
			setMomlView( view );
		} 
		
		return momlView;
	}
	
	
	public void loadApplication( String appPath ) {
		MOMLView view = getMomlView();
		if( view != null ) {
			view.loadApplication( appPath );
		}
		
	}
	
	public void loadUrl( String url ) {
		MOMLView view = getMomlView();
		if( view != null ) {
			view.loadUrl( url );
		}
	}
	
	public void setHandler( MOMLUIObjectHandler  handler ) {
		MOMLView view = getMomlView();
		if( view != null ) {
			view.getRoot().setHandler( handler );
		
		}
	}

	
	/**
	 * The old view, possibly null, is unregistered before the new one is registered with this
	 * activity; replacing a live view only logs an error and still goes ahead.
	 */
	public void setMomlView( MOMLView view ) {
		if( momlView != null && view != null )  {
			Log.e("MOML", "setMomlView : MOMLView is already exists.");
		}
		MOMLContextManager.getInstance().unregisterActivity( momlView );
		
		momlView = view;
		MOMLContextManager.getInstance().registerActivity( momlView , activity );
		
		
	}
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		MOMLContextManager.getInstance().findMomlContext( momlView ).getPermissionManager().onRequestPermissionsResult(  requestCode, permissions,   grantResults);
		proxy.superOnRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	public void startActivityForResult(MOMLActivityResultHandler handler, Intent intent, int requestCode) {
		this.activityResultHandler = handler;
		proxy.superStartActivityForResult(intent, requestCode);
	}
	
	/**
	 * The proxy is called whether or not a handler was waiting.
	 */
	public void onActivityResult( int requestCode, int resultCode, Intent data) {
		if(this.activityResultHandler != null) {
			activityResultHandler.onActivityResult(requestCode, resultCode, data);
			this.activityResultHandler = null;

		}
		proxy.superOnActivityResult( requestCode,  resultCode, data);
	}

	/**
	 * The MOMLView sees the key first, then an unhandled back press goes through the quit-dialog
	 * check; only a key neither one consumed reaches the proxy.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if( momlView != null) {
			if( momlView.relayKeyEvent( keyCode , event) ) {
				return true;
			}
			else if( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
					&& showQuitDialog() ) {
				return true;
		    }
			 
		}
		
		  
		return proxy.superOnKeyDown(keyCode, event);
	}
	 
	public void onCreate(Bundle savedInstanceState) {
		proxy.superOnCreate( savedInstanceState );
		GatedLog.logDebug(TAG, "onCreate");
		
	}

	/**
	 * The view is marked as left and deactivated, a still-registered unlock receiver is removed so
	 * it stops listening while paused, cookies are synced, and callbacks hear of the pause after
	 * the proxy.
	 */
	public void onPause() {
		if( momlView == null )  {
			proxy.superOnPause();
			return ;
		}
		
		GatedLog.logDebug(TAG, "onPause");
		pendingUserLeaveHint = true;
		momlView.userLeaveHint(true);
		momlView.onActivate(false);

		if( unlockReceiver != null ){
			activity.unregisterReceiver( unlockReceiver );
			unlockReceiver = null;
		}
				
		CookieHelper.getInstance(MOMLContextManager.getInstance().findMomlContext(momlView)).syncCookies();
		proxy.superOnPause();
		
		dispatchActivityPaused( activity );	
		
	
	}
	
	
	public void onResume() {
		if( momlView == null )  {
			proxy.superOnResume();
			return ;
		}
		
		
		// While the keyguard restricts input, the view stays inactive and a USER_PRESENT receiver
		// takes over activation; the null check keeps repeated resumes on the lock screen from
		// registering twice.
		KeyguardManager kgm =(KeyguardManager)activity.getSystemService(Context.KEYGUARD_SERVICE); 
		if( kgm.inKeyguardRestrictedInputMode() ){
			if( unlockReceiver == null ){
				// USER_PRESENT event ( unlock )
				IntentFilter filter = new IntentFilter();
				filter.addAction("android.intent.action.USER_PRESENT");
				unlockReceiver = new UnLockReceiver( this );
				activity.registerReceiver( unlockReceiver , filter );
			}
			
		}
		else{
			if( pendingUserLeaveHint ) {
				pendingUserLeaveHint =false;
				momlView.userLeaveHint(false);
			}
			
			momlView.onActivate(true);
			
		}
			
		
		// Runs on every resume with a view, locked or not, pairing with the sync started in
		// onPause.
		CookieHelper.getInstance(MOMLContextManager.getInstance().findMomlContext(momlView)).stopSync();
		
		
		GatedLog.logDebug(TAG, "onResume");
		
		proxy.superOnResume();
		dispatchActivityResumed( activity );
	
		
	}
	
	/**
	 * The context is marked destroyed only if a view was ever set, after the proxy has been
	 * destroyed.
	 */
	public void onDestroy() {
		
		proxy.superOnDestroy();			
		GatedLog.logDebug(TAG, "onDestroy");
		if( momlView != null )
		MOMLContextManager.getInstance().setDestroyedContext( MOMLContextManager.getInstance().findMomlContext( momlView) );
	}
	
	
	
	private static final String TAG = "MOMLBaseActivity";
	UnLockReceiver unlockReceiver = null;

	/**
	 * Does the deferred half of onResume: clears a pending leave hint, activates the view and
	 * unregisters itself, nulling the field so onPause won't unregister it again.
	 */
	public static class UnLockReceiver extends BroadcastReceiver {
		final MOMLBaseActivity activity;
		public UnLockReceiver(MOMLBaseActivity activity) {
			this.activity = activity;
		}
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
				if( activity.pendingUserLeaveHint )
				{
					activity.pendingUserLeaveHint = false;
					activity.momlView.userLeaveHint( activity.pendingUserLeaveHint );
				}
				activity.momlView.onActivate(true);
				if( activity.unlockReceiver != null ){
					MOMLBaseActivity.getActivity(activity).unregisterReceiver( activity.unlockReceiver );
					//clear and unregister
					activity.unlockReceiver = null;
				}
			}
		}

	}
}
