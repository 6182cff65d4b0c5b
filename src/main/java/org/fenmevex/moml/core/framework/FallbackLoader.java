package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.fenmevex.moml.framework.util.MOMLMisc;

/**
 * Reads asset paths from the expansion zip files that FallbackFactory found, in their order.
 */
public class FallbackLoader {
	private final Context context;
	private final ArrayList<ZipFile> zips = new ArrayList<ZipFile>();

	FallbackLoader(Context context, ArrayList<File> files) {
		this.context = context;
		for (File f : files) {
			try {
				zips.add(new ZipFile(f));
			} catch (IOException e) {
				GatedLog.logError("FallbackLoader", "cannot open " + f + ": " + e);
			}
		}
	}

	/**
	 * Returns null when no file holds the path.
	 */
	public InputStream getInputStream(String path) throws IOException {
		for (ZipFile zip : zips) {
			ZipEntry entry = zip.getEntry(path);
			if (entry != null)
				return zip.getInputStream(entry);
		}
		return null;
	}

	/**
	 * A file descriptor needs a plain file, so the entry is copied into the app's cache folder
	 * first. Returns null when no file holds the entry or the copy fails.
	 */
	public AssetFileDescriptor getAssetFileDescriptor(String fileName) {
		try {
			InputStream is = getInputStream(fileName);
			if (is == null)
				return null;
			File file = new File(new File(context.getCacheDir(), "obb"), MOMLMisc.encodeForFileName(fileName));
			boolean written = FileUtils.writeStream(file.getPath(), is);
			is.close();
			if (!written)
				return null;
			ParcelFileDescriptor pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
			return new AssetFileDescriptor(pfd, 0, file.length());
		} catch (IOException e) {
			return null;
		}
	}
}
