package org.fenmevex.moml.framework.pub.object;

import android.content.Context;

import org.fenmevex.moml.framework.pub.core.MOMLObject;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

/**
 * A component registered with the view by class name. Each instance is built with the no-argument
 * constructor, then initBase hands it the Android context, the base component it extends, the
 * payload given at registration and the script object that stands for it.
 */
public interface MOMLComponent {
	public void initBase(Context context, MOMLComponent base, Object userObj, MOMLObject obj);
	public MOMLComponent getBase();
	public Context getContext();
	public ObjectApiInfo getObjectApiInfo();
	public String callFunction(String name, Object... args);
}
