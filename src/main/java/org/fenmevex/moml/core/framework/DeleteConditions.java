/*
 * Holds the split condition strings of one delete request.
 */
package org.fenmevex.moml.core.framework;

public class DeleteConditions {
	private String[] conditions = null;

	public void setConditions(String[] cond) {
		this.conditions = cond;
	}


	public String[] getConditions() {
		return conditions;
	}

}
