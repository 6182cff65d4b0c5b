/*
 * Holds a script and its parameters inside a ScriptContext. The constructor saves the function
 * context only for a non-empty script. runScript builds a function call from the script and
 * parameters and resolves it with a new ScriptParser between begin and end.
 */
package org.fenmevex.moml.framework.pub.core;

import org.fenmevex.moml.core.framework.ScriptParser;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class ScriptObject extends ScriptContext {
	private String script;
	private String[] parameters;

	public ScriptObject(CallContext callContext, String script) {
		super(callContext);
		
		// An empty script leaves script null and saves nothing, so runScript returns at once.
		if(MOMLMisc.isNotEmpty(script) == false) return;
		
		this.script = script;
		
		saveFunctionContext();
	}

	public String[] getParameters() {
		return parameters;
	}

	public String getScript() {
		return script;
	}
	
	public void runScript() {
		if(MOMLMisc.isNotEmpty(script) == false) return;
		// An invalid call context also skips the run, before begin is reached.
		if(MOMLFuncManager.isValidCallContext(this) == false) return;
		
		begin();
		String functionCallStr = ScriptParser.buildFunctionCall(script, parameters);
		
		ScriptParser scriptParser = new ScriptParser(getMomlContext(), this, "");
		// The parser is released before end restores the saved state.
		scriptParser.resolve("", functionCallStr);
		scriptParser.release();
		
		end();
	}
	
	public void setParameters(String[] parameters) {
		this.parameters = parameters;
	}
}
