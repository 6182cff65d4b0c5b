/*
 * Builds a DELETE statement by storing the table name and each pipe-separated condition string,
 * then letting SqlUtil.buildDelete write the SQL.
 */
package org.fenmevex.moml.core.framework;

import java.util.ArrayList;

public class DeleteStatement implements DeleteSpec {
	String tableName;
	ArrayList conditions = new ArrayList();


	@Override
	public String getDeleteSql() {
		return SqlUtil.buildDelete(getTableName(), conditions);
	}


	@Override
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getTableName() {
		return tableName;
	}


	@Override
	public void addCondition(String cond) {
		// Each call adds a new entry, but buildDelete keeps only the conditions of the entry added
		// last.
		DeleteConditions dc = new DeleteConditions();
		String[] cnd = SqlUtil.splitFields(cond);
		dc.setConditions(cnd);
		conditions.add(dc);
	}

}
