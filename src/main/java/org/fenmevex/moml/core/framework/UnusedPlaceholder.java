/*
 * Declares an empty public class that has no fields or methods of its own.
 */
package org.fenmevex.moml.core.framework;

public class UnusedPlaceholder
{

}
