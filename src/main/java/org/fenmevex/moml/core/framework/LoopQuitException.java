/*
 * Unchecked exception thrown by QuitLoopTask to unwind LoopController's nested Looper.loop.
 */
package org.fenmevex.moml.core.framework;

class LoopQuitException extends RuntimeException {
	LoopQuitException(LoopController loop) {
		this.loop = loop;
	}

	final LoopController loop;
	private static final long serialVersionUID = 1L;
}
