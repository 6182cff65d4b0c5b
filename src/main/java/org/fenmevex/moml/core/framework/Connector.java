package org.fenmevex.moml.core.framework;

import android.os.Handler;
import android.os.Message;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map.Entry;
import java.util.Set;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.util.MOMLMisc;

/**
 * 쓰레드 안에서 구동된다.
 * - 결과값을 받아낼 핸들러를 전달받아야 한다.
 *  - 요청타입 : 리소스 파일(zip), 버전 문서(xml) / mobile, Real-Time, Image, Static, Dynamic ...
 *  - PATH : ....
 */
public class Connector extends Thread{


	private String 		m_str_path;    			// 서버에서 파일을 획득하는 경로   
	private Handler 	m_handler;
	// uiHandler에서 넘어온 핸들러를 전달받아서 메시지를 보내주면, 전달받은 핸들러에서 변경된 데이터를 사용할 수 있다.

	private int requesType;
	
	private MOMLContext m_momlContext;
	
	public Connector(MOMLContext momlContext1){
		m_str_path = null;
		m_handler = null;
		m_momlContext = momlContext1;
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
	
    if(path == null || path.length() == 0)
        return null;
    InputStream is = null;
    try {
    	
    	URL url = new URL(path);
		URLConnection conn = null;
		HttpURLConnection conn2;
		
		conn = url.openConnection();
		conn2 = (HttpURLConnection) conn;
		int networkTimeout = m_momlContext.getApplicationInfo().getNetworkTimeout();
		if(networkTimeout != -1) {
			conn2.setConnectTimeout(networkTimeout);
		}
		
		String method = m_momlContext.getApplicationInfo().getNetworkRequestMethod();
		
		int quePos = path.indexOf("?");
		String query = "";
		if (quePos != -1) {
			query = path.substring(quePos + 1);
		}
		if (query.length() > 0) {
			if ("post".equals(method)) {
				conn2.setRequestMethod("post".toUpperCase(Locale.US));
				conn2.setDoOutput(true);
			}
		}
		
		String url1 = CookieHelper.stripQuery(path);
		HashMap<String, String> dic = CookieHelper.parseQuery(path);
		
		Set<Entry<String, String>> set = null;
		if(dic !=null) {
			set = dic.entrySet();
		}
		
		//쿠키 세팅
		CookieHelper cookieHelper = CookieHelper.getInstance(m_momlContext);
		cookieHelper.applyCookies(conn2, url1, set);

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
        return is;
    }
	
    /**
     * @param path
     * @return
     */
    public InputStream loadStream(String path) {
    	
    	if(Thread.currentThread() == m_momlContext.mainUIThread) {
    		return (InputStream) MOMLMisc.runBlocking(new ConnectorTask(this, path));
    	}
    	return fetchStream(path);	
	};
	
    public String getPath(){
		return m_str_path;
	}
	
	
	protected void setup(int iObject, String path, Handler handler) {
        this.requesType = iObject;
        m_str_path = path;
        m_handler = handler;
    }
	
    
    
    // 버전 문서를 받을 때 UI쓰레드 동기적으로 쓰레드를 호출
    
	protected boolean fetchFromServer() {
		
		InputStream inputStream = null;

		int responsecode = 0;
		String strUrl = MOMLMisc.joinPath(m_momlContext.getApplicationInfo().getBaseUrl(), m_str_path);

		GatedLog.logInfo("Connector", "run() ~~~~~~~~~~~~~~~~~~~~~~~~~~~");
		GatedLog.logInfo("Connector", "m_i_object : " + requesType + " , Utils.B_REAL_SERVER : "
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
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				responsecode = conn.getResponseCode();
				GatedLog.logInfo("Connector", "URLConnection --- conn.getResponseCode() : "
						+ responsecode);
				if (responsecode == 200) {
					inputStream = conn.getInputStream();
				}
			}

			Message message = null; // 보내는 메시지

			if ((conn != null) && (responsecode == 200)) {
				if (requesType != 2 && requesType != 3 && requesType != 4) {
					if (inputStream != null) {
						String msg;
						if (requesType == 0) {
							if (FileUtils.writeStream(m_momlContext.getResFileManager().getResVersionInfo().getServerInfoFilePath(), inputStream)) {
								FileUtils.copyFile(m_momlContext.getResFileManager().getResVersionInfo().getServerInfoFilePath(), m_momlContext.getResFileManager().getResVersionInfo().getUpdateInfoFilePath());
							}
							msg = "run() ----- N_CONNECT_COMPLATE_CREATE_MOBILE";
							GatedLog.logInfo("Connector", msg);
						} else if (requesType == 1) {
							FileUtils.writeStream(m_momlContext.getResFileManager().getResVersionInfo().getServerInfoFilePath(), inputStream);
							msg = "run() ----- N_CONNECT_COMPLATE -- get server";
							GatedLog.logInfo("Connector", msg);
						}
						message = Message.obtain(m_handler, 1, inputStream);
						sendMessage(message);
					}
				} else {
					// 파일 획득
					String destPath = requesType == 3 ? "Temp/" + m_str_path
							: m_momlContext.getResFileManager().getResVersionInfo().getResUpdateDir() + m_str_path;
					FileUtils.writeStream(destPath, inputStream);
					if (requesType == 2) {
						m_momlContext.getResFileManager().getResVersionManager().setNeedsUpdate(m_str_path, false);
					}
					message = Message.obtain(m_handler, 33, m_str_path);
					sendMessage(message);
				}
			} else {
				message = Message.obtain(m_handler, 31, inputStream);
				sendMessage(message);
			}

			disconnect(conn);

		} catch (Exception e) {
			GatedLog.logInfo("Connector", "Exception : " + e);
			// "실패"
			disconnect(conn);
			sendMessage(Message.obtain(m_handler, -1, null));
		}

		return true;

	}
	
	@Override
	public void run() {
		GatedLog.logInfo("Connector", "run()");
			fetchFromServer();
	}

}
