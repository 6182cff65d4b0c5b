/*
 * Lets a data source report a name, such as a file path.
 */
package org.fenmevex.moml.core.framework;

public interface NamedSource
{
	String getSourceName();
}
