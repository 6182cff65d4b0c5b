package org.fenmevex.moml.framework.pub.object.http;

import java.util.ArrayList;
import java.util.HashMap;

import org.fenmevex.moml.core.framework.Connector;
import org.fenmevex.moml.core.framework.HttpCompleteTask;
import org.fenmevex.moml.core.framework.HttpGetTask;
import org.fenmevex.moml.core.framework.HttpPostTask;
import org.fenmevex.moml.core.framework.HttpResult;
import org.fenmevex.moml.core.framework.ScriptBaseObject;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.ScriptObject;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.util.MOMLMisc;

/**
 * Script object "http": GET and POST requests (POST with attached files goes out as a multipart
 * upload). Each request runs on its own thread through the Connector; its result comes back on
 * the UI thread (HttpCompleteTask), to the callback function with (value, request id, result,
 * status code, error message) and to the "onComplete" event. While they run, the properties
 * reqId, reqResult, responseCode, responseValue and errmsg show that request.
 */
public class Http extends ScriptBaseObject {
	public static final String CLASS_NAME = "org.fenmevex.moml.framework.pub.object.http.Http";

	public enum REQMETHOD_TYPE { GET, POST }

	/**
	 * Event keys in HttpResponseField order.
	 */
	private static final String[] EVENT_KEYS = { "reqId", "reqResult", "responseCode", "responseValue", "errmsg" };

	public static ObjectApiInfo objApiInfo;

	private final Connector connector;
	/** Request header name to value, sent with every GET and POST. */
	private final HashMap<String, String> requestOption = new HashMap<String, String>();
	/** Files attached by addPostFile, handed to the next request. */
	private final ArrayList<String[]> postFiles = new ArrayList<String[]>();
	private int lastRequestId = 0;

	private String responseValue = "";
	private int responseCode = -1;
	private boolean reqResult = false;
	private String errmsg = "";
	private int reqId = -1;

	public Http(MOMLContext context) {
		super(context);
		connector = new Connector(context);
	}

	public static ObjectApiInfo getObjectApiInfo() {
		if (objApiInfo == null) {
			objApiInfo = ObjectApiInfo.createObjectApiInfo("http", "1.0.0", "1.0.0", "", Http.class.getSuperclass());

			objApiInfo.registerMethod("get", null, 3, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("post", null, 3, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("setRequestOption", null, 2, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("addPostFile", null, 2, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("reqId", null, 0, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("reqResult", null, 0, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("responseCode", null, 0, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("responseValue", null, 0, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("errmsg", null, 0, "1.0.0", "1.0.0", "");
		}
		return objApiInfo;
	}

	@Override
	public String getDefaultName() {
		return "http";
	}

	/**
	 * GET url with data ("a=1&b=2") appended as its query. Returns the request id.
	 */
	public int get(CallContext callContext, String url, String data, String callback) {
		int requestId = ++lastRequestId;
		new Thread(new HttpGetTask(this, new ScriptObject(callContext, callback)).configure(requestId, url, data)).start();
		return requestId;
	}

	/**
	 * POST data ("a=1&b=2") to url, or a multipart upload of data and the attached files. Returns
	 * the request id.
	 */
	public int post(CallContext callContext, String url, String data, String callback) {
		int requestId = ++lastRequestId;
		new Thread(new HttpPostTask(this, true, new ScriptObject(callContext, callback)).configure(requestId, url, data)).start();
		return requestId;
	}

	public void setRequestOption(String name, String value) {
		if (value == null) {
			requestOption.remove(name);
		} else {
			requestOption.put(name, value);
		}
	}

	/**
	 * Attaches a file (a storage: path or an absolute path, relative ones resolved against the
	 * page) under the form field name to the next request.
	 */
	public void addPostFile(CallContext callContext, String name, String path) {
		String resPath = MOMLMisc.resolveUrl(callContext.getRelativePath(), path);
		if (!resPath.startsWith("/")) {
			resPath = getMomlContext().getResFileManager().convertStoragePathToAbsolutePath(resPath);
		}
		postFiles.add(new String[] { name, resPath });
	}

	public int reqId() {
		return reqId;
	}

	public boolean reqResult() {
		return reqResult;
	}

	public int responseCode() {
		return responseCode;
	}

	public String responseValue() {
		return responseValue;
	}

	public String errmsg() {
		return errmsg;
	}

	/**
	 * The new request takes the files attached so far.
	 */
	public static HttpRequest createRequest(Http http, int requestId) {
		HttpRequest request = new HttpRequest(requestId);
		for (String[] file : http.postFiles) {
			request.addPostFileInfo(file[0], file[1]);
		}
		http.postFiles.clear();
		return request;
	}

	public static Connector getConnector(Http http) {
		return http.connector;
	}

	public static HashMap getRequestOption(Http http) {
		return http.requestOption;
	}

	public static void handleResult(Http http, HttpResult result, ScriptObject callback) {
		http.getMomlContext().mainUIHandler.post(new HttpCompleteTask(http, result, callback));
	}

	public static String getResponseValue(Http http) {
		return http.responseValue;
	}

	public static void setResponseValue(Http http, String value) {
		http.responseValue = value;
	}

	public static int getResponseCode(Http http) {
		return http.responseCode;
	}

	public static void setResponseCode(Http http, int value) {
		http.responseCode = value;
	}

	public static boolean getReqResult(Http http) {
		return http.reqResult;
	}

	public static void setReqResult(Http http, boolean value) {
		http.reqResult = value;
	}

	public static String getErrmsg(Http http) {
		return http.errmsg;
	}

	public static void setErrmsg(Http http, String value) {
		http.errmsg = value;
	}

	public static int getReqId(Http http) {
		return http.reqId;
	}

	public static void setReqId(Http http, int value) {
		http.reqId = value;
	}

	public static String[] getEventKeys(Http http) {
		return EVENT_KEYS;
	}
}
