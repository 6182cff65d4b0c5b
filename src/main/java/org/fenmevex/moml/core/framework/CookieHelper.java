/*
 * Keeps one process-wide helper that installs a SyncingCookieManager accepting all cookies as the
 * default java.net CookieHandler, and turns on the WebView cookie store with CookieSyncManager
 * syncing. Static helpers split cookie header strings and URL query strings into maps.
 * applyCookies reads the WebView cookies for a URL, drops the names that the caller's new cookies
 * already set, and writes the rest as a Cookie request header on an HttpURLConnection. syncCookies
 * and stopSync use the CookieSyncManager instance, which the constructor must have created first.
 */
package org.fenmevex.moml.core.framework;

import android.webkit.CookieSyncManager;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import org.fenmevex.moml.framework.pub.core.MOMLContext;

public class CookieHelper {
    private CookieManager cookieManager = null;
    private static CookieHelper instance;
    private static String TAG = "CookieManager";

    private CookieHelper(MOMLContext context) {
        cookieManager = new SyncingCookieManager(context);
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        // As the JVM default handler, this manager is used for cookies by HttpURLConnection
        // requests made anywhere in the process.
        CookieHandler.setDefault(cookieManager);

        // CookieSyncManager must be created before startSync, stopSync and syncCookies call
        // getInstance.
        CookieSyncManager.createInstance(context.getMomlView().getContext());
        android.webkit.CookieManager.getInstance().setAcceptCookie(true);
        CookieSyncManager.getInstance().startSync();
    }

    // the separator is always '='; the equal argument is not used
    public static String extractPart(String cookie, CookiePart part, char equal) {
        String retVal;
        // Splits at the first '=' only and trims the result. For " sid=a=b" NAME gives "sid" and
        // VALUE gives "a=b"; a token with no '=' is all name with an empty value.
        if (part == CookiePart.NAME) {
            int equalIndex = cookie.indexOf('=');

            retVal = (equalIndex != -1) ? cookie.substring(0, equalIndex) : cookie;
        } else {
            int equalIndex = cookie.indexOf('=');

            retVal = (equalIndex != -1) ? cookie.substring(equalIndex + 1, cookie.length()) : "";
        }
        retVal = retVal.trim();

        return retVal;
    }

    /**
     * Returns null rather than an empty map for null or empty input. "a=1; b=2" gives {a=1, b=2}.
     * A repeated name keeps its last value, and HashMap order is not header order.
     */
    public static Map parseCookies(String cookies) {
        if (cookies == null || cookies.length() == 0) return null;
        Map cookieMap = new HashMap();
        StringTokenizer st = new StringTokenizer(cookies, ";");
        while (st.hasMoreTokens()) {
            String cookieLine = st.nextToken();
            String cookieName = extractPart(cookieLine, CookiePart.NAME, '=');
            String cookieValue = extractPart(cookieLine, CookiePart.VALUE, '=');
            cookieMap.put(cookieName, cookieValue);
        }
        return cookieMap;
    }

    /**
     * The first call creates the helper with its context; later calls ignore their argument and
     * return the same instance.
     */
    public static CookieHelper getInstance(MOMLContext context) {
        if (instance == null) {
            instance = new CookieHelper(context);
        }
        return instance;
    }

    public static String stripQuery(final String url) {
        // Cuts at the first '?'. A null url throws.
        int index = url.indexOf('?');
        return ((index != -1) ? url.substring(0, index) : url);
    }

    /**
     * Returns null for a null or empty url or one with no '?'. Values are not URL-decoded and
     * pairs without '=' are skipped, so "p?a=1&b&c=x=y" gives {a=1, c=x=y}.
     */
    public static HashMap parseQuery(final String url) {
        if (url == null || url.length() == 0) return null;
        int questionMarkIndex = url.indexOf('?');
        String query;
        if (questionMarkIndex != -1) {
            HashMap queryMap = new HashMap();
            query = url.substring(questionMarkIndex + 1);
            StringTokenizer st = new StringTokenizer(query, "&");
            while (st.hasMoreTokens()) {
                String nameValuePair = st.nextToken();
                int equalSignIndex = nameValuePair.indexOf('=');
                if (equalSignIndex != -1) {
                    queryMap.put(nameValuePair.substring(0, equalSignIndex), nameValuePair.substring(equalSignIndex + 1));
                }
            }
            return queryMap;
        }
        return null;
    }

    public void stopSync() {
        CookieSyncManager.getInstance().stopSync();
    }

    /**
     * newCookies must hold Map.Entry items keyed by cookie name. Each key removes that name from
     * the stored cookies. Example: stored "a=1; b=2" and a new entry "b" give the header "a=1".
     * With no stored cookies for the url, the connection is left untouched.
     */
    public void applyCookies(HttpURLConnection conn, String url, Collection newCookies) {
        String cookieString = android.webkit.CookieManager.getInstance().getCookie(url);
        Map cookieMap = parseCookies(cookieString);
        if (cookieMap == null || cookieMap.size() == 0) return;
        if (newCookies != null) {
            for (Iterator it = newCookies.iterator(); it.hasNext(); ) {
                Map.Entry e = (Map.Entry) it.next();
                cookieMap.remove(e.getKey());
            }
        }
        StringBuffer buf = new StringBuffer();
        int count = 0;
        for (Iterator it = cookieMap.entrySet().iterator(); it.hasNext(); ) {
            if (count != 0) {
                buf.append("; ");
            }
            count++;
            Map.Entry e = (Map.Entry) it.next();
            buf.append(e.getKey() + "=" + e.getValue());
        }
        // The earlier return already excludes an empty string. If every stored name was removed,
        // the header is set to an empty value.
        if (cookieString != null && cookieString.length() != 0) {
            conn.setRequestProperty("Cookie", buf.toString());
        }
    }

    public void syncCookies() {
        CookieSyncManager.getInstance().sync();
    }
}
