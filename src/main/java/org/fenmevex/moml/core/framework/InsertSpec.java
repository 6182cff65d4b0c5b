/*
 * Builds an INSERT statement from a table name and pipe-separated rows.
 */
package org.fenmevex.moml.core.framework;

public interface InsertSpec {

	public String getInsertSql();

	public void setTableName(String tblName);

	public void addRow(String columns, String values);

}
