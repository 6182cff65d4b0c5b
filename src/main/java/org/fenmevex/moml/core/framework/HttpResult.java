/*
 * Mutable record of one HTTP response. Until set, the status code is -1, the body and message are
 * empty, and state is the FAIL ordinal, 0. setSuccess stores SUCCESS or FAIL as an ordinal int,
 * and HttpCompleteTask reads any nonzero state as success.
 */
package org.fenmevex.moml.core.framework;

public class HttpResult {
	public int getStatusCode() {
		return statusCode;
	}
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
	public void setBody(String body){
		this.body = body;
	}

  public void setSuccess(boolean success) {
    this.state = success ? ResultState.SUCCESS.ordinal() : ResultState.FAIL.ordinal();
  }
  public  String getBody() {
		return this.body;
	}
	//implements getter setter
	public void setMessage(String message) {
		this.message = message;
	}
	public String getMessage() {
		return message;
	}

	public int getRequestId() {
		return requestId;
	}

	public int getState() {
		return state;
	}

	public HttpResult(int requestId) {
		super();
		this.requestId = requestId;
	}

	  private int requestId = -1;
	  private int state = ResultState.FAIL.ordinal();
	  private int statusCode = -1;
	  private String body = "";
	  private String message = "";
}
