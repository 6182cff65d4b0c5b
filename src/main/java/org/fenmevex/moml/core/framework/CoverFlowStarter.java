/*
 * Runnable that starts the given cover flow when run, so the start can be posted for later.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.ui.MOMLUIAccelCoverFlow;

public class CoverFlowStarter implements Runnable {
	final MOMLUIAccelCoverFlow flow;
	
	public CoverFlowStarter(MOMLUIAccelCoverFlow flow) {
		super();
		this.flow = flow;
	}

	@Override
	public void run() {
		this.flow.start();
	}
}
