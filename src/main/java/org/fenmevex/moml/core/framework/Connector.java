/*
 * Fetches resources over HTTP for the framework in several ways. As a Thread, run calls
 * fetchFromServer, which joins the application base URL with the path from setup, writes the
 * response to a file chosen by requestType and reports through the handler with a Message.
 * loadStream returns a raw response stream through fetchStream, wrapped in a ConnectorTask and
 * MOMLMisc.runBlocking when called on the context's main UI thread. getInputStream and uploadFile
 * build an HttpResult through openHttpConnection, which applies the timeout, cookies and option
 * headers, and readResponse, which splits success from error text at status 400.
 */
package org.fenmevex.moml.core.framework;

import android.os.Handler;
import android.os.Message;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map.Entry;
import java.util.Set;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.object.File;
import org.fenmevex.moml.framework.pub.object.http.Http;
import org.fenmevex.moml.framework.pub.object.http.HttpRequest;
import org.fenmevex.moml.framework.util.MOMLMisc;

/**
 * 쓰레드 안에서 구동된다.
 * - 결과값을 받아낼 핸들러를 전달받아야 한다.
 *  - 요청타입 : 리소스 파일(zip), 버전 문서(xml) / mobile, Real-Time, Image, Static, Dynamic ...
 *  - PATH : ....
 */
public class Connector extends Thread{


	/**
	 * Relative path, joined with the base URL in fetchFromServer and also appended to the
	 * destination directory when a file is saved.
	 */
	private String 		m_str_path;    			// 서버에서 파일을 획득하는 경로   
	/**
	 * Receiver of result messages; sendMessage drops every message while this is null, as it is
	 * after the one-argument constructor until setup supplies one.
	 */
	private Handler 	m_handler;
	// uiHandler에서 넘어온 핸들러를 전달받아서 메시지를 보내주면, 전달받은 핸들러에서 변경된 데이터를 사용할 수 있다.

	private int requestType;
	
	/**
	 * Source of the timeout, request method, base URL, cookie store, error manager and resource
	 * file manager.
	 */
	private MOMLContext m_momlContext;
	
	/**
	 * Leaves path and handler null and requestType at 0, so setup is needed before this instance
	 * is started as a thread.
	 */
	public Connector(MOMLContext momlContext){
		m_str_path = null;
		m_handler = null;
		m_momlContext = momlContext;
	}
	
		
    public Connector(MOMLContext momlContext, int requestType, String path, Handler handler) {
    	m_momlContext = momlContext;
        setup(requestType, path, handler);
    }

    private void sendMessage(Message message) {
        if (m_handler != null) {
        	m_handler.sendMessage(message);
        }
    }

