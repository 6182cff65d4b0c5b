/*
 * Exposes a script-callable "file" object that reads, writes, creates, removes, copies, sizes and
 * lists files. It also turns path strings into other path forms or into URLs. Script paths are
 * first resolved against the caller's relative path and converted by the resource manager. A
 * result that starts with "/" is used directly on disk; any other result goes through resource
 * providers run with MOMLMisc.runBlocking. Text reads detect a byte-order mark or sniff for UTF-8
 * before decoding, with EUC-KR as the fallback. Directory listings are sorted and returned as an
 * XML string. getObjectApiInfo maps script method names and argument counts onto the public
 * methods.
 */
package org.fenmevex.moml.framework.pub.object;

import android.os.StrictMode;
import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.fenmevex.moml.core.framework.CookieHelper;
import org.fenmevex.moml.core.framework.FileUtils;
import org.fenmevex.moml.core.framework.ScriptBaseObject;
import org.fenmevex.moml.core.framework.ResourceStreamProvider;
import org.fenmevex.moml.core.framework.FileReadTask;
import org.fenmevex.moml.core.framework.ResourceSizeProvider;
import org.fenmevex.moml.core.framework.ResourceCopier;
import org.fenmevex.moml.core.framework.FileCopyTask;
import org.fenmevex.moml.core.framework.NaturalOrderComparator;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.ResourceManager;
import org.fenmevex.moml.framework.pub.core.ScriptObject;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.util.MOMLMisc;
import org.xmlpull.v1.XmlSerializer;

public class File extends ScriptBaseObject {
	/**
	 * One shared permit-all policy, swapped in by getStringFromStream for the length of a read and
	 * then replaced by the caller's saved policy.
	 */
	private static StrictMode.ThreadPolicy permissivePolicy = new StrictMode.ThreadPolicy.Builder().permitAll()
			.build();

	/**
	 * Read by success() and path is read by data(); both are set only through the static setters
	 * below.
	 */
	private boolean succeeded;
	private String path;

	public static ObjectApiInfo objApiInfo;

	public File(MOMLContext context) {
		super(context);
	}

	@Override
	public String getDefaultName() {
		return "file";
	}

