/*
 * Three save modes: none, saved and use.
 */
package org.fenmevex.moml.core.framework;

public enum SaveMode
{
    NONE, SAVED, USE;
}
