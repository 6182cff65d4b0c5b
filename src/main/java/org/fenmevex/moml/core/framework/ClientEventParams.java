/*
 * Holds the parameters of one client event. setParams keeps the raw map and copies its cmd,
 * onStart and onFinish values into the public fields. It also reads delay and jsPlugin, but only
 * when the client's context reports isAgate.
 */
package org.fenmevex.moml.core.framework;

import java.util.HashMap;

import org.fenmevex.moml.framework.pub.ui.MOMLWebViewClient;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class ClientEventParams {
	public String command;
	public String onStartScript;
	public String onFinishScript;
	public String jsPlugin;
	
	public int delay; //only Agate
	
	private String url;
	private HashMap params;
	
	final MOMLWebViewClient client;
	
	private ClientEventParams(MOMLWebViewClient client) {
		this.client = client;
	}
	
	public ClientEventParams(MOMLWebViewClient client, ClientEventParams other) {
		this(client);
	}
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * params must be non-null, and each value read must be a String or the cast throws
	 * ClassCastException. Missing keys leave the matching fields null. Outside Agate, delay and
	 * jsPlugin keep whatever an earlier call set.
	 */
	public void setParams(HashMap params) {
		this.params = params;
		command = (String)params.get("cmd");
		onStartScript = (String)params.get("onStart");
		onFinishScript = (String)params.get("onFinish");
		if (MOMLWebViewClient.getMomlContext(this.client).isAgate()) {
			delay = MOMLMisc.toInt((String)params.get("delay"));
			jsPlugin = (String) params.get("jsPlugin");
		}
	}

}
