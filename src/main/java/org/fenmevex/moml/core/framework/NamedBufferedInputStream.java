/*
 * Buffered stream that carries a name given by the caller and reports it through NamedSource;
 * reading never uses the name.
 */
package org.fenmevex.moml.core.framework;

import java.io.BufferedInputStream;
import java.io.InputStream;

public class NamedBufferedInputStream extends BufferedInputStream implements
		NamedSource {

	private String sourceName;
	
	public NamedBufferedInputStream(String sourceName, InputStream in) {
		super(in);
		this.sourceName = sourceName;
	}

	@Override
	public String getSourceName() {
		return sourceName;
	}

}
