/*
 * Names four client event kinds that mirror the cmd, onStart, onFinish and jsPlugin keys read by
 * ClientEventParams.
 */
package org.fenmevex.moml.core.framework;

public enum ClientEventType {
	CMD,
	ONSTART,
	ONFINISH,
	JSPLUGIN
}
