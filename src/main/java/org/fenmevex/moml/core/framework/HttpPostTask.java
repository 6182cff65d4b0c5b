/*
 * Performs one POST when run, either a plain post or a file upload, and passes the result with the
 * script callback to Http.handleResult. configure builds the request and returns the task; run
 * does nothing if configure was never called.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.core.ScriptObject;
import org.fenmevex.moml.framework.pub.object.http.Http;
import org.fenmevex.moml.framework.pub.object.http.HttpRequest;

public  class HttpPostTask implements Runnable {
	private HttpRequest request;
	
	final Http http; 
	
	/**
	 * @param http the http to set
	 */
	public HttpPostTask( final Http http, final boolean async, final ScriptObject callback) {
		super();
		this.http = http;
		this.async = async;
		this.callback = callback;
	}

	public Runnable configure( final int requestId,  final String url, final String data){
    	request = Http.createRequest(this.http, requestId);
    	request.setUrl(url);
    	request.setParameters(data);
    	
    	return this;
    }
	 private final boolean async;
	 private final ScriptObject callback;
	 
	 @Override
     public void run() {
 		if(this.request==null){
 			return;
 		}
         HttpResult response;

         // With no attached file entries the request goes out as an ordinary POST using the Http
         // request options and the async flag; otherwise uploadFile sends it and receives only the
         // request.
         if(request.getPostFileInfoSize()==0){
             //plain post
        	 response = Http.getConnector(this.http).getInputStream(Http.REQMETHOD_TYPE.POST, request, Http.getRequestOption(this.http), async);
        	 Http.handleResult(this.http, response, callback );
         }else{
             //upload file(s)

        	 response = Http.getConnector(this.http).uploadFile(request);
        	 Http.handleResult(this.http, response, callback );
         }
     }
}
