/*
 * Positions a container's children in wrapping rows, or in wrapping columns when bit 0x10000000 of
 * the resolved alignment is set. getChildLayouts runs the pass on the parent of the given view.
 * splitIntoLines groups consecutive children into LayoutCell lines against the available size.
 * fitLines then stretches line sizes and stores a per-child weight for the fill options, and
 * arrangeLines places every child line by line through arrangeLine or arrangeColumn. Each position
 * is derived from the previously placed sibling, so lines and children must be handled in index
 * order. Only children whose width or height the pass changed are returned.
 */
package org.fenmevex.moml.core.framework;

import java.util.ArrayList;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;

public class WrapLayout extends LayoutStrategy
{
	public WrapLayout(MOMLContext context)
	{
		super(context);
	}
	
	/**
	 * Adds up the maxWidth of each line when direction is 2 and the maxHeight for any other value
	 * (callers pass 3); a null list yields 0.
	 */
	private float sumLineSize(ArrayList lines, int direction)
	{
		float size = 0;
		if (lines == null) return 0;
		
		for(int index = 0;index < lines.size();index++)
		{
			if (direction == 2)
			{
				size += ((LayoutCell) lines.get(index)).getMaxWidth();
			}
			else
			{
				size += ((LayoutCell) lines.get(index)).getMaxHeight();
			}
		}
		
		return size;
	}
	
	/**
	 * Walks lines in list order, so a later line can read positions already written for children
	 * of earlier lines; the result gathers the resized children of all lines, and is empty for
	 * null or empty input.
	 */
	private ArrayList arrangeLines(MOMLUIFrameLayout myLayout, ArrayList lines)
	{
		int align = AlignOptionResolver.resolveAlignOption(myLayout);
		ArrayList result = new ArrayList();
		if (lines == null || lines.size() <= 0) return result;
		
		for(int index = 0;index < lines.size();index++)
		{
			LayoutCell line = (LayoutCell) lines.get(index);
			
			// 0x10000000: children flow in columns instead of lines
			ArrayList updatedChilds;
			if ((align & 0x10000000) == 268435456)
				updatedChilds = this.arrangeColumn(myLayout, lines, line);
			else
				updatedChilds = this.arrangeLine(myLayout, lines, line);
			
			result.addAll(updatedChilds);
		}
		
		return result;
	}
	
