package org.fenmevex.moml.core.framework;

/**
 * Index names for the state and count arrays; USING_MAX is only their length (4), not a state.
 */
public enum VisibilityState {
	PAST_SHOW,
	PAST_HIDE,
	CUR_SHOW,
	CUR_HIDE,
	USING_MAX
	;
}