	/**
	 * Checks the byte-order marks of UTF-8, UTF-16BE, UTF-16LE, UTF-32BE and UTF-32LE in that
	 * order, and decodes the bytes after the mark. Without a mark it uses UTF-8 if isUtf8 accepts
	 * the first 2048000 bytes, and EUC-KR otherwise. That means ASCII-only text is decoded as
	 * EUC-KR.
	 */
	private static String decodeText(byte[] bytes) {
		String decoded = null;

		try {
			if (bytes.length >= 3 && (bytes[0] & 255) == 239 && (bytes[1] & 255) == 187 && (bytes[2] & 255) == 191)
				decoded = new String(bytes, 3, bytes.length - 3, "utf-8");
			else if (bytes.length >= 2 && bytes[0] == -2 && bytes[1] == -1)
				decoded = new String(bytes, 2, bytes.length - 2, "utf-16be");
			else if (bytes.length >= 2 && bytes[0] == -1 && bytes[1] == -2 && !(bytes.length >= 4 && bytes[2] == 0 && bytes[3] == 0))
				decoded = new String(bytes, 2, bytes.length - 2, "utf-16le");
			else if (bytes.length >= 4 && bytes[0] == 0 && bytes[1] == 0 && bytes[2] == -2 && bytes[3] == -1)
				decoded = new String(bytes, 4, bytes.length - 4, "utf-32be");
			else if (bytes.length >= 4 && bytes[0] == -1 && bytes[1] == -2 && bytes[2] == 0 && bytes[3] == 0)
				decoded = new String(bytes, 4, bytes.length - 4, "utf-32le");
			else {
				if (isUtf8(bytes, 2048000))
					decoded = new String(bytes, "utf8");
				else
					decoded = new String(bytes, "euc-kr");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();

			// Only reached if a charset name is unsupported; the platform default charset is then
			// used on the whole array, including any mark.
			if (decoded == null)
				decoded = new String(bytes);
		}

		return decoded;
	}

	/**
	 * Casts the connection to HttpURLConnection so a connect timeout and cookies can be applied. A
	 * timeout of -1 from the application info keeps the default. Cookies are matched on the URL
	 * without its query, with the query pairs passed separately, or null when parseQuery returns
	 * null.
	 */
	private URLConnection openConnection(String urlString) throws IOException {
		int timeout = getMomlContext().getApplicationInfo().getNetworkTimeout();
		URL url = new URL(urlString);
		URLConnection conn = url.openConnection();
		if (timeout != -1)
			((HttpURLConnection) conn).setConnectTimeout(timeout);
		String baseUrl = CookieHelper.stripQuery(urlString);
		HashMap<String, String> param = CookieHelper.parseQuery(urlString);
		Set<Map.Entry<String, String>> qParams = null;
		if (param != null)
			qParams = param.entrySet();

		CookieHelper.getInstance(getMomlContext()).applyCookies((HttpURLConnection) conn, baseUrl, qParams);

		return conn;
	}

	/**
	 * Appends the absolute path of every regular file under dirPath, descending into
	 * subdirectories only when recursive is set. listFiles returns null for a missing or
	 * non-directory path, so that case adds nothing.
	 */
	private void collectFiles(ArrayList<String> paths, String dirPath, boolean recursive) {
		java.io.File dir = new java.io.File(dirPath);
		java.io.File[] filedir = dir.listFiles();
		if (filedir == null)
			return;

		for (java.io.File file : filedir) {
			if (file.isFile()) {
				paths.add(file.getAbsolutePath());
			} else if (file.isDirectory() && recursive) {
				collectFiles(paths, file.getAbsolutePath(), recursive);
			}
		}
	}

	// Returns true only if at least one valid multi-byte sequence is found and no invalid byte occurs;
	// pure ASCII input yields false.
	private static boolean isUtf8(byte[] buf, int maxLength) {
		boolean isUtf8 = false;
		int i;
		int end = 0;

		if (buf == null || buf.length == 0)
			return false;
		end = Math.min(buf.length, maxLength);
		// Only the first maxLength bytes start a sequence, but continuation bytes are still read
		// from the full buffer. A byte past the end reads as 0, which fails every continuation
		// range.
		for (i = 0; i < end; i++) {
			int unsignedValue = buf[i] & 0xff;
			int nextByte1 = 0;
			int nextByte2 = 0;
			int nextByte3 = 0;

			if (i + 1 < buf.length) {
				nextByte1 = buf[i + 1] & 0xff;
			}
			if (i + 2 < buf.length) {
				nextByte2 = buf[i + 2] & 0xff;
			}
			if (i + 3 < buf.length) {
				nextByte3 = buf[i + 3] & 0xff;
			}

			if (unsignedValue == '\t' || unsignedValue == '\n' || unsignedValue == '\r' || (0x20 <= unsignedValue && unsignedValue <= 0x7e)) {
				// plain ASCII
			} else if ((0xc2 <= unsignedValue && unsignedValue <= 0xdf) && (0x80 <= nextByte1 && nextByte1 <= 0xbf)) {
				isUtf8 = true;
				i++;
			} else if ((unsignedValue == 0xe0 && (0xa0 <= nextByte1 && nextByte1 <= 0xbf) && (0x80 <= nextByte2 && nextByte2 <= 0xbf))
					|| ((0xe1 <= unsignedValue && unsignedValue <= 0xec || unsignedValue == 0xee || unsignedValue == 0xef) && (0x80 <= nextByte1 && nextByte1 <= 0xbf) && (0x80 <= nextByte2 && nextByte2 <= 0xbf))
					|| (unsignedValue == 0xed && (0x80 <= nextByte1 && nextByte1 <= 0x9f) && (0x80 <= nextByte2 && nextByte2 <= 0xbf))) {
				isUtf8 = true;
				i += 2;
			} else if ((unsignedValue == 0xf0 && (0x90 <= nextByte1 && nextByte1 <= 0xbf) && (0x80 <= nextByte2 && nextByte2 <= 0xbf) && (0x80 <= nextByte3 && nextByte3 <= 0xbf)) || ((0xf1 <= unsignedValue && unsignedValue <= 0xf3) && (0x80 <= nextByte1 && nextByte1 <= 0xbf) && (0x80 <= nextByte2 && nextByte2 <= 0xbf) && (0x80 <= nextByte3 && nextByte3 <= 0xbf)) || (unsignedValue == 0xf4 && (0x80 <= nextByte1 && nextByte1 <= 0x8f) && (0x80 <= nextByte2 && nextByte2 <= 0xbf) && (0x80 <= nextByte3 && nextByte3 <= 0xbf))) {
				isUtf8 = true;
				i += 3;
			} else {
				// Any byte that fits none of the forms, such as a control byte other than tab, LF
				// or CR, rejects the whole buffer even if valid sequences came before it.
				isUtf8 = false;
				break;
			}
		}
		return isUtf8;
	}

	public static URLConnection openUrlConnection(File file, String urlString) throws IOException {
		return file.openConnection(urlString);
	}

	/**
	 * Lists embedded assets under dirPath. An empty dirPath lists the asset root and yields bare
	 * names. A failed list call adds nothing.
	 */
	private void collectAssets(ArrayList<String> paths, String dirPath, boolean recursive) {
		String[] assets = null;
		try {
			assets = getWindowContext().getAssets().list(removeSlash(dirPath));
		} catch (IOException e) {
		}
		if (assets == null)
			return;

		// Adds a separator so child names join correctly; an empty dirPath stays empty so root
		// entries get no leading slash.
		if (dirPath.length() > 0 && !dirPath.endsWith("/"))
			dirPath += "/";

		for (int i = 0; i < assets.length; i++) {
			String filePath = dirPath + assets[i];
			// an asset that cannot be opened as a stream is treated as a directory
			InputStream stream = null;
			try {
				stream = getWindowContext().getAssets().open(filePath);
			} catch (IOException e) {
			}
			boolean isDir = stream == null;
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
			if (isDir) {
				if (recursive)
					collectAssets(paths, filePath, true);
			} else {
				paths.add(filePath);
			}
		}
	}

	/**
	 * Static accessors for the two instance fields, usable by code that holds a File reference.
	 */
	public static String getPath(File obj) {
		return obj.path;
	}

	public static boolean getSuccess(File obj) {
		return obj.succeeded;
	}

	public static void setPath(File obj, String path) {
		obj.path = path;
	}

	public static void setSuccess(File obj, boolean value) {
		obj.succeeded = value;
	}

	/**
	 * Returns "" for a null or empty list and also when serialization fails. Otherwise it returns
	 * an indented document with a standalone UTF-8 declaration. For example, ["a"] with FILES,
	 * FILE, path gives a FILES root holding one FILE element whose path attribute is "a".
	 */
	public static String createXmlList(ArrayList<String> elementList, String rootName, String itemName, String itemAttr) {
		if (elementList == null)
			return "";

		final int sz = elementList.size();
		if (sz == 0)
			return "";

		String retVal = "";
		XmlSerializer serializer = Xml.newSerializer();

		serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag(null, rootName);

			for (int n = 0; n < sz; n++) {
				serializer.startTag(null, itemName);
				serializer.attribute("", itemAttr, elementList.get(n));
				serializer.endTag(null, itemName);
			}

			serializer.endTag(null, rootName);
			serializer.endDocument();
			serializer.flush();
			retVal = writer.toString();
		} catch (Exception e) {
			Log.e("Exception", "error occurred while creating xml file");
		}
		return retVal;
	}

