/*
 * Builds a DELETE statement from a table name and pipe-separated conditions.
 */
package org.fenmevex.moml.core.framework;

public interface DeleteSpec {

	public String getDeleteSql();

	public void setTableName(String tblName);

	public void addCondition(String cond);

}
