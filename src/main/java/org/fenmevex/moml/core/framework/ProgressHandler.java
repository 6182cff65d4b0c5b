/*
 * Handles progress messages for ProgressActivity. Every non-null message sets the notice text from
 * a string resource. Code 1 advances the bar by progressStep and refreshes the count and percent,
 * and code 110 finishes the activity. After any message the activity also finishes once progress
 * equals max: with max 3, the third code-1 message ends it, and with max 0 the first message does.
 */
package org.fenmevex.moml.core.framework;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler
{
	final ProgressActivity activity;
	
	ProgressHandler(ProgressActivity progressActivity)
	{
		activity = progressActivity;
	}
    
    @Override
    public void handleMessage(Message msg){
        if (msg != null)
        {
        	GatedLog.logInfo("ProgressDialogHelper", "mHandler ------------ msg.what : " + msg.what + "getProgressValue() : " + activity.getProgress());
        	
        	
			activity.noticeText.setText(activity.getBaseContext().getResources().getIdentifier("org_fenmevex_moml_framework_res_updating", "string", "org.fenmevex.moml.framework"));
        	
            if (msg.what == 1) {
                
				activity.progressBar.incrementProgressBy(activity.progressStep);
				activity.count++;
				activity.countText.setText(String.valueOf(activity.count));
				activity.percentText.setText(Integer.toString(activity.getPercent()) + "%");
				
				
            } 
            else if (msg.what == 110)
            {
            	activity.finish();
            }
        }
        
        
        if (activity.getProgress() == activity.getMax())
		{
        	activity.finish();
		}
    }
    
};