    private void disconnect(HttpURLConnection conn) {
        if (conn != null) conn.disconnect();
    }

    
    /**
     * @param path
     * @return
     */
  final InputStream fetchStream(String path) {
	
    // A null or empty path yields null without recording an error.
    if(path == null || path.length() == 0)
        return null;
    InputStream is = null;
    try {
    	
    	URL url = new URL(path);
		URLConnection conn = null;
		HttpURLConnection httpConn;
		
		conn = url.openConnection();
		httpConn = (HttpURLConnection) conn;
		// A value of -1 keeps the connection's default connect timeout; no read timeout is set
		// here.
		int networkTimeout = m_momlContext.getApplicationInfo().getNetworkTimeout();
		if(networkTimeout != -1) {
			httpConn.setConnectTimeout(networkTimeout);
		}
		
		String method = m_momlContext.getApplicationInfo().getNetworkRequestMethod();
		
		// Everything after the first '?' is the query; with POST configured it is also written as
		// the body, while the opened URL still contains it.
		int quePos = path.indexOf("?");
		String query = "";
		if (quePos != -1) {
			query = path.substring(quePos + 1);
		}
		if (query.length() > 0) {
			// Only the exact lowercase "post" switches to POST; any other setting, or an empty
			// query, leaves the default GET.
			if ("post".equals(method)) {
				httpConn.setRequestMethod("post".toUpperCase(Locale.US));
				httpConn.setDoOutput(true);
			}
		}
		
		// Cookies are looked up by the URL without its query, with the query pairs passed
		// alongside; a null map passes a null set.
		String baseUrl = CookieHelper.stripQuery(path);
		HashMap<String, String> dic = CookieHelper.parseQuery(path);
		
		Set<Entry<String, String>> set = null;
		if(dic !=null) {
			set = dic.entrySet();
		}
		
		//쿠키 세팅
		CookieHelper cookieHelper = CookieHelper.getInstance(m_momlContext);
		cookieHelper.applyCookies(httpConn, baseUrl, set);

		// Method and cookies have to be set before connect; the body is written only after it
		// through getOutputStream.
		conn.connect();
		
		if (query.length() > 0) {
			if ("post".equals(method)) {
				if (query.length() > 0) {
					OutputStreamWriter osWriter = new OutputStreamWriter(conn.getOutputStream());
					osWriter.write(query);
					osWriter.flush();
					osWriter.close();
				}
			}
		}
		
		is = conn.getInputStream();
		
    } catch (FileNotFoundException e) {
        // getInputStream throws FileNotFoundException for a 404 or 410 reply, so that case is
        // recorded as a missing resource rather than a network error.
        ErrorInfo error = new ErrorInfo("res.fileNotFound", path);
        m_momlContext.getErrorManager().addError(error);
        return null;
    } catch (Exception e) {
          StringBuffer sb = new StringBuffer(path);
          sb.append(" (").append(e.toString()).append(")");
          ErrorInfo error = new ErrorInfo("network", sb.toString());
          m_momlContext.getErrorManager().addError(error);
          return null;
      }
        // The stream is returned open and the connection is never disconnected here; the caller
        // owns closing it.
        return is;
    }
	
    /**
     * @param path
     * @return
     */
    public InputStream loadStream(String path) {
    	
    	// On the main UI thread the fetch goes through MOMLMisc.runBlocking with a ConnectorTask
    	// and the result is cast back to InputStream; other threads fetch directly.
    	if(Thread.currentThread() == m_momlContext.mainUIThread) {
    		return (InputStream) MOMLMisc.runBlocking(new ConnectorTask(this, path));
    	}
    	return fetchStream(path);	
	};

    /**
     * One request of the http object, run on its worker thread. GET appends the parameters to the
     * url's query, POST sends them as a form body. option holds request headers. The text of a
     * status below 400 becomes the result's message (success); otherwise the error text goes to
     * its body.
     */
    public HttpResult getInputStream(Http.REQMETHOD_TYPE method, HttpRequest request, HashMap option, boolean async) {
    	HttpResult result = new HttpResult(request.getRequestId());
    	HttpURLConnection conn = null;
    	try {
    		String path = request.getUrl();
    		String params = request.getParameters();
    		boolean hasParams = params != null && params.length() > 0;
    		if (method == Http.REQMETHOD_TYPE.GET && hasParams) {
    			path += (path.indexOf('?') < 0 ? "?" : "&") + params;
    		}
    		conn = openHttpConnection(path, option);
    		if (method == Http.REQMETHOD_TYPE.POST) {
    			conn.setRequestMethod("POST");
    			conn.setDoOutput(true);
    			// A Content-Type supplied in option is kept; only when absent is form encoding
    			// set.
    			if (conn.getRequestProperty("Content-Type") == null) {
    				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
    			}
    			OutputStream os = conn.getOutputStream();
    			// The output stream is opened and closed even without params, so POST always sends
    			// a body, possibly empty.
    			if (hasParams) {
    				os.write(params.getBytes("UTF-8"));
    			}
    			os.close();
    		}
    		readResponse(conn, result);
    	} catch (Exception e) {
    		// Any exception, including one from readResponse, puts its text in the body and skips
    		// setSuccess.
    		result.setBody(e.toString());
    	} finally {
    		// Runs after the response text has been read, on success and on failure.
    		disconnect(conn);
    	}
    	return result;
    }

