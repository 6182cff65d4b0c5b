/*
 * A holder whose value is read and replaced as an untyped Object.
 */
package org.fenmevex.moml.core.framework;

public interface ValueSlot {
	public Object getValue();
	
	public void setValue( Object aObject );
}
