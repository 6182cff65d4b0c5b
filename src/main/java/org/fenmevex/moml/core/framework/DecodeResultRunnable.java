/*
 * Runs on the target's handler thread after ImageWorker has decoded a bitmap, and bind must be
 * called before it is posted. Unless the request was cancelled in the meantime, it scales the
 * bitmap to the cache entry's required size and hands it to SharedImageLoader. In every case it
 * then finishes the request in ImageChannel and releases its busy state.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.Bitmap;

class DecodeResultRunnable implements Runnable {

	private Thread thread;
	private ImageLoadRequest request;
	private android.graphics.Bitmap bitmap;
	final ImageWorker owner;
	
	DecodeResultRunnable(ImageWorker owner) {
		this.owner = owner;
	}
	
	public Runnable bind(Thread thread, ImageLoadRequest request,
			Bitmap bitmap) {
		this.thread = thread;
		this.request = request;
		this.bitmap = bitmap;
		return this;
	}
	@Override
	public void run() {
		if (request.isCancelled()) {
			GatedLog.logDebug(ImageWorker.TAG, "it is already canceled request!!! after reading");
		} else {
			ImageCache entry = SharedImageLoader.getInstance().getOrCreateEntry(request);
			int[] requiredRect = entry.getRequiredSize();
			// scaleDownToFit returns null when either required dimension is 0, so such an entry is
			// posted a null bitmap.
			Bitmap scaled = ImageWorker.scaleDownToFit(bitmap, requiredRect[0], requiredRect[1]);
			GatedLog.logDebug(
					ImageWorker.TAG,
					"main work dispatch : " + request.getPath() + ", thread id : "
							+ Thread.currentThread().getName());
			
			SharedImageLoader.getInstance().postBitmap(request, entry, scaled);
		}
		
		if (request != null) {
			ImageChannel.getInstance().finishRequest(request);
			SharedImageLoader.getInstance().postBusyRelease(request);
		}
		
	}

}
