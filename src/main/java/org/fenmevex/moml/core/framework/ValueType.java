package org.fenmevex.moml.core.framework;

/**
 * Its ordinals index ValueValidator.compiledPatterns. MAX must stay last as the count.
 */
public enum ValueType {

	SIZE,
	
	// number of value types
	MAX;

}
