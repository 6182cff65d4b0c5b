/*
 * Touch listener that feeds every event to a GestureDetector built on the owner's helper. On a
 * press or release inside the view, it runs the owner's onTouchIn or onTouchOut script. Exceptions
 * from the detector or from the scripts are printed and swallowed. The return value decides
 * whether the touch is consumed and follows the owner's clickEnabled flag.
 */
package org.fenmevex.moml.core.framework;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class GestureTouchListener implements View.OnTouchListener
{
	final BaseControlLayout owner;
	private GestureDetector gestureDetector;
	
	GestureTouchListener(BaseControlLayout owner)
	{
		this.owner = owner;
		gestureDetector = new GestureDetector(
				owner.getWindowContext(),
				owner.helper);
	}
	
    @Override
    public boolean onTouch(View view, MotionEvent e) 
    {
    	try
    	{	    		
			gestureDetector.onTouchEvent(e);

    		// A release outside the view's bounds fires no script and leaves focus as it is.
    		if(e.getAction() == MotionEvent.ACTION_UP) 		
            {
            	GatedLog.logDebug("GestureListener","UP");
        		// The event is in the view's own coordinates, so it is inside from 0 to the size.
        		if((e.getX() >= 0 && e.getY() >= 0)
        			&& (e.getX() <= view.getWidth() && e.getY() <= view.getHeight()))
			    {
        			// Focus on the image view is cleared before the onTouchOut script runs.
        			owner.getImgView().clearFocus();
        			String script=owner.getAttrValue("onTouchOut");
					// A missing or empty attribute means no script is set, so no event is fired.
					if(script != null && script.length()>0)
					{
						owner.fireEventWithScript("onTouchOut", script);
					}
			   	}
            }
            else if(e.getAction() == MotionEvent.ACTION_DOWN) 
            {
            	GatedLog.logDebug("GestureListener","DOWN");
           		if((e.getX() >= 0 && e.getY() >= 0)&&(e.getX() <= view.getWidth() && e.getY() <= view.getHeight()))
           		{
           			String script=owner.getAttrValue("onTouchIn");
					if(script != null && script.length()>0)
					{
						owner.fireEventWithScript("onTouchIn", script);
					}
           		}
            }
    	}
    	catch(Exception ex)
    	{ 
    		ex.printStackTrace();
    	}
    	      
    	// if clickEnabled is true then return false otherwise return true
    	return !owner.clickEnabled;
    }
    
}
