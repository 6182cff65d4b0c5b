/*
 * Runnable that calls save on the stored MOMLSaveVariable when it runs.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.object.MOMLSaveVariable;

public class SaveVariableTask implements Runnable
{

	final MOMLSaveVariable variable;

	public SaveVariableTask(MOMLSaveVariable variable)
	{
		super();
		this.variable = variable;
	}

	public void run()
	{
		variable.save();
	}
}
