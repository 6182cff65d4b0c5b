package org.fenmevex.moml.core.framework;

/**
 * URL kinds told apart by MOMLMisc.matchesUrlType. NONE and END bound the real kinds.
 */
public enum PathType {
	NONE,
	BASEURL,
	HTTP,
	HTTPS,
	STORAGE,
	EMBED,
	END
}
