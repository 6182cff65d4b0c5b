package org.fenmevex.moml.core.framework;

import android.view.View;

/**
 * Empty input sets max to 0. Non-numeric or out-of-range text is ignored and leaves max as it was.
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
    		try {
    			max = Integer.parseInt(activity.maxEdit.getText().toString());
    		} catch (NumberFormatException e) {
    			return;
    		}
    	}
        GatedLog.logInfo("ProgressDialogHelper", "set max, onClick ------- max : " + max);
        activity.setMax(max);
    }
}
