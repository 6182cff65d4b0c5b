/*
 * Global switches with their defaults, held as mutable static fields that any code can change at
 * run time.
 */
package org.fenmevex.moml.core.framework;

//Various flags for controlling ui behaviors

public class TransitionFlags {
    
    public static boolean debugEnabled = false;
    
    public static boolean animationsEnabled = true;
    
    public static boolean cacheEnabled = true;
    
    public static boolean forceSoftware = false;
}
