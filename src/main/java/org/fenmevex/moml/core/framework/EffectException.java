/*
 * Unchecked exception that keeps a wrapped throwable's message and returns that throwable from
 * getCause; the message-only constructor leaves the cause null.
 */
package org.fenmevex.moml.core.framework;

public class EffectException extends RuntimeException {

	private static final long serialVersionUID = 0L;
	
	private Throwable cause;

	public EffectException(String msg) {
		super(msg);
	}

	@Override
	public Throwable getCause() {
		return cause;
	}

	public EffectException(Throwable throwable) {
		super(throwable.getMessage());
		cause = throwable;
	}
}
