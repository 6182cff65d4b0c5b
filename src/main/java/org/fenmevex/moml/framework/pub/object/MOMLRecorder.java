/*
 * Records microphone audio as AMR-NB into the storage directory, naming each file by timestamp,
 * and can play the last recording back. recorderStart sets saveDir and fileName, which
 * recorderStop and playBack reuse. Scripts reach the start and stop methods under the shorter
 * names registered in the API info.
 */
package org.fenmevex.moml.framework.pub.object;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;

import java.sql.Date;
import java.text.SimpleDateFormat;

import org.fenmevex.moml.core.framework.FileUtils;
import org.fenmevex.moml.core.framework.ScriptBaseObject;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

public class MOMLRecorder extends ScriptBaseObject{
	public static final String CLASS_NAME = "org.fenmevex.moml.framework.pub.object.MOMLRecorder";
	public static ObjectApiInfo objApiInfo;
	private MediaRecorder recorder=null;
	private String saveDir;
	private String fileName;
	
	public MOMLRecorder(MOMLContext momlContext) {
		super(momlContext);
	}

	public static ObjectApiInfo getObjectApiInfo() {
		if (objApiInfo == null) {
			objApiInfo = ObjectApiInfo.createObjectApiInfo("recorder", "1.1.0", "1.1.0", "", MOMLRecorder.class.getSuperclass());
			objApiInfo.registerMethod("start", "recorderStart", 0, "1.1.0", "1.1.0", "");
			objApiInfo.registerMethod("stop", "recorderStop", 0, "1.1.0", "1.1.0", "");
			objApiInfo.registerMethod("playBack", null, 0, "1.1.0", "1.1.0", "");
		}
		return objApiInfo;
	}

	@Override
	public String getDefaultName() {
		return "recorder";
	}
	
	/**
	 * Returns the directory path with a trailing "/". For example "Rec" gives the external storage
	 * root plus "/Rec/"; if the directory cannot be created it returns "-1/".
	 */
	public static String makeDir(String dirName){
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + java.io.File.separator + dirName;
		try{
			java.io.File dir = new java.io.File(path);
			if (!dir.exists()) {
				if (!dir.mkdirs()) {
			        throw new Exception("");
				}
			}
		}catch (Exception e) {
			path = "-1";
		}
		path = path + "/";
		return path;
	}
	
	public void playBack() {
		MediaPlayer player = null;
		try {
			player = new MediaPlayer();
			// Plays the file from the most recent recorderStart; the player is released on
			// completion or on any failure.
			player.setDataSource(saveDir + fileName);
			player.prepare();
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.start();
		} catch (Exception e) {
			if (player != null) {
				player.release();
			}
			e.printStackTrace();
		}
	}
	
	public String recorderStart() {
		saveDir = getMomlContext().getResFileManager().convertStoragePathToAbsolutePath("storage:");
		FileUtils.ensureParentDir(saveDir);
		// The file name is 12 digits (year, month, day, 24-hour hour, minute, second) plus ".amr",
		// so two starts within the same second produce the same name.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMMddHHmmss");
		Date date=new Date(System.currentTimeMillis());
		fileName = simpleDateFormat.format(date) + ".amr";
		// An existing recorder is reused; reset returns it to its initial state so the setter
		// sequence below is valid.
		recorder = recorder != null ? recorder : new MediaRecorder();
		recorder.reset();

		try {
			// MediaRecorder needs this order: source, format, encoder, output file, prepare,
			// start.
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
			recorder.setOutputFile(saveDir + fileName);
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The path is returned even if recording failed to start.
		return saveDir + fileName;
	}
	
	public String recorderStop() {
		if (recorder == null) {
			// With no active recorder this returns the last path without stopping anything.
			return saveDir + fileName;
		}
		try {
			// Errors from stop are ignored, and finally always releases the recorder and clears
			// it.
			recorder.stop();
		} catch (Exception e) {
		} finally {
			recorder.release();
			recorder = null;
		}
		return saveDir + fileName;
	}
}