	/**
	 * Sets left and top for each child of one row; the flag tests go through hasFlag, which splits
	 * align into a horizontal (0x1f00) and a vertical (0x1f) group.
	 */
	private ArrayList arrangeLine(MOMLUIFrameLayout myLayout, ArrayList lines, LayoutCell line)
	{
		int align = AlignOptionResolver.resolveAlignOption(myLayout);
		int childCount = line.getSpanCount();
		
		CallContext ctx = new CallContext(myLayout);
		float paddingX = myLayout.getMOMLWidth(ctx) - myLayout.getLayoutPadding(ScreenEdge.LEFT) - myLayout.getLayoutPadding(ScreenEdge.RIGHT);
		float paddingY = myLayout.getMOMLHeight(ctx) - myLayout.getLayoutPadding(ScreenEdge.TOP) - myLayout.getLayoutPadding(ScreenEdge.BOTTOM);
		
		float gapX = 0;
		// Spreads the free inner width between neighbours, only with two or more children: inner
		// width 300, line total 240 and four children give gapX 20.
		if(this.hasFlag(align, 3072) && childCount - 1 > 0) gapX = (paddingX - line.getTotalWidth()) / (childCount - 1);
		
		float gapY = 0;
		// Spreads the free inner height between lines: inner height 200, lines totalling 140 and
		// three lines give gapY 30.
		if(this.hasFlag(align, 12) && lines.size() - 1 > 0) gapY = (paddingY - this.sumLineSize(lines, 3)) / (lines.size() - 1);
		
		ArrayList childs = new ArrayList();
		for(int childIdx = line.getFirstIndex();childIdx <= line.getLastIndex();childIdx++)
		{
			MOMLUIFrameLayout child = myLayout.childViews.get(childIdx);
			MOMLUIFrameLayout prevView = child.getPrevView();
			// getNextCell is the line that getLine linked at creation, the one at index one lower;
			// it is read only inside the prevView branch.
			LayoutCell prevLine = line.getNextCell();
			CallContext childContext = new CallContext(child);
			CallContext prevContext = new CallContext(prevView);
			boolean keepChild = false;
			
			float dx = 0.0F;
			float dy = 0.0F;
			
			if (childIdx == line.getFirstIndex())
			{
				// Block offsets apply to the first child only, and later children follow it; for
				// centring, inner width 300 and line total 240 give dx 30.
				if (this.hasFlag(align, 256)) dx = paddingX / 2 - line.getTotalWidth() / 2;
				if (this.hasFlag(align, 1)) dy = paddingY / 2 - this.sumLineSize(lines, 3) / 2;
				if (this.hasFlag(align, 25)) dy = paddingY - this.sumLineSize(lines, 3);
				if (this.hasFlag(align, 7)) dy = 0.0F;
				

				if (this.hasFlag(align, 6400)) dx = paddingX - line.getTotalWidth();
				// dx returns to 0 for these options and whenever gapX spreads the line, since the
				// gaps already use up the free width.
				if (this.hasFlag(align, 1792) || this.hasFlag(align, 7936)) dx = 0;
				if (gapX > 0) dx = 0.0F;
				// Unless all bits of 0xe00000 are set, the child is shifted inside its line: half
				// the height difference when both 0xc0000 bits are set, or the full difference for
				// all 0x3200000 bits; line max 50 and child outer 30 give +10 or +20.
				if ((align & 0xe00000) != 14680064)
				{
					if ((align & 0xc0000) == 786432)
					{
						dy += line.getMaxHeight() / 2 - this.getOuterHeight(child) / 2;
					}
					else if ((align & 0x3200000) == 52428800)
					{
						dy += line.getMaxHeight() - this.getOuterHeight(child);
					}
				}
				
				if(prevView != null)
				{
					// Overwrites the block offsets above: the line starts at prevView's top less
					// its top margin plus prevLine's max height, so only a line without prevView
					// keeps the vertical block offset.
					dy = prevView.getMOMLTop(prevContext) - prevView.getLayoutMargin(1) + prevLine.getMaxHeight();
					if (this.hasFlag(align, 31))
					{
						float childrenHeight = this.sumLineSize(lines, 3);
						float childrenWidth = myLayout.getMOMLHeight(ctx);
					}
					// prevView's own in-line shift is taken back before this child's is applied,
					// so the base is the top of prevLine rather than prevView's top.
					if (!this.hasFlag(align, 31) && (align & 0xe00000) != 14680064)
					{
						if ((align & 0xc0000) == 786432)
						{
							dy -= prevLine.getMaxHeight() / 2 - this.getOuterHeight(prevView) / 2;
							dy += line.getMaxHeight() / 2 - this.getOuterHeight(child) / 2;
						}
						else if ((align & 0x3200000) == 52428800)
						{
							dy -= prevLine.getMaxHeight() - this.getOuterHeight(prevView);
							dy += line.getMaxHeight() - this.getOuterHeight(child);
						}
					}
						
					dy += gapY;
				} 
				else if (gapY > 0)
				{
					// With spread lines and no prevView, the line sits at the very top.
					dy = 0.0F;
				}

				// Margins are added last so they act on top of every alignment offset.
				dx += child.getLayoutMargin(0);
				dy += child.getLayoutMargin(1);
			}
			else
			{
				MOMLUIFrameLayout prev = child.getPrevView();
				// prev was placed, and possibly widened, earlier in this loop: left 10, width 50,
				// right margin 5, child left margin 5 and gapX 20 give dx 90.
				dx = prev.getMOMLLeft(prevContext) + prev.getMOMLWidth(prevContext) + prev.getLayoutMargin(2) + child.getLayoutMargin(0) + gapX;
				// Recovers the line top from prev, whose top already includes its top margin and
				// in-line shift.
				dy = prev.getMOMLTop(prevContext) - prev.getLayoutMargin(1);

				if ((align & 0x1f) == 31)
				{
					float childrenHeight = this.sumLineSize(lines, 3);
					float childrenWidth = myLayout.getMOMLHeight(ctx);
				}

				if (!this.hasFlag(align, 31) && (align & 0xe00000) != 14680064)
				{
					if ((align & 0xc0000) == 786432)
					{
						dy -= line.getMaxHeight() / 2 - this.getOuterHeight(prev) / 2;
						dy += line.getMaxHeight() / 2 - this.getOuterHeight(child) / 2;
					}
					else if ((align & 0x3200000) == 52428800)
					{
						dy -= line.getMaxHeight() - this.getOuterHeight(prev);
						dy += line.getMaxHeight() - this.getOuterHeight(child);
					}
				}
				
				dy += child.getLayoutMargin(1);
			}

			// Must be written before the next iteration, which reads this child's left, top and
			// width.
			child.setMOMLLeft(dx);
			child.setMOMLTop(dy);
			
			//line 확장시 line weight 처리 
			if(this.hasFlag(align, 7936) && keepChild == false){
				// Adds the per-child weight from fitLines, so width 60 with weight 20 becomes 80,
				// and the next child's dx uses the widened width.
				child.setMOMLWidth(child.getMOMLWidth(childContext) + line.getWeight());
				
				line.getFirstIndex();
				keepChild = true;
			}
				
				
			//요소 확장시 높이 지정	
			if(this.hasFlag(align, 31) && this.sumLineSize(lines, 3) <= myLayout.getMOMLHeight(ctx))
			{
				// Each child takes its line's stretched height less its top and bottom margins,
				// only while the lines fit within the layout height.
				child.setMOMLHeight(line.getMaxHeight() - child.getLayoutMargin(1) - child.getLayoutMargin(3));
				keepChild = true;
			}
			
			// Children that were only moved are left out; the returned list holds resized children
			// alone.
			if (keepChild) childs.add(child);
		}
		
		return childs;
	}
	
