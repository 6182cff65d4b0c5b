/*
 * Adapts a MOMLUIList2 to a RecyclerView, with one ListItem per data source node. The view type of
 * each row is the index of its selected layout, so windows are reused only between rows that share
 * a layout. onCreateViewHolder makes an empty vertical LinearLayout. The first bind builds a
 * WINDOW element around a CONTAINER holding the layout's children, then creates and loads it;
 * later binds move that window to the new position and refresh its attributes. Each window stores
 * its row position as a view tag, which is how a rebind finds the item that loses the window, and
 * every created window is also kept for clearWindows.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.datasource.DataSourceManager;
import org.fenmevex.moml.framework.pub.datasource.XpathManager;
import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.fenmevex.moml.framework.pub.ui.MOMLUIList2;
import org.fenmevex.moml.framework.pub.ui.MOMLUIWindow;

public class RecyclerListAdapter extends RecyclerView.Adapter
{
	private MOMLUIList2 list;
	private ArrayList items = new ArrayList();
	/**
	 * Every window made by createItemWindow, including ones later rebound to other positions.
	 */
	private ArrayList windows = new ArrayList();
	private int counter = 0;
	
	public RecyclerListAdapter(MOMLUIList2 list) 
	{
		this.list = list;
		loadItems();
	}	

	/**
	 * Looks up the row stored in the window's tag and returns that row's layout index, or -1 when
	 * it has no layout.
	 */
	private int getLayoutIndex(View window) 
	{
		Integer index = (Integer)window.getTag(getTagKey());
		ListItem item = (ListItem)items.get(index);
		
		ListLayout layout = item.selectLayout();
		
		if (layout != null) 
		{
			return layout.getIndex();
		}
		else 
		{
			return -1;
		}
	}

	/**
	 * Re-evaluates the layout attributes of a control and of all nested BaseControlLayout children
	 * for the row that is now bound.
	 */
	private void refreshLayoutTree(BaseControlLayout control, boolean isInitialRendering)
	{
		control.clearUserAndLayoutCacheAttrsByLayoutAttr();
		
		int originalType = control.getFunctionCallType();
		
		// Bit 8 is added only for the update call, and the original call type is restored right
		// after, so it does not stay set.
		if (!isInitialRendering)
			control.setFunctionCallType(originalType | 8);
		
		control.updateLayoutMOMLAttributeForReuse();
		
		control.setFunctionCallType(originalType);
		
		int count = control.childViews.size();
		
		for (int i = 0; i < count; i++) 
		{
			MOMLUIFrameLayout child = control.childViews.get(i);
			
			if (child instanceof BaseControlLayout) 
			{
				refreshLayoutTree((BaseControlLayout)child, isInitialRendering);
			}
		}
	}
	
	private ArrayList loadItems() 
	{
		items.clear();
		
		if (list.getDataSourceId() != null) 
		{
			int size = DataSourceManager.getDataSourceNodeSize(list.getMomlContext().getId(), list.getDataSourceId());
			
			for (int i = 0; i < size; i++) 
			{
				ListItem item = new ListItem(list, i);
				items.add(item);
			}
		}
		
		return items;
	}
	
	/**
	 * Key under which each window's tag holds the position it currently shows.
	 */
	private static int getTagKey()
	{
		return 33556445;
	}

	/**
	 * Builds a WINDOW element wrapping a CONTAINER that takes the selected layout's children; both
	 * get the layout "0,0,<width>,auto", so a list 320 wide gives "0,0,320,auto". With no layout,
	 * the container is empty and no onClick or onDelete is copied.
	 */
	private ElementBuilder buildItemElement(int index) 
	{
		ListItem item = (ListItem)items.get(index);
		ListLayout layout = item.selectLayout();	
		
		ElementBuilder layoutElement = null;
		ArrayList rightMenuChilds = null;
		
		if (layout != null)
		{
			layoutElement = layout.getElement();
			
			if (layoutElement != null)
				rightMenuChilds = layoutElement.getChilds();
		}

		CallContext cc = new CallContext(list);

		int width = (int)list.getMOMLWidth(cc);

		ElementBuilder containerElement = new ElementBuilder();

		if (rightMenuChilds != null)
			containerElement.setChilds(rightMenuChilds);

		containerElement.setName("CONTAINER");		
		containerElement.addAttr("layout", "0,0," + width + ",auto");
		containerElement.addAttr("dataSource", list.uiElement.getAttrValue("dataSource"));

		containerElement.setDocumentId(list.uiElement.getDocumentId());
		containerElement.setSrcFileInfo(list.uiElement.getFilePath(), list.uiElement.getLineNumber(), list.uiElement.getColumnNumber());
		
		ElementBuilder windowElement = new ElementBuilder();
		
		windowElement.addElement(containerElement);
		
		windowElement.setName("WINDOW");		
		windowElement.addAttr("align", "relative:");
		windowElement.addAttr("layout", "0,0," + width + ",auto");

		windowElement.setDocumentId(list.uiElement.getDocumentId());
		windowElement.setSrcFileInfo(list.uiElement.getFilePath(), list.uiElement.getLineNumber(), list.uiElement.getColumnNumber());
		
		if (layoutElement != null) 
		{
			windowElement.addAttr("onClick", layoutElement.getAttrValue("onClick"));
			windowElement.addAttr("onDelete", layoutElement.getAttrValue("onDelete"));
		}
		

		return windowElement;
	}

	public MOMLUIContainer getContainer(int index)
	{
		MOMLUIContainer container = null;
		
		if (index < items.size()) 
		{
			container = (MOMLUIContainer)((ListItem)items.get(index)).getWindow().childViews.get(0);
		}
		else 
		{
			container = null;
		}

		return container;
	}

	/**
	 * Parents the created view to the list; only a MOMLUIWindow is configured with the row's data
	 * source info and built, and any other view type gives null.
	 */
	public MOMLUIWindow createWindow(ElementBuilder windowElement, int index) 
	{
		MOMLUIFrameLayout view = windowElement.createView(list.getMomlContext(), null);
		
		view.superView = (MOMLUIFrameLayout) list;
		
		if (view instanceof MOMLUIWindow) 
		{
			MOMLUIWindow window = (MOMLUIWindow)view;

			window.setLayoutAttrs(windowElement.getAttributes());			
			window.setParentDataSourceInfo(list.getDataSourceId(), index);			
			window.updateLayoutMOMLAttribute();
			window.setChildElement(windowElement, list.getDataSourceId(), index);
			
			return window;
		} 
		else 
		{
			return null;
		}


	}

	/**
	 * Clears and removes each window's container, empties items, strips every window's views and
	 * forgets the windows; getItemCount then returns 0.
	 */
	public void clearWindows()
	{
		for (Object entry : windows)
		{
			MOMLUIWindow window = (MOMLUIWindow) entry;

			if(window.childViews!=null&&window.childViews.size()>0)
			{
				((MOMLUIContainer) window.childViews.get(0)).clear();
				((MOMLUIContainer) window.childViews.get(0)).remove();
			}
		}
		items.clear();
		
		for (int i = 0; i < windows.size(); i++)
		{
			((MOMLUIWindow) windows.get(i)).removeAllViews();
		}
		
		windows.clear();
	}

	/**
	 * Moves a reused window from the row in its tag to position: the old item loses its window,
	 * the tag and the new item are updated, and the container is pointed at the new row before its
	 * attributes are refreshed.
	 */
	public void bindWindow(View view, int position)
	{
		MOMLUIWindow window = (MOMLUIWindow)view;

		Integer index = (Integer)window.getTag(getTagKey());
		
		((ListItem)items.get(index)).setWindow(null);

		window.setTag(getTagKey(), new Integer(position));
		ListItem item = (ListItem)items.get(position);

		item.setWindow(window);

		MOMLUIContainer container = (MOMLUIContainer)window.childViews.get(0);

		XpathManager xm = new XpathManager();
		String momlId = list.getMomlContext().getId();
		String dataSourceId = list.getDataSourceId();

		xm.setCurrentRow(momlId, dataSourceId, position);

		container.setParentDataSourceInfo(list.getDataSourceId(), position);		
		
		// isAttachedOnce is true only when this is the item's first window, which
		// refreshLayoutTree treats as initial rendering.
		refreshLayoutTree(container, item.isAttachedOnce());
		
		ListLayout layout = item.selectLayout();
		
		// Layouts with 'auto' sizes are run through LayoutEngine again after the refresh.
		if (layout.hasAutoSize(container)) 
		{
			LogPrinter.printInfo("LIST2", "LIST2 id:(" + list.id + ") LISTLAYOUT has layout 'auto' values.");
			LayoutEngine le = new LayoutEngine(list.getMomlContext());
			le.layoutTree(container);
			le.updateLayoutTree(container);
		}
	}

	/**
	 * Creates, tags and records a window for position and adds its container to the list's
	 * children. On first attachment, it loads the container in one UI-manager batch and sizes the
	 * window from the container's MOML size times the parent ratios.
	 */
	public MOMLUIWindow createItemWindow(int position) 
	{
		ElementBuilder itemElement = buildItemElement(position);
		MOMLUIWindow window = createWindow(itemElement, position);
		
		window.setTag(getTagKey(), new Integer(position));	
		windows.add(window);
		((ListItem)items.get(position)).setWindow(window);

		MOMLUIContainer container = (MOMLUIContainer)window.childViews.get(0);
		
		list.childViews.add(container);

		if (container.superView != list) 
		{
			XpathManager xm = new XpathManager();
			String momlId = list.getMomlContext().getId();
			String dataSourceId = list.getDataSourceId();

			// The current row is set first, so the container loads this row's data.
			xm.setCurrentRow(momlId, dataSourceId, position);

			if (container instanceof MOMLUIContainer) 
			{
				MOMLUIContainer _container = container;

				_container.superView = list;
				
				MOMLUIManager manager = _container.getMomlContext().getUIManager();

				manager.beginBatch();
				_container.loadContainers(_container);
				manager.removePending(_container);
				manager.endBatch();
				
				window.initialUpdate();

				_container.setPreVisibility(_container, _container.getVisibility(), _container.getVisibility(), _container.getVisibility());
			}

			CallContext cc = new CallContext(container);
			
			float width = container.getMOMLWidth(cc) * list.getParentWidthRatio();
			float height = container.getMOMLHeight(cc) * list.getParentHeightRatio();
			AbsListView.LayoutParams lpGrid = new AbsListView.LayoutParams((int) width, (int) height);
			window.setLayoutParams(lpGrid);
		}
		
		return window;
	}
	
	@Override
	public int getItemCount() 
	{
		if(items!=null)
		{
			return items.size();
		}
		else
		{
			return 0;
		}
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}
	
	@Override
	public int getItemViewType(int position) 
	{
		// The selected layout's index is the view type; rows without a layout, and positions past
		// the end, use the default type.
		if(items!=null&&position<items.size())
		{
			ListItem item = (ListItem)items.get(position);
			ListLayout layout = item.selectLayout();
			if (layout!=null)
			{
				return layout.getIndex();
			}
			else
			{
				return super.getItemViewType(position);
			}
		}
		else
		{
			return super.getItemViewType(position);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) 
	{
		
		ListItemHolder holder = (ListItemHolder) viewHolder;
		View windowView = null;
		if(holder.layout.getChildCount()>0)
		{
			windowView = holder.layout.getChildAt(0);
		}

		// A holder that already shows a window is rebound when this row has a layout; otherwise
		// that window is replaced by a new one. An empty holder gets a new window.
		if(windowView!=null)
		{
			getLayoutIndex(windowView);
			
			ListItem item = (ListItem)items.get(position);
			ListLayout layout = item.selectLayout();
			
			if (layout != null) 
			{
				layout.getIndex();

				bindWindow(windowView, position);
			} 
			else 
			{
				holder.layout.removeViewAt(0);
				holder.layout.addView(createItemWindow(position), 0);
			}
		}
		else 
		{
			holder.layout.addView(createItemWindow(position));
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) 
	{
		return new ListItemHolder(getViewFrameLayout(viewGroup));
	}
	
	/**
	 * Vertical LinearLayout, full width and wrapping height, tagged "MOMLUI" so that
	 * ListItemHolder picks it as its layout.
	 */
	private View getViewFrameLayout(ViewGroup viewGroup)
	{
		LinearLayout layout = null;
		layout = new LinearLayout(list.getWindowContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(lp);
		layout.setTag("MOMLUI");
		
		return layout;
	}


}
