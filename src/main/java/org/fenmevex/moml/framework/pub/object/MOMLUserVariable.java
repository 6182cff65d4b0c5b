/*
 * Keeps script variables in a map from name to a Bundle that holds an int "type" code and a
 * "value" entry. setValue writes that pair, and getValue reads it back into the ArgKeys-indexed
 * result array. Numbers stored as Integer, Long or Double all come back as Double. A null value
 * removes the variable.
 */
package org.fenmevex.moml.framework.pub.object;

import android.os.Bundle;

import java.util.HashMap;

import org.fenmevex.moml.core.framework.ArgKeys;

/**
 * 사용자 변수 저장소.
 * type 값: 0 = String, 1 = Integer, 2 = Long, 3 = Double, 5 = 그 밖의 객체
 */
public class MOMLUserVariable {
	/**
	 * Keyed by variable name; each value is the Bundle that setValue created for that name.
	 */
	protected HashMap values = new HashMap();
	
	public Object[] getValue(String callID, String varName, Object[] variable_list) {
		final Object m_result[] = new Object[ArgKeys.SIZE];
		// STATUS starts as not found, and TYPE and VALUE stay null when the name is absent.
		m_result[ArgKeys.STATUS] = ArgKeys.STATUS_NOT_FOUND;
		
		Bundle bundle = (Bundle)values.get(varName);
		if (bundle != null) {
			m_result[ArgKeys.STATUS] = ArgKeys.STATUS_FOUND;
			
			// Type 5 gets STATUS_FOUND but no TYPE or VALUE, because setValue stores no "value"
			// for other objects.
			int type = bundle.getInt("type");
			if (0 == type) {
				m_result[ArgKeys.TYPE] = String.class.getName();
				m_result[ArgKeys.VALUE] = bundle.getString("value");
			}
			else if (1 == type || 3 == type || 2 == type) {
				// 숫자는 모두 Double 로 반환한다.
				m_result[ArgKeys.TYPE] = Double.class.getName();
				// A stored Integer 7 comes back as 7.0, with the type reported as
				// java.lang.Double.
				if (1 == type) {
					m_result[ArgKeys.VALUE] = (double) bundle.getInt("value");
				}
				else if (2 == type) {
					m_result[ArgKeys.VALUE] = (double) bundle.getLong("value");
				}
				else {
					m_result[ArgKeys.VALUE] = bundle.getDouble("value");
				}
			}
		}
		return m_result;
	}
	
	public Object[] setValue(String callID, String varName, Object value) {
		final Object m_result[] = new Object[ArgKeys.SIZE];
		// Reports found whether the call adds, replaces or removes the variable.
		m_result[ArgKeys.STATUS] = ArgKeys.STATUS_FOUND;
		
		// After removal, getValue for this name returns STATUS_NOT_FOUND.
		if (value == null) {
			values.remove(varName);
			return m_result;
		}
		
		// An existing Bundle is reused; writing the same "value" key replaces the old entry even
		// when its type changes.
		Bundle bundle = (Bundle)values.get(varName);
		if (bundle == null) {
			bundle = new Bundle();
			values.put(varName, bundle);
		}
		
		// Class names are compared exactly, so Float, Short or any other class maps to 5.
		bundle.putInt("type", value.getClass().getName().equals(Double.class.getName()) ? 3 : value.getClass().getName().equals(Integer.class.getName()) ? 1 : value.getClass().getName().equals(Long.class.getName()) ? 2 : value.getClass().getName().equals(String.class.getName()) ? 0 : 5);
		
		if (value.getClass().getName().equals(Double.class.getName())) {
			bundle.putDouble("value", (Double)value);
		}
		else if (value.getClass().getName().equals(Integer.class.getName())) {
			bundle.putInt("value", (Integer)value);
		}
		else if (value.getClass().getName().equals(Long.class.getName())) {
			bundle.putLong("value", (Long)value);
		} 
		else if (value.getClass().getName().equals(String.class.getName())) {
			bundle.putString("value", (String)value);
		}
		
		return m_result;
	}
}
