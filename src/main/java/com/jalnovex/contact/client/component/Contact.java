/*
 * Exposes a "contact" object API with one three-argument method, add, which opens an add-contact
 * screen. add builds the Intent with AddContactIntentBuilder from a name and a single phone
 * number, then starts it from the Activity that getActivity resolves.
 */
package com.jalnovex.contact.client.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.jalnovex.contact.client.JalnovexApplication;

import org.fenmevex.moml.component.DefaultObjectComponent;
import org.fenmevex.moml.framework.pub.core.IMOMLBaseActivityProxy;
import org.fenmevex.moml.framework.pub.core.MOMLObject;
import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.fenmevex.moml.framework.pub.object.MOMLComponent;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

public class Contact extends DefaultObjectComponent{

    private static final String TAG = "Contact";
    /**
     * Only delegates to the superclass and adds no setup.
     */
    @Override
    public void initBase(Context context, MOMLComponent component, Object userObj, MOMLObject mobject) {
        super.initBase(context, component, userObj, mobject);
    }

    @Override
	public ObjectApiInfo createObjectApiInfo() {
		ObjectApiInfo info = ObjectApiInfo.createObjectApiInfo("contact", "1.0.0", "1.0.0", "", getBase().getObjectApiInfo());
		info.registerMethod("add", null, 3, "1.0.0", "1.0.0", "");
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

	public void add(String name, String phone, String phoneLabel) {
		// Only "tel", in any case, maps to TYPE_HOME. Any other label, including "mobile" or "",
		// maps to TYPE_MOBILE. For example, "TEL" gives TYPE_HOME. A null phoneLabel throws
		// NullPointerException.
		int contactType = phoneLabel.equalsIgnoreCase("tel") ? Phone.TYPE_HOME : Phone.TYPE_MOBILE ;

		Intent intent = new AddContactIntentBuilder(name).addPhone(phone, contactType).build();
		// add returns as soon as the activity is started and reports no result back to the script.
		getActivity().startActivity(intent);
	}
}
