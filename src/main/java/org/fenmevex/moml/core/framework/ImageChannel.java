/*
 * Singleton work queue that feeds image load requests to a pool of ImageWorker threads. putRequest
 * adds to the pending list; takeRequest moves one request to the running list, and finishRequest
 * drops it and wakes waiting threads. A pending request is held back while another with the same
 * path is running, so one path is not loaded twice at once. Cancelling removes pending requests
 * outright but only flags running ones.
 */
package org.fenmevex.moml.core.framework;

import java.util.ArrayList;
import java.util.Iterator;

public class ImageChannel {

	private static ImageChannel instance;

	/**
	 * Pool size used by getInstance when it starts workers.
	 */
	private static int threadCount = 10;

	private ArrayList workerThreads;

	private ArrayList pendingRequests;
	private ArrayList runningRequests;

	private ImageChannel() {
		workerThreads = new ArrayList();
		pendingRequests = new ArrayList();
		runningRequests = new ArrayList();
	}

	public static ImageChannel getInstance() {
		if (instance == null) {
			instance = new ImageChannel();
		}

		// Starts threadCount new workers whenever the list size differs from threadCount, e.g.
		// after stopWorkers empties it to 0, so a later call restarts the pool at minimum priority
		// with names imgCache0 to imgCache9.
		if (instance != null && instance.workerThreads.size() != threadCount) {
			for (int i = 0; i < threadCount; i++) {
				ImageWorker worker = new ImageWorker(instance);
				worker.setName("imgCache" + Integer.toString(i));
				worker.setPriority(Thread.MIN_PRIORITY);
				worker.start();
				instance.workerThreads.add(worker);
			}
		}

		return instance;
	}

	/**
	 * Compares by path, which SharedImageLoader.load sets to the resolved resource path.
	 */
	private synchronized boolean isPathRunning(String path) {
		for (Iterator it = runningRequests.iterator(); it.hasNext();) {
			ImageLoadRequest req = (ImageLoadRequest) it.next();
			if (req.getPath().equals(path)) {
				return true;
			}
		}

		return false;
	}

	private synchronized void cancelRunningFor(ImageUpdater updater) {
		for (Iterator it = runningRequests.iterator(); it.hasNext();) {
			ImageLoadRequest req = (ImageLoadRequest) it.next();
			if (req.getTarget().getUpdater() == updater) {
				req.setCancelled(true);
			}
		}
	}

	private synchronized void cancelRunningForPath(ImageUpdater updater,
			String path) {
		// Matches on url, not path, unlike the same-path check; matching running requests are only
		// flagged, nothing here stops their load.
		for (Iterator it = runningRequests.iterator(); it.hasNext();) {
			ImageLoadRequest req = (ImageLoadRequest) it.next();
			if (req.getTarget().getUpdater() == updater
					&& req.getUrl().equals(path)) {
				req.setCancelled(true);
			}
		}
	}

	// salta le richieste il cui path e' gia' in caricamento
	private synchronized int findNextRequestIndex() {
		int index = 0;
		if (pendingRequests.size() <= 0) {
			return -1;
		}

		// Scans in insertion order, so the oldest request with a free path wins; e.g. pending [a,
		// a, b] with a running returns index 2.
		for (Iterator it = pendingRequests.iterator(); it.hasNext(); index++) {
			ImageLoadRequest req = (ImageLoadRequest) it.next();
			if (!isPathRunning(req.getPath())) {
				return index;
			}
		}

		return -1;
	}

	public synchronized void removePendingFor(ImageUpdater updater) {
		ImageLoadRequest req;

		for (Iterator it = pendingRequests.iterator(); it.hasNext();) {
			req = (ImageLoadRequest) it.next();
			// Matches updaters with equals, while the running-list cancel compares with ==.
			if (req.getTarget().getUpdater().equals(updater)) {
				it.remove();
				// Balances the increment made in SharedImageLoader.loadFromCacheOrQueue before
				// queueing. Dropping it would leave the busy counter raised.
				req.getContext().getBusyCounter().decrementBusy();
			}
		}
	}

	public synchronized void removePendingForPath(ImageUpdater updater,
			String path) {
		ImageLoadRequest req;

		for (Iterator it = pendingRequests.iterator(); it.hasNext();) {
			req = (ImageLoadRequest) it.next();
			if (req.getTarget().getUpdater().equals(updater)
					&& req.getUrl().equals(path)) {
				it.remove();
				req.getContext().getBusyCounter().decrementBusy();
			}
		}
	}

	public synchronized void putRequest(ImageLoadRequest req) {

		GatedLog.logDebug("MOMLImageChannel", ">> putRequest start");
		pendingRequests.add(req);
		GatedLog.logDebug("MOMLImageChannel", "thread name : " + Thread.currentThread().getName());
		GatedLog.logDebug("MOMLImageChannel", "thread will notifyAll()");
		// Wakes every thread waiting on this channel's monitor so one can take the new request.
		notifyAll();
		GatedLog.logDebug("MOMLImageChannel", ">> putRequest end");

	}

	/**
	 * Returns null when nothing is pending or every pending path is already running.
	 */
	public synchronized ImageLoadRequest takeRequest() {

		ImageLoadRequest req = null;

		int nextIndex = findNextRequestIndex();

		if (nextIndex != -1) {
			req = (ImageLoadRequest) pendingRequests.get(nextIndex);
			// Once in the running list, later requests with this path are skipped until
			// finishRequest removes it.
			runningRequests.add(req);
			pendingRequests.remove(nextIndex);
		}

		return req;
	}

	/**
	 * Cancella tutte le richieste in attesa o in esecuzione sul richiedente
	 * specificato
	 */

	public synchronized void cancelRequestsFor(ImageUpdater updater) {
		// Both steps run under one lock, so no request can move from pending to running between
		// them and escape cancellation.
		removePendingFor(updater);
		cancelRunningFor(updater);
	}

	public synchronized void cancelRequestsForPath(ImageUpdater updater,
			String path) {

		removePendingForPath(updater, path);
		cancelRunningForPath(updater, path);
	}

	public synchronized void finishRequest(ImageLoadRequest req) {
		runningRequests.remove(req);
		// Requests held back for this path may now be taken, so waiters are woken.
		notifyAll();
	}

	/**
	 * Ferma tutti i worker thread e li rimuove dalla lista
	 */

	public synchronized void stopWorkers() {
		for (Iterator it = workerThreads.iterator(); it.hasNext();) {
			ImageWorker worker = (ImageWorker) it.next();
			// Interrupts and removes each worker, leaving the list empty so the next getInstance
			// starts a fresh pool.
			worker.interrupt();
			it.remove();
		}
	}

}
