/*
 * Posted by LoopController.quitLoop; running it throws LoopQuitException out of the nested
 * Looper.loop.
 */
package org.fenmevex.moml.core.framework;

class QuitLoopTask implements Runnable {
	final LoopController loop;

	QuitLoopTask(LoopController loop) {
		this.loop = loop;
	}

	@Override
	public void run() {
		throw new LoopQuitException(loop);
	}
}
