/*
 * Tracks one data row of a MOMLUIList2 for RecyclerListAdapter: the window currently showing it,
 * how many windows have been attached to it, and which list layout the row uses.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.datasource.XpathManager;
import org.fenmevex.moml.framework.pub.ui.MOMLUIList2;
import org.fenmevex.moml.framework.pub.ui.MOMLUIWindow;

public class ListItem 
{
	private MOMLUIWindow window;
	private MOMLUIList2 list;
	private ListLayout layout;
	private int position;
	/**
	 * Counts only non-null setWindow calls; clearing the window with null does not decrement it.
	 */
	private int attachCount;
	
	public ListItem(MOMLUIList2 list, int position) 
	{
		this.list = list;
		this.position = position;
	}

	public MOMLUIWindow getWindow() 
	{
		return window;
	}

	public void setWindow(MOMLUIWindow window) 
	{
		this.window = window;
		
		if (window != null) 
		{
			attachCount++;
		}
	}

	boolean isAttachedOnce() 
	{
		return (attachCount == 1);
	}

	/**
	 * Returns the first layout whose condition evaluates truthy for this row, or else the first
	 * layout without a condition, and caches any non-null choice. When nothing matches and every
	 * layout has a condition, it returns null and searches again on the next call.
	 */
	public ListLayout selectLayout() 
	{
		if (layout == null) 
		{
			XpathManager xm = new XpathManager();
			String momlId = list.getMomlContext().getId();
			String dataSourceId = list.getDataSourceId();

			// Sets the data source's current row so the condition scripts read this row's values.
			xm.setCurrentRow(momlId, dataSourceId, position);

			int count = list.getListLayoutCount();

			for (int i = 0; i < count; i++) 
			{
				ListLayout _layout = list.getListLayout(i);
				String condition = list.getListLayout(i).getElement().getAttrValue("condition");

				if (condition != null) 
				{
					// A braced condition such as "{x > 1}" is reduced to the text between the
					// first '{' and the first '}'.
					int index = condition.indexOf("{");

					if (index != -1) 
					{
						int index_end = condition.indexOf("}");
						condition = condition.substring(index + 1, index_end);
					}

					CallContext cc  = new CallContext(list);

					String result = ScriptParser.evaluateScript(cc, condition);

					if (result.equals("") || result.equals("0") || result.equals("false")) 
					{
						continue;
					} 
					else 
					{
						layout = _layout;
						break;
					}					
				} 
				else 
				{
					if (layout == null) 
					{
						layout = _layout;
						continue;
					}
				}
			}
		}

		return layout;
	}
}
