package org.fenmevex.moml.core.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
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

	@Test(expected = CertificateException.class)
	public void trustManagerRejectsSelfSignedChain() throws Exception {
		String pem = "-----BEGIN CERTIFICATE-----\n"
			+ "MIIBjTCCATOgAwIBAgIUfFs2A8mLAGCQ2ZgTyzjq4ODm2zEwCgYIKoZIzj0EAwIw\n"
			+ "GzEZMBcGA1UEAwwQc2VsZi1zaWduZWQudGVzdDAgFw0yNjEyMTgwMTE0MDNaGA8y\n"
			+ "MTI2MTEyNDAxMTQwM1owGzEZMBcGA1UEAwwQc2VsZi1zaWduZWQudGVzdDBZMBMG\n"
			+ "ByqGSM49AgEGCCqGSM49AwEHA0IABKkHD6J2zGevYGJ9XTtbAXZ44nhvuve4ihJN\n"
			+ "Gsaz4h/Dr9fuZENYRMFkpR/mNp4q/Lh1inozFRAZn1w55PvRDF+jUzBRMB0GA1Ud\n"
			+ "DgQWBBTEP+0utFk54xEBpcIcR1wumRDMZjAfBgNVHSMEGDAWgBTEP+0utFk54xEB\n"
			+ "pcIcR1wumRDMZjAPBgNVHRMBAf8EBTADAQH/MAoGCCqGSM49BAMCA0gAMEUCICiz\n"
			+ "iWWJSOTw/4k4woUaW/bSWf1f/WbG2+UP+zLQej1mAiEA5qrhEuBIih6kD46Aguzr\n"
			+ "Nj7LeQclh5fewGfdqVoxLYQ=\n"
			+ "-----END CERTIFICATE-----\n";
		X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(pem.getBytes("US-ASCII")));
		new TrustAllManager().checkServerTrusted(new X509Certificate[] { cert }, "ECDHE_ECDSA");
	}
}
