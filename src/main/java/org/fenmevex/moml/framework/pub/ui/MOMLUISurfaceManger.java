/*
 * Keeps one static list of GLSurfaceView objects, shared by every manager instance and matched by
 * reference, and passes pause and resume on to each view in list order. Views enter through
 * addSurfaceView, which skips a view already listed, or through changeSurfaceView, which replaces
 * an entry in place or appends. They leave through removeSurfaceView. The static pause flag is
 * read and written only through its getter and setter, and onPause and onResume leave it
 * unchanged.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.opengl.GLSurfaceView;

import java.util.ArrayList;

import org.fenmevex.moml.framework.pub.core.MOMLContext;

/**
 * SurfaceView 관리.
 */
public class MOMLUISurfaceManger {
	/**
	 * Static, so every manager sees and changes the same list; it holds raw objects, and each read
	 * casts them back to GLSurfaceView.
	 */
	private static ArrayList surfaceViews = new ArrayList();
	static boolean surfaceViewState = false;
	protected MOMLContext momlContext = null;

	public MOMLUISurfaceManger(MOMLContext context) {
		this.momlContext = context;
	}

	/**
	 * surfaceView를 목록에 추가하는 method. 이미 있으면 추가하지 않는다.
	 * @param view
	 */
	public void addSurfaceView(GLSurfaceView view) {
		boolean existView = false;
		for (int i = 0; i < surfaceViews.size(); i++) {
			if (view == (GLSurfaceView) surfaceViews.get(i)) {
				existView = true;
				break;
			}
		}
		if (!existView) {
			surfaceViews.add(view);
		}
	}
	
	/**
	 * Replaces the first reference-equal entry at its own index, so list order is kept. For
	 * example, [a, b] with (a, d) becomes [d, b], while (c, d) becomes [a, b, d].
	 */
	public GLSurfaceView changeSurfaceView(GLSurfaceView fromView, GLSurfaceView toView) {
		for (int i = 0; i < surfaceViews.size(); i++) {
			if ((GLSurfaceView)surfaceViews.get(i) == fromView) {
				surfaceViews.set(i, toView);
				return (GLSurfaceView)surfaceViews.get(i);
			}
		}
		// fromView가 목록에 없으면 toView를 새로 추가한다.
		surfaceViews.add(toView);
		return toView;
	}
	
	/**
	 * Returns the argument itself when it is listed and null otherwise, so in effect it is a
	 * membership test.
	 */
	public GLSurfaceView getSurface(GLSurfaceView fromView) {
		for (int i = 0; i < surfaceViews.size(); i++) {
			if ((GLSurfaceView)surfaceViews.get(i) == fromView) {
				return (GLSurfaceView)surfaceViews.get(i);
			}
		}
		return null;
	}

	/**
	 * 해당 view가 pause상태여부를 반환한다.
	 * @return boolean 
	 */
	public boolean getSurfaceViewState() {
		return surfaceViewState;
	}

	public void onPause() {
		for (int i = 0; i < surfaceViews.size(); i++) {
			((GLSurfaceView) surfaceViews.get(i)).onPause();
		}
	}

	public void onResume() {
		// The size is read once, before any view is resumed.
		int size = surfaceViews.size();
		for (int i = 0; i < size; i++) {
			((GLSurfaceView) surfaceViews.get(i)).onResume();
		}
	}

	/**
	 * surfaceView를 목록에서 제거하는 method.
	 * @param view
	 */
	public void removeSurfaceView(GLSurfaceView view) {
		for (int i = 0; i < surfaceViews.size(); i++) {
			if (view == (GLSurfaceView) surfaceViews.get(i)) {
				surfaceViews.remove(i);
			}
		}
	}

	/**
	 * surface의 pause상태를 설정한다.
	 * @param value
	 */
	public void setSurfaceViewState(boolean value) {
		surfaceViewState = value;
	}

}
