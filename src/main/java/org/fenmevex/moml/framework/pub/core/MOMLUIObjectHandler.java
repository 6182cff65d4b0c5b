package org.fenmevex.moml.framework.pub.core;

/**
 * App-side handler of the UI objects of one element name or of one object: sees their events
 * and may create their children.
 */
public interface MOMLUIObjectHandler {
	public String onEvent(MOMLUIObject obj, String type, String... args);
	public MOMLUIObject onCreateChild(MOMLUIObject parentObj, String type, String className);
}
