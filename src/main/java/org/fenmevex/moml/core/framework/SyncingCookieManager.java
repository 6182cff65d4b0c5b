/*
 * A java.net CookieManager that, after storing response cookies as usual, also copies each value
 * under the "Set-Cookie" key for that URI into the WebView cookie store and then asks CookieHelper
 * to sync. A missing or empty list skips both the copy and the sync.
 */
package org.fenmevex.moml.core.framework;

import java.io.IOException;
import java.net.CookieManager;
import java.net.URI;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.fenmevex.moml.framework.pub.core.MOMLContext;

class SyncingCookieManager extends CookieManager {

	private MOMLContext context;
	
	public SyncingCookieManager(MOMLContext context) {
		this.context = context;
	}
	
	// Copies the received cookies into the WebView cookie store.
	private void syncCookies(String url, List cookies) {
		if(cookies == null || cookies.size() == 0) {
			return;
		}
		for(Iterator i = cookies.iterator(); i.hasNext();) {
			String cookie = (String) i.next();
			android.webkit.CookieManager.getInstance().setCookie(url, cookie);
		}
		CookieHelper.getInstance(context).syncCookies();
	}
	
    @Override
    public void put(URI uri, Map map) throws IOException {
    	super.put(uri, map);
    	
    	List cookies = (List) map.get("Set-Cookie");
    	syncCookies(uri.toString(), cookies);
    }
}
