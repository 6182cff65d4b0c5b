package org.fenmevex.moml.core.framework;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

/**
 * Opens the app's expansion files, "main.&lt;version&gt;.&lt;package&gt;.obb" and
 * "patch.&lt;version&gt;.&lt;package&gt;.obb" in the OBB folder, as the fallback for assets that
 * the APK does not hold. Returns null when neither file is there.
 */
public class FallbackFactory {
	public static FallbackLoader create(Context context, int mainVersion, int patchVersion) {
		File dir = context.getObbDir();
		if (dir == null)
			return null;
		String pkg = context.getPackageName();
		ArrayList<File> files = new ArrayList<File>();
		// The patch file is searched first, so its entries replace those of the main file.
		File patch = new File(dir, "patch." + patchVersion + "." + pkg + ".obb");
		File main = new File(dir, "main." + mainVersion + "." + pkg + ".obb");
		if (patch.isFile())
			files.add(patch);
		if (main.isFile())
			files.add(main);
		if (files.isEmpty())
			return null;
		return new FallbackLoader(context, files);
	}
}
