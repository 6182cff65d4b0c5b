/*
 * Holds one mutable boolean, false until set, so it can be shared and changed by reference.
 */
package org.fenmevex.moml.core.framework;

public class FlagHolder {

	private boolean flag = false;
	
	public void setFlag(boolean flag) {
		this.flag = flag;
	}
	
	public boolean getFlag() {
		return this.flag;
	}
	
}