	/**
	 * lineHeight and lineWidth are summed once before the loop, so every line divides the free
	 * space using the totals from before stretching.
	 */
	private void fitLines(CallContext ctx, MOMLUIFrameLayout myLayout, ArrayList lines)
	{
		int align = AlignOptionResolver.resolveAlignOption(myLayout);
		int h = (align & 0x1f00);
		int v = (align & 0x1f);
		float lineHeight = 0 ;
		float lineWidth = 0 ;
		
		if(h == 7936 || v == 31){
			lineHeight = this.sumLineSize(lines, 3);
			lineWidth = this.sumLineSize(lines, 2);
		}
			
		
		if (lines != null && lines.size() > 0)
		{
			for(int index = 0; index < lines.size(); index++)
			{
				LayoutCell line = (LayoutCell) lines.get(index);
				
				
				int r = lines.size() > 0 ? lines.size() : 1;
				int childRows = line.getSpanCount();
				if (childRows <= 0) childRows = 1;
				

				//컨테이너 요소들의 총 너비보다 크다면 child의 너비 확장.
				if ((align & 0x10000000) == 268435456)
				{
					// Column mode, cross axis: free width is shared by all r columns; width 300,
					// columns summing 240 and three columns add 20 to each maxWidth.
					if( h == 7936 && myLayout.getMOMLWidth(ctx) >= line.getMaxWidth())
					{
						float extraValue = (myLayout.getMOMLWidth(ctx) - lineWidth) / r;
						float addSpace = extraValue;
						line.setMaxWidth(line.getMaxWidth() + addSpace);
						line.setTotalWidth(myLayout.getMOMLWidth(ctx));
					}
					
					if ((v == 31) && myLayout.getMOMLHeight(ctx) >= line.getTotalHeight())
					{
						// Column mode, main axis: free height is split per child, e.g. height 400,
						// column total 340 and three children give weight 20, which arrangeColumn
						// adds to each child's height.
						float extraValue = (myLayout.getMOMLHeight(ctx) - line.getTotalHeight()) / childRows;
						float addSpace = extraValue ;
						line.setMaxHeight(line.getMaxHeight() + addSpace);
						line.setTotalHeight(myLayout.getMOMLHeight(ctx));
						line.setWeight(addSpace);
					}
				}
				else
				{
					// Row mode, main axis: width 300, line total 240 and three children give
					// weight 20, which arrangeLine adds to each child's width.
					if ((h == 7936) && myLayout.getMOMLWidth(ctx) >= line.getTotalWidth())
					{
						float extraValue = (myLayout.getMOMLWidth(ctx) - line.getTotalWidth()) / childRows;
						float addSpace = extraValue ;
						line.setMaxWidth(line.getMaxWidth() + addSpace);
						line.setTotalWidth(myLayout.getMOMLWidth(ctx));
						line.setWeight(addSpace);
					}
					
					// Row mode, cross axis: height 400, lines summing 300 and two lines add 50 to
					// each line's maxHeight.
					if ((v == 31) && myLayout.getMOMLHeight(ctx) >= line.getMaxHeight())
					{
						float extraValue = (myLayout.getMOMLHeight(ctx) - lineHeight) / r;
						float addSpace = extraValue ;
						line.setMaxHeight(line.getMaxHeight() + addSpace);
						line.setTotalHeight(myLayout.getMOMLHeight(ctx));
					}
				}
			}
		}
	}
	
