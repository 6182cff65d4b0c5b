package org.fenmevex.moml.framework.pub.object.appLauncher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import org.fenmevex.moml.core.framework.AppLauncherClickListener;
import org.fenmevex.moml.core.framework.AppLauncherResultHandler;
import org.fenmevex.moml.core.framework.ScriptBaseObject;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.IMOMLBaseActivityProxy;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLContextManager;
import org.fenmevex.moml.framework.pub.core.ScriptObject;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.util.MOMLMisc;

/**
 * Script object "appLauncher": starts another app. A target is a package name (its launcher
 * activity) or a uri with a scheme ("tel:...", "market://...", "http://..."), opened with
 * ACTION_VIEW.
 */
public class AppLauncher extends ScriptBaseObject {
	public static final String CLASS_NAME = "org.fenmevex.moml.framework.pub.object.appLauncher.AppLauncher";

	private static final int REQUEST_EXEC = 0;

	public static ObjectApiInfo objApiInfo;

	public AppLauncher(MOMLContext context) {
		super(context);
	}

	public static ObjectApiInfo getObjectApiInfo() {
		if (objApiInfo == null) {
			objApiInfo = ObjectApiInfo.createObjectApiInfo("appLauncher", "1.0.0", "1.0.0", "", AppLauncher.class.getSuperclass());

			objApiInfo.registerMethod("launch", null, 1, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("launch", null, 2, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("exec", null, 2, "1.0.0", "1.0.0", "");
		}
		return objApiInfo;
	}

	@Override
	public String getDefaultName() {
		return "appLauncher";
	}

	public void launch(CallContext callContext, String target) {
		launchTarget(this, callContext, target);
	}

	/**
	 * Asks first: the target starts when the user confirms the message.
	 */
	public void launch(CallContext callContext, String target, String message) {
		if (!MOMLMisc.isNotEmpty(message)) {
			launchTarget(this, callContext, target);
			return;
		}
		new AlertDialog.Builder(getWindowContext())
			.setMessage(message)
			.setPositiveButton(android.R.string.ok, new AppLauncherClickListener(this, callContext, target))
			.setNegativeButton(android.R.string.cancel, null)
			.create().show();
	}

	/**
	 * Starts the target for a result, which goes to callback(resultCode, data) and the
	 * "onResult" event.
	 */
	public boolean exec(CallContext callContext, String target, String callback) {
		Intent intent = createIntent(this, target);
		Activity activity = MOMLContextManager.getInstance().getActivity(getMomlContext().getMomlView());
		if (intent == null || !(activity instanceof IMOMLBaseActivityProxy)) {
			getMomlContext().setError("invalidValue", "can't launch", target);
			return false;
		}
		Exec exec = new Exec(new ScriptObject(callContext, callback));
		try {
			((IMOMLBaseActivityProxy) activity).startActivityForResult(new AppLauncherResultHandler(this, exec), intent, REQUEST_EXEC);
		} catch (Exception e) {
			getMomlContext().setError("invalidValue", "can't launch", target);
			return false;
		}
		return true;
	}

	private static Intent createIntent(AppLauncher launcher, String target) {
		if (!MOMLMisc.isNotEmpty(target)) {
			return null;
		}
		if (target.indexOf(':') > 0) {
			return new Intent(Intent.ACTION_VIEW, Uri.parse(target));
		}
		return launcher.getWindowContext().getPackageManager().getLaunchIntentForPackage(target);
	}

	public static void launchTarget(AppLauncher launcher, CallContext callContext, String target) {
		Intent intent = createIntent(launcher, target);
		try {
			if (intent != null) {
				launcher.getWindowContext().startActivity(intent);
				return;
			}
		} catch (Exception e) {
		}
		launcher.getMomlContext().setError("invalidValue", "can't launch", target);
	}
}
