/*
 * Declares a builder that takes a table name and column names, then returns SQL text.
 */
package org.fenmevex.moml.core.framework;

public interface CreateTableBuilder
{
	void setTable(String tableName);
	void setColumns(String[] columnNames);
	String getSql();
}
