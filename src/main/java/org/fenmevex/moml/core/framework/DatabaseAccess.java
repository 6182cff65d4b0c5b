/*
 * Declares the database operations the framework calls. The table-level methods and execute run
 * SQL, and the get methods read the results of the most recent select. DatabaseAccessImpl is the
 * implementation.
 */
package org.fenmevex.moml.core.framework;

import java.util.ArrayList;

public interface DatabaseAccess
{
	void deleteRow(String tableName, String condition);
	void insertRow(String tableName, String cols, String data);
	void updateRow(String tableName, String columns, String values, String conditions);
	void selectRows(String tableName, String columns, String conditions, String orderByColumn, String orderDirection);
	void createTable(String tableName, String[] columnNames);
	int getColumnCount();
	String getResultText();
	ArrayList getRows();
	int getRowCount();
	String getValue(int row, int col);
	String getValue(int row, String colName);
	void execute(String sentence);
}
