/*
 * Exposes an "emailLogin" object API that writes and clears the stored login session through
 * CertInfo. login and logout each call setLoginPreferences and then loadLoginPreferences, so
 * CertInfo's fields are refreshed from what was just stored. createObjectApiInfo also loads the
 * saved preferences when the API is built. No callback is invoked here: login stores its callback
 * string among the preferences and logout ignores it.
 */
package com.jalnovex.contact.client.component;

import android.app.Activity;
import android.content.Context;

import com.jalnovex.contact.client.CertInfo;
import com.jalnovex.contact.client.JalnovexApplication;

import org.fenmevex.moml.component.DefaultObjectComponent;
import org.fenmevex.moml.framework.pub.core.IMOMLBaseActivityProxy;
import org.fenmevex.moml.framework.pub.core.MOMLObject;
import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.fenmevex.moml.framework.pub.object.MOMLComponent;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

public class EmailLogin extends DefaultObjectComponent {
    private static final String TAG = EmailLogin.class.getSimpleName();
    private String callbackFunc;

    @Override
    public void initBase(Context context, MOMLComponent component, Object userObj, MOMLObject mobject) {
        // Only delegates to the superclass.
        super.initBase(context, component, userObj, mobject);
    }

    @Override
	public ObjectApiInfo createObjectApiInfo() {
		ObjectApiInfo info = ObjectApiInfo.createObjectApiInfo("emailLogin", "1.0.0", "1.0.0", "", getBase().getObjectApiInfo());
		info.registerMethod("login", null, 4, "1.0.0", "1.0.0", "");
		info.registerMethod("logout", null, 1, "1.0.0", "1.0.0", "");
        // Loads the saved session when the API is built, so CertInfo holds the stored values
        // before any script call.
        CertInfo.getInstance().loadLoginPreferences();
		return info;
	}

	public Activity getActivity() {
		if (userObj instanceof Activity) {
			return (Activity) userObj;
		} else {
			return JalnovexApplication.getCurrentActivity();
		}
	}


	public MOMLView getMomlView() {
		if (userObj instanceof IMOMLBaseActivityProxy) {
			return ((IMOMLBaseActivityProxy)userObj).getMomlView();
		} else if (userObj instanceof MOMLView) {
			return (MOMLView) userObj;
		}
		return null;
	}

    /**
     * Returns nothing; the outcome is visible only through CertInfo afterwards.
     */
    public void login(String userEmail, String userName, String userId, String callback) {
          // Writes status "login" and type "email", with the email in three positions and an empty
          // value where the others are. The argument order must follow setLoginPreferences'
          // parameters.
          CertInfo.getInstance().setLoginPreferences("login", userEmail, "", userEmail, userId, userEmail, "email", callback, userName);
          // Reloads after writing so CertInfo's fields match what was just stored.
          CertInfo.getInstance().loadLoginPreferences();
    }

    public String logout(String callback) {
        // Writes status "logout" with eight empty strings, which replaces every stored value.
        CertInfo.getInstance().setLoginPreferences("logout", "", "", "", "", "", "", "", "");
        CertInfo.getInstance().loadLoginPreferences();
        // Always returns "", whatever the stored state.
        return "";
    }

    /**
     * This hook and the two below are empty and do no work.
     */
    public void onResume() {

    }

    public void onPause() {

    }

    public void onDestroy() {

    }
}