	// checks a flag against the horizontal (0x1f00) or vertical (0x1f) alignment group
	private boolean hasFlag(int align, int flag)
	{
		// A requested flag matches several values of its group; for example, 3072 is true for h
		// 3072, 3328, 3840 or 7424. Flags 1792 and 7 also match an unset group (0), and any flag
		// not listed returns false.
		int h = (align & 0x1f00);
		int v = (align & 0x1f);
		
		if ((flag & 0x1f00) != 0)
		{
			if (flag == 7936)
			{
				return h == 7936;
			}
			else if (flag == 3072)
			{
				return h == 3072 || h == 3328 || h == 3840 || h == 7424;
			}
			else if (flag == 256)
			{
				return h == 256 || h == 3328;
			}
			else if (flag == 1792)
			{
				return h == 1792 || h == 3840 || h == 3072 || h == 0;
			}
			else if (flag == 6400)
			{
				return h == 6400 || h == 7424;
			}
		}
		else if ((flag & 0x1f) != 0)
		{
			if (flag == 31)
			{
				return v == 31;
			}
			else if (flag == 12)
			{
				return v == 12 || v == 13 || v == 15 || v == 29;
			}
			else if (flag == 1)
			{
				return v == 1 || v == 13;
			}
			else if (flag == 7)
			{
				return v == 7 || v == 15 || v == 12 || v == 0;
			}
			else if (flag == 25)
			{
				return v == 25 || v == 29;
			}
		}
		
		return false;
	}
	
