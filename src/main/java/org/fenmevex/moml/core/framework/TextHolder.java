/*
 * Plain holder for four optional strings, each null until its setter is called; the setters accept
 * any value, including null, without checks.
 */
package org.fenmevex.moml.core.framework;

public class TextHolder {
	/**
	 * Sets all four fields to null, the same values their initializers give.
	 */
	public TextHolder() {
		first = null;
		second = null;
		third = null;
		fourth = null;
	}
	
	private String first = null;
	public String getFirst() {
		return first;
	}
	public void setFirst(String first) {		
		this.first = first;
	}
	
	private String second = null;
	public String getSecond() {		
		return second;
	}
	public void setSecond(String second) {
		this.second = second;
	}
	
	private String third = null;
	public String getThird() {
		return third;
	}
	public void setThird(String third) {		
		this.third = third;
	}

	private String fourth = null;
	public String getFourth() {
		return fourth;
	}
	public void setFourth(String fourth) {		
		this.fourth = fourth;
	}	
}
