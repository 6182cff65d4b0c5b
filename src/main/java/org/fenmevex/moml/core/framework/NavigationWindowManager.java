/*
 * Holds the navigation tree for one window and shows one view item at a time. A selection passes
 * through setSelected and select, which descends through groups to their remembered child, then
 * showItem, which either builds and loads a hidden container (finishing in NavigationLoadCallback)
 * or applies at once through applyPendingItem. applyPendingItem swaps the current item and either
 * starts a delayed animated transition or just flips visibility. Either way, scheduleCleanup later
 * frees hidden containers according to their cacheMode. While a transition runs, selections are
 * only recorded, and TransitionCallback replays the last one when the animation ends.
 */
package org.fenmevex.moml.core.framework;

import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;
import org.fenmevex.moml.framework.pub.ui.MOMLUINavigationWindow;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class NavigationWindowManager {
	private static String TAG="MOMLUINavigationWindowManager";
	private Handler handler;
	MOMLContext context;
	MOMLUINavigationWindow window;
	/**
	 * Unnamed root group; findItem returns it for an empty name, and findGroup treats it as the
	 * outermost group.
	 */
	NavigationItem rootItem=new NavigationGroup();
	private NavigationViewItem currentItem;
	/**
	 * Item whose page is loading or about to be shown; it equals currentItem once applied.
	 */
	private NavigationViewItem pendingItem;
	MOMLUIContainer currentContainer;
	FrameLayout frameLayout;
	String selectedId;
	/**
	 * Set by runTransition and cleared by TransitionCallback.onEnd; while true, setSelected
	 * records the choice without acting on it.
	 */
	boolean transitioning;

	public NavigationWindowManager(MOMLContext context,MOMLUINavigationWindow window) {
		this.context=context;
		this.window=window;
		frameLayout=new FrameLayout(window.getContext());
		// The -1 sizes make the frame fill the window; this frame is the host view passed to
		// TransitionManager.
		window.addView(frameLayout,-1,-1);
		frameLayout.setVisibility(View.VISIBLE);
		handler=new Handler();
	}

	/**
	 * Backward moves use the outgoing item's transitionOutEffect, forward moves the incoming
	 * item's transitionInEffect, and either falls back to the window's default. The default
	 * subtype is "back" or "forward".
	 */
	private void runTransition(final NavigationViewItem fromItem,final NavigationViewItem toItem,boolean backward) {
		String from=null;
		String to=null;
		if(backward) {
			if(fromItem!=null&&fromItem.getElement()!=null) from=(String)(fromItem.getElement().getAttributes().get("transitionOutEffect"));
			if(from==null) from=window.getTransitionOutEffect();
			to="back";
		}
		else {
			if(toItem!=null&&toItem.getElement()!=null) from=(String)(toItem.getElement().getAttributes().get("transitionInEffect"));
			if(from==null) from=window.getTransitionInEffect();
			to="forward";
		}
		// An effect written as "name:sub" is split, so "flip:left" runs effect "flip" with subtype
		// "left".
		int p=from.indexOf(':');
		if(p>=0) {
			to=from.substring(p+1);
			from=from.substring(0,p);
		}
		// Any effect other than "none" is animated: a lock screen keyed "navigation" is shown and
		// the task runs after 1000 ms; with "none" the views are swapped at once.
		if(!from.equals("none")) {
			transitioning=true;
			window.getMomlContext().getApplicationInfo().showTransparentLockScreen("navigation");
			context.getBusyCounter().postDelayedJob(new TransitionTask(this).configure(from,to,fromItem,toItem,backward),1000);
		}
		else {
			toItem.container.setVisibility(View.VISIBLE);
			fromItem.container.setVisibility(View.INVISIBLE);
			fromItem.getContainer().setPreVisibility(fromItem.getContainer(),View.INVISIBLE,View.INVISIBLE,View.INVISIBLE);
			this.scheduleCleanup();
			fireEvent("onFinishTransition");
		}	
	}

	/**
	 * True only when candidate is a strict ancestor of selected, found by walking parent links up
	 * to the root; a node is not its own ancestor.
	 */
	private static boolean isAncestor(NavigationItem selected,NavigationItem candidate) {
		while(selected!=null&&selected.getParent()!=null) {
			if(selected.getParent()==candidate) return true;
			selected=selected.getParent();
		}
		return false;
	}

	// searches the item's subtree, then the names of its ancestors, then the whole tree
	private NavigationItem findItemNear(NavigationItem item,String name) {
		NavigationItem r=null;
		if(item!=null) {
			r=findItem(item,name);
			if(r==null) {
				while(true) {
					item=item.getParent();
					// Climbing stops below the root, so the root's name is never matched here; the
					// whole-tree search below covers that case.
					if(item==rootItem) {
						break;
					}
					if(MOMLMisc.equalsOrBothEmpty(item.getName(),name)) {
						r=item;
						break;
					}
				}
			}
		}
		if(r==null) return findItem(rootItem,name);
		else return r;
	}


	/**
	 * The window's handler runs first, then the current item's, both given the item name or ""
	 * when nothing is shown.
	 */
	final void fireEvent(String value) {
		String attrValue=window.getAttrValue(value);
		String itemAttrValue=null;
		String itemName=null;
		if(currentItem!=null) {
			itemAttrValue=currentItem.getElement().getAttrValue(value);
			itemName=currentItem.getName();
		}
		if(itemName==null) itemName="";
		if(MOMLMisc.isNotEmpty(attrValue)) window.fireEventWithScript(value,attrValue,itemName);
		if(MOMLMisc.isNotEmpty(itemAttrValue)) window.fireEventWithScript(value,itemAttrValue,itemName);
	}

	final void applyPendingItem() {
		GatedLog.logDebug(NavigationWindowManager.TAG,"nodeChange... "+pendingItem+", "+currentItem);
		// A request for the item already shown does nothing.
		if(currentItem!=pendingItem) {
			final NavigationViewItem fromItem=currentItem;
			// Fired before currentItem changes, so the item handler that runs is the outgoing
			// item's; onFinishTransition fires after the swap and reaches the incoming item.
			fireEvent("onStartTransition");
			currentItem=pendingItem;
			if(currentItem!=null) currentItem.getContainer().setPreVisibility(currentItem.getContainer(),View.VISIBLE,View.VISIBLE,View.VISIBLE);
			// Animation needs both containers attached to a parent and the window visible;
			// otherwise the views are swapped without animation.
			if(fromItem!=null&&fromItem.getContainer().getParent()!=null&&currentItem!=null&&currentItem.getContainer().getParent()!=null) {
				if(MOMLMisc.isVisibleInHierarchy(window)) {
					context.getActionHistoryManager().addEntry("NAVIGATION_SELECT",window.getFullId());
					// Moving to an ancestor of the outgoing item counts as backward, e.g. from a
					// nested item up to the item that holds it.
					runTransition(fromItem,currentItem,isAncestor(fromItem,currentItem));
				}
				else {
					currentItem.getContainer().setVisibility(View.VISIBLE);
					fromItem.getContainer().setVisibility(View.INVISIBLE);
					this.scheduleCleanup();
					fireEvent("onFinishTransition");
				}
			}
			else {
				// Only the outgoing view is attached, so it is just hidden.
				if(fromItem!=null&&fromItem.getContainer().getParent()!=null) {
					fromItem.getContainer().setVisibility(View.INVISIBLE);
					this.scheduleCleanup();
					fireEvent("onFinishTransition");
				}
				else {
					// No attached outgoing view, e.g. on first show, so only the new container is
					// made visible.
					currentItem.getContainer().setVisibility(View.VISIBLE);
					this.scheduleCleanup();
					fireEvent("onFinishTransition");
				}
			}
		}
	}

	/**
	 * Posting defers the release to a later pass of the main thread, after the visibility changes
	 * above.
	 */
	final void scheduleCleanup() {
		context.mainUIHandler.post(new CacheCleanupTask(this));
	}

	private String getFullLayout() {
		return "0,0,parent.width,parent.height";
	}

	public String getCurrentId() {
		// Before any item is shown, this returns the last name passed to setSelected.
		if(currentItem!=null) return currentItem.getName();
		else return selectedId;
	}

	/**
	 * Finds id anywhere in the tree, then item among that node's direct children; an empty item
	 * returns the node's own name, and an empty id resolves to the root.
	 */
	public String getItemId(String id,String item) {
		NavigationItem group=findItem(rootItem,id); 
		if(group!=null) {
			if(!MOMLMisc.isNotEmpty(item)) return group.getName();
			NavigationItem obj=findChildById(group,item);
			if(obj!=null) { 
				return obj.getName();
			}
		}
		return null;
	}

	/**
	 * Depth-first in child order, so the first match wins when names repeat; an empty name returns
	 * the root whatever element is.
	 */
	public NavigationItem findItem(NavigationItem element,String name) {
		if(!MOMLMisc.isNotEmpty(name)) return rootItem;
		if(element.getName()!=null&&element.getName().equals(name)) {
			return element;
		}
		NavigationItem item;
		for(int i=0;i<element.getChildren().size();i++) {
			item=(NavigationItem)element.getChildren().get(i);
			item=findItem(item,name);
			if(item!=null) return item;
		}
		return null;
	}

	/**
	 * Returns the nearest group above item; any node attached under the root gets at least the
	 * root, while the root itself or null gives null.
	 */
	public NavigationGroup findGroup(NavigationItem item) {
		while(item!=null&&item.getParent()!=null) {
			if(item.getParent().getType()==NavigationGroup.TYPE_GROUP) return (NavigationGroup)item.getParent();
			item=item.getParent();
		}
		return null;
	}

	public void loadChildren(ElementBuilder element) {
		// The tree is built only on the first call; later calls just reapply the full-window
		// layout to the pending item's container.
		if(rootItem.getChildren().size()<=0) {
			String selectedItem=element.getAttrValue("selectedItem");
			if(!MOMLMisc.isNotEmpty(selectedItem)) selectedItem=element.getAttrValue("selectItem");
			for(int i=0;i<element.getItemSize();i++) {
				ElementBuilder obj=(ElementBuilder)element.getItem(i);
				buildChildren(rootItem,obj);
			}
		}
		else {
			if(pendingItem!=null) {
				MOMLUIContainer container=pendingItem.getContainer();
				if(container!=null) container.setLayoutValue(this.getFullLayout());
			}
		}
	}

	/**
	 * createChild returns null for elements it does not recognise, and their children are then
	 * skipped as well, so that whole subtree is dropped.
	 */
	public void buildChildren(NavigationItem parent,ElementBuilder element) {	
		NavigationItem item=this.createChild(parent,element);
		if(element.getItemSize()>0) {
			for(int i=0;i<element.getItemSize();i++) {
				ElementBuilder obj=(ElementBuilder)element.getItem(i);
				buildChildren(item,obj);
			}
		}
	}

	public void showItem(NavigationViewItem item) {
		// Repeat requests for the pending or current item are ignored, so a page is not loaded
		// twice.
		if(pendingItem==item||item==currentItem) return;
		pendingItem=item;
		// First display: build a container element that copies the item's backgroundSound, onShow
		// and onHide and takes the item's name as its id.
		if(pendingItem.getContainer()==null) {
			ElementBuilder element=new ElementBuilder();
			element.setName("CONTAINER");
			element.getAttributes().put("backgroundSound",(String)pendingItem.getElement().getAttributes().get("backgroundSound"));
			element.getAttributes().put("onShow",(String)pendingItem.getElement().getAttributes().get("onShow"));
			element.getAttributes().put("onHide",(String)pendingItem.getElement().getAttributes().get("onHide"));
			element.getAttributes().put("id",pendingItem.getName());
			String layout=getFullLayout();
			element.getAttributes().put("layout",layout);
			element.addAttr("align", "relative");
			element.addAttr("resize", "0,0,100,100");
			element.addAttr("isNavigationContainer", "true");
			currentContainer=(MOMLUIContainer)window.createUI(window,element);
			currentContainer.setLayoutAttrs(element.getAttributes());
			currentContainer.updateLayoutMOMLAttribute();

			currentContainer.setChildElement(element,null,-1);
			// Kept hidden until the page has loaded and applyPendingItem swaps it in.
			currentContainer.setVisibility(View.INVISIBLE);
			pendingItem.setContainer(currentContainer);
			currentContainer.loadLayout();
			ScriptParser parser=new ScriptParser(this.context,new CallContext(currentContainer),currentContainer.id);
			String url=pendingItem.getUrl();
			// A bare source such as "page.xml" becomes "url:page.xml" and is resolved relative to
			// the window element's path.
			if(!url.startsWith("url:")) url="url:"+url;
			// NavigationLoadCallback.onResult decrements this count whether the load succeeds or
			// fails.
			context.getBusyCounter().incrementBusy();
			parser.resolveWithCallback(window.uiElement.getRelativePath(),url,new NavigationLoadCallback(this));
			parser.release();
		}
		else {
			// The container is cached from an earlier show, so it can be swapped in at once.
			this.applyPendingItem();
		}
	}

	public boolean removeItem(String value) {
		NavigationItem item=findItemNear(currentItem,value);
		// The root, the item being shown and any ancestor of it are kept, so the visible branch
		// can never be detached.
		if(item!=null&&item.getParent()!=null&&item!=currentItem&&!isAncestor(currentItem,item)) {
			item.getParent().removeChild(item);
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Searches only direct children, by exact name; an empty id finds nothing.
	 */
	public NavigationItem findChildById(NavigationItem element,String id) {
		NavigationItem obj;
		if(!MOMLMisc.isNotEmpty(id)) return null;
		for(int i=0;i<element.getChildren().size();i++) {
			obj=(NavigationItem)element.getChildren().get(i);
			if(obj.getName().equals(id)) return obj;
		}
		return null;
	} 
	
	public void addAttrToItem(String id,String key,String value) {
		// The node is resolved near the current item, and the attribute goes onto its source
		// element, where later reads such as cacheMode see it.
		NavigationItem element=findItemNear(currentItem,id);
		if(element!=null) element.getElement().addAttr(key,value);
	}

	public boolean goBack() {
		// Back means the nearest enclosing view item; groups in between are skipped.
		NavigationViewItem item=findAncestorItem(currentItem);
		
		if(item!=null) {
			setSelected(item.getName());
			return true;
		}
		else {
			return false;
		}
	}

	public void setSelected(String value) {
		// Empty or unknown names are ignored, so a failed lookup leaves both the selection and
		// selectedId unchanged.
		if(!MOMLMisc.isNotEmpty(value)) return;
		NavigationItem item=findItemNear(currentItem,value);
		if(item==null) return;
		selectedId=value;
		((NavigationGroup)rootItem).setSelectedId(value);
		// During a transition only the name is stored; TransitionCallback.onEnd calls this again
		// with it.
		if(!transitioning) select(selectedId);
	}

	public NavigationItem createChild(NavigationItem parent,ElementBuilder element) {
		NavigationItem item=null;
		if(parent!=null) {
			String url=element.getAttrValue("src");
			String id=element.getAttrValue("id");
			// Only VIEWITEMGROUP and VIEWITEM create nodes; any other element name yields null and
			// adds nothing.
			if(element.getName().equals("VIEWITEMGROUP")) {
				item=new NavigationGroup();
				((NavigationGroup)item).setName(id);
				item.setType(NavigationGroup.TYPE_GROUP);
				item.setParent(parent);
				((NavigationGroup)item).setElement(element);
				parent.addChild(item);
			}
			else if(element.getName().equals("VIEWITEM")) {
				item=new NavigationViewItem();
				((NavigationViewItem)item).setName(id);
				item.setType(NavigationViewItem.TYPE_ITEM);
				((NavigationViewItem)item).setUrl(url);
				item.setParent(parent);
				((NavigationViewItem)item).setElement(element);
				parent.addChild(item);
			}
			// The first child that created a node becomes the group's default selection.
			if(item!=null&&parent.getType()==NavigationGroup.TYPE_GROUP) {
				NavigationGroup group=(NavigationGroup)parent;
				if(group!=null&&group.getSelectedId()==null) {
					group.setSelectedId(id);
				}
			}
		}
		return item;
	}

	/**
	 * Nearest ancestor that is a view item, or null when only groups lie above item.
	 */
	public NavigationViewItem findAncestorItem(NavigationItem item) {
		while(item!=null&&item.getParent()!=null) {
			if(item.getParent().getType()==NavigationViewItem.TYPE_ITEM) return (NavigationViewItem)item.getParent();
			item=item.getParent();
		}
		return null;
	}

	public void select(String value) {
		GatedLog.logDebug("TESTING",value);
		NavigationItem item=findItemNear(currentItem,value);
		NavigationGroup group=this.findGroup(item);
		// Records the choice in the enclosing group, so a later selection of that group comes back
		// to this node.
		group.setSelectedId(item.getName());
		// A group is followed into its remembered child, e.g. group "settings" remembering "audio"
		// leads to select("audio"), until a view item is reached and shown.
		if(item.getType()==NavigationGroup.TYPE_GROUP) {
			NavigationGroup itemGroup=(NavigationGroup)item;
			NavigationItem selectedItem=findItem(itemGroup,itemGroup.getSelectedId());
			select(selectedItem.getName());
		}
		else {
			this.showItem((NavigationViewItem)item);
		}
	}

	/**
	 * Visits every node below element; a container is freed unless it is the current item's or its
	 * cacheMode keeps it.
	 */
	public void releaseViews(NavigationItem element) {
		if(element!=null) {
			if(element.getType()==NavigationGroup.TYPE_ITEM) {
				final NavigationViewItem item=(NavigationViewItem)element;
				if(item.container!=null&&item!=currentItem) {
					boolean release=true;
					String cacheMode=item.getElement().getAttrValue("cacheMode");
					// "always" keeps the view and "none" frees it; any other value frees it unless
					// it belongs to an ancestor of the current item, so going back can reuse it.
					if(MOMLMisc.equalsOrBothEmpty(cacheMode,"always")) release=false;
					else if(MOMLMisc.equalsOrBothEmpty(cacheMode,"none")) ;
					else {
						release=!NavigationWindowManager.isAncestor(currentItem,item);
					}
					if(release) {
						item.container.momlClose();
						window.removeView(item.container);
						// Clearing the field makes the next showItem rebuild the container and
						// reload the page.
						item.container=null;
					}
				}
			}
			for(int i=0;i<element.getChildren().size();i++) {
				this.releaseViews((NavigationItem)element.getChildren().get(i));
			}
		}
	}

	public boolean canGoBack() {
		return findAncestorItem(currentItem)!=null;
	}

	public void selectDefault() {
		String selectedItem=window.getAttrValue("selectedItem");
		// Falls back to the first top-level node when the window names no selectedItem; with no
		// nodes, setSelected gets an empty name and does nothing.
		if(!MOMLMisc.isNotEmpty(selectedItem)&&rootItem.getChildren().size()>0) selectedItem=((NavigationItem)rootItem.getChildren().get(0)).getName();
		setSelected(selectedItem);
	}
}
