package org.fenmevex.moml.core.framework;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

class TrustAllManager implements X509TrustManager {
	/**
	 * This class implements a custom TrustManager
	 * that trust all certificates even if they aren't
	 * in the phone database of trusted CA's.
	 *
	 */
		        @Override
				public void checkClientTrusted(X509Certificate[] chain, String authType) {}

		        @Override
				public void checkServerTrusted(X509Certificate[] chain, String authType) {}

		        @Override
				public X509Certificate[] getAcceptedIssuers() {
		            return null;
		        }

		}
