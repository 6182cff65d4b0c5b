/*
 * A named event source whose listeners are kept by an ObjectInterfaceEventManager. dispatchEvent
 * runs each valid listener's script function, then always forwards the event to the web view side
 * through the context. Parameter lists are flat name/value pairs, and only the values at odd
 * indices are passed to functions.
 */
package org.fenmevex.moml.framework.pub.core;

import java.util.ArrayList;
import java.util.Iterator;

import org.fenmevex.moml.core.framework.ScriptParser;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class EventObject {

	private MOMLContext context;
	private String name;
	protected ObjectInterfaceEventManager eventManager;

	public EventObject(MOMLContext context, String name) {
		
		this.context = context;
		this.name = name;
		this.eventManager = new ObjectInterfaceEventManager(this.context);
		
	}
	
	
	/**
	 * Builds "function.<funcName>(" plus each value in single quotes, escaped by
	 * MOMLMisc.escapeString and separated by ", ". Names are dropped.
	 */
	public static String makeFunctionScript(String funcName, ArrayList params) {
		
		StringBuffer script = new StringBuffer();
		
		script.append("function.");
		script.append(funcName);
		script.append("(");
		
		int max = 0;
		// Integer division drops an unpaired trailing entry: with 5 entries, max is 2 and the
		// values at indices 1 and 3 are used.
		if(params.size() > 0) max = params.size() / 2;
		
		for(int i = 0; i < max; i++) {
			if(i != 0){
				script.append(", ");
			}
			script.append("'");
			String param = (String) params.get(i * 2 + 1);
			String escparam = MOMLMisc.escapeString(param);
			script.append(escparam);
			script.append("'");
		}
		
		script.append(")");
		return script.toString();
		
	}
	

	public void addEventListener(CallContext callContext, String eventName, String funcName) {
		
		this.eventManager.addEventListener(callContext, this.getName(), eventName, funcName);

	}
	

	public boolean dispatchEvent(String eventName, ArrayList params) {
		
		boolean resultEvent = false;
		
		// function 호출
		
		String oName = this.getName();
		String oEvent = eventName;
		
		ArrayList<ObjectEventFunction> aFuncNames = this.eventManager.getCloneFuncNames(oName, oEvent);
		if(aFuncNames != null) {
			
			for(Iterator iter = aFuncNames.iterator(); iter.hasNext();) {

				ObjectEventFunction oef = (ObjectEventFunction) iter.next();
				// Listener scripts run during this loop, so each entry is checked against the
				// manager's current registrations. Listeners removed meanwhile are skipped.
				boolean isExists = eventManager.existsObjectEventFunction(oName, oEvent, oef);
				
				if(!isExists) continue;
				
				CallContext fCallContext = oef.getCallContext();
				if(MOMLFuncManager.isValidCallContext(fCallContext)) {
					
					// The same odd-index rule as makeFunctionScript applies:
					// ["id","7","mode","full"] yields the arguments "7" and "full".
					int paramSize = params.size();
					paramSize = paramSize / 2;
					
					String[] paramList = new String[paramSize];
					for(int p = 0; p < paramSize; p++) {
						paramList[p] = (String) params.get(p * 2 + 1);
					}
					
					String script = ScriptParser.buildFunctionCall(oef.getFuncName(), paramList);
					
					// A fresh local symbol table is created around each call and then restored.
					// The second argument tells the restore whether a local table id is still
					// positive after the call.
					int localTableId = MOMLScriptManager.createLocalSymbolTable();
					ScriptParser.evaluateScript(fCallContext, script);
					MOMLScriptManager.restoreLocalSymbolTable(localTableId, MOMLScriptManager.getLocalSymbolTableId() > 0);
					
					resultEvent = true;
					
				} else {

					// Entries whose call context fails isValidCallContext are removed from the
					// list being iterated.
					iter.remove();
					
				}
					
				
			}
			
		}
		
		
		// dispatch event
		boolean resultDispatchEvent = this.context.dispatchEventToWebKit(this.getName(), eventName, params);
		// True when at least one listener ran or the web view dispatch reported true; the dispatch
		// happens even when there are no listeners.
		return resultDispatchEvent || resultEvent;

	}
	
	
	public String getName() {
		return this.name;
	}
	

	public void removeEventListener(CallContext callContext, String eventName, String funcName) {
		
		String oName = this.getName();
		this.eventManager.removeEventListener(callContext, oName, eventName, funcName);
		
	}
	
	public void setName(String name) {
		
		this.name = name;
	}

	
	
	
	
	
	
	
	
	
}
