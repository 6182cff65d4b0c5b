/*
 * Delegates every hostname check to the default verifier that HttpsURLConnection exposes and
 * returns its answer unchanged for each hostname and session.
 */
package org.fenmevex.moml.core.framework;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class AcceptAllHostnameVerifier implements HostnameVerifier {
		// Uses the platform's default hostname check
		@Override
		public boolean verify(String hostname, javax.net.ssl.SSLSession session) {
		  return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
}
