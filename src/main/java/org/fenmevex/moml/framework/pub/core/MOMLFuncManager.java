/*
 * Runs MOML function bodies, which are trees of CMD, ELSECMD, LOOP, RETURN, BREAK, CONTINUE and
 * similar items. functionExecute and functionExecuteForJni look up a function's item list,
 * executeItems runs it inside a fresh local symbol table, and each item goes through
 * executeFunctionItemWithLoop. That method evaluates the item's condition, runs its cmd or
 * elseCmd, then recurses into the children. RETURN, BREAK and CONTINUE travel back up as
 * FlowControl values. Items with a delay are handed to a FunctionRunner posted on the UI handler,
 * which resumes with the saved LoopState. lastResult holds the result of the most recent immediate
 * command, which the JNI entry point reports.
 */
package org.fenmevex.moml.framework.pub.core;

import java.util.Iterator;
import java.util.List;

import org.fenmevex.moml.core.framework.ArgKeys;
import org.fenmevex.moml.core.framework.ContextElement;
import org.fenmevex.moml.core.framework.FunctionEntry;
import org.fenmevex.moml.core.framework.FunctionManager;
import org.fenmevex.moml.core.framework.FunctionRunner;
import org.fenmevex.moml.core.framework.LoopState;
import org.fenmevex.moml.core.framework.ScriptParser;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class MOMLFuncManager extends FunctionManager {
	/**
	 * How a function item ends: normally, or by RETURN, BREAK or CONTINUE.
	 */
	public enum FlowControl {
		NONE, RETURN, BREAK, CONTINUE
	}

	private String lastResult;

	public MOMLFuncManager(MOMLContext context) {
		super(context);
	}

	public static String evaluateCommand(MOMLFuncManager fm,
			CallContext parentCallContext, ContextElement item, String evalStr) {
		return fm.execute(parentCallContext, item, evalStr);
	}

	public static MOMLContext getContext(MOMLFuncManager fm) {
		return fm.context;
	}

	/**
	 * A null context fails. A context with no parent layout passes. A parent layout fails when it
	 * is not "root" and has no superView, or when it is detached from any Android parent.
	 */
	public static boolean isValidCallContext(CallContext context) {
		if (context == null)
			return false;
		MOMLUIFrameLayout v = context.getParent();
		if (v == null)
			return true;
		else if (!v.id.equals("root") && v.superView == null)
			return false;
		else if (v.getParent() == null)
			return false;
		else
			return true;
	}

	public static boolean isValidFunctionItemName(String itemName) {
		String[] list = new String[] { "CMD", "ELSECMD", "RETURN",
				"CONTINUE", "LOOP", "BREAK", "FUNCTIONITEM", "FUNCTIONCALL",
				"INIT" };
		// The bound 9 matches the array length; adding a name means raising it too.
		for (int i = 0; i < 9; i++)
			if (list[i].equals(itemName))
				return true;
		return false;
	}

	public MOMLFuncManager.FlowControl executeFunctionItem(
			CallContext parentCallContext, ContextElement functionItem) {
		return executeFunctionItemWithLoop(parentCallContext, functionItem, null);
	}

	public MOMLFuncManager.FlowControl executeFunctionItemWithLoop(
			CallContext parentCallContext, ContextElement functionItem,
			LoopState ls) {
		// Unknown item names are skipped entirely and report NONE.
		if (!isValidFunctionItemName(functionItem.getName()))
			return MOMLFuncManager.FlowControl.NONE;

		Object lastRtn = MOMLFuncManager.FlowControl.NONE;
		// Works on a copy so that setting the parent, the function flag and the source position
		// does not change the caller's context.
		CallContext cc = parentCallContext.copy();
		cc.setParent(functionItem.getCallContext().getParent());
		cc.setFromFunction(true);
		cc.setSrcFileInfo(functionItem.getFilePath(), functionItem
				.getLineNumber(), functionItem.getColumnNumber());
		boolean isLoop = functionItem.getName().equals("LOOP");
		boolean isStart = false;
		String incr = functionItem.getAttrValue("increment");
		// 1st stage: set up the loop if there is one
		if (isLoop) {
			if (ls == null) { // it is the 1st time to loop. If not, it is a
				// delayed loop
				isStart = true;
				ls = new LoopState(this);

				// init index
				String indexName = functionItem.getAttrValue("index");
				// index may carry a start value: "i=3" sets the variable i and start 3, while "i"
				// alone names the variable and leaves start at its default.
				if (MOMLMisc.isNotEmpty(indexName)) {
					int i = indexName.indexOf('=');
					if (i >= 0) {
						ls.variableName = indexName.substring(0, i).trim();
						String indexValueStr = indexName.substring(i + 1);
						if (MOMLMisc.isNotEmpty(indexValueStr))
							ls.start = (float) ScriptParser.evaluateDouble(cc,
									indexValueStr);
					} else
						ls.variableName = indexName;
				}

				// init from
				String fromStr = functionItem.getAttrValue("from");
				// from, when present, overrides any start given in index.
				if (MOMLMisc.isNotEmpty(fromStr))
					ls.start = (float) ScriptParser.evaluateDouble(cc, fromStr);

				// init step
				String stepStr = functionItem.getAttrValue("step");
				// step defaults to 1. A missing to or count is stored as NaN so LoopState can tell
				// an absent bound from a real one.
				ls.step = MOMLMisc.isNotEmpty(stepStr) ? (float) ScriptParser
						.evaluateDouble(cc, stepStr) : 1;

				// init to
				String toStr = functionItem.getAttrValue("to");
				if (MOMLMisc.isNotEmpty(toStr))
					ls.limit = (float) ScriptParser.evaluateDouble(cc, toStr);
				else
					ls.limit = Float.NaN;

				// init count
				String cntStr = functionItem.getAttrValue("count");
				if (MOMLMisc.isNotEmpty(cntStr))
					ls.maxCount = (float) ScriptParser.evaluateDouble(cc,
							cntStr);
				else
					ls.maxCount = Float.NaN;

				// init the state
				ls.value = ls.start;
				ls.iterations = 0;

				// set the starting value
				if (ls.variableName != null)
					ScriptParser.evaluateScript(parentCallContext,
							ls.variableName + "=" + ls.value);

				String init;
				if (MOMLMisc.isNotEmpty((init = functionItem
						.getAttrValue("init"))))
					ScriptParser.evaluateScript(cc, init);
				incr = functionItem.getAttrValue("increment");
			}
		}

		// 2nd stage: loop!
		for (String evalStr = functionItem.getAttrValue("condition");; isStart = false) {
			String cmd;
			boolean doCheck = false;
			if (ls != null)
				doCheck = ls.hasNext();
			else
				doCheck = true;
			// With braces only the text between the first "{" and the first "}" is evaluated:
			// "{x>0}" becomes "x>0". A result of "", "0" or "false" counts as false.
			if (doCheck && evalStr != null) {
				int x = evalStr.indexOf("{");
				if (x > -1) {
					int y = evalStr.indexOf("}");
					evalStr = evalStr.substring(x + 1, y);
				}
				// it evals after separating trailing/leading braces
				String rt = ScriptParser.evaluateScript(cc, evalStr);
				if (rt.equals("") || rt.equals("0") || rt.equals("false"))
					doCheck = false;
			}
			// These flow markers are raised only when the condition held, so a RETURN with a false
			// condition does nothing.
			if (doCheck && functionItem.getName().equals("RETURN"))
				lastRtn = MOMLFuncManager.FlowControl.RETURN;
			if (doCheck && functionItem.getName().equals("BREAK"))
				lastRtn = MOMLFuncManager.FlowControl.BREAK;
			if (doCheck && functionItem.getName().equals("CONTINUE"))
				lastRtn = MOMLFuncManager.FlowControl.CONTINUE;

			if (doCheck)
				cmd = functionItem.getAttrValue("cmd");
			else
				cmd = functionItem.getAttrValue("elseCmd");

			// Nothing to run and no children ends the item at once, even inside a loop.
			if (!MOMLMisc.isNotEmpty(cmd) && functionItem.getItemSize() == 0)
				break;
			// handle delay:
			long delay = -1;
			String delayStr=null;
			if(!isStart)
				delayStr = functionItem.getAttrValue("delay");
			if (delayStr != null && delayStr.length() > 0) {
				delay = ScriptParser.evaluateLong(cc, delayStr);
			}
			// A positive delay snapshots the function parameters and local symbols, and posts a
			// runner that continues from here after delay milliseconds. The current call then
			// returns without waiting, reporting whatever flow value was set so far.
			if (delay > 0) {
				int parameterTableId = ScriptParser.saveFunctionParameters();
				boolean runNext = isLoop && doCheck;
				int localTableId = MOMLScriptManager.cloneLocalSymbolTable();
				FunctionRunner functionRunner = new FunctionRunner(this,
						cc, cmd, parameterTableId, localTableId, runNext,
						doCheck, functionItem, ls);
				context.mainUIHandler.postDelayed(functionRunner, delay);

				// the delayed runner processes the rest
				break;
			}

			// otherwise it is immediate
			lastResult = execute(cc, functionItem, cmd);
			
			int itemSize = functionItem.getItemSize();
			for (int i = 0; i < itemSize; i++) {
				ContextElement ci = (ContextElement) functionItem.getItem(i);
				// A child ELSECMD runs only when the condition failed, and every other child only
				// when it held.
				if (doCheck == ci.getName().equals("ELSECMD"))
					continue;
				Object rtn = executeFunctionItem(cc, ci);
				// RETURN always propagates. Outside a loop, BREAK and CONTINUE are passed up to
				// the enclosing loop. Inside a loop, BREAK ends the loop and CONTINUE skips the
				// remaining children and goes straight to the advance step.
				if (rtn == MOMLFuncManager.FlowControl.RETURN)
					return MOMLFuncManager.FlowControl.RETURN;

				if (!isLoop) {
					if (rtn == MOMLFuncManager.FlowControl.BREAK)
						return MOMLFuncManager.FlowControl.BREAK;
					if (rtn == MOMLFuncManager.FlowControl.CONTINUE)
						return MOMLFuncManager.FlowControl.CONTINUE;
					
				} else {
					if (rtn == MOMLFuncManager.FlowControl.BREAK) {
						// abort
						return (MOMLFuncManager.FlowControl) lastRtn;
					} else if (rtn == MOMLFuncManager.FlowControl.CONTINUE) {
						// do nothing and exit the inner loop
						break; // the for loop continue for the loop
					}
				}
			}

			boolean again = false; // whether the loop runs once more
			// ls.advance moves the loop state on, and the increment script runs only if another
			// pass will follow.
			if (isLoop && ls != null) {
				ls.advance(cc);
				again = ls.hasNext();
			}
			
			if (again && MOMLMisc.isNotEmpty(incr)) {
				ScriptParser.evaluateScript(cc, incr);
			}
			
			// otherwise, keep on going
			if (!again || !doCheck)
				break;
		}
		return (MOMLFuncManager.FlowControl) lastRtn;
	}

	/**
	 * Each call gets its own local symbol table, restored in finally even when an item throws. A
	 * null ccx is replaced by the first item's call context, which is then used for every later
	 * item. The first RETURN, CONTINUE or BREAK stops the rest of the list.
	 */
	public void executeItems(CallContext ccx, List<ContextElement> items) {
		if (items == null)
			return;
		Iterator<ContextElement> i = items.iterator();
		int localTableId = MOMLScriptManager.createLocalSymbolTable();
		try {
		while (i.hasNext()) {
			ContextElement item = i.next();
			if(ccx == null)
				ccx = item.getCallContext();
			MOMLFuncManager.FlowControl rtn = executeFunctionItem(ccx, item);
			if (rtn == MOMLFuncManager.FlowControl.RETURN
					|| rtn == MOMLFuncManager.FlowControl.CONTINUE
					|| rtn == MOMLFuncManager.FlowControl.BREAK)
				break;
		}
		} finally {
		MOMLScriptManager.restoreLocalSymbolTable(localTableId,
				MOMLScriptManager.getLocalSymbolTableId() > 0 ? true : false);
		}
	}

	/**
	 * Always returns ""; the value of the last immediate command is left in lastResult.
	 */
	public String functionExecute(CallContext cc, String name) {
		FunctionEntry fe = getFunctions(cc, name);
		if (fe == null)
			return "";
		executeItems(cc, fe.getListeners());
		return "";
	}
	
	/**
	 * The array starts marked as an error. It becomes OK only when the function exists and has a
	 * listener list, and then the type slot holds the class name of lastResult and the value slot
	 * the value itself. Any exception is caught and reported through context.setError, and the
	 * array is returned still marked as an error.
	 */
	public Object[] functionExecuteForJni(CallContext cc, String name) {
		Object[] argArray = new Object[ArgKeys.LENGTH];
		argArray[ArgKeys.STATUS_INDEX] = ArgKeys.STATUS_ERROR;
		lastResult = "";

		try {
			FunctionEntry fe = getFunctions(cc, name);
			if (fe == null) {
				context.setError("script.functionNotFound", null, "function."
						+ name);
				return argArray;
			}

			List<ContextElement> items = fe.getListeners();
			if (items != null) {
				executeItems(cc, items);
				argArray[ArgKeys.STATUS_INDEX] = ArgKeys.STATUS_OK;
				argArray[ArgKeys.TYPE_INDEX] = lastResult.getClass().getName();
				argArray[ArgKeys.VALUE_INDEX] = lastResult;
			}
			return argArray;
		} catch (Exception e) {
			e.printStackTrace();
			context.setError("function.error", "Error in function", "function."
					+ name);
			return argArray;
		}
	}

	/**
	 * Only the part after the last dot is looked up, so "obj.fn" searches for "fn". An unknown
	 * function gives -1.
	 */
	public int getParameterIndexForJni(CallContext context, String name,
			String symbol) {
		int i = name.lastIndexOf('.');
		if (i != -1)
			name = name.substring(i + 1);
		FunctionEntry fe = getFunctions(context, name);
		if (fe == null)
			return -1;
		return fe.indexOfArg(symbol);
	}
}
