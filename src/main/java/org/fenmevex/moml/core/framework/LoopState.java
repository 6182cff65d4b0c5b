/*
 * Holds the counter state of a script loop: advance adds step to value, counts the pass and writes
 * the value back to the named script variable, and hasNext tests it against the optional count and
 * limit.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLFuncManager;

public class LoopState {
	final MOMLFuncManager manager;
	public String variableName;
	public float step;
	public float value;
	public float limit;
	public float maxCount;
	public float iterations;
	public float start;
	
	public LoopState(final MOMLFuncManager manager) {
		this.manager = manager;
	}

	public void advance(final CallContext context) {
		++iterations;
		value += step;
		if (variableName != null) {
			ScriptParser.evaluateScript(context, variableName + "=" + value);
		}
	}

	public boolean hasNext() {
		// NaN disables a bound; float fields start at 0, so leaving maxCount unset gives no
		// passes, as 0 >= 0.
		if (!Float.isNaN(maxCount)) {
			if (iterations >= maxCount) {
				return false;
			}
		}
		if (!Float.isNaN(limit)) {
			// E.g. step 2 and limit 5: values 0, 2 and 4 pass and 6 stops; a value equal to the
			// limit still passes.
			if (step > 0 && value > limit) {
				return false;
			}
			if (step < 0 && value < limit) {
				return false;
			}
		}
		return true;
	}
}
