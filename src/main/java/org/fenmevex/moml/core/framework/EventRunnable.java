package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.gl.MOMLUIGLControlNative;

/**
 * Fires an event raised by the GL scene on the control, on the control's thread.
 */
public class EventRunnable implements Runnable {
	final MOMLUIGLControlNative nativeControl;
	private final String event;

	public EventRunnable(MOMLUIGLControlNative nativeControl, String event) {
		this.nativeControl = nativeControl;
		this.event = event;
	}

	@Override
	public void run() {
		nativeControl.control.fireEvent(event);
	}
}
