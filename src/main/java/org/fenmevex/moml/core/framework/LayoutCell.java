/*
 * Collects sizes for one run of consecutive children: the index range, summed and largest width
 * and height, a weight, and a link to the next cell. A caller sets the first index and then, for
 * each child, calls setLastIndex and addSize. The cell's totals and maxima then describe the whole
 * run.
 */
package org.fenmevex.moml.core.framework;

public class LayoutCell {
	private int firstIndex;
	private int lastIndex;
	private int spanCount;
	
	private float totalWidth;
	private float totalHeight;
	private float maxWidth;
	private float maxHeight;
	
	/**
	 * Weight starts at 0 and is only changed through setWeight.
	 */
	private float weight = 0;
	
	/**
	 * Cells can be chained through this link; null ends the chain.
	 */
	private LayoutCell nextCell;

	public int getFirstIndex() {
		return firstIndex;
	}
	public void setFirstIndex(int firstIndex) {
		this.firstIndex = firstIndex;
	}

	public int getLastIndex() {
		return lastIndex;
	}
	public void setLastIndex(int lastIndex) {
		this.lastIndex = lastIndex;
		// spanCount is only recomputed here, so setFirstIndex must come first. For example, first
		// 2 and last 4 give a span of 3.
		this.spanCount = lastIndex-firstIndex+1;
	}
	
	public float getTotalWidth() {
		return totalWidth;
	}
	public void setTotalWidth(float totalWidth) {
		this.totalWidth = totalWidth;
	}
	private void addWidth( float aValue ){
		totalWidth += aValue;
	}
	
	public float getTotalHeight() {
		return totalHeight;
	}
	public void setTotalHeight(float totalHeight) {
		this.totalHeight = totalHeight;
	}
	private void addHeight( float aValue ){
		totalHeight += aValue;
	}

	public float getMaxWidth() {
		return maxWidth;
	}
	public void setMaxWidth(float maxWidth) {
		this.maxWidth = maxWidth;
	}
	private void updateMaxWidth( float aValue ){
		// Maxima start at 0, so zero or negative sizes never raise them.
		if( maxWidth < aValue ){
			maxWidth = aValue;
		}
	}
	
	public float getMaxHeight() {
		return maxHeight;
	}
	public void setMaxHeight(float maxHeight) {
		this.maxHeight = maxHeight;
	}
	private void updateMaxHeight( float aValue ){
		if( maxHeight < aValue ){
			maxHeight = aValue;
		}
	}

	public float getWeight() {
		return weight;
	}
	public void setWeight(float weight) {
		this.weight = weight;
	}
	
	public int getSpanCount() {
		return spanCount;
	}
	
	public void setNextCell( LayoutCell aCell ){
		nextCell = aCell;
	}
	
	public LayoutCell getNextCell(){
		return nextCell;
	}
	
	/**
	 * Each size is added to both totals and checked against both maxima. Sizes 30x10 and then
	 * 20x40 give totals 50x50 and maxima 30x40.
	 */
	void addSize( float aWidth, float aHeight ){
		addWidth( aWidth );
		addHeight( aHeight );
		updateMaxWidth(aWidth);
		updateMaxHeight(aHeight);
	}
	
}
