/*
 * Groups the entries of one ViewImageLoader by key and derives a single shown or hidden state from
 * them, which ImageCache counts. setBitmap pushes one image to every key through the loader, and
 * getMaxSize gives the largest size the entries ask for.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Entries for one ViewImageLoader, keyed by path string. The group counts as shown when at least one
 * entry is shown.
 */
public class TargetGroup {
	private boolean[] states = new boolean[VisibilityState.USING_MAX.ordinal()];
	private HashMap targets = new HashMap();
	private ViewImageLoader target;
	
	public TargetGroup(
		ViewImageLoader argTarget,
		String argGroupKey,
		int[] argSizes,
		VisibilityAction initAction
	) {
		target = argTarget;
		addEntry(argGroupKey, argSizes, initAction);
	}
	
	public void setBitmap(
		Bitmap bmp, 
		String resPath
	) {
		// Keys are copied to an array before the loop, and each key gets its own Drawable made
		// from the same bitmap. A null bitmap clears every key.
		int size = targets.keySet().size();
		if(size > 0) {
			String[] keys = (String[])targets.keySet().toArray(new String[size]);
			String key;
			Drawable drawable;
			for(int i = 0; i < keys.length; i++) {
				key = keys[i];
				if(bmp != null) {
					drawable = ImageWorker.toDrawable(target.getUpdater().getTarget().getWindowContext(), bmp);
				} else {
					drawable = null;
				}

				target.updateImage(key, drawable, resPath);
			}
		}
	}
	
	/**
	 * Always returns true. The group reads as hidden when it has no entries.
	 */
	public boolean updateState() {
		boolean targetState = false;
		String key;
		TargetEntry entry;
		Iterator iter = targets.keySet().iterator();
		while(iter.hasNext()) {
			key = (String)iter.next();
			entry = (TargetEntry)targets.get(key);
			if(entry != null) {
				if(entry.isShown()) {
					targetState = true;
					break;
				}
			}
		}
		
		states[VisibilityState.PAST_SHOW.ordinal()] = states[VisibilityState.CUR_SHOW.ordinal()];
		states[VisibilityState.PAST_HIDE.ordinal()] = states[VisibilityState.CUR_HIDE.ordinal()];
		
		if(targetState) {
			states[VisibilityState.CUR_SHOW.ordinal()] = true;
			states[VisibilityState.CUR_HIDE.ordinal()] = false;
		} else {
			states[VisibilityState.CUR_SHOW.ordinal()] = false;
			states[VisibilityState.CUR_HIDE.ordinal()] = true;
		}
		
		return true;
	}
	
	public boolean remove(String key) {
		return targets.remove(key) != null;
	}
	
	/**
	 * An unknown key changes no entry, but the group state is still recomputed, so the past flags
	 * are overwritten by the current ones.
	 */
	public boolean applyAction(String key, VisibilityAction action) {
		TargetEntry entry = (TargetEntry)targets.get(key);
		if(entry != null) {
				entry.apply(action);
		}
		
		return updateState();
	}
	
	/**
	 * An existing entry under the same key is replaced. The method always returns false.
	 */
	public boolean addEntry(String key, int[] argSizes, VisibilityAction action) {
		targets.put(key, new TargetEntry(argSizes, action));
		
		return false;
	}
	
	public ViewImageLoader getTarget() {
		return target;
	}
	
	public boolean containsKey(String key) {
		boolean exist = false;
		String akey;
		Iterator iter = targets.keySet().iterator();
		
		while(iter.hasNext()) {
			akey = (String)iter.next();
			if(akey.equals(key)) {
				exist = true;
				break;
			}
		}
		
		return exist;
	}
	
	public boolean[] getStates() {
		return states;
	}
	
	/**
	 * Width and height are maximised separately; with no entries the result is 0x0.
	 */
	public int[] getMaxSize() {
		String key;
		TargetEntry entry;
		
		int[] maxSizes = new int[2];
		Iterator iter = targets.keySet().iterator();
		
		while(iter.hasNext()) {
			key = (String)iter.next();
			entry = (TargetEntry)targets.get(key);
			if(entry != null) {
				if(maxSizes[0] < entry.getWidth()) maxSizes[0] = entry.getWidth();
				if(maxSizes[1] < entry.getHeight()) maxSizes[1] = entry.getHeight();
			}
		}
		
		return maxSizes;
	}
	
	public int getCount() {
		return targets.size();
	}
}
