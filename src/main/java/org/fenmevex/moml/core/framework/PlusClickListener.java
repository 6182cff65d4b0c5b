/*
 * Sends progressStep as the message code to the shared handler. ProgressHandler advances the bar
 * only on code 1.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;

class PlusClickListener implements View.OnClickListener {
	final ProgressActivity activity;
	PlusClickListener(ProgressActivity activity)
	{
		this.activity = activity;		
	}

	@Override
	public void onClick(View v) {        
        ProgressActivity.getHandler().sendEmptyMessage(activity.progressStep);
    }
}
