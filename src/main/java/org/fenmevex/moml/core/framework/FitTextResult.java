/*
 * Plain holder for a text-fitting result: the chosen text, text size, spacing, width and height,
 * plus the FontFitViewProcessor passed at construction.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.ui.FontFitViewProcessor;

public class FitTextResult {
	private FitTextResult(FontFitViewProcessor processor){
		super();
		this.processor = processor;
	}
    public FitTextResult(FontFitViewProcessor processor, FitTextResult self) {
		this(processor);
	}
	public float spacing;
    public float textSize;
    public CharSequence text;
    public int width;
    public int height;
    final FontFitViewProcessor processor;
}