	/**
	 * Returns null when an absolute path is unreadable or cannot be opened. Otherwise it returns a
	 * FileInputStream, or whatever ResourceStreamProvider yields for non-absolute paths. The
	 * caller owns the returned stream and must close it.
	 */
	public static InputStream getInputStream(CallContext callContext, String filepath) {
		String relativePath = callContext.getRelativePath();
		String calculated_path = MOMLMisc.resolveUrl(relativePath, filepath);
		ResourceManager resFileMgr = callContext.getMomlContext().getResFileManager();
		String path = resFileMgr.convertStoragePathToAbsolutePath(calculated_path);
		InputStream retVal = null;
		if (path.startsWith("/")) {
			java.io.File file;
			file = new java.io.File(path);
			try {
				if (file.canRead()) {
					retVal = new FileInputStream(file);
				}
			} catch (Exception e) {
				e.getMessage();
			}
		} else {
			retVal = (InputStream) MOMLMisc.runBlocking(new ResourceStreamProvider(resFileMgr, calculated_path));
		}
		return retVal;
	}

	public static ObjectApiInfo getObjectApiInfo() {
		// Built once and cached in the static field. Overloads are told apart by argument count,
		// so "read" with one argument maps to readEx and with two to the asynchronous read; "copy"
		// is likewise split between its two and three argument versions.
		if (objApiInfo == null) {
			objApiInfo = ObjectApiInfo.createObjectApiInfo("file", "1.1.8", "1.0.8", "", File.class.getSuperclass());

			objApiInfo.registerMethod("copy", null, 2, "1.1.6", "1.1.6", "");
			objApiInfo.registerMethod("copy", null, 3, "1.1.8", "1.1.8", "");
			objApiInfo.registerMethod("create", null, 1, "1.0.8", "1.0.8", "");
			objApiInfo.registerMethod("write", null, 2, "1.0.8", "1.0.8", "");
			objApiInfo.registerMethod("read", "readEx", 1, "1.0.8", "1.0.8", "");
			objApiInfo.registerMethod("read", null, 2, "1.1.8", "1.1.8", "");
			objApiInfo.registerMethod("data", null, 0, "1.1.8", "1.1.8", "");
			objApiInfo.registerMethod("remove", null, 1, "1.0.8", "1.0.8", "");
			objApiInfo.registerMethod("dir", null, 3, "1.1.2", "1.1.2", "");
			objApiInfo.registerMethod("folderName", null, 1, "1.1.2", "1.1.2", "");
			objApiInfo.registerMethod("folderFileName", null, 1, "1.1.2", "1.1.2", "");
			objApiInfo.registerMethod("fileExtName", null, 1, "1.1.2", "1.1.2", "");
			objApiInfo.registerMethod("fileName", null, 1, "1.1.2", "1.1.2", "");
			objApiInfo.registerMethod("extName", null, 1, "1.1.2", "1.1.2", "");
			objApiInfo.registerMethod("makePath", null, 2, "1.1.2", "1.1.2", "");
			objApiInfo.registerMethod("makePath", null, 3, "1.1.2", "1.1.2", "");
			objApiInfo.registerMethod("removeSlash", null, 1, "1.1.2", "1.1.2", "");
			objApiInfo.registerMethod("addSlash", null, 1, "1.1.2", "1.1.2", "");
			objApiInfo.registerMethod("pathToUrl", null, 1, "1.1.4", "1.1.4", "");
			objApiInfo.registerMethod("size", null, 1, "1.1.6", "1.1.6", "");
			objApiInfo.registerMethod("success", null, 0, "1.1.8", "1.1.8", "");
		}

		return objApiInfo;
	}

