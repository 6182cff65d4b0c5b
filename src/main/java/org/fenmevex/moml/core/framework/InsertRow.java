/*
 * Holds the split column names and values of one insert row, in matching order.
 */
package org.fenmevex.moml.core.framework;

public class InsertRow {
	private String label = null;
	private String comment = null;

	private String[] columns = null;
	private String[] values = null;


	public void setColumns(String[] columns) {
		this.columns = columns;
	}


	public String[] getColumns() {
		return columns;
	}


	public void setValues(String[] values) {
		this.values = values;
	}


	public String[] getValues() {
		return values;
	}

}
