/*
 * Declares no members, so implementing it only adds a type tag.
 */
package org.fenmevex.moml.core.framework;

public interface TypeMarker {
}
