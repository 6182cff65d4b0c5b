/*
 * Array adapter for a MOMLUISpinner that restyles each row with the spinner's text colour and font
 * size.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import org.fenmevex.moml.framework.pub.ui.MOMLUISpinner;

public class SpinnerArrayAdapter extends ArrayAdapter {

	public SpinnerArrayAdapter(MOMLUISpinner spinner, Context context, int textViewResourceId, List objects) {
		super(context, textViewResourceId, objects);
		this.spinner = spinner;
	}

	final MOMLUISpinner spinner;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// The row layout must contain a TextView with id text1, because the result is cast and
		// styled without a check.
		TextView v = (TextView) view.findViewById(android.R.id.text1);
		v.setTextColor(MOMLUISpinner.getTextColor(spinner));
		// The size is given in raw pixels, so density and the user's font scale are not applied
		// again.
		v.setTextSize(TypedValue.COMPLEX_UNIT_PX, MOMLUISpinner.getFontSize(spinner));
		return view;
	}
}
