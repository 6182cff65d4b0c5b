/*
 * Exposes a DatabaseManager to scripts; the manager is built once per object in the constructor.
 * Each public method hands its arguments to the manager and reads results back through it. The API
 * table is registered under "db.result" and maps script names to Java methods, such as rowCount to
 * getRowCount and data to getDataByValue, so exec results are read through those names. exec and
 * select ignore the manager's outcome and return fixed values.
 */
package org.fenmevex.moml.framework.pub.object;

import java.util.ArrayList;

import org.fenmevex.moml.core.framework.DatabaseManager;
import org.fenmevex.moml.core.framework.ScriptBaseObject;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

public class MOMLDBObject extends ScriptBaseObject
{
	public static final String CLASS_NAME = "org.fenmevex.moml.framework.pub.object.MOMLDBObject";
	public static final String OBJ_RESULT_NAME = "db.result";
	public static final String OBJ_NAME = "db";
	public static ObjectApiInfo objApiInfo;
	
	public MOMLDBObject(MOMLContext pmc)
	{
		super(pmc);
		database = new DatabaseManager(pmc);
	}
	
	public static ObjectApiInfo getObjectApiInfo()
	{
		if (objApiInfo == null)
		{
			// The table is built once and cached in the static field, so later calls return the
			// same instance.
			objApiInfo = ObjectApiInfo.createObjectApiInfo(MOMLDBObject.OBJ_RESULT_NAME, "1.0.1",  "1.0.1", "",
			        MOMLDBObject.class.getSuperclass());
			
			objApiInfo.registerMethod("exec", null, 1, "1.0.1", "1.0.1", "");
			objApiInfo.registerMethod("rowCount", "getRowCount", 0, "1.0.1", "1.0.1", "");
			objApiInfo.registerMethod("columnCount", "getColumnCount", 0, "1.0.1", "1.0.1", "");
			objApiInfo.registerMethod("getData", "getDataByName", 2, "1.0.1", "1.0.1", "");
			// getDataByValue has two overloads here, one taking (int, int) and one taking no
			// arguments; the registered count is 2.
			objApiInfo.registerMethod("data", "getDataByValue", 2, "1.0.1", "1.0.1", "");
			objApiInfo.registerMethod("getXmlData", null, 0, "1.0.1", "1.0.1", "");
		}
		return objApiInfo;
	}
	
	private DatabaseManager database;
	public int getRowCount( )
	{
		return database.getRowCount();
	}

	public int getColumnCount( )
	{
		// Only this getter returns 0 for a null manager; the others call the manager directly.
		if(database == null)
			return 0;
		else 
		return database.getColumnCount();
	}

	public String getDataByName( int row, String columnName )
	{
		return database.getValue(row, columnName);
	}
	public String getDataByValue( int row, int column)
	{
		return database.getValue(row, column);
	}
	public ArrayList getDataByValue( )
	{
		return database.getRows();
	}
	public String getXmlData( )
	{
		return database.getResultText();
	}
	
	/**   Execute Query
	 *  @param query A sql query to execute   
	 */
	public boolean exec(String query) {
		database.execute(query);
		// Returns true whatever execute did.
		return true;
	}	
	
	
	public String errorCode(String query, String OpenFile, String CreateDB) {
		
		return null;
	}	

	/**
	 	 Create table
	 **/
	public void create(String tableName, String[] options){
		database.createTable(tableName, options);
	}
	
		
	public void insert(String from, String value, String option ){
		database.insertRow(from, value, option);
	}
	
	public void delete(String tableName, String options ){
		database.deleteRow(tableName, options );
	}
	
	public void update(String tableName, String name, String options, String tableValue){
		database.updateRow(tableName, name, options, tableValue);
	}
	
	public boolean select(String tableName, String from, String where, String value, String option)
	{
		database.selectRows(tableName, from, where, value, option);	
		
		// Returns false in every case; selected rows are read through the getters, not through
		// this result.
		return false;
	}
	
	
	
}
