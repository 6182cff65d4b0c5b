package org.fenmevex.moml.component;

import android.content.Context;

import java.lang.reflect.Method;

import org.fenmevex.moml.core.framework.MOMLContextImpl;
import org.fenmevex.moml.framework.pub.core.MOMLObject;
import org.fenmevex.moml.framework.pub.object.MOMLComponent;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

/**
 * Base of the app's components. Keeps what initBase hands over and answers script calls: the
 * script name is mapped through the ObjectApiInfo from createObjectApiInfo to a public method of
 * the subclass, which is called by reflection.
 */
public class DefaultObjectComponent implements MOMLComponent {
	protected Context context;
	protected MOMLComponent baseComponent;
	protected Object userObj;
	private ObjectApiInfo objectApiInfo;

	@Override
	public void initBase(Context context, MOMLComponent base, Object userObj, MOMLObject obj) {
		this.context = context;
		this.baseComponent = base;
		this.userObj = userObj;
	}

	@Override
	public MOMLComponent getBase() {
		return baseComponent;
	}

	@Override
	public Context getContext() {
		return context;
	}

	/**
	 * Built once by createObjectApiInfo.
	 */
	@Override
	public ObjectApiInfo getObjectApiInfo() {
		if (objectApiInfo == null)
			objectApiInfo = createObjectApiInfo();
		return objectApiInfo;
	}

	/**
	 * Subclasses register their script API here; by default the base component's API is used.
	 */
	public ObjectApiInfo createObjectApiInfo() {
		return baseComponent == null ? null : baseComponent.getObjectApiInfo();
	}

	/**
	 * Returns the method's result as text, or null for a void method, an unknown name or a failed
	 * call.
	 */
	@Override
	public String callFunction(String name, Object... args) {
		Method method = MOMLContextImpl.findMethod(this, name, getObjectApiInfo(), args.length);
		if (method == null)
			return null;
		try {
			Object result = method.invoke(this, MOMLContextImpl.castParametersToProperTypes(method, args));
			return result == null ? null : result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
