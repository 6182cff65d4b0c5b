/*
 * Declares an empty placeholder class with no fields or methods.
 */
package org.fenmevex.moml.framework.pub.core;

public class MOMLMapActivity {
}
