/*
 * Delayed job that runtransition posts to start an animation between two items' containers.
 * configure stores the effect name, subtype, items and direction, and returns the task so it can
 * be posted directly. run animates only when both containers exist and the outgoing one is still
 * attached; completion then passes to TransitionCallback, which reads the stored items back.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;

class TransitionTask implements Runnable {
	final NavigationWindowManager manager;
	String type;
	String stype;
	public NavigationViewItem fromItem;
	public NavigationViewItem toItem;
	public boolean backward;

	TransitionTask(NavigationWindowManager manager) {
		this.manager=manager;
	}

	public Runnable configure(String type,String stype,NavigationViewItem fromItem,NavigationViewItem toItem,boolean backward) {
		this.type=type;
		this.stype=stype;
		this.fromItem=fromItem;
		this.toItem=toItem;
		this.backward=backward;
		return this;
	}

	public void run() {	
		MOMLUIFrameLayout fromContainer=null; 
		MOMLUIContainer toContainer=null;
		if(fromItem!=null) fromContainer=fromItem.container;
		if(toItem!=null) toContainer=toItem.container;
		// A container may have been freed or detached during the delay, so the animation is
		// skipped and only the lock screen is lifted.
		if(fromContainer!=null&&toContainer!=null&&fromContainer.getParent()!=null) {
			TransitionListener listener=new TransitionCallback(this);
			// Surfaces stay paused for the animation; TransitionCallback.onEnd resumes them.
			manager.context.surfaceManager.onPause();
			TransitionManager.transition(type,stype,manager.frameLayout,fromContainer,toContainer,false,listener);
		}
		else {
			manager.window.getMomlContext().getApplicationInfo().hideTransparentLockScreen("navigation");
		}
	}
}
