/*
 * Names the two fields stored per media row; MediaQuery uses each ordinal as a slot index.
 */
package org.fenmevex.moml.core.framework;

public enum ColumnName {
	
	TITLE(0, "TITLE"), SRC(1, "SRC");
	
	private final int index;
	private final String keyword;
	
	private ColumnName(int index, String keyword) {
		this.index = index;
		this.keyword = keyword;
	}

	public String getKeyword() {
		return keyword;
	}

}
