package org.fenmevex.moml.core.framework;

/**
 * Which side of a "name=value" cookie pair CookieHelper.extractPart returns.
 */
public enum CookiePart {
	NAME,
	VALUE
}
