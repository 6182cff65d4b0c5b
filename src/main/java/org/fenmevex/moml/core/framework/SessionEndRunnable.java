/*
 * Ends a session by removing its container, 200 ms later on the OpenGL path or at once otherwise,
 * then calls the caller's onEnd, which thus runs before a delayed removal.
 */
package org.fenmevex.moml.core.framework;

class SessionEndRunnable implements Runnable {
	final EffectSession session;

	SessionEndRunnable(EffectSession session) {
		this.session = session;
	}

	@Override
	public void run() {
		if (ViewEffectEngine.useOpenGl) {
			session.parent.getHandler().postDelayed(new DelayedSessionEndRunnable(this), 200);
		}
		else {
			ViewEffectEngine.removeContainer(session.parent, session.container);
		}
		if (session.listener != null) {
			session.listener.onEnd();
		}
	}
}
