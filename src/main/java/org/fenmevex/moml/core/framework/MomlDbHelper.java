/*
 * Runs SQL against one SQLite database file under the app data path and keeps the rows of the
 * latest select for later reads. Statement methods open the database lazily through ensureOpen.
 * createDatabase instead uses a short-lived DbOpenHelper of its own, which runs the create
 * statement and is then closed. query turns each cursor row into a LinkedHashMap from column name
 * to string. The row count, value, row list and XML result methods all read that shared resultRows
 * list, so they reflect only the last query run.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class MomlDbHelper {
	private Context appContext = null;
	DbOpenHelper helper;
	private MOMLContext momlContext;
	private SQLiteDatabase database;
	private String dbPath = "";
	private static int activeState = -1;
	private static int idleState = 0;
	private static int readyState = 1;
	private static int busyState = 2;
	private static int errorState = 3;
	private static int lockedState = 4;
	private static int closedState = 5;
	private Cursor cursor = null;    
	private ArrayList resultRows = new ArrayList();
	public ArrayList cachedRows = new ArrayList();
	private Map currentRow;
	static MomlDbHelper instance;
	
	public MomlDbHelper(MOMLContext momlContext) {	
		this.momlContext = momlContext;
		this.appContext = momlContext.getMomlView().getContext();
	}
	
	/**
	 * Opens the database when none is open, or when MOMLMisc.equalsOrBothEmpty finds that the
	 * current directory does not match dbPath, which only createDatabase sets. An open helper is
	 * closed first, so a new one is built for the reopened database.
	 */
	private void ensureOpen() 
	{
		if(database == null || !MOMLMisc.equalsOrBothEmpty(getDatabaseDir(), dbPath)) {
			if(database != null) {
				helper.close();
				helper = null;
			}		
			createHelper();
			database = helper.getWritableDatabase(); 
		}
	}
		
	private String getDatabaseDir() {
		return momlContext.getApplicationInfo().getDataPath() + "org.fenmevex.moml.framework.db/";
	}
	
	/**
	 * resultRows is null after a failed query, which gives 0 here.
	 */
	public int getRowCount() {
		try {
			if(resultRows != null) {
				return resultRows.size();
			}
			return 0;
		} catch (SQLException e) {
			GatedLog.logError("MOMLDBHelper", "SQLException: " + e.getLocalizedMessage());
		}
		return 0;
	}
	
	/**
	 * Counts the columns of currentRow, the last row built by query, and returns -1 until some
	 * query has produced a row.
	 */
	public int getColumnCount() {
		if(currentRow!=null) {
			try {
				if(currentRow != null) {
			        Set set = currentRow.keySet();					
					return set.size();
				} else
					return 0;
		    } catch (SQLException e) {
				GatedLog.logError("MOMLDBHelper", "SQLException: " + e.getLocalizedMessage());
			}
		} 
		return -1;		
	}	
				
	/**
	 * Finds the column by walking the row's keys in insertion order, which matches the select's
	 * column order; a column index past the end leaves the result as the empty string. A row index
	 * past the end throws IndexOutOfBoundsException, which the SQLException catch does not handle.
	 */
	public String getValue(int row, int col) {
		String rs="";
		if(resultRows!=null) {
			try {
				Map theRow = (Map) resultRows.get(row);
		        Set set = theRow.keySet();
		        Iterator iter = set.iterator();
		        int index=0;
		        while (iter.hasNext()) {
		            String key = (String) iter.next();
		            if(col==index)
		            	rs = (String) theRow.get(key);
		            index++;
		        }
			} catch (SQLException e) {
				GatedLog.logError("MOMLDBHelper", "SQLException: " + e.getLocalizedMessage());
			}
		} 
		return rs;
	}
	
	/**
	 * Returns null when the row has no such column, and the empty string when the stored value was
	 * SQL NULL.
	 */
	public String getValue(int row, String colName) {		
		String rs = null;
		if(resultRows!=null) {
			try {
				Map theRow = (Map) resultRows.get(row);
				rs = (String) theRow.get(colName);
			} catch (SQLException e) {
				GatedLog.logError("MOMLDBHelper", "SQLException: " + e.getLocalizedMessage());
			}
		}
		return rs;
	}	
	
	/**
	 * Keeps any existing helper; a new one carries an empty pending statement and is not
	 * transactional.
	 */
	public void createHelper() {
		if(helper==null) {
			helper = new DbOpenHelper(this, appContext, "MOMLDB.db", "", getDatabaseDir(), false);
		}
			
	}
	
	/**
	 * Builds a transactional helper that carries the create statement and opens it so that its
	 * onCreate can run the statement. The finally block closes and clears the helper, so
	 * ensureOpen later builds its own. Returns false for a null query or an SQLException.
	 */
	public boolean createDatabase(String query, String dbName) {		
		if(query == null)
            return false;
		dbPath = getDatabaseDir();
		activeState = idleState;
		try {
			helper = new DbOpenHelper(this, appContext, "MOMLDB.db", query, dbPath, true);
			helper.getWritableDatabase();
		} catch (SQLException e) {
			GatedLog.logError("MOMLDBHelper", "SQLException: " + e.getLocalizedMessage());
			return false;
		}
		finally {
			helper.close();
			helper = null;
		}
		return true;
	}

	
	/**
	 * Appends a semicolon, runs the statement on the lazily opened database and reports an
	 * SQLException as false; update, delete and drop below work the same way.
	 */
	public boolean insert(String statement, String refName) {		
		statement += ";";
    	GatedLog.logDebug("MOMLDBHelper", "momlDbInsert > query :" + statement);
    	ensureOpen();
    	try {
    		database.execSQL(statement);
    	} catch (SQLException e) {
    		GatedLog.logError("MOMLDBHelper", "SQLException: " + e.getLocalizedMessage());
    		return false;
    	}
		return true;
	}
	
	public boolean query(String query, String refName) {

        ArrayList rows = new ArrayList();

    	ensureOpen();
    	try {
            // Clearing resultRows first means a failing query leaves no rows from the previous
            // one.
            resultRows = null;
            cursor = database.rawQuery(query, null);
            if (cursor == null)
            	return false;
            
            String[] colNames = cursor.getColumnNames();
            while(cursor.moveToNext()) {

            	currentRow = new LinkedHashMap();

                for(int i=0; i< colNames.length; i++)
                {
                    String key = cursor.getColumnName(i);
                    String v=cursor.getString(i);
                    GatedLog.logInfo("MOMLDBHelper", "key : " + key + ", value :" + v);

                    // SQL NULL becomes the empty string, so a row (1, NULL) from SELECT a, b is
                    // stored as a="1", b="".
                    if(key != null && v == null)
                        v = "";

                    currentRow.put(key,v);
                }
                
                rows.add(currentRow);
            };
            
            resultRows = rows;
    	} catch (SQLException e) {
    		GatedLog.logError("MOMLDBHelper", "SQLException: " + e.getLocalizedMessage());
    		return false;
    	} finally {
    		if(cursor != null)
                cursor.close();
        }
		return true;
	}
    
    /**
     * Returns null rather than an empty list when there are no rows; otherwise each inner list
     * holds one row's values in column order.
     */
    public ArrayList getRows() 
    {
        ArrayList rows = null;

        if (resultRows == null || resultRows.size() == 0)
        	return null;
        
        rows = new ArrayList();

        for (int cnt = 0; cnt < resultRows.size(); cnt++)
        {
            ArrayList row = new ArrayList();

            Collection vals = ((Map) resultRows.get(cnt)).values();
            for (Iterator itr = vals.iterator(); itr.hasNext();) 
            	row.add(itr.next());
            rows.add(row);
        }

        return rows;
    }

	public boolean update(String statement, String refName) {		
		statement += ";";
    	ensureOpen();
    	try {
    		database.execSQL(statement);
    	} catch (SQLException e) {
    		GatedLog.logError("MOMLDBHelper", "SQLException: " + e.getLocalizedMessage());
    		return false;
    	}
		return true;
	}
	
	public boolean delete(String statement, String refName) {		
		statement += ";";
    	ensureOpen();
    	try {
    		database.execSQL(statement);
    	} catch (SQLException e) {
    		GatedLog.logError("MOMLDBHelper", "SQLException: " + e.getLocalizedMessage());
    		return false;
    	}
		return true;
	}
	
	public boolean drop(String query, String refName) {		
		query += ";";
    	ensureOpen();
    	try {
    		database.execSQL(query);
    	} catch (SQLException e) {
    		GatedLog.logError("MOMLDBHelper", "SQLException: " + e.getLocalizedMessage());
    		return false;
    	}
		return true;
	}
	
    /**
     * Returns the empty string when the last query failed; an empty but successful result still
     * goes through SqlUtil.toXml.
     */
    public String getResultText() 
    {
    	StringBuilder selectContents;

    	if (resultRows != null) {
    		selectContents = new StringBuilder();
            return SqlUtil.toXml(resultRows, selectContents);
        }
    	return "";
    }	
}
