/*
 * Performs one GET when run and passes the result, with the script callback, to Http.handleResult.
 * configure must be called first. It builds the request from the id, URL and parameter string and
 * returns the task so it can be handed on as a Runnable.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.core.ScriptObject;
import org.fenmevex.moml.framework.pub.object.http.Http;
import org.fenmevex.moml.framework.pub.object.http.HttpRequest;

public  class HttpGetTask implements Runnable {
	private HttpRequest request;
	
	final Http http;  
	/**
	 * @param http the http to set
	 */
	public HttpGetTask(final Http http, final ScriptObject callback) {
		super();
		this.http = http;
		this.callback = callback;
	}

	public Runnable configure( final int requestId,  final String url, final String data){
    	request = Http.createRequest(this.http, requestId);
    	request.setUrl(url);
    	request.setParameters(data);
    	
    	return this;
    }
	 private final ScriptObject callback;
	 
	@Override
	public void run() {
		// false fills the same argument slot that HttpPostTask fills with its async flag.
		HttpResult response = Http.getConnector(this.http).getInputStream(Http.REQMETHOD_TYPE.GET, request, Http.getRequestOption(this.http), false);
        Http.handleResult(this.http, response, callback);
	}
}
