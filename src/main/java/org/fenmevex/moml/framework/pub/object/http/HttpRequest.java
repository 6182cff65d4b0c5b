package org.fenmevex.moml.framework.pub.object.http;

import java.util.ArrayList;

/**
 * One request of the http object: its id, url, parameter string ("a=1&b=2") and the files
 * attached for an upload. Each file entry is {form field name, absolute file path}.
 */
public class HttpRequest {
	private final int requestId;
	private String url;
	private String parameters;
	private final ArrayList<String[]> postFileInfos = new ArrayList<String[]>();

	public HttpRequest(int requestId) {
		this.requestId = requestId;
	}

	public int getRequestId() {
		return requestId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getParameters() {
		return parameters;
	}

	public void setParameters(String data) {
		this.parameters = data;
	}

	public void addPostFileInfo(String name, String filePath) {
		postFileInfos.add(new String[] { name, filePath });
	}

	public int getPostFileInfoSize() {
		return postFileInfos.size();
	}

	public String[] getPostFileInfo(int index) {
		return postFileInfos.get(index);
	}
}
