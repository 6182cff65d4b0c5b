package org.fenmevex.moml.framework.pub.object.appLauncher;

import android.content.Intent;

import java.util.ArrayList;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.ScriptObject;

/**
 * One AppLauncher.exec call: receives the started activity's result and hands it to the
 * callback as (resultCode, data uri) and to the launcher's "onResult" event.
 */
public class Exec {
	private final ScriptObject callback;

	public Exec(ScriptObject callback) {
		this.callback = callback;
	}

	public void onActivityResult(MOMLContext ctx, AppLauncher launcher, int requestCode, int resultCode, Intent data) {
		String resultCodeStr = String.valueOf(resultCode);
		String dataStr = (data != null && data.getDataString() != null) ? data.getDataString() : "";

		callback.setParameters(new String[] { resultCodeStr, dataStr });
		callback.runScript();

		ArrayList<String> mapValue = new ArrayList<String>();
		mapValue.add("resultCode");
		mapValue.add(resultCodeStr);
		mapValue.add("data");
		mapValue.add(dataStr);
		launcher.dispatchEvent("onResult", mapValue);
	}
}
