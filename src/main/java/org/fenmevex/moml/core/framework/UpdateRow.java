/*
 * Holds the split columns, values and conditions of one update request, with columns and values
 * matched by index.
 */
package org.fenmevex.moml.core.framework;

public class UpdateRow {

	private String label = null;

	private String[] columns = null;
	private String[] values = null;
	private String[] conditions = null;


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


	public void setConditions(String[] cond) {
		this.conditions = cond;
	}


	public String[] getConditions() {
		return conditions;
	}

}
