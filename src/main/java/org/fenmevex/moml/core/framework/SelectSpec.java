/*
 * Builds a SELECT statement from a table name and one column, condition and ordering request.
 */
package org.fenmevex.moml.core.framework;

public interface SelectSpec {

	public String getSelectSql();

	public void setTableName(String tblName);

	public void addQuery(String columns, String conditions, String orderByColumn, String orderDirection);


}
