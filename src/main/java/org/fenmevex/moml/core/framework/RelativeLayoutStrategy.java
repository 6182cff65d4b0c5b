/*
 * Relative layout, where value slots 0 to 3 map directly to left, top, width and height and to
 * dirty indices 0 to 3.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;

public class RelativeLayoutStrategy extends LayoutStrategy{
	public RelativeLayoutStrategy( MOMLContext aContext ){
		super(aContext);
	}
	
	@Override
	protected float getValue( CallContext aContext, MOMLUIFrameLayout aLayout, int dirtyIndex ){
		if( dirtyIndex == 0 ){
			return aLayout.getMOMLLeft(aContext);
		}else if( dirtyIndex == 1 ){
			return aLayout.getMOMLTop(aContext);
		}else if( dirtyIndex == 2 ){
			return aLayout.getMOMLWidth(aContext);
		}else if( dirtyIndex == 3 ){
			return aLayout.getMOMLHeight(aContext);
		}
		return 0;
	}
	
	@Override
	protected int toDirtyIndex( int index ){
		int dirtyIndex;

		if( index == 0 ){ //left
			dirtyIndex = 0;
		}else if( index == 1 ){
			dirtyIndex = 1;
		}else if( index == 2 ){
			dirtyIndex = 2;
		}else if( index == 3 ){
			dirtyIndex = 3;
		}else{
			dirtyIndex = 0;
		}
		return dirtyIndex;
	}
	
	@Override
	protected void setValue( MOMLUIFrameLayout aLayout, int dirtyIndex, float aValue ) {
		if( dirtyIndex == 0 ) {
			aLayout.setMOMLLeft(aValue);
		}else if( dirtyIndex == 1 ) {
			aLayout.setMOMLTop(aValue);
		}else if( dirtyIndex == 2 ){
			aLayout.setMOMLWidth(aValue);
		}else if( dirtyIndex == 3 ){
			aLayout.setMOMLHeight(aValue);
		}
	}
	
	@Override
	public int getFirstDirtyIndex(){
		return 0;
	}
	
	@Override
	public int getLastDirtyIndex(){
		return 3;
	}
}
