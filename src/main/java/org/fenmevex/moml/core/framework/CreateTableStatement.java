/*
 * Builds a CREATE TABLE IF NOT EXISTS statement from column definitions written as pipe-separated
 * parts, such as "id|INTEGER|PK|NOT NULL". Each definition is split by SqlUtil into name, type,
 * primary-key and not-null parts, which are held in a TextHolder, and getSql joins them.
 */
package org.fenmevex.moml.core.framework;

import java.util.ArrayList;

public class CreateTableStatement implements CreateTableBuilder {

	String tableName;
	ArrayList columns = new ArrayList();

	@Override
	public String getSql() {
		return SqlUtil.buildCreateTable(getTableName(), columns);
	}

	@Override
	public void setTable(String tblName) {
		this.tableName = tblName;
	}

	@Override
	public void setColumns(String[] cols) {
		// Columns add to those from earlier calls. A definition needs at least two parts, because
		// SqlUtil.getColumnType reads the second token.
		for (int i = 0; i < cols.length; i++) {
			TextHolder column = new TextHolder();
			String name = SqlUtil.getColumnName(cols[i]);
			String type = SqlUtil.getColumnType(cols[i]);
			String pk = SqlUtil.getPrimaryKeyClause(cols[i]);
			String nn = SqlUtil.getNotNullClause(cols[i]);
			column.setFirst(name);
			column.setSecond(type);
			column.setThird(pk);
			column.setFourth(nn);
			columns.add(column);
		}
	}

	public String getTableName() {
		return tableName;
	}

}
