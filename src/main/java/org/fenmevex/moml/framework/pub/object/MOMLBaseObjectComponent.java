/*
 * Holds the owner given at construction and the context, base, target and MOML object handed to
 * initBase. Only getContext reads any of them back; getBase, callFunction and getObjectApiInfo
 * return null whatever was passed in.
 */
package org.fenmevex.moml.framework.pub.object;

import android.content.Context;

import org.fenmevex.moml.framework.pub.core.MOMLObject;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

public class MOMLBaseObjectComponent implements MOMLComponent {
	private MOMLComponent base;
	private Object target;
	private MOMLObject momlObject;
	private MOMLObjectComponent owner;
	private Context context;

	public MOMLBaseObjectComponent(MOMLObjectComponent owner) {
		this.owner = owner;
	}

	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public void initBase(Context context, MOMLComponent base, Object target, MOMLObject momlObject) {
		this.context = context;
		this.base = base;
		this.momlObject = momlObject;
		this.target = target;
	}

	@Override
	public MOMLComponent getBase() {
		return null;
	}

	@Override
	public String callFunction(String name, Object... args) {
		return null;
	}

	@Override
	public ObjectApiInfo getObjectApiInfo() {
		return null;
	}
}
