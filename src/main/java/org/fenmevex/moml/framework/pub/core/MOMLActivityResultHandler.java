package org.fenmevex.moml.framework.pub.core;

import android.content.Intent;

/**
 * Receives the result of an activity started through
 * IMOMLBaseActivityProxy.startActivityForResult(handler, intent, requestCode).
 */
public abstract class MOMLActivityResultHandler {
	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
