/*
 * Gives scripts a `wallpaper` object that works on image resources. setWallpaper streams a
 * resolved resource into the system WallpaperManager. saveToGallery copies one into a named album
 * under the public Pictures directory, then broadcasts a media-scanner request for the new file.
 * Both methods resolve the script path against the caller's relative path, open it through the
 * context's resource file manager, and close the stream themselves. saveToGallery relaxes
 * StrictMode for its disk writes and restores the previous thread policy on every return.
 */
package org.fenmevex.moml.framework.pub.object;

import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.fenmevex.moml.core.framework.ScriptBaseObject;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.util.MOMLMisc;

/**
 * 배경 화면 설정 및 갤러리 저장 오브젝트
 * 
 */
public class WallPaperManager extends ScriptBaseObject{
	public static final String CLASS_NAME = WallPaperManager.class.getName();
	
	public static ObjectApiInfo objApiInfo;
	public static ObjectApiInfo getObjectApiInfo() {		
		if (null == objApiInfo) {
			// Registered counts cover script arguments only; the leading CallContext parameter is
			// not counted.
			objApiInfo = ObjectApiInfo.createObjectApiInfo("wallpaper", "1.1.2", "1.1.2", "", WallPaperManager.class.getSuperclass());
			objApiInfo.registerMethod("setWallpaper", null, 1, "1.1.2", "1.1.2", "");
			objApiInfo.registerMethod("saveToGallery", null, 2, "1.1.2", "1.1.2", "");
		}
		return objApiInfo;
	}
	
	public WallPaperManager(MOMLContext momlContext) {
		super(momlContext);
	}
	
	/**
	 * @return wallpaper
	 */
	@Override
	public String getDefaultName() {
		return "wallpaper";
	}
	
	/**
	 * 배경 화면 설정
	 * @param path 화면에서 가져올 이미지 경로
	 */
	public void setWallpaper(CallContext callContext, String path) {
		// The image path is resolved relative to the calling script before the resource lookup.
		String tempPath = MOMLMisc.resolveUrl(callContext.getRelativePath(), path);
		InputStream is = getMomlContext().getResFileManager().getResource(tempPath);
		
		try {
			// Any exception from getting the manager or setting the stream is printed and
			// swallowed, so the script sees no failure.
			WallpaperManager.getInstance(getMomlContext().getMomlView().getContext()).setStream(is);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			try {
				// The stream is closed in finally whether or not setting the wallpaper succeeded.
				if (is != null) {
					is.close();
				}
			}
			catch (Exception e) {
			}
		}
	}
	
    /**
     * @param path 이미지 경로(ex. local://aa,bb,cc/dd.jpg)
     * @param albumName 갤러리에 저장할 앨범 이름
     */
	public void saveToGallery(CallContext callContext, String path, String albumName) {
		StrictMode.ThreadPolicy currentThreadPolicy = StrictMode.getThreadPolicy();
		// Disk I/O is allowed on the calling thread here. Every return path puts the previous
		// policy back.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
			
		String resPath = MOMLMisc.resolveUrl(callContext.getRelativePath(), path);
		InputStream source = getMomlContext().getResFileManager().getResource(resPath);
		
		OutputStream os = null;
		boolean saved = false;
	    
	    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	    String imageFileName = timeStamp + new File(path).getName();
	    File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
	    File dir = new File(picturesDir, albumName);
		// An albumName such as "../x" resolves outside Pictures and is rejected: the source is
		// closed, the policy restored, and nothing is written. An empty albumName resolves to
		// Pictures itself and is accepted.
		if (!isInsideDirectory(picturesDir, dir)) {
			try {
				if(source != null) {
					source.close();
				}
			}
			catch (Exception e) {
			}
			StrictMode.setThreadPolicy(currentThreadPolicy);
			return;
		}
		// Creates the album directory and any missing parents.
		dir.mkdirs();
		File momlDir  = new File(dir, imageFileName);

		try {
			os = new BufferedOutputStream(new FileOutputStream(momlDir));
            byte[] buffer = new byte[1024*10];
            int length;
            
            // read returns -1 at end of stream, and the loop also stops on a 0-byte read. A null
            // source throws NullPointerException here, which is caught below and leaves saved
            // false.
            while ((length = source.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
            os.flush();
            saved = true;
        }
		catch(Exception e) {
            e.printStackTrace();
        }
		finally {
        	try {
				if(source != null) {
					source.close();
				}
				if(os != null) {
					os.close();
				}
			}
        	catch (Exception e) {
			}
		}
		
		// The policy is restored before the broadcast, whether or not the copy succeeded.
		StrictMode.setThreadPolicy(currentThreadPolicy);
		
		// On failure the empty or partly written file is deleted and no scan request is sent.
		if (!saved) {
			momlDir.delete();
			return;
		}
		
		// 갤러리에 보이도록 미디어 스캔을 요청한다.
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		// The media scanner gets a file URI for the saved image so it can appear in the gallery.
		intent.setData(Uri.fromFile(momlDir));
		getWindowContext().sendBroadcast(intent);
	}
	
	/**
	 * Returns true when file is baseDir itself or lies under it. The separator suffix stops a
	 * sibling such as Pictures2 from matching Pictures. Canonical paths resolve ".." and symlinks,
	 * and an IOException counts as outside.
	 */
	private static boolean isInsideDirectory(File baseDir, File file) {
		try {
			String basePath = baseDir.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
		}
		catch (IOException e) {
			return false;
		}
	}
	
}
