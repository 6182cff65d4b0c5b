/*
 * File stream that opens the given path and reports that same path as its source name through
 * NamedSource.
 */
package org.fenmevex.moml.core.framework;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class NamedFileInputStream extends FileInputStream implements NamedSource {

	private String path;

	public NamedFileInputStream(String path) throws FileNotFoundException {
		super(path);
		this.path = path;
	}

	@Override
	public String getSourceName() {
		return path;
	}

}
