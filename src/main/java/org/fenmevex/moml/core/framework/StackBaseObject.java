/*
 * A ScriptBaseObject that also creates an empty Stack and ArrayList when built; naming and events
 * come from the base class.
 */
package org.fenmevex.moml.core.framework;

import java.util.ArrayList;
import java.util.Stack;

import org.fenmevex.moml.framework.pub.core.MOMLContext;

public class StackBaseObject extends ScriptBaseObject{

	public static final String className = "org.fenmevex.moml.core.framework.fg";


	private Stack stack = null;
	private ArrayList items = null;


	public StackBaseObject(MOMLContext momlContext) {
		super(momlContext);

		stack = new Stack();
		items = new ArrayList();

	}

}
