/*
 * Names the five response fields; their ordinals index the Http event-key array.
 */
package org.fenmevex.moml.core.framework;

public enum HttpResponseField {
	REQ_ID,
	REQ_RESULT,
	RESPONSE_CODE,
	RESPONSE_VALUE,
	ERRMSG
}
