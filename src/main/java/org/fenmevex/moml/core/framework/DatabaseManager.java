/*
 * Front end for database work in a MOMLContext: every data call is forwarded to a
 * DatabaseAccessImpl created with the context's id. That implementation calls back into a build
 * method with a fresh statement object and then into the matching get...Sql method. Between those
 * two calls the manager keeps the last builder of each kind in a field. A get...Sql call made
 * before its build method has ever run finds a null field and throws.
 */
package org.fenmevex.moml.core.framework;

import java.util.ArrayList;

import org.fenmevex.moml.framework.pub.core.MOMLContext;

public class DatabaseManager {	
	/**
	 * Assigned only in the constructor and never replaced.
	 */
	private DatabaseAccess database;
	private CreateTableBuilder createBuilder;
	private DeleteSpec deleteBuilder;
	private UpdateSpec updateBuilder;
	private InsertSpec insertBuilder;
	private SelectSpec selectBuilder;

    public DatabaseManager(MOMLContext context) {

		database = new DatabaseAccessImpl(this, context, context.getId());
    }
	
	public int getRowCount() {
		return database.getRowCount();		
	}
	
	public int getColumnCount() {
		return database.getColumnCount();		
	}	
	
	public ArrayList getRows() {
		return database.getRows();		
	}	
		
	public String getResultText()	{
		return database.getResultText();		
	}	
					
	public String getValue(int row, int col) {
		return database.getValue(row, col);		
	}
	
	public String getValue(int row, String colName) {
		return database.getValue(row, colName);		
	}	
	
	public void execute(String sentence) {
		database.execute(sentence);			
	}

	
	public void deleteRow(String tableName, String condition) {
		database.deleteRow(tableName, condition);
	}
		
	public void insertRow(String tableName, String cols, String data) {
		database.insertRow(tableName, cols, data);
	}
	
	public void updateRow(String tableName, String columns, String values, String conditions) {		
		database.updateRow(tableName, columns, values, conditions);
	}
	
	public void selectRows(String tableName, String columns, String conditions, String orderByColumn, String orderDirection) {
		database.selectRows(tableName, columns, conditions, orderByColumn, orderDirection);
	}
		
	public void createTable(String tableName, String[] columnNames) {
		database.createTable(tableName, columnNames);
	}
	
	/**
	 * Each build method records its builder so that the following getter can produce the SQL; a
	 * new build call replaces the earlier builder of that kind.
	 */
	public void buildCreate(CreateTableBuilder builder, String tableName, String[] cols)
	{		
		createBuilder = builder;		
		createBuilder.setTable(tableName);
		createBuilder.setColumns(cols); 	
	}
	
	public void buildDelete(DeleteSpec builder, String tableName, String condition)	{
		deleteBuilder = builder;
        deleteBuilder.setTableName(tableName);
        deleteBuilder.addCondition(condition);
	}
	
	public void buildInsert(InsertSpec builder, String tableName, String column, String values)
	{
		insertBuilder = builder;
        insertBuilder.setTableName(tableName);
        insertBuilder.addRow(column, values);
	}
	
	public void buildSelect(SelectSpec builder, String tableName, String columns, String conditions, String orderByColumn, String orderDirection)
	{
		selectBuilder = builder;
		selectBuilder.setTableName(tableName);
		selectBuilder.addQuery(columns, conditions, orderByColumn, orderDirection);
	}
	
	public void buildUpdate(UpdateSpec builder, String tableName, String columns, String values, String conditions)
	{
		updateBuilder = builder;
        updateBuilder.setTableName(tableName);
        updateBuilder.addUpdate(columns, values, conditions);
	}
	
	/**
	 * Returns the SQL for the most recent buildCreate; the same one-builder-per-kind rule holds
	 * for the four getters below.
	 */
	public String getCreateSql()
	{
		return createBuilder.getSql();
	}
	
	public String getSelectSql()
	{
		return selectBuilder.getSelectSql();
	}
	
	public String getInsertSql()
	{
		return insertBuilder.getInsertSql();
	}
	
	public String getDeleteSql()
	{
		return deleteBuilder.getDeleteSql();
	}
	
	public String getUpdateSql()
	{
		return updateBuilder.getUpdateSql();
	}
}
