/*
 * Saves and restores script state through three modes: saveFunctionContext moves NONE to SAVED,
 * begin moves SAVED to USE, and end moves USE back to NONE. A call made in the wrong mode returns
 * early. Because end ends in NONE, another begin has no effect until the context is saved again.
 */
package org.fenmevex.moml.framework.pub.core;

import org.fenmevex.moml.core.framework.SaveMode;
import org.fenmevex.moml.core.framework.ScriptParser;

public class ScriptContext extends CallContext {
	private SaveMode state = SaveMode.NONE;
	private int savedFunctionContext;
	private int savedSymbolTable;
	private int activeSymbolTable;
	
	public ScriptContext(CallContext callContext) {
		super(callContext);
	}
	
	public void begin() {
		if(state != SaveMode.SAVED) return;

		state = SaveMode.USE;
		
		ScriptParser.setFunctionParameters(savedFunctionContext);
		// Keeps the id returned when the saved table is installed, so end can pass it back.
		activeSymbolTable = MOMLScriptManager.restoreLocalSymbolTable(savedSymbolTable, false);
	}
	
	/**
	 * Only acts in SAVED mode: it installs the snapshot and at once restores the prior state,
	 * which uses up the snapshot.
	 */
	public void clear() {
		begin();
		end();
	}

	public void end() {
		if(state != SaveMode.USE) return;
		state = SaveMode.NONE;

		ScriptParser.restoreFunctionParameters(savedFunctionContext);
		MOMLScriptManager.restoreLocalSymbolTable(activeSymbolTable, MOMLScriptManager.getLocalSymbolTableId() > 0);
	}
	
	public void saveFunctionContext() {
		if(state != SaveMode.NONE) return;
		state = SaveMode.SAVED;
		
		savedFunctionContext = ScriptParser.saveFunctionParameters();
		savedSymbolTable = MOMLScriptManager.cloneLocalSymbolTable();
	}
}
