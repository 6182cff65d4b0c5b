/*
 * Renderer lifecycle: NONE before the first frame, RUNNING while animating, DONE once the end has
 * been posted.
 */
package org.fenmevex.moml.core.framework;

enum RenderState {
	NONE, RUNNING, DONE;
}
