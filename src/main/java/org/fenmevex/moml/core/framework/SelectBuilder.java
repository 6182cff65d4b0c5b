package org.fenmevex.moml.core.framework;

public interface SelectBuilder
{
	void setTable(String tableName);
	void setColumns(String[] columnNames);
	String getSql();
}
