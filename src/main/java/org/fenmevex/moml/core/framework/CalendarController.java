/*
 * Keeps per-calendar state: the MOMLContext passed at construction, a LunarCalendar created fresh
 * for each controller, and a CalendarEventListener that callers read and replace through getData
 * and setData.
 */
package org.fenmevex.moml.core.framework;

import java.util.Map;

import org.fenmevex.moml.framework.pub.core.MOMLContext;

public class CalendarController {
	private LunarCalendar calendar = null;
	private Map cache = null;
	private MOMLContext context;
	

	public static CalendarController instance = null;
	
	public CalendarController(MOMLContext context) {
		
		this.context = context;
		calendar = new LunarCalendar();
	}

	public CalendarEventListener getData() {
		return data;
	}

	public void setData(CalendarEventListener data) {
		this.data = data;
	}

	/**
	 * Starts null, so getData returns null until setData has been called.
	 */
	private CalendarEventListener data = null;
	
}
