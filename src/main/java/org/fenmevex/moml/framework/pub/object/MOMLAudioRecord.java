/*
 * Wraps a recording Worker for scripts. play starts the worker with an AudioLevelListener, while
 * setCheckValue stores the call context and starts it with an AudioLevelReporter that carries a
 * threshold and a script function name. The static checkAndStop lets outside code feed a measured
 * volume back in: when the volume is under the threshold, the named function is posted to the
 * Handler and the worker is stopped. Both start paths go through initRecorder.
 */
package org.fenmevex.moml.framework.pub.object;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Handler;
import android.util.Log;

import org.fenmevex.moml.core.framework.AudioLevelListener;
import org.fenmevex.moml.core.framework.AudioLevelReporter;
import org.fenmevex.moml.core.framework.FunctionExecuteTask;
import org.fenmevex.moml.core.framework.ScriptBaseObject;
import org.fenmevex.moml.core.framework.Worker;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

public class MOMLAudioRecord extends ScriptBaseObject
{
	public static final String CLASS_NAME = MOMLAudioRecord.class.getName();
	public static ObjectApiInfo objApiInfo;
	
	private Worker worker;
	private Handler handler;
	private int sampleRate = 8000;
	private int bufferSize = 256;
	private int channelCount = 1;
	private CallContext callContext;
	
	public MOMLAudioRecord(MOMLContext pmc)
	{
		super(pmc);
	}
	
	/**
	 * The Worker and Handler are created together, and only when no worker exists. The Handler
	 * binds to the Looper of the calling thread, so posted script callbacks run there. The volume
	 * stream is set on every call, not only the first.
	 */
	private void initRecorder()
	{
		if (worker == null)
		{
			worker = new Worker();
			handler = new Handler();
		}
		((Activity)getWindowContext()).setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
	
	public void play()
	{
		initRecorder();
		// The second argument is bufferSize times channelCount, which is 256 with the defaults.
		worker.start(sampleRate, bufferSize * channelCount, new AudioLevelListener(this));
	}
	
	public void setCheckValue(CallContext ctx, String arg, int checkValue, String passedFunc)
	{
		callContext = ctx;
		initRecorder();
		worker.start(sampleRate, bufferSize * channelCount, new AudioLevelReporter(this, arg, checkValue, passedFunc));
	}
	
	/**
	 * The test is strictly less than: with checkValue 40, a volume of 40 keeps recording, while 39
	 * posts the callback and then stops.
	 */
	private void stopIfBelow(String arg, int volume, int checkValue, String passedFunc)
	{
		if (volume < checkValue)
		{
			notifyCallback(arg, passedFunc);
			stop();
		}
	}
	
	private void notifyCallback(String arg, String passedFunc){
		
		// A null or empty function name skips the callback, but stopIfBelow still stops the
		// worker.
		if( passedFunc != null && !passedFunc.equals("") ){
			Log.i("aa","end call func");

			handler.post(new FunctionExecuteTask(this).withFunctionName(passedFunc));
		}
	}
	
	public void stop()
	{
		if (worker != null)
		{
			worker.stop();
			// Nulling the worker makes the next initRecorder build a new Worker and Handler.
			worker = null;
		}
	}
	
	@Override
	public String getDefaultName()
	{
		return "audioRecorder";
	}

	public static CallContext getCallContext(MOMLAudioRecord recorder) {
		return recorder.callContext;
	}
	
	public static void checkAndStop(MOMLAudioRecord recorder, String arg, int volume, int checkValue, String passedFunc) {
		recorder.stopIfBelow(arg, volume, checkValue, passedFunc);
	}
	
	public static ObjectApiInfo getObjectApiInfo()
	{
		if (objApiInfo == null)
		{
			objApiInfo = ObjectApiInfo.createObjectApiInfo("audioRecorder", "1.0.8.dev", "1.0.8", "",
					MOMLAudioRecord.class.getSuperclass()); 
			objApiInfo.registerMethod("play", null, 0, "1.0.8.dev", "1.0.8", "");
			objApiInfo.registerMethod("stop", null, 0, "1.0.8.dev", "1.0.8", "");
		}
		return objApiInfo;
	}
}
