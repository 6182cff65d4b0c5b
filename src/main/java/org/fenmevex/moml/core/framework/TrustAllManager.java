package org.fenmevex.moml.core.framework;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

class TrustAllManager implements X509TrustManager {
	/**
	 * This class implements a custom TrustManager
	 * that trusts only the certificates the phone's
	 * default trust manager trusts (see PlatformTrustManager).
	 *
	 */
	private final PlatformTrustManager platformManager = new PlatformTrustManager();

		        @Override
				public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		            platformManager.checkClientTrusted(chain, authType);
		        }

		        @Override
				public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		            platformManager.checkServerTrusted(chain, authType);
		        }

		        @Override
				public X509Certificate[] getAcceptedIssuers() {
		            return null;
		        }

		}
