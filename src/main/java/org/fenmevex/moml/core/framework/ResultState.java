/*
 * Result outcome; HttpResult stores the ordinal, and HttpCompleteTask reads 0 as failure, so FAIL
 * stays first.
 */
package org.fenmevex.moml.core.framework;

enum ResultState {
	FAIL,
	SUCCESS
}
