/*
 * Static helpers that turn pipe-separated strings into SQL text for the statement builders, and
 * turn rows of string maps into an XML document. splitFields is the common parser; its tokens all
 * end in a space, and the builders rely on that space to separate words in the output. Each build
 * method reads the holder objects its builder collected and writes one statement ending in a
 * semicolon.
 */
package org.fenmevex.moml.core.framework;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SqlUtil {

	/**
	 * Returns the first pipe-separated part with a space added; "id|INTEGER|PK" gives "id ". An
	 * empty string throws ArrayIndexOutOfBoundsException.
	 */
	public static String getColumnName(String cDef) {
		StringTokenizer tk = new StringTokenizer(cDef, "|");
		String[] result = new String[tk.countTokens()];
		int j = 0;
		while (tk.hasMoreTokens()) {
			result[j] = tk.nextToken() + " ";
			j++;
		}
		return result[0];
	}


	/**
	 * Each part already ends in a space, so ["id ","INTEGER ","PRIMARY KEY ",""] for table t gives
	 * "CREATE TABLE IF NOT EXISTS t(id INTEGER PRIMARY KEY );".
	 */
	public static String buildCreateTable(String tName, ArrayList cDef) {

		StringBuilder qryStr = new StringBuilder();

		qryStr.append("CREATE TABLE IF NOT EXISTS ");

		qryStr.append(tName);

		qryStr.append("(");

		int length = cDef.size();

		for (int i = 0; i < length; i++) {
			TextHolder th = (TextHolder) cDef.get(i);

			String col = th.getFirst();
			String type = th.getSecond();

			String pkClause = th.getThird();
			String notNullClause = th.getFourth();

			if (col != null) {
				qryStr.append(col);
			}
			if (type != null) {
				qryStr.append(type);
			}
			if (pkClause != null) {
				qryStr.append(pkClause);
			}
			if (notNullClause != null) {
				qryStr.append(notNullClause);
			}

			// A comma goes between columns but not after the last one.
			if (i != length - 1) {
				qryStr.append(",");
			}
		}

		qryStr.append(");");

		return qryStr.toString();
	}


	/**
	 * Writes into the given builder and returns all of its contents, including anything it held
	 * before. Each map becomes one ROW element whose attributes are its keys and escaped values,
	 * in map iteration order; the values must be Strings.
	 */
	public static String toXml(ArrayList list, StringBuilder sb) {
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<DATA>");
		Iterator it = list.iterator();
		while (it.hasNext()) {
			Map m = (Map) it.next();
			sb.append("<ROW ");
			Set keys = m.keySet();
			Iterator keyIter = keys.iterator();
			while (keyIter.hasNext()) {
				String key = (String) keyIter.next();
				String value = (String) m.get(key);
				sb.append(key).append("=").append('\"').append(escapeXml(value)).append('\"').append(" ");
			}
			sb.append("/>");
		}
		sb.append("</DATA>");
		return sb.toString();
	}


	/**
	 * The ampersand is replaced first so that the entities added afterwards are not escaped again.
	 * A null input throws NullPointerException.
	 */
	static String escapeXml(String in) {
		in = in.replace("&", "&amp;");
		in = in.replace("\"", "&quot;");
		in = in.replace("<", "&lt;");
		in = in.replace(">", "&gt;");
		return in;
	}


	/**
	 * Inputs already end in a space from splitFields, so ["a ","b "] gives "a , b  ". The trailing
	 * space keeps the next keyword apart, and an empty array gives "".
	 */
	public static String joinColumns(String[] columns) {
		StringBuilder sbl = new StringBuilder();
		for (int i = 0; i < columns.length; i++) {
			if (i != columns.length - 1) {
				sbl.append(columns[i] + ", ");
			} else {
				sbl.append(columns[i] + " ");
			}
		}
		return sbl.toString();
	}


	/**
	 * Returns the second part with a space added; "id|INTEGER" gives "INTEGER ". A definition with
	 * one part throws ArrayIndexOutOfBoundsException.
	 */
	public static String getColumnType(String cDef) {
		StringTokenizer tk = new StringTokenizer(cDef, "|");
		String[] result = new String[tk.countTokens()];
		int j = 0;
		while (tk.hasMoreTokens()) {
			result[j] = tk.nextToken() + " ";
			j++;
		}
		return result[1];
	}


	/**
	 * With columns "name|age", condition "id=5" and ORDER BY age DESC on users, the result is
	 * "SELECT name , age  FROM users WHERE id='5' ORDER BY age DESC;". An empty query list throws
	 * in joinColumns.
	 */
	public static String buildSelect(String tblName, ArrayList queries) {
		StringBuilder selectStr = new StringBuilder();

		selectStr.append("SELECT ");

		int l = queries.size();

		String[] columns = null;
		String[] conditions = null;
		String orderByColumn = null;
		String orderDirection = null;

		// Each pass overwrites the previous values, so the SQL is built from the query added last.
		for (int i = 0; i < l; i++) {
			SelectQuery qn = (SelectQuery) queries.get(i);
			columns = qn.getColumns();
			conditions = qn.getConditions();
			orderByColumn = qn.getOrderByColumn();
			orderDirection = qn.getOrderDirection();
		}

		selectStr.append(joinColumns(columns));

		selectStr.append("FROM " + tblName);

		if (conditions != null) {
			selectStr.append(" WHERE ");
			selectStr.append(buildWhereClause(conditions));
		}

		// The direction is appended as given, and a null direction appends the text "null".
		if (orderByColumn != null) {
			selectStr.append(" ORDER BY ");
			selectStr.append(orderByColumn + " ");
			selectStr.append(orderDirection);
		}
		return selectStr.append(";").toString();
	}


	/**
	 * Conditions are expected as "key=value " with splitFields' trailing space. The value goes
	 * inside single quotes with its quotes doubled, so "name=O'Hara " becomes name='O''Hara'.
	 * Several conditions are joined with " and ".
	 */
	public static String buildWhereClause(String[] conditions) {
		StringBuilder whereClause = new StringBuilder();
		for (int j = 0; j < conditions.length; j++) {
			// Splits at the first '='; a condition without one gives -1 here, and substring then
			// throws.
			int keyValPos = conditions[j].indexOf("=");
			whereClause.append(conditions[j].substring(0, keyValPos));
			whereClause.append("=");
			// the last character is the space appended by splitFields
			whereClause.append("\'" + conditions[j].substring(keyValPos + 1, conditions[j].length() - 1).replace("\'", "\'\'") + "\'");
			if (j != conditions.length - 1) {
				whereClause.append(" and ");
			}
		}
		return whereClause.toString();
	}


	/**
	 * Returns "PRIMARY KEY " when any part contains "PK " (a part equal to PK matches once its
	 * space is added) or "PRIMARY KEY", and otherwise returns an empty string.
	 */
	public static String getPrimaryKeyClause(String cDef) {
		System.out.println(">" + cDef);
		StringTokenizer tk = new StringTokenizer(cDef, "|");
		String[] result = new String[tk.countTokens()];
		int j = 0;
		while (tk.hasMoreTokens()) {
			result[j] = tk.nextToken() + " ";
			if (result[j].contains("PK ") || result[j].contains("PRIMARY KEY")) {
				result[j] = "PRIMARY KEY ";
				return "PRIMARY KEY ";
			}
			j++;
		}
		return "";
	}


	/**
	 * With columns "id|name" and values "1|'Bob'" on t, the result is "INSERT INTO t (id , name  )
	 * values (1 , 'Bob'  );". Only the row added last is used, and an empty list throws in
	 * joinColumns.
	 */
	public static String buildInsert(String tn, ArrayList inserts) {
		StringBuilder insertStr = new StringBuilder();

		insertStr.append("INSERT INTO " + tn + " (");

		String[] columns = null;
		String[] values = null;

		int l = inserts.size();

		for (int i = 0; i < l; i++) {
			InsertRow qn = (InsertRow) inserts.get(i);
			columns = qn.getColumns();
			values = qn.getValues();
		}

		String cols = joinColumns(columns);

		insertStr.append(cols);

		insertStr.append(") values ");

		insertStr.append("(").append(joinColumns(values)).append(")").append(";");

		return insertStr.toString();
	}


	/**
	 * Matches "NOT NULL" or "not null" exactly in those two cases and returns "NOT NULL " on a
	 * match; mixed case is not matched and gives an empty string.
	 */
	public static String getNotNullClause(String cDef) {
		StringTokenizer tk = new StringTokenizer(cDef, "|");
		String[] result = new String[tk.countTokens()];
		int j = 0;
		while (tk.hasMoreTokens()) {
			result[j] = tk.nextToken() + " ";
			if (result[j].contains("NOT NULL") || result[j].contains("not null")) {
				result[j] = "NOT NULL ";
				return "NOT NULL ";
			}
			j++;
		}
		return "";
	}


	/**
	 * With no entries the conditions stay null and the statement has no WHERE clause, as in
	 * "DELETE FROM t;".
	 */
	public static String buildDelete(String tblName, ArrayList deletes) {

		StringBuilder delString = new StringBuilder();

		delString.append("DELETE ");

		int l = deletes.size();

		String[] conditions = null;

		// Each pass overwrites the previous conditions, so only the entry added last is used.
		for (int i = 0; i < l; i++) {
			DeleteConditions qn = (DeleteConditions) deletes.get(i);
			conditions = qn.getConditions();
		}

		delString.append("FROM " + tblName);

		if (conditions != null) {
			delString.append(" WHERE ");
			delString.append(buildWhereClause(conditions));
		}
		return delString.append(";").toString();
	}


	/**
	 * With columns "name", values "'Bob'" and condition "id=3" on users, the result is "UPDATE
	 * users SET name ='Bob'  WHERE id='3';". Values are not quoted here, and an empty update list
	 * throws on columns.length.
	 */
	public static String buildUpdate(String tName, ArrayList updates) {

		StringBuilder updStr = new StringBuilder();

		updStr.append("UPDATE " + tName);

		updStr.append(" SET ");

		int l = updates.size();

		String[] columns = null;
		String[] values = null;
		String[] conditions = null;

		for (int i = 0; i < l; i++) {
			UpdateRow qn = (UpdateRow) updates.get(i);
			columns = qn.getColumns();
			values = qn.getValues();
			conditions = qn.getConditions();
		}

		// Values are matched to columns by index, so fewer values than columns throws
		// ArrayIndexOutOfBoundsException.
		for (int j = 0; j < columns.length; j++) {
			updStr.append(columns[j] + "=" + values[j]);
			if (j != columns.length - 1) {
				updStr.append(", ");
			}
		}

		if (conditions != null) {
			updStr.append(" WHERE ");
			updStr.append(buildWhereClause(conditions));
		}
		return updStr.append(";").toString();
	}


	/**
	 * Splits on '|' and adds a space to each part; StringTokenizer skips empty parts, so "a||b"
	 * gives ["a ","b "], and null throws NullPointerException.
	 */
	public static String[] splitFields(String colmnNames) {
		StringTokenizer tk = new StringTokenizer(colmnNames, "|");
		String[] result = new String[tk.countTokens()];
		int j = 0;
		while (tk.hasMoreTokens()) {
			result[j] = tk.nextToken() + " ";
			j++;
		}
		return result;
	}


	/**
	 * The regex matches one literal backslash, so every backslash in the input is removed.
	 */
	public static String stripBackslashes(String str) {
		Pattern pattern = Pattern.compile("\\\\", Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(str);
		return matcher.replaceAll("");
	}
}
