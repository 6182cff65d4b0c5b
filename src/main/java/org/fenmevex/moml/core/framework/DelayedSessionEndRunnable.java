/*
 * Removes the ending session's container from its parent when run, posted 200 ms after session end
 * on the OpenGL path.
 */
package org.fenmevex.moml.core.framework;

class DelayedSessionEndRunnable implements Runnable {
	final SessionEndRunnable owner;

	DelayedSessionEndRunnable(SessionEndRunnable runnable) {
		this.owner = runnable;
	}

	@Override
	public void run() {
		ViewEffectEngine.removeContainer(owner.session.parent, owner.session.container);
	}
}
