/*
 * Posted by SharedImageLoader.postBusyRelease on the target's handler; lowers the request
 * context's busy counter, so withRequest must set a request first.
 */
package org.fenmevex.moml.core.framework;

class BusyReleaseTask implements Runnable {

	private ImageLoadRequest request;
	final SharedImageLoader owner;

	BusyReleaseTask(SharedImageLoader owner) {
		this.owner = owner;
	}

	public Runnable withRequest(ImageLoadRequest req) {
		this.request = req;
		return this;
	}

	@Override
	public void run() {
		request.getContext().getBusyCounter().decrementBusy();
	}
}
