/*
 * Computes left, top, width and height for a tree of layouts by resolving dirty value slots again
 * and again. Each slot goes through the strategy for its layout's type: relative, linear or flow.
 * layoutTree marks the whole tree dirty, then reruns refreshLayout until no flag is left or the
 * pass cap is reached. resolveLayout applies slot values by kind, and a slot's flag is cleared
 * only once a value is obtained. A slot that cannot be resolved yet, such as one referring to an
 * unsettled target, waits for a later pass. Auto sizes give the layout a temporary 100000 extent,
 * lay out the children in it, and then measure them.
 */
package org.fenmevex.moml.core.framework;

import java.util.ArrayList;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class LayoutEngine {

	/**
	 * Same order as the AlignOption constants, without MAX.
	 */
	public static String[] alignNames = { "vertical","horizontal",
	       "wideSide", "narrowSide", "center", "vCenter", "hCenter", "left", "right",
	       "hFill", "hJustify", "top", "bottom", "vFill", "vJustify", "justify", "fill",
	       "subLeft", "subRight", "subTop", "subBottom", "subCenter" };

	/**
	 * Same order as the EdgeSide constants, without MAX.
	 */
	public static String[] sideNames = { "left", "right", "bottom", "fill" };

	/**
	 * Indexed by LayoutType ordinal. Each type has one strategy instance that this engine shares
	 * across all its layouts.
	 */
	private LayoutStrategy[] layoutStrategies = null;

	protected MOMLContext mContext;

	public LayoutEngine( MOMLContext aContext ){
		mContext = aContext;

		layoutStrategies = new LayoutStrategy[LayoutType.MAX.ordinal()];
		layoutStrategies[LayoutType.RELATIVE.ordinal()] = new RelativeLayoutStrategy(aContext);
		layoutStrategies[LayoutType.LINEAR.ordinal()] = new LinearLayoutStrategy(aContext);
		layoutStrategies[LayoutType.FLOW.ordinal()] = new WrapLayout(aContext);
	}

	/**
	 * Measures the children's extent along width (dirtyIndex 2) or height (any other index). It
	 * asks getMaxChildSize about three equal slices of the layout and keeps the largest answer.
	 * With no children it falls back to the layout's own auto size.
	 */
	private float measureChildren( CallContext aContext, MOMLUIFrameLayout aLayout, int dirtyIndex ){
		float px, py, sw, sh;
		float baseline1, baseline2, baseline3;

		if( aLayout.childViews.size() == 0 ){

			return aLayout.getMOMLAutoSize(dirtyIndex);

		} else {
			if( dirtyIndex == 2 ){ // width
				px = 0;
				py = 0;
				// For a width of 300, the slices start at 0, 100 and 200, and each is 100 wide at
				// full height.
				sw = aLayout.getMOMLWidth(aContext)/3;
				sh = aLayout.getMOMLHeight(aContext);
				baseline1 = aLayout.getMaxChildSize(px, py, sw, sh, dirtyIndex);
				px = aLayout.getMOMLWidth(aContext)/3;
				py = 0;
				sw = aLayout.getMOMLWidth(aContext)/3;
				sh = aLayout.getMOMLHeight(aContext);
				baseline2 = aLayout.getMaxChildSize(px, py, sw, sh, dirtyIndex);
				// 2.0f/3 keeps the division in float; the int expression 2/3 would be 0 and put
				// the third slice at the origin.
				px = aLayout.getMOMLWidth(aContext)*(2.0f/3);
				py = 0;
				sw = aLayout.getMOMLWidth(aContext)/3;
				sh = aLayout.getMOMLHeight(aContext);
				baseline3 = aLayout.getMaxChildSize(px, py, sw, sh, dirtyIndex);
			}else{
				px = 0;
				py = 0;
				sw = aLayout.getMOMLWidth(aContext);
				sh = aLayout.getMOMLHeight(aContext)/3;
				baseline1 = aLayout.getMaxChildSize(px, py, sw, sh, dirtyIndex);
				px = 0;
				py = aLayout.getMOMLHeight(aContext)/3;
				sw = aLayout.getMOMLWidth(aContext);
				sh = aLayout.getMOMLHeight(aContext)/3;
				baseline2 = aLayout.getMaxChildSize(px, py, sw, sh, dirtyIndex);
				px = 0;
				py = aLayout.getMOMLHeight(aContext)*(2.0f/3);
				sw = aLayout.getMOMLWidth(aContext);
				sh = aLayout.getMOMLHeight(aContext)/3;
				baseline3 = aLayout.getMaxChildSize(px, py, sw, sh, dirtyIndex);
			}
			if( baseline1 < baseline2 ){
				baseline1 = baseline2;
			}
			if( baseline1 < baseline3 ){
				baseline1 = baseline3;
			}
			return baseline1;
		}
	}

	/**
	 * Compares exactly against typeNames, so any other spelling or letter case gives null. Callers
	 * call methods on the result, so a layout's type must be one of the three names.
	 */
	private LayoutStrategy getStrategy( String aType ){
		if( aType.equals(LayoutStrategy.typeNames[LayoutType.RELATIVE.ordinal()]) ){
			return layoutStrategies[LayoutType.RELATIVE.ordinal()];
		}else if( aType.equals(LayoutStrategy.typeNames[LayoutType.LINEAR.ordinal()]) ){
			return layoutStrategies[LayoutType.LINEAR.ordinal()];
		}else if( aType.equals(LayoutStrategy.typeNames[LayoutType.FLOW.ordinal()]) ){
			return layoutStrategies[LayoutType.FLOW.ordinal()];
		}
		return null;
	}

	/**
	 * For each slot whose dirty flag is set and whose text is of kind whichTime, this computes a
	 * number. Width and height values are also stored as the original size. The strategy maps slot
	 * i to its dirty index, so the flag checked may differ from i.
	 */
	private void applyValues( CallContext aContext, LayoutStrategy strategy,
			MOMLUIFrameLayout aLayout, ValueKind whichTime ){

		int dirtyIndex = 0;

		String[] layoutValues = aLayout.layoutValues;
		for( int i = 0; i < layoutValues.length; i++ ){
			String layoutValue = layoutValues[i];
			dirtyIndex = strategy.toDirtyIndex(i);
			if(aLayout.getDirtyFlag(dirtyIndex)){
				if(getValueKind(layoutValue) == whichTime) {
					// -99999 means no value yet. The flag then stays set and a later pass retries
					// the slot, and a real result equal to -99999 would be treated the same way.
					float value = -99999.0f;
					if( ValueKind.NUM == whichTime ){
						// Numeric text is first converted from its unit for slot i, then parsed.
						value = MOMLMisc.toFloat(UnitConverter.convertToken(layoutValue.trim(), aLayout, i));
					} else if(ValueKind.SCRIPT == whichTime ){
						value = MOMLUIFrameLayout.getLayoutValue(aContext, aLayout, layoutValue, i);
					} else if(ValueKind.REFERENCE == whichTime ){
						value = getReferenceValue(aContext, aLayout, i);
					} else if(ValueKind.AUTO == whichTime ){
						value = computeAutoSize(aContext, aLayout, i);
					}
					if( value != -99999.0f ){
						if( dirtyIndex == 2 ){
							aLayout.setOrgWidth(value);
						} else if( dirtyIndex == 3 ){
							aLayout.setOrgHeight(value);
						}
						strategy.setValue(aLayout, i, value);
						aLayout.setDirtyFlag( dirtyIndex, false);
					}
				}
			}
		}
	}

	// mark dirty flags on all children and sub children
	private void markDirtyRecursive( MOMLUIFrameLayout aLayout, boolean includeYourself ){
		int i;
		int size;

		// Each layout is flagged over its own strategy's index range. With includeYourself false,
		// aLayout's flags are left as they are, but every descendant is still marked.
		LayoutStrategy strategy = getStrategy(aLayout.getRealLayoutType());
		int updateLayoutFirst = strategy.getFirstDirtyIndex();
		int updateLayoutLast = strategy.getLastDirtyIndex();
		if( includeYourself ){
			 aLayout.setDirtyFlagWithRange( updateLayoutFirst, updateLayoutLast, true  );
		}
		size = aLayout.childViews.size();
		MOMLUIFrameLayout child;
		for( i = 0 ; i < size ; i++ ){
			 child = aLayout.childViews.get(i);
			 markDirtyRecursive(child, true);
		}
	}

	/**
	 * aValue must not be null. Numeric text is checked first, and only the exact, case-sensitive
	 * string auto counts as AUTO. Text holding a position reference is REFERENCE, and anything
	 * else is evaluated as script.
	 */
	private ValueKind getValueKind( String aValue ){
		if (ValueValidator.isNumeric(aValue)) {
			return ValueKind.NUM;
		}
		else if (aValue.equals("auto")) {
			return ValueKind.AUTO;
		}
		else if(ValueValidator.containsPositionReference(aValue)) {
			return ValueKind.REFERENCE;
		}
		else {
			return ValueKind.SCRIPT;
		}
	}

	private void refreshLayout( MOMLUIFrameLayout aLayout, boolean forceDirty ){
			    // When a container ends with no dirty flag, it recalculates its ratios and
			    // re-marks all its descendants. This makes them lay out again against the
			    // container's new size.
			    if(aLayout.getDirtyFlagCount() > 0 ){
         	resolveLayout(aLayout);
         	if(( aLayout instanceof MOMLUIContainer )&&( aLayout.getDirtyFlagCount() == 0 ) ){
         		MOMLUIContainer container = (MOMLUIContainer)aLayout;
    					container.calcLayoutRatios();
						markDirtyRecursive(container, false);
         	}
        }
		    // A container loaded from file is not descended into unless forceDirty is true. Only
		    // the root call from layoutTree passes true.
		    if(( !forceDirty )&&( aLayout instanceof MOMLUIContainer )&&
		       (((MOMLUIContainer)aLayout).isLoadedFromFile()) ){
		    } else {
			      int size = aLayout.childViews.size();
		        for( int i = 0 ; i < size ; i++ ){
		        	refreshLayout( aLayout.childViews.get(i), false );
		        }
		    }
	}

	/**
	 * Returns {overflow flag as 1 or 0, content size} along width (2) or height (otherwise), read
	 * while the parent has the temporary 100000 extent.
	 */
	private float[] computeOverflow( CallContext aContext, MOMLUIFrameLayout aLayout, int aDirtyIndex ){
		int i;
		MOMLUIFrameLayout child;
		float contentSize = 0;
		float baseLeft = 0;
		float baseRight = 0;
		boolean overflow = false;

		int size = aLayout.childViews.size();
		if( aLayout.childViews.size() == 0 )
		{
			float[] result = {0, aLayout.getMOMLAutoSize(aDirtyIndex)};
			return result;
		}else{

			float width;
			float left;
			float right;

			for( i=0; i < size ; i++ ){
				 child = aLayout.childViews.get(i);

				 CallContext context = new CallContext(child);
				 if( aDirtyIndex == 2 ){
					left = child.getLayoutMargin(0);
					right = child.getLayoutMargin(2);
					// The leading margin cancels out, so width is position plus size plus trailing
					// margin. For left 10, size 50 and margins 5 and 5, width is 65 and left
					// becomes 5.
					width   = child.getMOMLLeft(context) - left;
					width  += child.getMOMLWidth(context);
					width  += left + right;
					left	= child.getMOMLLeft(context) - left;
				 }else{
					left = child.getLayoutMargin(1);
					right = child.getLayoutMargin(3);
					width   = child.getMOMLTop(context) - left;
					width  += child.getMOMLHeight(context);
					width  += left + right;
					left	= child.getMOMLTop(context) - left;
				 }
				 if( width > 0 && width < 33333 ){
					// 모든 사이즈를 포함 - 해당이 되지 않은 자식에서만
					// relative, linear, flow 에서 left , top  100000 으로 처리하는 부분에
					// 대한 처리를 하기위해 width < 33333 조건을 둠
						if( contentSize < width ){
							contentSize = width;
						}
				 }
				 if( left > 33333 && width < 66666 ){
					// 2열 이상의 flow 에서 좌측 left 의 변동과 우측의 width 에서 계산되는
					// overflow 에 대한 처리를 위해 contentSize 를 구하는 width 조건과 별도로
					// baseLeft, baseRight 를 대한 계산을 포함
						if( left < 50000 ){
							// For left 49900, baseLeft becomes (50000-49900)*2 = 200.
							if( baseLeft < (50000 - left)*2 ){
								baseLeft = (50000 - left)*2;
							}
						}
						if( width > 50000 ){
							// For a far edge at 50150, baseLeft becomes (50150-50000)*2 = 300 if
							// that is larger.
							if( baseLeft < (width - 50000)*2 ){
								baseLeft = (width - 50000)*2;
							}
						}
				 }
				 if( left > 66666 ){
					// 우측 끝에 붙는 항목이 차지하는 크기
						if( baseRight < (100000 - left) ){
							// For left 99960, baseRight becomes 40.
							baseRight = 100000 - left;
						}
				 }
		   }
		}
		// The flag is set only when baseLeft or baseRight added space. Children measured as plain
		// content never set it.
		contentSize = contentSize + baseLeft + baseRight;
		if( baseLeft > 0 || baseRight > 0 ){
			overflow = true;
		}

		float[] result = {(overflow) ? 1 : 0, contentSize};
		return result;
	}

	/**
	 * Evaluates the slot's expression only when each reference's path before the last dot is
	 * found, and isDirtyFlagWithName, given the part after the dot and false, returns true for it.
	 * The first reference that fails stops the scan. For example, a.b.width looks up a.b and
	 * checks width. Text with no extractable reference also returns -99999, so the slot stays
	 * dirty.
	 */
	private float getReferenceValue( CallContext aContext, MOMLUIFrameLayout aLayout, int index ){
		ArrayList positionList = LayoutReferenceUtil.extractReferences(aLayout.layoutValues[index]);
		int size = positionList.size();
		if( size > 0 ){
			int i = 0;
			int validReferenceCount = 0;
			for(i=0; i<size; i++) {
				String repid = LayoutReferenceUtil.getParentPath((String)positionList.get(i));
				//interworking with the native
				MOMLUIFrameLayout layout = mContext.findByMOMLViewForJni(aContext, repid);
				if(layout == null || !layout.isDirtyFlagWithName(getLastSegment((String)positionList.get(i)), false))
					break;
				validReferenceCount++;
			}
			if( validReferenceCount == size )
			{
				return MOMLUIFrameLayout.getLayoutValue(aContext, aLayout, aLayout.layoutValues[index], index);
			}
			return -99999.0f;
		}
		return -99999.0f;
	}

	/**
	 * a.b.width gives width; a string with no dot gives null.
	 */
	private String getLastSegment( String aStr ){
		int lastIndex = aStr.lastIndexOf(".");
		if (lastIndex < 0) {
			return null;
		}
		return aStr.substring(lastIndex+1);
	}

	/**
	 * With no children, the auto size is the layout's own auto size plus padding on that axis.
	 * Otherwise the children are laid out inside a temporary 100000 extent and then measured.
	 */
	private float computeAutoSize( CallContext aContext, MOMLUIFrameLayout aLayout, int index ){

		LayoutStrategy strategy = getStrategy(aLayout.getRealLayoutType());
		int dirtyIndex = strategy.toDirtyIndex(index);

		if(aLayout.childViews.size() == 0) {
			float result = aLayout.getMOMLAutoSize(dirtyIndex);

			if( dirtyIndex == 2 ){
				result += aLayout.getLayoutPadding(ScreenEdge.LEFT) + aLayout.getLayoutPadding(ScreenEdge.RIGHT);
			}else if( dirtyIndex == 3 ){
				result += aLayout.getLayoutPadding(ScreenEdge.TOP) + aLayout.getLayoutPadding(ScreenEdge.BOTTOM);
			}

			return result;

		} else {
			if(aLayout.getAllDirtyFlagCountOfChild() > 0){
				// The huge extent lets children settle at their natural size. The 33333, 50000 and
				// 66666 thresholds in computeOverflow are thirds and halves of it.
				strategy.setValue(aLayout, index, 100000.0f);
				int i = 0;
				int size = aLayout.childViews.size();
				for(i=0; i<size; i++) {
					refreshLayout(aLayout.childViews.get(i), false);
				}

				float result[] = computeOverflow(aContext, aLayout, dirtyIndex);
				float contentSize = result[1];

				if( dirtyIndex == 2 ){
					contentSize += aLayout.getLayoutPadding(ScreenEdge.LEFT) + aLayout.getLayoutPadding(ScreenEdge.RIGHT);
				}else if( dirtyIndex == 3 ){
					contentSize += aLayout.getLayoutPadding(ScreenEdge.TOP) + aLayout.getLayoutPadding(ScreenEdge.BOTTOM);
				}

				float totalSize = contentSize;
				// Only on overflow is the measured size written here and the children re-settled
				// against it. Otherwise the 100000 stays until applyValues stores the returned
				// size.
				if( result[0] > 0 ){
					strategy.setValue(aLayout, index, contentSize);
					markChildrenDirty(aLayout);
					settleChildren(aLayout);
				}

				return totalSize;
			} else if(aLayout.getAllDirtyFlagCountOfChild() > 0 ){
				return -99999.0f;
			} else {
				// Children are already settled here, so they are forced dirty and settled inside
				// the large extent before measuring them in thirds.
				strategy.setValue(aLayout, index, 100000.0f);
				markChildrenDirty(aLayout);
				settleChildren(aLayout);

				float result = measureChildren(aContext, aLayout, dirtyIndex);

				if( dirtyIndex == 2 ){
					result += aLayout.getLayoutPadding(ScreenEdge.LEFT) + aLayout.getLayoutPadding(ScreenEdge.RIGHT);
				}else if( dirtyIndex == 3 ){
					result += aLayout.getLayoutPadding(ScreenEdge.TOP) + aLayout.getLayoutPadding(ScreenEdge.BOTTOM);
				}

				// After the final size is set, the children are laid out again inside it. The
				// result is read back through the strategy rather than returned directly.
				strategy.setValue(aLayout, index, result);

				markChildrenDirty(aLayout);
				settleChildren(aLayout);

				return strategy.getValue(aContext, aLayout, index);
			}
		}
	}

	/**
	 * Flags only the direct children, each over its own type's index range, and leaves deeper
	 * descendants untouched.
	 */
	private void markChildrenDirty( MOMLUIFrameLayout aLayout ){
		MOMLUIFrameLayout child;

		int size = aLayout.childViews.size();
		for(int i=0; i<size; i++) {
			child = aLayout.childViews.get(i);

			LayoutStrategy strategy = getStrategy(child.getRealLayoutType());
			int updateLayoutFirst = strategy.getFirstDirtyIndex();
			int updateLayoutLast = strategy.getLastDirtyIndex();
			child.setDirtyFlagWithRange(updateLayoutFirst, updateLayoutLast, true);
		}
	}

	/**
	 * Resolves each dirty direct child once per call; a null layout is ignored.
	 */
	private void refreshChildren( MOMLUIFrameLayout aLayout ){
		if (aLayout == null)
			return;
		int size = aLayout.childViews.size();
		for(int i=0; i<size; i++) {
			MOMLUIFrameLayout child = aLayout.childViews.get(i);
			if(child.getDirtyFlagCount() > 0) {
				resolveLayout(child);

			}
		}
	}

	private void resolveLayout( MOMLUIFrameLayout aLayout ){

		// A layout with no layout value is skipped and keeps all its flags.
		if( aLayout.getLayoutValue() == null ){
			return;
		}
		LayoutStrategy strategy = getStrategy(aLayout.getRealLayoutType());
		CallContext context = new CallContext(aLayout);

		// apply in order: fixed number, script, reference, auto
		if(aLayout.getDirtyFlagCount() > 0)
			applyValues(context, strategy, aLayout, ValueKind.NUM);

		if(aLayout.getDirtyFlagCount() > 0)
			applyValues(context, strategy, aLayout, ValueKind.SCRIPT);

		if(aLayout.getDirtyFlagCount() > 0)
			applyValues(context, strategy, aLayout, ValueKind.REFERENCE);

		if(aLayout.getDirtyFlagCount() > 0)
			applyValues(context, strategy, aLayout, ValueKind.AUTO);

		// A strategy may name extra layouts whose descendants are re-marked after this layout
		// changes. The base LayoutStrategy, used by the relative strategy, names none.
		ArrayList childLayouts = strategy.getChildLayouts(aLayout);
		if(childLayouts != null) {
			for(int i=0; i<childLayouts.size(); i++) {
				markDirtyRecursive((MOMLUIFrameLayout)childLayouts.get(i), false);
			}
		}
	}

	public void layoutTree( MOMLUIFrameLayout aLayout ){

		markDirtyRecursive(aLayout, true);

		int counter = 0;
		// The pass counter short-circuits: it is only incremented while something is dirty. It
		// therefore reaches 50 only when the tree is still dirty after 49 passes, for example when
		// references can never resolve.
		while(aLayout.hasLayoutDirtyFlag(aLayout, true) && ++counter < 50) {
			refreshLayout(aLayout, true);
		}
		if(counter == 50) {
			GatedLog.logDebug("MOMLLayout", "error CHECKMAX : " + aLayout.getAllDirtyFlagCount(aLayout, true));
			mContext.setError("script", "layout", "layout is not completed");
		}

	}

	/**
	 * Calls momlUpdateLayout on this layout and then, depth first, on every descendant, parents
	 * before their children. The child count is read before the update.
	 */
	public void updateLayoutTree( MOMLUIFrameLayout aLayout ){
		int size = aLayout.childViews.size();

		aLayout.momlUpdateLayout();

		for(int i=0; i<size; i++)
			updateLayoutTree(aLayout.childViews.get(i));
	}

	public void settleChildren( MOMLUIFrameLayout aLayout ){

		int counter = 0;

		// Runs at most 49 passes, like layoutTree. Unlike layoutTree, it reports nothing when the
		// cap is reached.
		while(aLayout.getAllDirtyFlagCountOfChild() > 0 && ++counter < 50)
			refreshChildren(aLayout);
	}
}