	/**
	 * Mirror of arrangeLine for column mode: children stack downward inside a column, and columns
	 * advance to the right.
	 */
	private ArrayList arrangeColumn(MOMLUIFrameLayout myLayout, ArrayList lines, LayoutCell line)
	{
		int align = AlignOptionResolver.resolveAlignOption(myLayout);
		int childCount = line.getSpanCount();
		
		CallContext ctx = new CallContext(myLayout);
		float paddingX = myLayout.getMOMLWidth(ctx) - myLayout.getLayoutPadding(ScreenEdge.LEFT) - myLayout.getLayoutPadding(ScreenEdge.RIGHT);
		float paddingY = myLayout.getMOMLHeight(ctx) - myLayout.getLayoutPadding(ScreenEdge.TOP) - myLayout.getLayoutPadding(ScreenEdge.BOTTOM);
		
		float gapX = 0;
		// gapX spreads free width between columns, gapY between children of one column: inner
		// height 200, column total 140 and three children give gapY 30.
		if(this.hasFlag(align, 3072) && lines.size() - 1 > 0) gapX = (paddingX - this.sumLineSize(lines, 2)) / (lines.size() - 1);
		
		float gapY = 0;
		if(this.hasFlag(align, 12) && childCount - 1 > 0) gapY = (paddingY - line.getTotalHeight()) / (childCount - 1);

		ArrayList childs = new ArrayList();
		for(int childIdx = line.getFirstIndex();childIdx <= line.getLastIndex();childIdx++)
		{
			MOMLUIFrameLayout child = myLayout.childViews.get(childIdx);
			MOMLUIFrameLayout prevView = child.getPrevView();
			LayoutCell prevLine = line.getNextCell();
			CallContext childContext = new CallContext(child);
			CallContext prevContext = new CallContext(prevView);
			boolean keepChild = false;
			
			float dx = 0.0F;
			float dy = 0.0F;
			
			if (childIdx == line.getFirstIndex()){
				if (this.hasFlag(align, 256)) dx = paddingX / 2 - this.sumLineSize(lines, 2) / 2;
				if (this.hasFlag(align, 1)) dy = paddingY / 2 - line.getTotalHeight() / 2;
				if (this.hasFlag(align, 25)) dy = paddingY - line.getTotalHeight();
				if (this.hasFlag(align, 7) || this.hasFlag(align, 31)) dy = 0.0F;
				

				if (this.hasFlag(align, 6400)) dx = paddingX - this.sumLineSize(lines, 2);
				if (this.hasFlag(align, 1792))	dx = 0;
				if (this.hasFlag(align, 7936)) dx = 0;
				if (gapY > 0) dy = 0.0F;

				// Unless all bits of 0x70000 are set, the child is shifted inside its column by
				// half the width difference (both 0xc0000 bits) or the full difference (all
				// 0x190000 bits).
				if ((align & 0x70000) != 458752)
				{
					if ((align & 0xc0000) == 786432)
					{
						dx += line.getMaxWidth() / 2 - this.getOuterWidth(child) / 2;
					}
					else if ((align & 0x190000) == 1638400)
					{
						dx += line.getMaxWidth() - this.getOuterWidth(child);
					}
				}
				
				if(prevView != null)
				{
					// A later column starts at prevView's left less its left margin plus
					// prevLine's max width, replacing the horizontal block offset above.
					dx = prevView.getMOMLLeft(prevContext) - prevView.getLayoutMargin(0) + prevLine.getMaxWidth();
					if (this.hasFlag(align, 7936))
					{
						float childrenHeight = this.sumLineSize(lines, 2);
						float childrenWidth = myLayout.getMOMLWidth(ctx);
					}
					if (!this.hasFlag(align, 7936)&& (align & 0x70000) != 458752)
					{
						if ((align & 0xc0000) == 786432)
						{
							dx -= prevLine.getMaxWidth() / 2 - this.getOuterWidth(prevView) / 2;
							dx += line.getMaxWidth() / 2 - this.getOuterWidth(child) / 2;
						}
						else if ((align & 0x190000) == 1638400)
						{
							dx -= prevLine.getMaxWidth() - this.getOuterWidth(prevView);
							dx += line.getMaxWidth() - this.getOuterWidth(child);
						}
					}
						
					dx += gapX;
				} 
				else if (gapX > 0)
				{
					dx = 0.0F;
				}
				dy += child.getLayoutMargin(1);
				dx += child.getLayoutMargin(0);
			}
			else
			{
				MOMLUIFrameLayout prev = child.getPrevView();
				dx = prev.getMOMLLeft(prevContext) - prev.getLayoutMargin(0);
				// Stacks below prev: top 10, height 40, bottom margin 5, child top margin 5 and
				// gapY 30 give dy 90.
				dy = prev.getMOMLTop(prevContext) + prev.getMOMLHeight(prevContext) + prev.getLayoutMargin(3) + child.getLayoutMargin(1) + gapY;

				if (this.hasFlag(align, 7936))
				{
					float childrenHeight = this.sumLineSize(lines, 2);
					float childrenWidth = myLayout.getMOMLWidth(ctx);
				}

				if (!this.hasFlag(align, 7936) && (align & 0x70000) != 458752)
				{
					if ((align & 0xc0000) == 786432)
					{
						dx -= line.getMaxWidth() / 2 - this.getOuterWidth(prev) / 2;
						dx += line.getMaxWidth() / 2 - this.getOuterWidth(child) / 2;
					}
					else if ((align & 0x190000) == 1638400)
					{
						dx -= line.getMaxWidth() - this.getOuterWidth(prev);
						dx += line.getMaxWidth() - this.getOuterWidth(child);
					}
				}
				
				dx += child.getLayoutMargin(0);
			}

			child.setMOMLLeft(dx);
			child.setMOMLTop(dy);
			
			//요소 확장시 너비 지정	
			if(this.hasFlag(align, 7936) && keepChild == false && this.sumLineSize(lines, 2) <= myLayout.getMOMLWidth(ctx)){
				// Each child fills its column's stretched width less its left and right margins,
				// only while the columns fit within the layout width.
				child.setMOMLWidth(line.getMaxWidth() - child.getLayoutMargin(0) - child.getLayoutMargin(2));
				
				keepChild = true;
			}
				
			//line 확장시 line weight 처리 
			if(this.hasFlag(align, 31))
			{	
				// Adds the per-child weight from fitLines, and the next child's dy uses the taller
				// height.
				child.setMOMLHeight(child.getMOMLHeight(childContext) + line.getWeight());
				
				line.getFirstIndex();
				keepChild = true;
			}
			
			if (keepChild) childs.add(child);
		}
		
		return childs;
	}
	
	
	@Override
	protected float getValue(CallContext ctx, MOMLUIFrameLayout self, int type)
	{
		if (type == 0) 
			return self.getMOMLWidth(ctx);
		else if (type == 1)
			return self.getMOMLHeight(ctx);
		else
			return 0.0F;
	}
	
	@Override
	protected int getFirstDirtyIndex()
	{
		return 2;
	}
	
