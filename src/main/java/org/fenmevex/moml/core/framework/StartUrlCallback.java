/*
 * Receives the result of parsing the start page. Success marks the manager's page as loaded;
 * failure records a file-not-found error that carries the current URL.
 */
package org.fenmevex.moml.core.framework;

class StartUrlCallback implements CompletionCallback {
	final MOMLViewManager owner;
	
	StartUrlCallback(MOMLViewManager owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onResult(boolean result) {
		if (result)
		{
			if (!owner.urlLoaded)
			{
				owner.urlLoaded = true;
			}
		}
		else
		{
			owner.momlContext.setError("xml.fileNotFound", "can't find START url XML file", owner.currentUrl);
		}
	}
}
