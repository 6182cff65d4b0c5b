/*
 * Builds an UPDATE statement by splitting pipe-separated columns, values and conditions into an
 * UpdateRow, then letting SqlUtil.buildUpdate write the SQL, which is logged at debug level.
 */
package org.fenmevex.moml.core.framework;

import java.util.ArrayList;

public class UpdateStatement implements UpdateSpec {
	String tableName;
	ArrayList updates = new ArrayList();


	@Override
	public String getUpdateSql() {
		String queryResult = SqlUtil.buildUpdate(getTableName(), updates);
		GatedLog.logDebug("", "queryResult : " + queryResult);
		return queryResult;
	}


	@Override
	public void setTableName(String fName) {
		this.tableName = fName;
	}


	@Override
	public void addUpdate(String columns, String values, String conditions) {
		UpdateRow qn = new UpdateRow();
		// Each call adds a new row, but buildUpdate uses only the row added last, and every
		// argument must be non-null for splitFields.
		String[] cols = SqlUtil.splitFields(columns);
		String[] vals = SqlUtil.splitFields(values);
		String[] cnds = SqlUtil.splitFields(conditions);
		qn.setColumns(cols);
		qn.setValues(vals);
		qn.setConditions(cnds);
		updates.add(qn);
	}


	public String getTableName() {
		return tableName;
	}

}
