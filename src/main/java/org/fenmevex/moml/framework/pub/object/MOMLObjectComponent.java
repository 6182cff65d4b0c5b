/*
 * Exposes a component, built by the context's component manager under a default name, as a script
 * object, forwarding function calls, base lookup and API info to that component.
 */
package org.fenmevex.moml.framework.pub.object;

import org.fenmevex.moml.core.framework.ScriptBaseObject;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLObject;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

public class MOMLObjectComponent extends ScriptBaseObject {
	private String defaultName;
	private MOMLComponent component;
	private MOMLBaseObjectComponent baseObject;

	public MOMLObjectComponent(MOMLContext context, String defaultName) {
		super(context);
		this.defaultName = defaultName;
		baseObject = new MOMLBaseObjectComponent(this);
		// This constructor creates the MOMLObject only if the superclass constructor did not set
		// one.
		if (momlObject == null) {
			momlObject = new MOMLObject(context, this);
		}
		// The component is tied to the base-object wrapper and the MOMLObject; each forwarding
		// method below depends on it being set here.
		this.component = context.getComponentManager().createComponent(defaultName, baseObject, momlObject);
	}

	public String callFunction(String function, Object ... args) {
		return component.callFunction(function, args);
	}

	public MOMLComponent getBase() {
		return component.getBase();
	}
	
	public MOMLComponent getComponent() {
		return component;
	}
	
	public ObjectApiInfo getComponentObjectApiInfo() {
		return component.getObjectApiInfo();
		
	}

	@Override
	public String getDefaultName() {
		return defaultName;
	}

}
