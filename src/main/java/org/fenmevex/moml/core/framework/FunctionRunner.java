/*
 * Runs one script function body as a Runnable, inside a UI batch and with its parameter block and
 * local symbol table switched in. It evaluates the node's command, then executes either its
 * ordinary children or its ELSECMD children depending on expectMatch. For loop nodes it advances
 * the LoopState, applies the increment expression and re-enters through
 * executeFunctionItemWithLoop; the finally block undoes the parameter, symbol-table and batch
 * changes even when the body throws.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLFuncManager;
import org.fenmevex.moml.framework.pub.core.MOMLFuncManager.FlowControl;
import org.fenmevex.moml.framework.pub.core.MOMLScriptManager;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class FunctionRunner implements Runnable {
	final MOMLFuncManager manager;
	private final CallContext context;
	private final String functionName;
	private final int blockId;
	private final int tableId;
	private final boolean conditional;
	private final boolean expectMatch;
	private final ContextElement node;
	private final LoopState loopState;
	
	public FunctionRunner(final MOMLFuncManager manager, final CallContext context, final String functionName, final int blockId, final int tableId, final boolean conditional, final boolean expectMatch, final ContextElement node, final LoopState loopState) {
		this.manager = manager;
		this.context = context;
		this.functionName = functionName;
		this.blockId = blockId;
		this.tableId = tableId;
		this.conditional = conditional;
		this.expectMatch = expectMatch;
		this.node = node;
		this.loopState = loopState;
	}

	@Override
	public void run() {
		// An invalid call context ends the run before any batch or symbol-table state is touched,
		// so nothing needs undoing.
		if ( false == MOMLFuncManager.isValidCallContext(context) ) {
			GatedLog.logDebug("functionExecute", "null: " + functionName);
			return;
		}
		MOMLUIManager uiManager = MOMLFuncManager.getContext(manager).getUIManager();
		uiManager.beginBatch();
		    
		ScriptParser.setFunctionParameters(blockId);
		// The returned id is the table that was active before, kept so the finally block can put
		// it back.
		int previousTableId = MOMLScriptManager.restoreLocalSymbolTable(tableId, false);
		try {
		// Only a conditional node expecting a match is a candidate for another pass; BREAK or
		// RETURN below can still cancel it.
		boolean reEvaluate = conditional && expectMatch;
		MOMLFuncManager.evaluateCommand(manager, context, node, functionName);
		int childCount = node.getItemSize();
		for (int i = 0; i < childCount; ++i) {
			ContextElement child = (ContextElement)node.getItem(i);
			boolean isElse = child.getName().equals("ELSECMD");
			// When expectMatch is true ELSECMD children are skipped, and when it is false only
			// ELSECMD children run.
			if ( expectMatch != (!isElse) ) {
				continue;
			}
			FlowControl flowControl = this.manager.executeFunctionItem(context, child);
			// CONTINUE stops the remaining children but keeps reEvaluate, so the loop still moves
			// on to its next pass.
			if (flowControl == FlowControl.CONTINUE) {
				break;
			}
			// BREAK or RETURN ends the children and clears reEvaluate, so no further pass is
			// started.
			if (flowControl == FlowControl.BREAK || flowControl == FlowControl.RETURN) {
				reEvaluate = false;
				break;
			}
		}
		if (reEvaluate) {
			if (loopState != null) {
				loopState.advance(context);
			}
			String incrementExpr = node.getAttrValue("increment");
			if (MOMLMisc.isNotEmpty(incrementExpr)) {
				ScriptParser.evaluateScript(context, incrementExpr);
			}
			// advance and the increment expression run before re-entry so the next pass sees the
			// updated loop variable.
			this.manager.executeFunctionItemWithLoop(context, node, loopState);
		}
		} finally {
		ScriptParser.restoreFunctionParameters(blockId);
		// The flag is true only when a local table id above 0 is current after the body ran.
		boolean restorePrevious = MOMLScriptManager.getLocalSymbolTableId() > 0;
		MOMLScriptManager.restoreLocalSymbolTable(previousTableId, restorePrevious);
		uiManager.endBatch();
		}
	}
}
