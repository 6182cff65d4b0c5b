package org.fenmevex.moml.core.framework;

/**
 * One entry of a ComponentRegistry list: the registered name, class name, parent path and the
 * payload handed to the component's initBase.
 */
public class ValueHolder {
	final ComponentRegistry owner;
	public String label;
	public String key;
	public String path;
	public Object payload;

	public ValueHolder(ComponentRegistry owner) {
		this.owner = owner;
	}
}
