/*
 * Serves a list of MOMLUIWindow views to an AdapterView. Count and items come from that list, and
 * ids are positions. getView returns the stored view itself with AbsListView params of the same
 * size. Clicks do nothing here; CalendarAdapter overrides them.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.ui.MOMLUIWindow;

public class WindowListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	private ArrayList allItems;
	private ArrayList windowItems = new ArrayList();

	
	public WindowListAdapter(ArrayList windowItems, MOMLContext ctx) {
		this.windowItems = windowItems;
		allItems = windowItems;
	}

	@Override
	public int getCount() {
		return windowItems.size();
	}

	@Override
	public Object getItem(int position) {
		return windowItems.get(position);
	}

	@Override
	public long getItemId(int position) {		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MOMLUIWindow view = (MOMLUIWindow) windowItems.get(position);
		// The view must already have layout params; their width and height are carried into the
		// AbsListView params the list requires.
		ViewGroup.LayoutParams lp =  view.getLayoutParams();
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(lp.width,lp.height);		
		view.setLayoutParams(param);
		return view;
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		
	}
}
