/*
 * Click listener that stores the progress activity; a click changes no state.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;

class MinusClickListener implements View.OnClickListener {
	
	final ProgressActivity activity;
	MinusClickListener(ProgressActivity activity)
	{
		this.activity = activity;		
	}
    @Override
    public void onClick(View v) {
    }
}