	/**
	 * Maps type 0 to 2 and type 1 to 3, the range that getFirstDirtyIndex and getLastDirtyIndex
	 * bound; other types map to 0.
	 */
	@Override
	protected int toDirtyIndex(int type)
	{
		if ( type == 0 ) 
			return 2;
		else if ( type == 1)
			return 3;
		else
			return 0;
	}

	/**
	 * Lays out every sibling at once by working on the parent; it returns null when there is no
	 * parent, the parent has no children, or any sibling still carries dirty flags.
	 */
	@Override
	protected ArrayList getChildLayouts(MOMLUIFrameLayout myLayout)
	{
		MOMLUIFrameLayout parentView = myLayout.getParentView();
		if (parentView == null) return null;
		
		CallContext ctx = new CallContext(parentView);
		ArrayList lines;
		if (parentView.childViews.size() <= 0 || myLayout.getSumDirtyFlagCountOfSiblings() != 0) return null;
		lines = this.splitIntoLines(parentView);

		// fitLines must run before arrangeLines, which reads the maxima, totals and weights it
		// writes.
		this.fitLines(ctx, parentView, lines);
		return this.arrangeLines(parentView, lines);
	}
	
	/**
	 * Creates the line when nLine is past the end of the list, starting with first and last index
	 * at childIndex, and links it to the line one index lower through setNextCell.
	 */
	protected LayoutCell getLine(ArrayList lines, int nLine, int childIndex)
	{
		LayoutCell line;
		if (lines.size() < nLine + 1)
		{
			line = new LayoutCell();
			line.setFirstIndex(childIndex);
			line.setLastIndex(childIndex);
			lines.add(line);
			
			if (nLine > 0)
				line.setNextCell((LayoutCell) lines.get(nLine - 1));
		}
		else
		{
			line = (LayoutCell) lines.get(nLine);
		}
		return line;
	}
	
	@Override
	protected void setValue(MOMLUIFrameLayout layout, int dimensionIndex, float size)
	{
	    if (dimensionIndex == 0) 
	        layout.setMOMLWidth(size);
	    else if (dimensionIndex == 1)
            layout.setMOMLHeight(size);
	}

	@Override
	protected int getLastDirtyIndex()
	{
		return 3;
	}

	/**
	 * Splits children into lines in index order, measured by outer width in row mode or by outer
	 * height in column mode.
	 */
	protected ArrayList splitIntoLines(MOMLUIFrameLayout myLayout)
	{
		int childCnt = myLayout.childViews.size();
		int align = AlignOptionResolver.resolveAlignOption(myLayout);

		CallContext ctx = new CallContext(myLayout);

		// A very large limit, so all children share one line unless the relevant layout value
		// string (index 3 for columns, 2 for rows) isn't "auto".
		float limit = 2.1474836E09F;
		if ((align & 0x10000000) == 268435456)
		{
		    if (!myLayout.getLayoutValueStr(3).equals("auto"))
		        limit = myLayout.getMOMLHeight(ctx);
		}
		else
		{
		    if (!myLayout.getLayoutValueStr(2).equals("auto"))
		        limit = myLayout.getMOMLWidth(ctx);
		}
		
	
		ArrayList lines = new ArrayList();
		float totChildSize = 0;
		
		int nLine = 0;
		
		for(int childIdx = 0;childIdx < childCnt;childIdx++)
		{
			MOMLUIFrameLayout child = myLayout.childViews.get(childIdx);

			LayoutCell line = this.getLine(lines, nLine, childIdx);
			
			float thisChildSize = (align & 0x10000000) == 268435456 ? this.getOuterHeight(child) : this.getOuterWidth(child);
			totChildSize += thisChildSize;
			
			// start a new line once the accumulated size exceeds the limit
			if (limit < totChildSize)
			{
				if(childIdx != 0)
					nLine++;

				line = this.getLine(lines, nLine, childIdx);
				// The running total restarts at the child that opened the line; if that child
				// alone exceeds the limit, the following child also opens a new line.
				totChildSize = (align & 0x10000000) == 268435456 ? this.getOuterHeight(child) : this.getOuterWidth(child);
			}
			else
			{
				line.setLastIndex(childIdx);
			}
			
			// Records the child's outer width and height on its line, whichever branch was taken,
			// and later steps read the line's totals and maxima.
			line.addSize(this.getOuterWidth(child), this.getOuterHeight(child));
		}

		return lines;
	}
}
