/*
 * Plays the application's configured background sound in a loop, extending MediaPlayer and
 * listening to its own events. The constructor reads the sound path and, when one is set,
 * registers the listeners and calls play. play either resumes from a pause or loads an "embed:/"
 * asset through the resource manager, then resets, prepares synchronously and starts looping. The
 * state field holds MP_PLAY, MP_PAUSE or MP_INIT so play can tell a resume from a reload.
 * destroyObject stops, releases and closes the open asset descriptor.
 */
package org.fenmevex.moml.framework.pub.object;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.IOException;

import org.fenmevex.moml.core.framework.MediaPlayerState;
import org.fenmevex.moml.framework.pub.core.MOMLContext;

public class MOMLBackgroundSoundManager extends MediaPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, 
	MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnErrorListener
{
	private MOMLContext momlContext;
	
	private String sourcePath = null;
	private AssetFileDescriptor assetDescriptor = null;
	private FileDescriptor fileDescriptor = null;
	
	private MediaPlayerState state;
	public static final String OBJ_NAME = "backgroundSound";
	
	public MOMLBackgroundSoundManager(MOMLContext momlContext){
		this.momlContext = momlContext;
		String sound = this.momlContext.getApplicationInfo().getBackgroundSound();
		// With no sound configured, no listeners are registered and nothing plays.
		if (sound == null || sound.equals("")) {
			return;
		}
		registerListeners();
		play(sound);
	}
	
	private void registerListeners()
	{
		super.setOnCompletionListener(this);
		super.setOnPreparedListener(this);
		super.setOnErrorListener(this);
		super.setOnBufferingUpdateListener(this);
		super.setOnSeekCompleteListener(this);
	}
	
	/**
	 * Only paths starting with "embed:/" load, so "embed:/snd/bg.mp3" asks the resource manager
	 * for "snd/bg.mp3". sourcePath is kept even when loading fails, which is why play also checks
	 * the returned flag.
	 */
	private boolean loadSource(String audioFilePath) {
		if (audioFilePath == null) {
			return false;
		} else {
			sourcePath = audioFilePath;
		}
		
		if (sourcePath.indexOf("embed:/") == 0) {
			String realPath = sourcePath.substring("embed:/".length());
			// The previous descriptor is closed before a new one replaces it.
			closeAssetDescriptor();
			assetDescriptor = momlContext.getResourceManager().getResourceAssetFileDescriptor(realPath);
			if( assetDescriptor != null ){
				fileDescriptor = assetDescriptor.getFileDescriptor(); 
				return true;
			}
		}
		return false;
	}
	
	private void closeAssetDescriptor() {
		if (assetDescriptor != null) {
			try {
				assetDescriptor.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			assetDescriptor = null;
		}
	}
	
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {}
	@Override
	public void onCompletion(MediaPlayer mp) {
	}
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		String errorMsg = "Error what = " + what + " extra = " + extra;
		Log.i("MOMLBackgroundSoundManaager", "onError : " + errorMsg);
		
		// Returning false lets MediaPlayer go on to call the completion listener, which does
		// nothing here.
		return false;
	}
	@Override
	public void onPrepared(MediaPlayer mp) {
	}
	@Override
	public void onSeekComplete(MediaPlayer mp) {}
	
	public void destroyObject(){
		super.stop();
		super.release();
		closeAssetDescriptor();
	}
	
	@Override
	public void pause(){
		if( isPlaying() ){
			super.pause();
			state = MediaPlayerState.MP_PAUSE;
		}
	}
	
	public void play(String audioFilePath) {
		// A paused player resumes at its current position and ignores audioFilePath.
		if( state == MediaPlayerState.MP_PAUSE ){
			super.start();
			state = MediaPlayerState.MP_PLAY;
			return;
		}
		boolean result = loadSource(audioFilePath);
		
		if( sourcePath == null || !result ){
			return;
		}
		super.reset();
		try {
			// The offset and length are passed because an asset descriptor can cover only a region
			// of a larger file.
			super.setDataSource(fileDescriptor, assetDescriptor.getStartOffset(), assetDescriptor.getLength());
			super.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		super.setLooping(true);
		super.start();
		state = MediaPlayerState.MP_PLAY;
	}
	
	@Override
	public void stop(){
		if( isPlaying() ){
			super.stop();
			// MP_INIT makes the next play reload the source instead of resuming.
			state = MediaPlayerState.MP_INIT;
		}
	}
}
