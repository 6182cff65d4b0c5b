/*
 * Builds calendar views in steps: createViews and setDimens before layoutViews, then getViews.
 */
package org.fenmevex.moml.core.framework;

public interface CalendarBuilder {
    public void createViews();
	public void setDimens(ThemeMetrics dimens);
	
	public void layoutViews();

	public CalendarViewHolder getViews();
}
