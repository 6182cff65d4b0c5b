/*
 * Supplies one result on demand; ResultWaiter calls it and stores the value it returns.
 */
package org.fenmevex.moml.core.framework;

public interface ResultProvider
{
	Object provideResult();
}
