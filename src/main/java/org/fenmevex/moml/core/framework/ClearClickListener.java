/*
 * Click listener that passes every click to the activity's resetProgress, which clears the bar,
 * the count and the text fields.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;

class ClearClickListener implements View.OnClickListener {
	final ProgressActivity activity;
	ClearClickListener(ProgressActivity progressActivity)
	{
		activity = progressActivity;		
	}
    
	@Override
	public void onClick(View v) {
		activity.resetProgress();
    }
}
