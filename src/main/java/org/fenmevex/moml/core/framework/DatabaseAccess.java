package org.fenmevex.moml.core.framework;

import java.util.ArrayList;

public interface DatabaseAccess
{
	void updateRow(String tableName, String cols);
	void insertRow(String tableName, String cols, String data);
	void deleteRow(String tableName, String cols, String where, String condition);
	void createTable(String tableName, String primaryKeyCols, String cols, String fields, String names);
	void selectRows(String tableName, String[] columnNames);
	int getColumnCount();
	String getResultText();
	ArrayList getRows();
	int getRowCount();
	String getValue(int row, int col);
	String getValue(int row, String colName);
	void execute(String sentence);
}
