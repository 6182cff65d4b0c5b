/*
 * Builds an INSERT statement by splitting pipe-separated column and value strings into InsertRow
 * entries, then letting SqlUtil.buildInsert write the SQL, which is also logged at debug level.
 */
package org.fenmevex.moml.core.framework;

import java.util.ArrayList;

public class InsertStatement implements InsertSpec {

	String tableName;
	ArrayList rows = new ArrayList();


	@Override
	public String getInsertSql() {
		String queryResult = SqlUtil.buildInsert(getTableName(), rows);
		GatedLog.logDebug("", "queryResult : " + queryResult);
		return queryResult;
	}


	@Override
	public void setTableName(String fName) {
		this.tableName = fName;
	}


	@Override
	public void addRow(String columns, String values) {
		InsertRow qn = new InsertRow();
		// Values are inserted into the SQL exactly as given, so string values must carry their own
		// quotes.
		String[] cols = SqlUtil.splitFields(columns);
		String[] vals = SqlUtil.splitFields(values);
		qn.setColumns(cols);
		qn.setValues(vals);
		rows.add(qn);
	}


	public String getTableName() {
		return tableName;
	}

}
