/*
 * Tracks one view entry's requested size and its current and previous shown/hidden state. The
 * first apply always takes effect because both current flags start false.
 */
package org.fenmevex.moml.core.framework;

public class TargetEntry {
	private boolean[] states = new boolean[VisibilityState.USING_MAX.ordinal()];
	private int[] sizes;
	
	public TargetEntry(int[] argSizes, VisibilityAction initAction) {
		sizes = argSizes;
		apply(initAction);
	}
	
	public int getWidth() {
		return sizes[0];
	}
	
	/**
	 * Repeating the current action returns false and changes nothing. Otherwise the current flags
	 * move to the past slots and the new state is set. Any action other than SHOW is treated as
	 * hide.
	 */
	public boolean apply(VisibilityAction action) {
		if(action == VisibilityAction.SHOW) {
			if(states[VisibilityState.CUR_SHOW.ordinal()]) {
				return false;
			}
		} else if(action == VisibilityAction.HIDE && states[VisibilityState.CUR_HIDE.ordinal()]) {
			return false;
		}	
		
		states[VisibilityState.PAST_SHOW.ordinal()] = states[VisibilityState.CUR_SHOW.ordinal()];
		states[VisibilityState.PAST_HIDE.ordinal()] = states[VisibilityState.CUR_HIDE.ordinal()];
		
		if(action == VisibilityAction.SHOW) {
			states[VisibilityState.CUR_SHOW.ordinal()] = true;
			states[VisibilityState.CUR_HIDE.ordinal()] = false;
		} else {
			states[VisibilityState.CUR_SHOW.ordinal()] = false;
			states[VisibilityState.CUR_HIDE.ordinal()] = true;
		}
		
		return true;
	}
	
	public int getHeight() {
		return sizes[1];
	}
	
	public boolean isShown() {
		return states[VisibilityState.CUR_SHOW.ordinal()];
	}
}
