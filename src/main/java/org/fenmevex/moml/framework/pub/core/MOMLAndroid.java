package org.fenmevex.moml.framework.pub.core;

import android.content.Context;

import java.util.Locale;

/**
 * Looks up the app's Android resources by name.
 */
public class MOMLAndroid {
	public static int getStringResourceId(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}

	/**
	 * A framework image path such as "org_fenmevex_moml_framework/theme/img/switch_out.png" names
	 * the drawable "org_fenmevex_moml_framework_theme_img_switch_out": the extension (".9.png"
	 * included) is dropped and every other character that a resource name cannot hold becomes
	 * '_'. Returns 0 when there is no such drawable.
	 */
	public static int getResourceIdentifier(Context context, String path) {
		String name = path.toLowerCase(Locale.US);
		int slash = name.lastIndexOf('/');
		int dot = name.indexOf('.', slash + 1);
		if (dot >= 0)
			name = name.substring(0, dot);
		name = name.replaceAll("[^a-z0-9_]", "_");
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
