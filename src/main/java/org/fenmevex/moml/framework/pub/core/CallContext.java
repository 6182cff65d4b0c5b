/*
 * Records who started a script call: the calling layout, its parent layout, whether the call came
 * from a function, and optional source-location text. getMomlContext, getRelativePath and
 * getSrcFileInfo fall back from one of caller and parent to the other. A context with only one of
 * them set can therefore still answer.
 */
package org.fenmevex.moml.framework.pub.core;

import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class CallContext {
	
	
	private MOMLUIFrameLayout parent;
	private MOMLUIFrameLayout caller;
	private boolean fromFunction = false;
	private String srcFileInfo;
	
	public CallContext(MOMLUIFrameLayout caller) {
		// A null caller leaves parent, caller and srcFileInfo all null; otherwise the parent is
		// the caller's superView.
		if(caller == null) return;
		this.parent = caller.superView;
		this.caller = caller;
		this.fromFunction = false;
	}
	
	public CallContext(MOMLUIFrameLayout parent, MOMLUIFrameLayout caller, boolean fromFunction) {
		this.parent = parent;
		this.caller = caller;
		this.fromFunction = fromFunction;
	}

	public CallContext(CallContext callContext) {
		this.parent = callContext.getParent();
		this.caller = callContext.getCaller();
		this.fromFunction = callContext.getFromFunction();
		// Goes through getSrcFileInfo, so when the source has no stored text the copy stores the
		// caller's computed "path(line)" string, fixed at copy time.
		this.srcFileInfo = callContext.getSrcFileInfo();
	}
	
	/**
	 * Unlike the copy constructor, this drops srcFileInfo, so the copy computes it afresh from its
	 * caller.
	 */
	public CallContext copy(){
		
		return new CallContext(this.parent, this.caller, this.fromFunction);
	}
	
	public MOMLUIFrameLayout getCaller() {
		return this.caller;
	}
	
	public String getCallerFullId()
	{
		if(this.caller != null)
			return caller.getFullId();
		else
			return "";
	}
	
	public boolean getFromFunction() {
		return this.fromFunction;
	}
	
	public MOMLContext getMomlContext() {
		if(this.caller != null) {
			return this.caller.getMomlContext();
		} else if(this.parent != null) {
			return this.parent.getMomlContext();
		} else {
			return null;
		}
	}
	
	
	public MOMLUIFrameLayout getParent() {
		return this.parent;
	}
	
	public String getParentFullId()
	{
		if(this.parent != null)
			return parent.getFullId();
		else
			return "";
	}
	
	public String getRelativePath() {
		// The order is the reverse of getMomlContext: the parent is preferred and the caller is
		// the fallback.
		MOMLUIFrameLayout ctx = this.parent != null ? this.parent : this.caller;
		if(ctx == null) return null;
		return ctx.uiElement.getRelativePath();
	}
	
	public String getSrcFileInfo() {
		
		String ret = null;
		
		if(!MOMLMisc.isNotEmpty(this.srcFileInfo)) {
			
			if(this.caller != null) {
				ret = this.caller.uiElement.getFilePath() + "(" + this.caller.uiElement.getLineNumber() + ")";
			} else {
				ret = "";
			}
			
		} else {
			
			ret = srcFileInfo;
			
		}
		
	
		return ret;
		
	}
	

	public void setFromFunction(boolean nIfromFunction) {
		this.fromFunction = nIfromFunction;
	}
	
	public void setParent(MOMLUIFrameLayout nParent) {
		this.parent = nParent;
	}
	
	public void setSrcFileInfo(String fileName, int lineNumber, int columnNumber) {

		// columnNumber is accepted but not kept.
		this.srcFileInfo = fileName + "(" + lineNumber +  ")";
		
	}


}
