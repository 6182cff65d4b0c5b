/*
 * Finishes the host activity of the given MOML activity when the dialog is clicked; which button
 * was pressed is not checked, so any button exits.
 */
package org.fenmevex.moml.core.framework;

import android.app.Activity;
import android.content.DialogInterface;

import org.fenmevex.moml.framework.pub.core.MOMLBaseActivity;

public class ExitDialogListener implements DialogInterface.OnClickListener {
	
	final MOMLBaseActivity activity;
	
	public ExitDialogListener(MOMLBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Activity hostActivity = MOMLBaseActivity.getActivity(activity);
		hostActivity.finish();
		
	}

}
