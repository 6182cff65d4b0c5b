package org.fenmevex.moml.core.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Map;

import org.junit.Test;

public class CookieHelperTest {
	@Test
	public void splitsCookieHeaderIntoNamesAndValues() {
		// applyCookies copies the WebView cookies onto HTTP requests through this map.
		Map cookies = CookieHelper.parseCookies("sid=a=b; lang=ko ;flag");
		assertEquals(3, cookies.size());
		assertEquals("a=b", cookies.get("sid"));
		assertEquals("ko", cookies.get("lang"));
		assertEquals("", cookies.get("flag"));
		assertNull(CookieHelper.parseCookies(""));
	}
}
