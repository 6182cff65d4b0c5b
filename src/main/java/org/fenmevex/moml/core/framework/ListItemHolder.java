/*
 * Holds a row's root LinearLayout, found by the "MOMLUI" tag that RecyclerListAdapter sets on that
 * same root view.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

public class ListItemHolder extends RecyclerView.ViewHolder 
{
	LinearLayout layout;
	
	public ListItemHolder(View itemView) 
	{
		super(itemView);
		layout = (LinearLayout) itemView.findViewWithTag("MOMLUI");
	}

}
