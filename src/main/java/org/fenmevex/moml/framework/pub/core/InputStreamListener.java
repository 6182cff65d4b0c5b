package org.fenmevex.moml.framework.pub.core;

import java.io.InputStream;

/**
 * Receives a resource stream loaded in the background; the stream is null when the load failed.
 */
public interface InputStreamListener {
	public void onInputStream(CallContext callContext, String resourcePath, String streamId, InputStream inputStream);
}
