package org.fenmevex.moml.framework.pub.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by onResume while the screen is locked. On unlock it does the activation onResume
 * skipped, then unregisters itself so it fires only once.
 */
public class MOMLBaseActivity$UnLockReceiver extends BroadcastReceiver {
	final MOMLBaseActivity activity;
	public MOMLBaseActivity$UnLockReceiver(MOMLBaseActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
			if( activity.pendingUserLeaveHint )
			{
				activity.pendingUserLeaveHint = false;
				// Passes false, the value just cleared.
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
