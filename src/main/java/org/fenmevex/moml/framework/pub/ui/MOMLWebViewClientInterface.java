package org.fenmevex.moml.framework.pub.ui;

/**
 * Told by MOMLWebViewClient of page events: "ONPAGESTARTED", "ONPAGEFINISHED", "ONLOADRESOURCE"
 * and "ONFORMRESUBMISSION".
 */
public interface MOMLWebViewClientInterface {

	void notifyStatus(String status);
}
