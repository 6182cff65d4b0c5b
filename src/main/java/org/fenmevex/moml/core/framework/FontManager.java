package org.fenmevex.moml.core.framework;

import android.graphics.Typeface;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.util.MOMLMisc;

/**
 * Typefaces of the fontFace attribute, kept per name and style. A name ending in .ttf or .otf is
 * a resource path: the font is read through the resource manager into the app's cache folder
 * and loaded from there. Any other name is a system font family such as "serif". A font that
 * cannot be read gives null, and the miss is kept too.
 */
public class FontManager {
	private final MOMLContext context;
	private final HashMap<String, Typeface> typefaces = new HashMap<String, Typeface>();

	public FontManager(MOMLContext context) {
		this.context = context;
	}

	public Typeface getTypeface(String ttfName, int style) {
		if (ttfName == null || ttfName.length() == 0)
			return null;
		String key = ttfName + "|" + style;
		if (typefaces.containsKey(key))
			return typefaces.get(key);
		Typeface base = loadTypeface(ttfName);
		Typeface tf = base == null ? null : Typeface.create(base, style);
		typefaces.put(key, tf);
		return tf;
	}

	private Typeface loadTypeface(String name) {
		String lower = name.toLowerCase(Locale.US);
		if (!lower.endsWith(".ttf") && !lower.endsWith(".otf"))
			return Typeface.create(name, Typeface.NORMAL);
		InputStream is = context.getResFileManager().getResource(name);
		if (is == null)
			return null;
		File dir = new File(context.getMomlView().getContext().getCacheDir(), "fonts");
		File file = new File(dir, MOMLMisc.encodeForFileName(name));
		boolean written = FileUtils.writeStream(file.getPath(), is);
		try {
			is.close();
		} catch (IOException e) {
		}
		if (!written)
			return null;
		try {
			return Typeface.createFromFile(file);
		} catch (RuntimeException e) {
			// Not a font file.
			return null;
		}
	}
}