	/**
	 * Reads the stream to its end, then decodes the bytes with decodeText. A null stream gives "".
	 * A read error also gives "", dropping whatever was already read, and the stream is not closed
	 * here.
	 */
	public static String getStringFromStream(InputStream is) {
		String retVal = "";
		if (is == null)
			return retVal;

		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int rdBytes = 0;
		int numRead = 0;
		byte[] tmpBuf = new byte[1024];
		StrictMode.ThreadPolicy savedPolicy = StrictMode.getThreadPolicy();
		// Disk or network reads on a thread with a strict policy could otherwise be reported or
		// rejected, so everything is permitted until one of the two restore calls below.
		StrictMode.setThreadPolicy(permissivePolicy);

		try {
			while (-1 != (numRead = is.read(tmpBuf))) {
				buf.write(tmpBuf, 0, numRead);
				rdBytes += numRead;
			}
		} catch (Exception e) {
			e.printStackTrace();
			StrictMode.setThreadPolicy(savedPolicy);
			return retVal;
		}

		StrictMode.setThreadPolicy(savedPolicy);

		byte[] buff = new byte[rdBytes];
		System.arraycopy(buf.toByteArray(), 0, buff, 0, rdBytes);
		retVal = decodeText(buff);

		return retVal;
	}

	/**
	 * Closes the stream in finally, whether or not decoding succeeds; a path that cannot be opened
	 * yields "".
	 */
	public static String read(CallContext callContext, String filepath) {
		InputStream is = getInputStream(callContext, filepath);
		try {
			return getStringFromStream(is);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Collapses any run of trailing slashes to exactly one, so "a//" gives "a/" and "" gives "/".
	 */
	public String addSlash(String path) {
		path = removeSlash(path);
		return path + "/";
	}

	/**
	 * Asynchronous variant: note that it takes the destination before the source, unlike the
	 * synchronous overload. The copy runs in FileCopyTask on a new thread, and responseSO carries
	 * the script to run with the outcome.
	 */
	public void copy(CallContext callContext, String destPath, String sourcePath, String scriptStr) {
		ScriptObject responseSO = new ScriptObject(callContext, scriptStr);
		new Thread(new FileCopyTask(this, responseSO, destPath, sourcePath)).start();
	}

	public boolean copy(CallContext callContext, String sourcePath, String destPath) {
		String relativePath = callContext.getRelativePath();
		String calculated_path = MOMLMisc.resolveUrl(relativePath, destPath);
		// Only a destination resolving under storage: may be written; anything else returns false
		// before any directory is made.
		if (!calculated_path.startsWith("storage:")) {
			return false;
		}

		String dPath = getMomlContext().getResFileManager().convertStoragePathToAbsolutePath(calculated_path);

		String sourceResPath = MOMLMisc.resolveUrl(relativePath, sourcePath);
		String sPath = getMomlContext().getResFileManager().convertStoragePathToAbsolutePath(sourceResPath);
		// Creates the destination's parent directories before either copy path, since both write
		// to dPath.
		FileUtils.ensureParentDir(dPath);
		java.io.File sFile;
		if (sPath.startsWith("/")) {
			sFile = new java.io.File(sPath);
			try {
				if (sFile.canRead())
					return FileUtils.writeStream(dPath, new FileInputStream(sFile));
			} catch (Exception e) {
				e.getMessage();
			}
			return false;
		} else {
			// A source that does not convert to an absolute path, such as an embedded resource, is
			// copied by ResourceCopier, and this call blocks until it finishes.
			return (Boolean) MOMLMisc.runBlocking(new ResourceCopier(this, sourceResPath, dPath));
		}
	}

	/**
	 * Converts filepath directly, without resolving it against a caller's relative path. It
	 * returns true when the file exists afterwards, including when it already existed. Any
	 * exception, such as a path with no parent directory, returns false.
	 */
	public boolean create(String filepath) {
		java.io.File f = null;
		String path = null;
		boolean retVal = false;
		ResourceManager resFileMgr = getMomlContext().getResFileManager();
		path = resFileMgr.convertStoragePathToAbsolutePath(filepath);
		try {
			f = new java.io.File(path);
			String parentPathStr = f.getParent();
			java.io.File parentFile = new java.io.File(parentPathStr);
			parentFile.mkdirs();
			f.createNewFile();
			retVal = f.exists();
		} catch (Exception e) {
			e.getMessage();
			retVal = false;
		}
		return retVal;
	}

	public String data() {
		return path;
	}

	/**
	 * Filters match whichever extension follows the last dot, ignoring case. For example, extList
	 * "jpg|.png" becomes the filters .jpg and .png. Paths resolving to neither storage: nor
	 * embed:/ produce an empty list, which createXmlList turns into "".
	 */
	public String dir(CallContext callContext, String filepath, String extList,
			String options) {
		// extList : ext1|ext2|...|extN
		// options : recursive

		String calculated_path = MOMLMisc.resolveUrl(
				callContext.getRelativePath(), filepath);

		ResourceManager resFileMgr = getMomlContext().getResFileManager();

		calculated_path = resFileMgr.calculateResPath(calculated_path);

		ArrayList<String> filters = new ArrayList<String>();
		if (!extList.isEmpty()) {
			String[] exts = extList.split("\\|");

			for (int i = 0; i < exts.length; i++) {
				String ext = exts[i];
				// A leading dot is added so filters compare against the dotted extension that
				// matchesExtension extracts.
				if (ext.charAt(0) != '.')
					ext = "." + ext;

				filters.add(ext);
			}
		}

		boolean recursive = MOMLMisc.containsParam(options, "recursive");
		ArrayList<String> fileList = new ArrayList<String>();
		if (calculated_path.startsWith("storage:")) {
			String path = resFileMgr
					.convertStoragePathToAbsolutePath(calculated_path);
			ArrayList<String> collected = new ArrayList<String>();
			collectFiles(collected, path, recursive);

			for (String f : collected) {
				if (filters.size() == 0 || matchesExtension(f, filters, true))
					fileList.add("storage:" + f);
			}
		} else if (calculated_path.startsWith("embed:/")) {
			String path = calculated_path.substring("embed:/".length());
			ArrayList<String> collected = new ArrayList<String>();
			collectAssets(collected, path, recursive);

			for (String f : collected) {
				if (filters.size() == 0 || matchesExtension(f, filters, true))
					fileList.add("embed:/" + f);
			}
		}

		// Sorted after prefixing, so disk and asset listings use the same natural order on their
		// full strings.
		Collections.sort(fileList, new NaturalOrderComparator(this, null));
		return File.createXmlList(fileList, "FILES", "FILE", "path");
	}

	public String extName(String path) {
		return MOMLMisc.getFileExtension(path);
	}

	public String fileExtName(String path) {
		String retVal = null;
		retVal = MOMLMisc.getFileName(path);
		return retVal;
	}

	public String fileName(String path) {
		String retVal = null;
		retVal = MOMLMisc.getFileNameWithoutExtension(path);
		return retVal;
	}

	/**
	 * Drops only the extension and keeps the folder part. For example, "a/b.txt" gives "a/b",
	 * while "a.b/c" stays unchanged because its dot is before the last slash. Trailing dots are
	 * then stripped, and a path ending in "/" is returned as given.
	 */
	public String folderFileName(String path) {
		String retVal = path;
		if (retVal.endsWith("/")) {
			return retVal;
		}
		int extIndex = retVal.lastIndexOf(".");
		if (extIndex > retVal.lastIndexOf("/")) {
			retVal = retVal.substring(0, extIndex);
		}
		while (retVal.endsWith(".")) {
			retVal = retVal.substring(0, retVal.length() - 1);
		}
		return retVal;
	}

	public String folderName(String path) {
		return MOMLMisc.getParentDirectory(path);
	}

	public String makePath(String dirPath, String filename) {
		return makePath(dirPath, filename, "");
	}

	/**
	 * Normalises each part before joining: for example ("dir/", "/name.", ".txt") gives
	 * "dir/name.txt". An empty extname adds no dot, giving "dir/name".
	 */
	public String makePath(String dirPath, String filename, String extname) {
		String retVal = null;
		dirPath = removeSlash(dirPath);
		while (filename.startsWith("/")) {
			filename = filename.substring(1);
		}
		while (filename.endsWith(".")) {
			filename = filename.substring(0, filename.length() - 1);
		}
		while (extname.startsWith(".")) {
			extname = extname.substring(1);
		}
		if (extname.length() > 0) {
			extname = "." + extname;
		}
		retVal = dirPath + "/" + filename + extname;
		return retVal;
	}

	public String pathToUrl(CallContext callContext, String path) {
		String retVal = path;
		String relativePath = callContext.getRelativePath();
		String calculated_path = MOMLMisc.resolveUrl(relativePath, retVal);
		ResourceManager resFileMgr = getMomlContext().getResFileManager();
		calculated_path = resFileMgr.calculateResPath(calculated_path);
		if (calculated_path.startsWith("embed:")) {
			String packageName = getWindowContext().getPackageName();
			// Without a package name no content URI can be built, so the resolved embed: path is
			// returned instead.
			if (!MOMLMisc.isNotEmpty(packageName)) {
				return calculated_path;
			}
			retVal = "content://" + packageName + ".embed" + calculated_path.substring("embed:".length());
		} else if (calculated_path.startsWith("storage:")) {
			retVal = resFileMgr.convertStoragePathToAbsolutePath(calculated_path);
			if (retVal.startsWith("/")) {
				retVal = "file://" + retVal;
			} else {
				return calculated_path;
			}
		} else {
			return calculated_path;
		}
		return retVal;
	}

	/**
	 * Runs FileReadTask on a new thread and returns at once; responseSO carries the script that
	 * receives the result.
	 */
	public void read(CallContext callContext, String filepath, String scriptStr) {
		ScriptObject responseSO = new ScriptObject(callContext, scriptStr);
		new Thread(new FileReadTask(this, responseSO, filepath)).start();
	}

	// instance entry point registered for the one-argument script "read"
	public String readEx(CallContext callContext, String filepath) {
		return read(callContext, filepath);
	}

	/**
	 * Like create and write, this converts the path without relative resolution. Directories are
	 * removed through deleteDirectory, and everything else, including missing paths, goes through
	 * deleteFile.
	 */
	public boolean remove(String pathname) {
		boolean retVal = false;
		ResourceManager resFileMgr = getMomlContext().getResFileManager();
		pathname = resFileMgr.convertStoragePathToAbsolutePath(pathname);
		java.io.File f = null;
		f = new java.io.File(pathname);
		if(f.isDirectory()) {
			retVal = FileUtils.deleteDirectory(pathname);
		} else {
			retVal = FileUtils.deleteFile(pathname);
		}
		return retVal;
	}

	public String removeSlash(String filepath) {
		while (filepath.endsWith("/")) {
			filepath = filepath.substring(0, filepath.length() - 1);
		}
		return filepath;
	}

	/**
	 * Returns -1 when an absolute path does not exist. Non-absolute paths are sized by
	 * ResourceSizeProvider, blocking until it answers.
	 */
	public long size(CallContext callContext, String filepath) {
		long retVal = -1;
		String relativePath = callContext.getRelativePath();
		String calculated_path = MOMLMisc.resolveUrl(relativePath, filepath);
		ResourceManager resFileMgr = getMomlContext().getResFileManager();
		String absPath = resFileMgr.convertStoragePathToAbsolutePath(calculated_path);
		java.io.File f = null;
		if (absPath.startsWith("/")) {
			f = new java.io.File(absPath);
			try {
				if (f.exists()) {
					retVal = f.length();
				}
			} catch (Exception e) {
				e.getMessage();
			}
		} else {
			retVal = (Long) MOMLMisc.runBlocking(new ResourceSizeProvider(this, calculated_path));
		}
		return retVal;
	}

	public boolean success() {
		return this.succeeded;
	}

	/**
	 * Overwrites the whole file with data, using FileWriter's platform default charset. If
	 * creation fails, canWrite is false and the method returns false. The writer is closed in
	 * finally, even when writing throws.
	 */
	public boolean write(String filepath, String data) {
		java.io.File f = null;
		String path = null;
		ResourceManager resFileMgr = getMomlContext().getResFileManager();
		path = resFileMgr.convertStoragePathToAbsolutePath(filepath);
		
		FileUtils.ensureParentDir(path);
		
		f = new java.io.File(path);
		if (!f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		boolean writeResult = true;
		try {
			if (f.canWrite()) {
				FileWriter fw = new FileWriter(f);
				try {
					fw.write(data);
					fw.flush();
				} finally {
					fw.close();
				}
			} else {
				writeResult = false;
			}
		} catch (Exception e) {
			e.getMessage();
			writeResult = false;
		}

		return writeResult;
	}

	/**
	 * Takes everything from the last dot on, so "a.tar.gz" is checked as ".gz". A name with no dot
	 * never matches. With the flag true, as dir passes it, the comparison ignores case.
	 */
	private boolean matchesExtension(String filename,
			ArrayList<String> extFilters, boolean caseSensitive) {
		int lastIndex = filename.lastIndexOf('.');
		String extension = null;
		if (lastIndex >= 0) {
			extension = filename.substring(lastIndex);
		}
		if (MOMLMisc.isNotEmpty(extension)) {
			for (String curFilter : extFilters) {
				if (caseSensitive) {
					if (curFilter.equalsIgnoreCase(extension)) {
						return true;
					}
				} else {
					if (curFilter.equals(extension)) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
