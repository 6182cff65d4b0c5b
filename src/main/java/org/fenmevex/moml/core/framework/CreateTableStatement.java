package org.fenmevex.moml.core.framework;

import java.util.ArrayList;

public class CreateTableStatement implements SelectBuilder {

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
		for (int i = 0; i < cols.length; i++) {
			TextHolder fd = new TextHolder();
			String clm = SqlUtil.getColumnName(cols[i]);
			String val = SqlUtil.getColumnType(cols[i]);
			String pk = SqlUtil.getPrimaryKeyClause(cols[i]);
			String nn = SqlUtil.getNotNullClause(cols[i]);
			fd.setFirst(clm);
			fd.setSecond(val);
			fd.setThird(pk);
			fd.setFourth(nn);
			columns.add(fd);
		}
	}

	public String getTableName() {
		return tableName;
	}

}
