/*
 * Carries one image load: the context, the requested and resolved path, the url, requested width
 * and height, the target view loader and the visibility callback, plus a cancel flag set by
 * ImageChannel.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.core.MOMLContext;

public class ImageLoadRequest {

	/**
	 * originalPath keeps the constructor value. SharedImageLoader.load overwrites path with the
	 * resolved path, which then keys the cache and the channel's same-path check.
	 */
	private String originalPath;
	private String path;
	private int width, height;
	/**
	 * Used with the updater to match requests and entries when cancelling or reusing cache
	 * entries, apart from path.
	 */
	private String url;
	private MOMLContext context;

	private ViewImageLoader target;

	private VisibilityAction callback;

	/**
	 * Set only while running; ImageChannel flags it rather than removing running requests.
	 */
	private boolean cancelled;

	public String getUrl() {
		return url;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
	public String getOriginalPath() {
		return originalPath;
	}
	public String getPath() {
		return path;
	}
	public int getWidth() {
		return width;
	}
	public int getHeight() {
		return height;
	}
	public ViewImageLoader getTarget() {
		return target;
	}
	public MOMLContext getContext() {
		return context;
	}
	public VisibilityAction getCallback() {
		return callback;
	}
	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Leaves every field null or zero, so callers of getContext or getTarget would fail on such a
	 * request.
	 */
	public ImageLoadRequest() {
		super();
	}

	public ImageLoadRequest(MOMLContext context, String map, ViewImageLoader target, String url, int w, int h,
			VisibilityAction callback) {
		super();
		this.context = context;
		this.originalPath = map;
		this.path = map;
		this.target = target;
		this.url = url;
		this.width = w;
		this.height = h;
		this.callback = callback;
	}
}
