/*
 * Builds an UPDATE statement from a table name and pipe-separated assignments.
 */
package org.fenmevex.moml.core.framework;

public interface UpdateSpec {

	public String getUpdateSql();

	public void setTableName(String tblName);

	public void addUpdate(String columns, String values, String conditions);

}
