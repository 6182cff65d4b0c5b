package org.fenmevex.moml.framework.pub.object;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.fenmevex.moml.core.framework.FileUtils;
import org.fenmevex.moml.core.framework.ScriptBaseObject;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

/**
 * Script object "base64": string encode and decode, plus file read and write as Base64.
 */
public class MOMLBase64 extends ScriptBaseObject {
	public static final String TAG= "MOMLBase64";
	public final static String CLASS_NAME = "org.fenmevex.moml.framework.pub.object.MOMLBase64";
	/**
	 * Each encode or decode call overwrites these fields with its latest result.
	 */
	public String base64EncodeStr = null;				
	public String base64DecodeStr = null;				
	public static ObjectApiInfo objApiInfo;
	/**
	 * Constructor
	 * @param momlContext MOMLContext parameter
	 */
	public MOMLBase64(MOMLContext momlContext) {
		super(momlContext);
	}
	/**
	 * Get api information
	 * @return ObjectApiInfo
	 */
	public static ObjectApiInfo getObjectApiInfo()
	{
		if (objApiInfo == null)
		{
			objApiInfo = ObjectApiInfo.createObjectApiInfo("base64", "1.1.0",  "1.1.0", "",
			        MOMLBase64.class.getSuperclass());
			objApiInfo.registerMethod("encode", "encode", 1, "1.1.0", "1.1.0", "");
			objApiInfo.registerMethod("decode", "decode", 1, "1.1.0", "1.1.0", "");
			// read and write are available only from 1.1.7, later than encode and decode.
			objApiInfo.registerMethod("read", null, 1, "1.1.7", "1.1.7", "");
			objApiInfo.registerMethod("write", null, 2, "1.1.7", "1.1.7", "");
		}
		return objApiInfo;
	}
	@Override
	public String getDefaultName()
	{
		return "base64";
	}
	/**
	 * Encodes the string into a base64-encoded string
	 *    
	 * @param str target string
	 * @return base64 Encoded String
	 */
	public String encode(String str) {
		// Bytes use the platform default charset. Base64.DEFAULT breaks lines every 76 characters
		// and ends the output with a newline.
		base64EncodeStr = Base64.encodeToString(str.getBytes(), Base64.DEFAULT);
		return base64EncodeStr;
	}	
	/**
	 * Decode on a string of base64-encoded data
	 * 
	 * @param str target string
	 * @return result string
	 */
	public String decode(String str) {
		// Base64.decode throws IllegalArgumentException on malformed input. The decoded bytes are
		// read with the default charset.
		base64DecodeStr = new String(Base64.decode(str, Base64.DEFAULT));
		return base64DecodeStr;
	}
	
	/**
	 * Read a file.
	 * 
	 * @param ctx The call context.
	 * @param path The path of the file to be read.
	 * @return Base64 encoded string.
	 */
	public String read(CallContext ctx, String path) {
		InputStream is = File.getInputStream(ctx, path);
		try {
			return getBase64StringFromStream(is);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Write Base64 string into a file.
	 * 
	 * @param path The path of the file to be written.
	 * @param source The string that contains Base64 encoded data.
	 * @return Returns true if the operation is successful, otherwise false.
	 */
	public boolean write(String path, String source) {
		boolean ret = false;
		// The storage path is turned into an absolute path, and its parent directory is created
		// before the file.
		path = getMomlContext().getResFileManager().convertStoragePathToAbsolutePath(path);
		FileUtils.ensureParentDir(path);
		java.io.File file = new java.io.File(path);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// An existing file is overwritten completely. Returns false when the file cannot be
		// written or decoding or writing throws.
		try {
			if (file.canWrite()) {
				byte[] data = Base64.decode(source, Base64.DEFAULT);
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(data);
				fos.flush();
				fos.close();
				ret = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}

	/**
	 * Create a base64 encoded string using stream  
	 * @param is InputStream to be encoded 
	 * @return Base64 encoded string
	 */
	public static String getBase64StringFromStream(InputStream is) {
		ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
		byte[] buffer= new byte[1024];
		try {
			int count;
			// Reads until -1. If a read fails, the bytes gathered so far are still encoded and
			// returned instead of an error.
			while(-1 != (count = is.read(buffer))) {
				byteArrayOS.write(buffer, 0, count);
			}
		} catch(Exception e) {
			e.printStackTrace();
		} 
		return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.DEFAULT);		
	}
}
