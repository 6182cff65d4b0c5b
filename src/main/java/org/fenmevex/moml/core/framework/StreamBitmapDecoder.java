/*
 * Wraps a one-shot BitmapFactory decode of a stream as a ResultProvider, which
 * ImageWorker.loadBitmap hands to MOMLMisc.runBlocking; provideResult returns the bitmap, or null
 * when the stream cannot be decoded.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.InputStream;

class StreamBitmapDecoder implements ResultProvider {

	private final InputStream stream;
	
	StreamBitmapDecoder(InputStream stream) {
		this.stream = stream;
	}
	
	public Bitmap decode() {
		
		return BitmapFactory.decodeStream(new BufferedInputStream(new FullySkippingInputStream(stream)));
	}
	
	@Override
	public Object provideResult() {
		
		return decode();
	}

}
