/*
 * Singleton that resolves a request's resource path and serves it from a map of ListenerGroup
 * caches, each holding ImageCache entries. For paths needing a network download it reuses an
 * existing entry for the same updater and url, else raises the busy counter and queues the request
 * on ImageChannel; other paths get or create an entry and load it on the caller's thread when
 * visible. postBitmap and postBusyRelease send results and busy releases to the target's handler.
 * Map access locks the map itself, while the cancel methods lock the loader.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.Bitmap;
import android.os.Debug;

import java.util.HashMap;
import java.util.Iterator;

public class SharedImageLoader {

	/**
	 * Read once at class load; e.g. a native heap of 100,000,000 bytes gives 2,000,000.
	 */
	public final static double cacheSizeLimit = (Debug.getNativeHeapSize() * 0.02); // 2%
																// memoria
																// totale
																// heap

	private static SharedImageLoader instance;

	/**
	 * Keyed by resolved path; always accessed while synchronized on the map itself.
	 */
	private HashMap cachesByPath;

	private SharedImageLoader() {

	}

	public static SharedImageLoader getInstance() {
		if (instance == null) {
			instance = new SharedImageLoader();
			instance.cachesByPath = new HashMap();
		}

		return instance;
	}

	/**
	 * Reuses an entry only when the path's group has one for this updater and url, then rebinds
	 * the target and notifies if visible, without queueing or touching the busy counter.
	 */
	private void loadFromCacheOrQueue(ImageLoadRequest req) {
		ListenerGroup cache = getCache(req.getPath());
		if (cache != null) {
			ImageCache imageCache = cache.findListener(req.getTarget()
					.getUpdater(), req.getUrl());
			if (imageCache != null) {
				imageCache.updateTarget(req.getTarget().getUpdater(), req
						.getUrl(), req.getCallback());
				if (imageCache.isVisible()) {
					imageCache.notifyTargets(imageCache.load(), req.getTarget()
							.getUpdater(), imageCache.getBitmap());
				}
				return;
			}

		}
		// Raised before queueing; removal of a pending request or a BusyReleaseTask lowers it
		// again.
		req.getContext().getBusyCounter().incrementBusy();
		ImageChannel.getInstance().putRequest(req);
	}

	public ListenerGroup getCache(String path) {
		synchronized (cachesByPath) {
			return (ListenerGroup) cachesByPath.get(path);
		}
	}

	public void removeEntry(String path, ImageUpdater updater, String url) {
		synchronized (cachesByPath) {
			// Linear scan comparing each group's path, stopping at the first match; that group is
			// dropped once no listeners remain.
			for (Iterator it = cachesByPath.values().iterator(); it.hasNext();) {
				ListenerGroup group = (ListenerGroup) it.next();
				if (group.getPath().equals(path)) {
					group.notifyTargets(updater, url);
					if (group.getListenerCount() == 0) {
						it.remove();
					}
					return;
				}
			}
		}
	}

	public void removeEntriesFor(ImageUpdater updater) {
		synchronized (cachesByPath) {
			// Visits every group, unlike removeEntry, dropping each one left with no listeners.
			for (Iterator it = cachesByPath.values().iterator(); it.hasNext();) {
				ListenerGroup group = (ListenerGroup) it.next();
				group.updateTargets(updater);
				if (group.getListenerCount() == 0) {
					it.remove();
				}
			}
		}
	}

	public synchronized void cancelLoading(ImageUpdater updater, String url) {
		// Richiede la cancellazione delle richieste effettuate da questo
		// updater per questo url
		ImageChannel.getInstance().cancelRequestsForPath(updater, url);
	}

	public void addListener(ImageUpdater updater, String path, String url,
			VisibilityAction callback) {
		ListenerGroup cache = getCache(path);
		if (cache != null) {
			cache.notifyTargetsWithMode(updater, url, callback);
		}
	}

	/**
	 * The path is resolved first because the download check and every cache key use the resolved
	 * value.
	 */
	public void load(ImageLoadRequest req) {
		// Calcola il path della risorsa
		req.setPath(req.getContext().getResFileManager().calculateResPath(
				req.getPath()));

		if (req.getContext().getResFileManager().isNetworkDownloadNeeded(
				req.getPath())) {
			loadFromCacheOrQueue(req);
		} else {
			ImageCache entry = getOrCreateEntry(req);

			if (entry.isVisible()) {
				entry.notifyTargets(entry.load(), req.getTarget().getUpdater(),
						entry.getBitmap());
			}
		}

	}

	public void postBitmap(ImageLoadRequest req, ImageCache entry, Bitmap bitmap) {
		req.getTarget().getHandler().post(
				new BitmapDelivery(this).withEntryAndBitmap(entry, bitmap));
	}

	public ImageCache getOrCreateEntry(ImageLoadRequest req) {
		ImageCache itm = null;
		synchronized (cachesByPath) {
			// Real-time resources skip listener 0, so each request gets its own ImageCache; other
			// paths share the group's first entry.
			boolean bmpNoCache = req.getContext().getResFileManager()
					.isRealTimeResouce(req.getPath());

			ListenerGroup cache = getCache(req.getPath());
			if (cache == null) {
				// getCache locks the same map again, which works because Java monitors are
				// reentrant.
				cache = new ListenerGroup(req.getPath(), bmpNoCache);
				cachesByPath.put(req.getPath(), cache);
			}
			if (!bmpNoCache) {
				itm = cache.getListener(0);
			}
			if (itm == null) {
				itm = new ImageCache(req.getContext(), cache);
				cache.addListener(itm);
			}

			// Each request adds its target to the entry, so one shared entry can serve several
			// views.
			itm.addTarget(req.getTarget(), req.getUrl(), req.getCallback(), req
					.getWidth(), req.getHeight());

		}

		return itm;
	}

	public void removeCache(String path) {
		synchronized (cachesByPath) {
			cachesByPath.remove(path);
		}
	}

	public synchronized void cancelAllLoading(ImageUpdater updater) {
		// Richiede la cancellazione di tutte le richieste effettuate da questo
		// updater
		ImageChannel.getInstance().cancelRequestsFor(updater);
	}

	public void postBusyRelease(ImageLoadRequest req) {
		req.getTarget().getHandler().post(
				new BusyReleaseTask(this).withRequest(req));
	}

}
