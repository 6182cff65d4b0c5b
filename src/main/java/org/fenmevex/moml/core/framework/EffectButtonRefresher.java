/*
 * Runnable that refreshes the effect button and then marks its update as no longer pending.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.ui.MOMLUIEffectButton;

public class EffectButtonRefresher implements Runnable
{
	final MOMLUIEffectButton button;
	public EffectButtonRefresher(MOMLUIEffectButton effectButton)
	{
		button = effectButton;
	}
	
	public void run()
	{
		button.refresh();
		MOMLUIEffectButton.setUpdatePending(button, false);
	}
}
