/*
 * Exposes the session values held by the CertInfo singleton to MOML scripts as a read-only object
 * API named "yooiccert". createObjectApiInfo registers nine methods that take no arguments, and
 * each one has a same-named public method below that returns the matching CertInfo field. The
 * fields are read at call time, so scripts see whatever CertInfo holds at that moment. getActivity
 * and getMomlView find the host from userObj.
 */
package com.jalnovex.contact.client.component;

import android.app.Activity;

import com.jalnovex.contact.client.CertInfo;
import com.jalnovex.contact.client.JalnovexApplication;

import org.fenmevex.moml.component.DefaultObjectComponent;
import org.fenmevex.moml.framework.pub.core.IMOMLBaseActivityProxy;
import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

public class CertObjectComponent extends DefaultObjectComponent {
	private static final String TAG = "CertObjectComponent";
	@Override
	public org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo createObjectApiInfo() {
		// Every entry passes 0 as the third argument, and each matching Java method below takes no
		// parameters.
		ObjectApiInfo info =  ObjectApiInfo.createObjectApiInfo("yooiccert", "1.0.0", "1.0.0", "", getBase().getObjectApiInfo());
		info.registerMethod("login_type", null, 0, "1.0.0", "1.0.0", "");
		info.registerMethod("login_token", null, 0, "1.0.0", "1.0.0", "");
		info.registerMethod("login_id", null, 0, "1.0.0", "1.0.0", "");
		info.registerMethod("login_name", null, 0, "1.0.0", "1.0.0", "");
		info.registerMethod("login_email", null, 0, "1.0.0", "1.0.0", "");
		info.registerMethod("login_password", null, 0, "1.0.0", "1.0.0", "");
		info.registerMethod("login_sex", null, 0, "1.0.0", "1.0.0", "");
		info.registerMethod("login_status", null, 0, "1.0.0", "1.0.0", "");
		info.registerMethod("app_status", null, 0, "1.0.0", "1.0.0", "");
		return info;
	}

	/**
	 * Uses userObj when it is an Activity; otherwise falls back to
	 * JalnovexApplication.getCurrentActivity().
	 */
	public Activity getActivity() {
		if (userObj instanceof Activity) {
			return (Activity) userObj;
		} else {
			return JalnovexApplication.getCurrentActivity();
		}
	}

	/**
	 * Returns null when userObj is neither an IMOMLBaseActivityProxy nor a MOMLView, so callers
	 * must check for null.
	 */
	public MOMLView getMomlView() {
		if (userObj instanceof IMOMLBaseActivityProxy) {
			return ((IMOMLBaseActivityProxy)userObj).getMomlView();
		} else if (userObj instanceof MOMLView) {
			return (MOMLView) userObj;
		}
		return null;
	}


	/**
	 * Reads the singleton on every call rather than caching a value, and the other getters below
	 * do the same.
	 */
	public String login_type() {
		return CertInfo.getInstance().login_type;
	}

	public String login_token() {
		return CertInfo.getInstance().login_token;
	}

	public String login_name() {
		return CertInfo.getInstance().login_name;
	}

	public String login_id() {
		return CertInfo.getInstance().login_id;
	}

	public String login_email() {
		return CertInfo.getInstance().login_email;
	}

	public String login_password() {
		return CertInfo.getInstance().login_password;
	}

	public String login_sex() {
		return CertInfo.getInstance().login_sex;
	}

	public String login_status() {
		return CertInfo.getInstance().login_status;
	}

	public String app_status() {
		return CertInfo.getInstance().app_status;
	}
}
