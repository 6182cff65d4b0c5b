/*
 * Holds one parsed select request: the column names and conditions after splitting, plus the
 * order-by column and direction as given.
 */
package org.fenmevex.moml.core.framework;

public class SelectQuery {
	private String[] columns = null;
	private String[] conditions = null;
	/**
	 * The ORDER BY column and direction are used without splitting; when the column is null,
	 * buildSelect leaves out the ORDER BY clause.
	 */
	private String orderByColumn;
	private String orderDirection;


	public void setOrderByColumn(String colmn) {
		this.orderByColumn = colmn;
	}

	public void setColumns(String[] columns) {
		this.columns = columns;
	}


	public String[] getColumns() {
		return columns;
	}

	public void setOrderDirection(String dir) {
		this.orderDirection = dir;
	}

	public void setConditions(String[] conditions) {
		this.conditions = conditions;
	}


	public String[] getConditions() {
		return conditions;
	}


	public String getOrderByColumn() {
		return this.orderByColumn;
	}


	public String getOrderDirection() {
		return this.orderDirection;
	}

}
