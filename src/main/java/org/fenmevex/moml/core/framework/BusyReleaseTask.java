package org.fenmevex.moml.core.framework;

/**
 * Releases, on the target's handler thread, one busy count taken when the request was queued.
 */
class BusyReleaseTask implements Runnable {

	private ImageRequest2 request;
	final ImageLoader3 owner;

	BusyReleaseTask(ImageLoader3 owner) {
		this.owner = owner;
	}

	public Runnable withRequest(ImageRequest2 req) {
		this.request = req;
		return this;
	}

	@Override
	public void run() {
		request.getContext().getBusyCounter().decrementBusy();
	}
}
