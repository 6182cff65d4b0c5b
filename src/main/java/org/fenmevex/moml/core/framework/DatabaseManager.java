package org.fenmevex.moml.core.framework;

import java.util.ArrayList;

import org.fenmevex.moml.framework.pub.core.MOMLContext;

public class DatabaseManager {	
	private DatabaseAccess database;
	private SelectBuilder selectBuilder;
	private DeleteSpec updateBuilder;
	private UpdateSpec deleteBuilder;
	private InsertSpec insertBuilder;
	private SelectSpec createBuilder;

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

	
	public void updateRow(String tableName, String cols) {
		database.updateRow(tableName, cols);
	}
		
	public void insertRow(String tableName, String cols, String data) {
		database.insertRow(tableName, cols, data);
	}
	
	public void deleteRow(String tableName, String cols, String where, String condition) {		
		database.deleteRow(tableName, cols, where, condition);
	}
	
	public void createTable(String tableName, String primaryKeyCols, String cols, String fields, String names) {
		database.createTable(tableName, primaryKeyCols, cols, fields, names);
	}
		
	public void selectRows(String tableName, String[] columnNames) {
		database.selectRows(tableName, columnNames);
	}
	
	public void buildSelect(SelectBuilder builder, String tableName, String[] cols)
	{		
		selectBuilder = builder;		
		selectBuilder.setTable(tableName);
		selectBuilder.setColumns(cols); 	
	}
	
	public void buildUpdate(DeleteSpec builder, String tableName, String updateString)	{
		updateBuilder = builder;
        updateBuilder.setTableName(tableName);
        updateBuilder.addCondition(updateString);
	}
	
	public void buildInsert(InsertSpec builder, String tableName, String column, String values)
	{
		insertBuilder = builder;
        insertBuilder.setTableName(tableName);
        insertBuilder.addRow(column, values);
	}
	
	public void buildCreate(SelectSpec builder, String createString, String tableName, String values, String value, String whereClause)
	{
		createBuilder = builder;
		createBuilder.setTableName(createString);
		createBuilder.addQuery(tableName, values, value, whereClause);
	}
	
	public void buildDelete(UpdateSpec builder, String criteria, String whereNameColumn, String where, String updateValue)
	{
		deleteBuilder = builder;
        deleteBuilder.setTableName(criteria);
        deleteBuilder.addUpdate(whereNameColumn, where, updateValue);
	}
	
	public String getSelectSql()
	{
		return selectBuilder.getSql();
	}
	
	public String getCreateSql()
	{
		return createBuilder.getSelectSql();
	}
	
	public String getInsertSql()
	{
		return insertBuilder.getInsertSql();
	}
	
	public String getUpdateSql()
	{
		return updateBuilder.getDeleteSql();
	}
	
	public String getDeleteSql()
	{
		return deleteBuilder.getUpdateSql();
	}
}
