/*
 * Implements DatabaseAccess by turning each call into SQL and running it through a lazily created
 * MomlDbHelper. The row-level methods have the owning DatabaseManager fill a statement builder and
 * then read its SQL back. They therefore rely on the manager storing the builder between those two
 * calls. The result getters read whatever the helper kept from its last query.
 */
package org.fenmevex.moml.core.framework;

import java.util.ArrayList;
import java.util.Locale;

import org.fenmevex.moml.framework.pub.core.MOMLContext;

public class DatabaseAccessImpl implements DatabaseAccess
{
	MOMLContext context;
	DatabaseManager manager;
	MomlDbHelper dbHelper;
	/**
	 * The session id from the constructor, passed to every helper call as its reference name.
	 */
	String name;
	
	public DatabaseAccessImpl(DatabaseManager owner, MOMLContext context, String sessionId)
	{
    	this.manager = owner;
		this.context = context;
		this.name = sessionId;
	}
    
    /**
     * Creates the helper on first use, so the MOMLContext must already have a view by then,
     * because the helper constructor reads its Android context from that view.
     */
    public MomlDbHelper getHelper() {
		
    	if(dbHelper == null)
    		this.dbHelper = new MomlDbHelper(context);
    	 
		return dbHelper;
	}
    		
	@Override
	public int getRowCount() {
		return getHelper().getRowCount();
	}
	
	@Override
	public int getColumnCount() {
		return getHelper().getColumnCount();
	}
	
	@Override
	public String getValue(int row, int col) {
		return getHelper().getValue(row, col);
	}
	
	@Override
	public String getValue(int row, String colName) {
		return getHelper().getValue(row, colName);
	}
	
	/**
	 * Splits the text on semicolons and dispatches each piece by its leading keyword, compared
	 * case-insensitively after trimming; pieces that start with any other word, including blank
	 * ones, are ignored. For example, "CREATE TABLE t(a); select a from t" creates the table and
	 * then leaves its rows in the helper.
	 */
	@Override
	public void execute(String sentence) 
	{		
		String[] queries = sentence.split(";");

		for (int i = 0; i < queries.length; i++)
		{
			if (queries[i].trim().toLowerCase(Locale.US).startsWith("select")) 
				getHelper().query(queries[i],name);
			else if (queries[i].trim().toLowerCase(Locale.US).startsWith("create")) 
				getHelper().createDatabase(queries[i],name);
			else if (queries[i].trim().toLowerCase(Locale.US).startsWith("insert")) {
				// Only inserts that come through execute pass through stripBackslashes; insertRow
				// sends the built SQL unchanged.
				String escape = SqlUtil.stripBackslashes(queries[i]);
				getHelper().insert(escape,name);
			}
			else if (queries[i].trim().toLowerCase(Locale.US).startsWith("update")) 
				getHelper().update(queries[i],name);
			else if (queries[i].trim().toLowerCase(Locale.US).startsWith("delete")) 
				getHelper().delete(queries[i],name);
			else if (queries[i].trim().toLowerCase(Locale.US).startsWith("drop")) 
				getHelper().drop(queries[i],name);
		}
	}

	@Override
	public void deleteRow(String tableName, String condition) 
	{
		// buildDelete must run before getDeleteSql, which reads the builder the manager has just
		// stored.
		DeleteStatement statement = new DeleteStatement();        	
        manager.buildDelete(statement, tableName,condition);
        getHelper().delete(manager.getDeleteSql(),name);
	}

	@Override
	public void insertRow(String tableName, String fields, String values) 
	{	
		InsertStatement statement = new InsertStatement();
    	manager.buildInsert(statement, tableName,fields,values);
    	getHelper().insert(manager.getInsertSql(),name);
	}

	@Override
	public void updateRow(String tableName, String columns, String values, String conditions) {
		UpdateStatement statement = new UpdateStatement();
    	manager.buildUpdate(statement, tableName,columns,values,conditions);
    	getHelper().update(manager.getUpdateSql(),name);
	}

	@Override
	public void selectRows(String tableName, String columns, String conditions, String orderByColumn, String orderDirection) 
	{
		SelectStatement statement = new SelectStatement();
    	manager.buildSelect(statement, tableName,columns,conditions,orderByColumn,orderDirection);
    	getHelper().query(manager.getSelectSql(),name);
	}
	
	@Override
	public void createTable(String tableName, String[] columnNames) 
	{
		CreateTableStatement statement = new CreateTableStatement();        	
    	manager.buildCreate(statement,tableName,columnNames);
    	String sql = manager.getCreateSql();
    	getHelper().createDatabase(sql,name);
		
	}
	@Override
	public String getResultText() {
		return getHelper().getResultText();
	}
	@Override
	public ArrayList getRows() {
		
		return getHelper().getRows();
	}
}
