/*
 * Delivers one finished HTTP response to scripts. run saves the Http object's current result
 * fields and writes the response into them. It then calls the script callback with those values,
 * dispatches an onComplete event, and restores the saved fields. The response is therefore visible
 * on the Http object only while the callback and the handlers run.
 */
package org.fenmevex.moml.core.framework;

import java.util.ArrayList;

import org.fenmevex.moml.framework.pub.core.ScriptObject;
import org.fenmevex.moml.framework.pub.object.http.Http;

public  class HttpCompleteTask implements Runnable {

	final Http http;

	/**
	 * @param http the http to set
	 */
	public HttpCompleteTask( final Http http, final HttpResult response, final ScriptObject callback) {
		super();
		this.http = http;
		this.response = response;
		this.callback = callback;
	}
	

	 private final HttpResult response;
	 private final ScriptObject callback;
	 
	@Override
	public void run() {
		//save current state
	    String lastResult = Http.getResponseValue(this.http);
	    int lastResponseCode = Http.getResponseCode(this.http);
	    boolean lastSuccess = Http.getReqResult(this.http);
	    String lastErrmsg = Http.getErrmsg(this.http);
	    int lastRequestId = Http.getReqId(this.http);
	    
	    
	    Http.setReqId(this.http, response.getRequestId());
	    // state is a ResultState ordinal, so 0 (FAIL) gives false and any other value true; the
	    // message becomes the response value and the body becomes the error message.
	    Http.setReqResult(this.http, response.getState() == 0 ? false : true);
	    Http.setResponseValue(this.http, response.getMessage());
	    Http.setResponseCode(this.http, response.getStatusCode());
	    Http.setErrmsg(this.http, response.getBody());
	    // A status of 400 or more forces failure and clears the value; for example a 404 whose
	    // message is "x" ends with result false and an empty response value.
	    if(Http.getResponseCode(this.http) >= 400){
	        Http.setReqResult(this.http, false);
	        Http.setResponseValue(this.http, "");
	    }
	    
	    // Parameter order is response value, request id, result, status code, then error message.
	    callback.setParameters(
	    		new String[]{Http.getResponseValue(this.http), String.valueOf(Http.getReqId(this.http)), String.valueOf(Http.getReqResult(this.http)), String.valueOf(Http.getResponseCode(this.http)), Http.getErrmsg(this.http)});
	    callback.runScript();
	    
	    ArrayList<String> mapValue = new ArrayList<String>();
	    
	    // Each key is taken from the Http event-key array at the HttpResponseField ordinal, so
	    // that array must follow the enum's order; the list alternates key and value.
	    mapValue.add(Http.getEventKeys(this.http)[HttpResponseField.REQ_ID.ordinal()]);
	    mapValue.add(Integer.toString(Http.getReqId(this.http)));

	    mapValue.add(Http.getEventKeys(this.http)[HttpResponseField.REQ_RESULT.ordinal()]);
	    mapValue.add(Boolean.toString(Http.getReqResult(this.http)));

	    mapValue.add(Http.getEventKeys(this.http)[HttpResponseField.RESPONSE_CODE.ordinal()]);
	    mapValue.add(Integer.toString(Http.getResponseCode(this.http)));

	    mapValue.add(Http.getEventKeys(this.http)[HttpResponseField.RESPONSE_VALUE.ordinal()]);
	    mapValue.add(Http.getResponseValue(this.http));

	    mapValue.add(Http.getEventKeys(this.http)[HttpResponseField.ERRMSG.ordinal()]);
	    mapValue.add(Http.getErrmsg(this.http));
	    
	    http.dispatchEvent("onComplete", mapValue);
	    
	    //restore saved state
	    Http.setReqId(this.http, lastRequestId);
	    Http.setReqResult(this.http, lastSuccess);
	    Http.setResponseValue(this.http, lastResult);
	    Http.setResponseCode(this.http, lastResponseCode);
	    Http.setErrmsg(this.http, lastErrmsg);

	}

}
