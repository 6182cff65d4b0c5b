/*
 * Registers itself under its request code in the owner's pendingRequests and owns the
 * LoopController that blocks until the result arrives.
 */
package org.fenmevex.moml.core.framework;

class PermissionRequest {
	final PermissionManager owner;
	boolean granted;

	public PermissionRequest(PermissionManager owner) {
		this.owner = owner;
		this.loop = new LoopController(owner);
		this.requestCode = (PermissionManager.requestCodeSeed++) % (1 << 8);
		owner.pendingRequests.put(requestCode, this);
	}

	public LoopController loop;
	int requestCode;
}