    /**
     * multipart/form-data POST of the request's parameters and attached files.
     */
    public HttpResult uploadFile(HttpRequest request) {
    	HttpResult result = new HttpResult(request.getRequestId());
    	HttpURLConnection conn = null;
    	// Boundary built from the current time in milliseconds, e.g. "----MOMLBoundary123456"; no
    	// field value or file content may contain it.
    	String boundary = "----MOMLBoundary" + System.currentTimeMillis();
    	try {
    		conn = openHttpConnection(request.getUrl(), null);
    		conn.setRequestMethod("POST");
    		conn.setDoOutput(true);
    		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
    		OutputStream os = conn.getOutputStream();
    		// Prefixing '?' lets parseQuery read the parameter string as a query, so "a=1&b=2"
    		// becomes two text parts.
    		HashMap<String, String> fields = CookieHelper.parseQuery("?" + request.getParameters());
    		for (Entry<String, String> field : fields.entrySet()) {
    			os.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey() + "\"\r\n\r\n"
    					+ field.getValue() + "\r\n").getBytes("UTF-8"));
    		}
    		// Each file entry is a pair: index 0 is the form field name, index 1 the local path
    		// whose base name becomes the filename.
    		for (int i = 0; i < request.getPostFileInfoSize(); i++) {
    			String[] info = request.getPostFileInfo(i);
    			java.io.File file = new java.io.File(info[1]);
    			os.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + info[0] + "\"; filename=\""
    					+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
    			// File bytes are copied in 8 KB chunks into the request; the file stream is closed
    			// even if copying fails.
    			InputStream in = new FileInputStream(file);
    			try {
    				byte[] buf = new byte[8192];
    				for (int n; (n = in.read(buf)) != -1;) {
    					os.write(buf, 0, n);
    				}
    			} finally {
    				in.close();
    			}
    			os.write("\r\n".getBytes("UTF-8"));
    		}
    		// The closing boundary ends with "--"; readResponse then obtains the reply.
    		os.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
    		os.close();
    		readResponse(conn, result);
    	} catch (Exception e) {
    		result.setBody(e.toString());
    	} finally {
    		disconnect(conn);
    	}
    	return result;
    }

    private HttpURLConnection openHttpConnection(String path, HashMap option) throws IOException {
    	// Shared by getInputStream and uploadFile; connect is not called, since the first access
    	// to the body or response code opens the connection.
    	HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
    	int networkTimeout = m_momlContext.getApplicationInfo().getNetworkTimeout();
    	if (networkTimeout != -1) {
    		conn.setConnectTimeout(networkTimeout);
    	}
    	HashMap<String, String> dic = CookieHelper.parseQuery(path);
    	CookieHelper.getInstance(m_momlContext).applyCookies(conn, CookieHelper.stripQuery(path), dic != null ? dic.entrySet() : null);
    	if (option != null) {
    		// Option keys and values are cast to String, so another type throws
    		// ClassCastException, caught by the calling method.
    		for (Object o : option.entrySet()) {
    			Entry e = (Entry) o;
    			conn.setRequestProperty((String) e.getKey(), (String) e.getValue());
    		}
    	}
    	return conn;
    }

    private void readResponse(HttpURLConnection conn, HttpResult result) throws IOException {
    	// getResponseCode sends the request if it has not been sent; e.g. 404 reads the error
    	// stream into the body, 200 reads the input stream into the message and marks success.
    	int code = conn.getResponseCode();
    	result.setStatusCode(code);
    	InputStream is = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
    	String text = File.getStringFromStream(is);
    	if (code >= 400) {
    		result.setBody(text);
    	} else {
    		result.setMessage(text);
    		result.setSuccess(true);
    	}
    }
	
    public String getPath(){
		return m_str_path;
	}
	
	
	/**
	 * Sets every field that fetchFromServer reads, so it has to run before start; the
	 * four-argument constructor calls it.
	 */
	protected void setup(int requestType, String path, Handler handler) {
        this.requestType = requestType;
        m_str_path = path;
        m_handler = handler;
    }
	
    
    
    // 버전 문서를 받을 때 UI쓰레드 동기적으로 쓰레드를 호출
    
	protected boolean fetchFromServer() {
		
		InputStream inputStream = null;

		int responsecode = 0;
		String strUrl = MOMLMisc.joinPath(m_momlContext.getApplicationInfo().getBaseUrl(), m_str_path);

		GatedLog.logInfo("Connector", "run() ~~~~~~~~~~~~~~~~~~~~~~~~~~~");
		GatedLog.logInfo("Connector", "m_i_object : " + requestType + " , Utils.B_REAL_SERVER : "
				+ true);
		GatedLog.logInfo("Connector", "this.m_str_path : " + m_str_path);


		HttpURLConnection conn = null;

		try {
			URL url = null;
			
				GatedLog.logInfo("Connector", "URLConnection - Real Server :: str_Url : "
						+ strUrl);
				url = new URL(strUrl);
				conn = (HttpURLConnection) url.openConnection();

			if (conn != null) {
				GatedLog.logInfo("Connector", "URLConnection - connect - wait");
				// Fixed 10-second connect and read timeouts, independent of the application
				// timeout used by the other methods.
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				// Sends the request; only HTTP 200 opens the body stream, so any other code, 204
				// included, takes the failure branch below.
				responsecode = conn.getResponseCode();
				GatedLog.logInfo("Connector", "URLConnection --- conn.getResponseCode() : "
						+ responsecode);
				if (responsecode == HttpURLConnection.HTTP_OK) {
					inputStream = conn.getInputStream();
				}
			}

			Message message = null; // 보내는 메시지

			if ((conn != null) && (responsecode == HttpURLConnection.HTTP_OK)) {
				// Types 2, 3 and 4 save the body as a file; every other value takes this branch,
				// where 0 and 1 write the version file and any other value just sends the stream.
				if (requestType != 2 && requestType != 3 && requestType != 4) {
					if (inputStream != null) {
						String msg;
						if (requestType == 0) {
							// For type 0 the version file is copied to the update info path only
							// when writeStream reports success.
							if (FileUtils.writeStream(m_momlContext.getResFileManager().getResVersionInfo().getVersionInfoFilePath(), inputStream)) {
								FileUtils.copyFile(m_momlContext.getResFileManager().getResVersionInfo().getVersionInfoFilePath(), m_momlContext.getResFileManager().getResVersionInfo().getUpdateInfoFilePath());
							}
							msg = "run() ----- N_CONNECT_COMPLATE_CREATE_MOBILE";
							GatedLog.logInfo("Connector", msg);
						} else if (requestType == 1) {
							FileUtils.writeStream(m_momlContext.getResFileManager().getResVersionInfo().getVersionInfoFilePath(), inputStream);
							msg = "run() ----- N_CONNECT_COMPLATE -- get server";
							GatedLog.logInfo("Connector", msg);
						}
						// Message 1 carries the InputStream itself; the connection is disconnected
						// at the end of this method whenever the handler reads it.
						message = Message.obtain(m_handler, 1, inputStream);
						sendMessage(message);
					}
				} else {
					// 파일 획득
					String destPath = requestType == 3 ? "Temp/" + m_str_path
							: m_momlContext.getResFileManager().getResVersionInfo().getResUpdateDir() + m_str_path;
					FileUtils.writeStream(destPath, inputStream);
					if (requestType == 2) {
						// Only type 2 records the path in the version manager.
						m_momlContext.getResFileManager().getResVersionManager().updateVersionInfo(m_str_path, false);
					}
					message = Message.obtain(m_handler, 33, m_str_path);
					sendMessage(message);
				}
			} else {
				// Non-200 replies send message 31 with a null object, since inputStream is
				// assigned only on 200.
				message = Message.obtain(m_handler, 31, inputStream);
				sendMessage(message);
			}

			disconnect(conn);

		} catch (Exception e) {
			GatedLog.logInfo("Connector", "Exception : " + e);
			// "실패"
			disconnect(conn);
			// Any exception sends message -1; the method still returns true, so failure reaches
			// callers only through the handler.
			sendMessage(Message.obtain(m_handler, -1, null));
		}

		return true;

	}
	
	@Override
	public void run() {
		// The boolean from fetchFromServer is discarded.
		GatedLog.logInfo("Connector", "run()");
			fetchFromServer();
	}

}
