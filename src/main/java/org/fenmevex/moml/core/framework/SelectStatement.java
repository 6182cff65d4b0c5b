/*
 * Builds a SELECT statement by splitting pipe-separated column and condition strings into a
 * SelectQuery, then letting SqlUtil.buildSelect write the SQL, which is logged at debug level.
 */
package org.fenmevex.moml.core.framework;

import java.util.ArrayList;

public class SelectStatement implements SelectSpec {

	String tableName;
	ArrayList queries = new ArrayList();

	@Override
	public String getSelectSql() {
		String queryResult = SqlUtil.buildSelect(getTableName(), queries);
		GatedLog.logDebug("", "queryResult : " + queryResult);
		return queryResult;
	}

	@Override
	public void setTableName(String fName) {
		this.tableName = fName;
	}

	@Override
	public void addQuery(String columns, String conditions, String orderByColumn, String orderDirection) {
		SelectQuery qn = new SelectQuery();
		// Null columns or conditions throw from StringTokenizer; an empty string gives an empty
		// array instead.
		String[] cols = SqlUtil.splitFields(columns);
		String[] cnds = SqlUtil.splitFields(conditions);
		qn.setColumns(cols);
		qn.setConditions(cnds);
		qn.setOrderByColumn(orderByColumn);
		qn.setOrderDirection(orderDirection);
		queries.add(qn);
	}

	public String getTableName() {
		return tableName;
	}

}
