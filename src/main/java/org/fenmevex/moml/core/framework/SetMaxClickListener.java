package org.fenmevex.moml.core.framework;

import android.view.View;

/**
 * Empty input sets max to 0. Non-numeric text makes Integer.parseInt throw NumberFormatException.
 */
class SetMaxClickListener implements View.OnClickListener {
	final ProgressActivity activity;
	SetMaxClickListener(ProgressActivity activity)
	{
		this.activity = activity;		
	}
    
	@Override
	public void onClick(View v) {
		int max = 0;
    	if(activity.maxEdit.getText().toString().isEmpty() || activity.maxEdit.getText().toString() == null )
    	{
    		max = 0;
    	}
    	else
    	{
    		max = Integer.parseInt(activity.maxEdit.getText().toString());
    	}
        GatedLog.logInfo("ProgressDialogHelper", "set max, onClick ------- max : " + max);
        activity.setMax(max);
    }
}
