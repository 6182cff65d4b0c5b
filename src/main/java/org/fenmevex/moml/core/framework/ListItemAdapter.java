/*
 * Feeds a ListView with rows drawn from a MOML data source. Position 0 is always drawn at once,
 * and other rows are drawn at once only until total attach time reaches 200 ms. Each position owns
 * a ListItemSlots whose primary slot is an empty placeholder and whose secondary slot receives the
 * drawn row. When getView cannot draw a row at once, it returns the placeholder and queues the
 * position, and queued positions are drained one per RenderTask posted on the view's handler. When
 * the queue is empty, ScrollCheckTask polls every 300 ms and pre-renders rows just outside the
 * visible range while the list is still and untouched; the scheduled and prefetchScheduled flags
 * keep at most one task of each kind posted.
 */
package org.fenmevex.moml.core.framework;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.datasource.DataSourceManager;
import org.fenmevex.moml.framework.pub.datasource.XpathManager;
import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.fenmevex.moml.framework.pub.ui.MOMLUIList;
import org.fenmevex.moml.framework.pub.ui.MOMLUIWindow;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class ListItemAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
	MOMLUIList list;
	
	public MOMLContext context;

	private String dataSourceId;

	/**
	 * One ListItemSlots per data source node, created by initItems.
	 */
	ArrayList items;

	/**
	 * Height of the most recently attached row, used to size the placeholders of rows that are
	 * still queued.
	 */
	private int itemHeight;
	private float[] itemHeights = null;

	private Handler handler;
	
	ListView listView;
	
	/**
	 * Sum of the milliseconds spent attaching rows; once it reaches 200, isRenderFast turns false,
	 * and getView queues later rows instead of drawing them.
	 */
	long renderTimeTotal = 0;
	
	boolean scheduled = false;
	
	/**
	 * Positions waiting for RenderTask; queueRender does not check membership, so the list may
	 * hold duplicates.
	 */
	ArrayList<Integer> pendingPositions = new ArrayList<Integer>();
	
	/**
	 * Duration of the last RenderTask render, reused as the delay before the next one.
	 */
	long lastRenderTime = 0;
	
	boolean prefetchScheduled = false;
	
	/**
	 * touchCount grows on every touch event, so ScrollCheckTask can tell whether any touch
	 * happened since it was scheduled; touching is true between a down event and the following up
	 * or cancel.
	 */
	int touchCount;
	boolean touching;
	

	
	public ListItemAdapter(MOMLUIList list, ListView listView, String dataSourceId) 
	{
		this.list = list;

		this.context = list.getMomlContext();

		this.handler = listView.getHandler();
		
		this.listView = listView;
		
		setDataSourceId(dataSourceId);

		initItems();
	}
	
	
	public void handleTouch(MotionEvent event)
	{
		touchCount++;
		
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				touching = true;
				break;
				
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touching = false;
				break;
		}
	}
	
	/**
	 * Draws the row if it is still a placeholder and attaches its container to the list the first
	 * time; a row that is already attached only has a pending selection cleared.
	 */
	void renderItem(int position)
	{
		if (!isReady() || position >= items.size())
		{
			return;
		}
		
		ListItemSlots slots = (ListItemSlots) items.get(position);
		
		if (slots == null)
		{
			return;
		}
		
		View v = (View) slots.getActive().getValue();
		
		if (v == null)
		{
			return;
		}
		
		long start = System.currentTimeMillis();
		
		if (!slots.isUsingSecondary())
		{
			ElementBuilder data = list.makeListItemData(position);
			
			MOMLUIFrameLayout newView = list.drawListItem(data, position);
			
	        ((ListItemSlots) items.get(position)).setLayout(newView);

	        if (newView.childViews != null && newView.childViews.size() > 0)
	        {
		        list.childViews.add(newView.childViews.get(0));
	        }
	        
	        // Re-read because setLayout switched the active slot to the newly drawn view.
	        v = (View) slots.getActive().getValue();
		}

        if (slots.isUsingSecondary())
        {
			MOMLUIFrameLayout windowView = (MOMLUIFrameLayout) v;
			
			if (windowView.childViews.size() != 0)
			{
				MOMLUIContainer container = (MOMLUIContainer) windowView.childViews.get(0);

				// First pass for this row: the container is not yet parented to the list.
				if (container.superView != list)
				{
		    		XpathManager xm = new XpathManager();
		    		String momlId = context.getId();
		    		String dataSourceId = this.dataSourceId;
	
		    		// Stores position for the data source before the container loads, so the
		    		// load follows that row.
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
	
						windowView.initialUpdate();
	
						_container.setPreVisibility(_container, _container.getVisibility(), _container.getVisibility(), _container.getVisibility());
					}

					CallContext cc = new CallContext(container);
	
					container.getMOMLWidth(cc);
					list.getParentWidthRatio();
					// The height is scaled by the parent's height ratio and recorded both for this
					// row and as the placeholder height.
					float height = container.getMOMLHeight(cc) * list.getParentHeightRatio();
					
					windowView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
					itemHeights[position] = height;
					
					itemHeight = (int) height;
	
					// The fade from half to full opacity over 300 ms runs only while rendering is
					// still fast.
					if (!isRenderFast())
					{
						Animation animation = new AlphaAnimation(0.5f,1.0f);
						animation.setDuration(300);
						windowView.startAnimation(animation);
					}

					long finish = System.currentTimeMillis();
					renderTimeTotal = renderTimeTotal + (finish - start);
					
					// Makes the ListView ask for views again, so it picks up the drawn row in
					// place of the placeholder.
					notifyDataSetChanged();
				}
				else
				{
					// A container that is already attached only has a pending selection cleared.
					// Its visibility state is reset to zeros for row position.
					if (slots.isSelected())
					{
						slots.setSelected(false);
						
			    		XpathManager xm = new XpathManager();
			    		String momlId = container.getMomlContext().getId();
			    		String dataSourceId = this.dataSourceId;

			    		xm.setCurrentRow(momlId, dataSourceId, position);
			    		container.setPreVisibility(container, 0, 0, 0);
					}
				}
			}
        }
	}

	private void setDataSourceId(String dataSourceId) 
	{
		this.dataSourceId = dataSourceId;
		
		itemHeights = null;
		
		int nodeSize = DataSourceManager.getDataSourceNodeSize(context.getId(), dataSourceId);
		
		if (dataSourceId != null)
		{
			if (nodeSize > 0)
			{
				itemHeights = new float[nodeSize];
			}
		}
	}

	/**
	 * True when this view, or any ancestor reached through superView, has no uiElement; a chain
	 * that ends without finding one counts as attached.
	 */
	private static boolean isDetached(MOMLUIFrameLayout ui)
    {
    	while (ui != null)
		{
			if (ui.uiElement == null)
			{
				return true;
			}
			    			
			ui = ui.superView;
		}
  
    	return false;
    }
	
	private void queueRender(int position)
	{
		pendingPositions.add(Integer.valueOf(position));
		schedulePending();
	}
	
	private void initItems() 
	{
		items = new ArrayList();

		if (dataSourceId != null) 
		{
			int size = DataSourceManager.getDataSourceNodeSize(context.getId(), dataSourceId);
			
			for (int i = 0; i < size; i++) 
			{
				ListItemSlots item = new ListItemSlots(list.getWindowContext());
				items.add(item);
			}
		}
	}

	final boolean isReady() 
	{
		if (dataSourceId == null)
		{
			return false;
		}

		if (isDetached(list))
		{
			return false;
		}

		return true;
	}
	
	private boolean isRenderFast() 
	{
		return renderTimeTotal < 200;
	} 
	
	/**
	 * Drops the oldest queued positions until at most twice the visible row count remain; with
	 * rows 5 to 9 visible, 10 are kept.
	 */
	final void trimPending()
	{
		int firstVis = listView.getFirstVisiblePosition();
		int lastVis = listView.getLastVisiblePosition();
		int visCount = lastVis - firstVis + 1;
		while (pendingPositions.size() > visCount * 2)
		{
			pendingPositions.remove(0);
		}
	}
	
	/**
	 * Returns the index of the smallest queued position that lies past the first visible row and
	 * below the last queued entry, defaulting to the last entry, or -1 when the queue is empty.
	 * For pending [8, 6, 12] with first visible 4, the minimum is 5 and index 1 (position 6) wins.
	 */
	final int pickPending()
	{
		int count = pendingPositions.size();
		int index = count - 1;
		
		if (count > 0)
		{
			int firstVis = listView.getFirstVisiblePosition();
			
			int min = firstVis + 1;
			int value = pendingPositions.get(index);
			for (int i = 0; i < count; i++)
			{
				int check = pendingPositions.get(i);
				
				if (check >= min && check < value)
				{
					value = check;
					index = i;
				}
			}
		}
		
		return index;
	}
	
	/**
	 * Posts one RenderTask unless one is already waiting, delayed by the last render time clamped
	 * to 0..200 ms; an empty queue switches to prefetching instead.
	 */
	final void schedulePending()
	{
		if (pendingPositions.size() == 0)
		{
			prefetchNext();
			return;
		}

		if (!scheduled)
		{
			scheduled = true;
			long delay = Math.max(lastRenderTime, 0);
			delay = Math.min(delay, 200);
			handler.postDelayed(new RenderTask(this), delay);
		}
	}
	
	/**
	 * Posts at most one ScrollCheckTask, recording the touch count and the first child's top so
	 * the task can tell 300 ms later whether the list has moved.
	 */
	final void prefetchNext()
	{
		if (!prefetchScheduled)
    	{
			// The list must have visible children
			if (listView.getChildCount() == 0) 
			{
				return;
			}
			
			// Ensure there is an unrendered next item pending
			int next = findNextUnrendered();
			if (next < 0)
			{
				return;
			}
			
			
			prefetchScheduled = true;
			
			int top = listView.getChildAt(0).getTop();

     		int touch = touchCount;
    		
     		handler.postDelayed(new ScrollCheckTask(this, touch, top), 300);
    	}
	}
	
	public ArrayList getItems()
	{
		return this.items;
	}
	
	/**
	 * Removes the containers of drawn rows, then empties items and the queue; the null data source
	 * makes isReady false, so getCount reports 0.
	 */
	public void reset()
	{
		for (ListItemSlots lis : (ArrayList<ListItemSlots>) items)
		{
			if (lis.isUsingSecondary())
			{
				MOMLUIWindow windowView = (MOMLUIWindow) lis.getActive().getValue();
				if (windowView.childViews!=null&&windowView.childViews.size()>0)
				{	
					MOMLUIContainer container = (MOMLUIContainer) windowView.childViews.get(0);
					container.remove();
				}
			}
		}
		
		items.clear();
		pendingPositions.clear();
		this.dataSourceId = null;
	}

	// Search for next item to render within prefetch range, or -1 if
	// the search should terminate
	int findNextUnrendered()
	{
    	int firstVis = listView.getFirstVisiblePosition();
    	int lastVis = listView.getLastVisiblePosition();
    	int visCount = lastVis - firstVis + 1;
    	int prefetchCount = visCount * 2;
    	// With 50 items and rows 10 to 14 visible, forwardLimit is min(36, 15) = 15, so positions
    	// 15 to 28 are scanned first; backwardLimit is max(1, 0) = 1, so positions 9 down to 2 are
    	// scanned next.
    	int forwardLimit = Math.min(items.size() - lastVis, visCount * 3);
    	
		for (int p = lastVis + 1; p < lastVis + forwardLimit; p++)
		{
			// Stop on the first item that is not yet pre-rendered
			if (!((ListItemSlots) items.get(p)).isUsingSecondary())
    		{
    			return p;
    		}
		}
		
    	int backwardLimit = Math.max(1,  firstVis - prefetchCount);
		for (int p = firstVis - 1; p > backwardLimit; p--)
		{
			// Stop on the first item that is not yet pre-rendered
			if (!((ListItemSlots) items.get(p)).isUsingSecondary())
    		{
    			return p;
    		}
		}
		
		return -1;
	}
	
	@Override
	public int getCount() 
	{
		if (isReady())
		{
			return items.size();
		}
		else
		{
			return 0;
		}
	}

	@Override
	public Object getItem(int position) 
	{
		return Integer.valueOf(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}
	


	@Override
	public int getViewTypeCount() 
	{
		// With TransitionFlags.animationsEnabled set, reports one view type per item; otherwise it
		// returns the BaseAdapter default.
		if (TransitionFlags.animationsEnabled && items.size() > 0)
		{
			return items.size();
		}
		else
		{
			return super.getViewTypeCount();
		}
	}
	
	@Override
	public int getItemViewType(int position) 
	{
		// -1 is AdapterView.ITEM_VIEW_TYPE_IGNORE, so the ListView does not recycle these views,
		// and each position keeps its own slot view.
		return -1;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ListItemSlots slots = (ListItemSlots) items.get(position);
		
		if (!isReady() || slots == null)
		{
			return null;
		}
		
		// A placeholder row is drawn now only for position 0 or while rendering is fast; otherwise
		// the placeholder is sized to the list width and the last row height, then queued.
		if (!slots.isUsingSecondary())
		{
			if (position == 0 || isRenderFast())
			{
				renderItem(position);
			}
			else
			{
				View v = (View) slots.getActive().getValue();
				v.setLayoutParams(new ListView.LayoutParams(list.getWidth(), this.itemHeight));
				queueRender(position);
				return v;
			}
		}
		else
		{
			// A selected row that is already drawn is queued, so renderItem clears its selection
			// state.
			if (slots.isSelected()) {
				queueRender(position);
			}
			prefetchNext();
		}

		MOMLUIWindow windowView = (MOMLUIWindow) slots.getActive().getValue();
		
		// Event: onLoadItem(:n) fired with 0-based current index.
		String fn = list.getAttrValue("onLoadItem");
		
		// The script runs 10 ms later on the list's handler through ItemLoadTask.
		if(MOMLMisc.isNotEmpty(fn)) {
			list.getHandler().postDelayed(new ItemLoadTask(this, fn, position), 10);
		}
		
		return windowView;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// Do nothing
	}


	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// Do nothing
		return false;
	} 

}
