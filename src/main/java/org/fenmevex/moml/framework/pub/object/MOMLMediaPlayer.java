/*
 * Wraps one Android MediaPlayer behind a three-value play status (idle, playing, paused) and an
 * optional output route. setPath picks the source: an embedded asset descriptor, a storage path
 * converted to an absolute path, or a raw path. startPlay then either resumes a paused player or
 * resets it and prepares it asynchronously. onPrepared routes audio, starts playback and marks the
 * status playing. On completion the end script runs and the player is then either restarted (loop)
 * or released and nulled. Because stop and completion discard the player, startPlay recreates it
 * through createPlayer before use.
 */
package org.fenmevex.moml.framework.pub.object;

import android.content.res.AssetFileDescriptor;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.IOException;

import org.fenmevex.moml.core.framework.GatedLog;
import org.fenmevex.moml.core.framework.LogPrinter;
import org.fenmevex.moml.core.framework.PathType;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.ScriptObject;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class MOMLMediaPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, 
										MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, 
										MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener {

    /**
     * Values held in playStatus; playing is set only in onPrepared or when resuming from paused,
     * so the status stays idle while an asynchronous prepare is still pending.
     */
    final int   stateIdle       = 0;
    final int   statePlaying    = 1;
    final int   statePaused     = 2;

	private int 	playStatus;
	private int 	playerId;
    private MediaPlayer player	= null;
    /**
     * When true, onCompletion stops the player and restarts it with the route and audio manager
     * remembered from the last startPlay.
     */
    public boolean 		bLoop = false;
    public int			nVol = 0;
    private MOMLSound	listener = null;
    private String		path = null;
    private ScriptObject endScript;
    /**
     * Kept open while an embedded source may be replayed, because each fresh prepare reads from
     * its descriptor, offset and length; release() closes it.
     */
    private AssetFileDescriptor assetDescriptor = null;
    private FileDescriptor fileDescriptor = null;
    private MOMLContext context;
    /**
     * Selects the setDataSource(fd, offset, length) form in startPlay instead of the path form.
     */
    private boolean embedded = false;
    /**
     * Remembered by startPlay so that onPrepared and the looping restart in onCompletion can route
     * audio without being passed these values again.
     */
    private String route = "";
    
    private AudioManager audioManager;



	/**
	 * The player exists as soon as the object is built; the id comes from Object.hashCode because
	 * this class does not override it.
	 */
	public MOMLMediaPlayer(MOMLContext context) {
		super();
		this.context = context;
		createPlayer();
		setPlayerId(hashCode());
	}

	/**
	 * Each new MediaPlayer needs its listeners set again, so createPlayer calls this every time it
	 * builds one after stop or completion has released the previous player.
	 */
	private void attachListeners() {
		player.setOnCompletionListener(this);
		player.setOnPreparedListener(this);
		player.setOnErrorListener(this);
		player.setOnBufferingUpdateListener(this);
		player.setOnSeekCompleteListener(this);
		player.setOnVideoSizeChangedListener(this);
	}
	
	private void setPlayerId(int id) {
		playerId = id;
	}
	
	// Starts playback on the output device matching the requested route ("speaker" or "headset"),
	// or on the default output when no matching device is connected.
	private void routeAudio(String route, AudioManager audioManager){
		if(route == null || route.isEmpty() || audioManager==null) {
			player.start();
			return;
		}
			// Only output devices are scanned, and the first device that matches the route wins.
			AudioDeviceInfo[] adiDevices = audioManager.getDevices ( AudioManager.GET_DEVICES_OUTPUTS );
			LogPrinter.printDebug("","sound Devices::::"+adiDevices.length);
			for ( AudioDeviceInfo adiDevice : adiDevices )
			{
				LogPrinter.printDebug("",adiDevice.getType()+",,"+route);
						// The match ignores case, so "Speaker" also selects the
						// TYPE_BUILTIN_SPEAKER device.
						if(route.equalsIgnoreCase("speaker")){
							if((adiDevice.getType() == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER)){
								boolean result = player.setPreferredDevice ( adiDevice );
								LogPrinter.printDebug("","speaker setPreferredDevice"+result);
								player.start();
								LogPrinter.printDebug("","speaker played");
								return;
							}
						}else if(route.equalsIgnoreCase("headset")){
							// Any of the three wired or USB headset types satisfies the "headset"
							// route.
							if((adiDevice.getType() == AudioDeviceInfo.TYPE_USB_HEADSET)||(adiDevice.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES)||(adiDevice.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET)){
								boolean result = player.setPreferredDevice ( adiDevice );
								LogPrinter.printDebug("","headset setPreferredDevice"+result);
								player.start();
								LogPrinter.printDebug("","headset played");
								return;
							}
						}else{
							player.start();
						}
			}
			// Reached when no connected device matches, so playback starts on the default output.
			player.start();
	}
	
	private void createPlayer() {
		// Does nothing while a player already exists, so calling it more than once never replaces
		// a live player.
		if (player == null) {
			player = new MediaPlayer();
			attachListeners();
		}
	}
	
	private void setPlayStatus(int status) {
		playStatus = status;
	}
	
	private boolean hasPlayer() {
		if (player == null) {
			GatedLog.logDebug("MOMLMediaPlayer", "No Create MediaPlayer");
			return false;
		}
		return true;
	}
	
	public ScriptObject getEndScript() {
		return endScript;
	}

	public int	getID() { return playerId; }

	public String getPath() {
		return path;
	}

	public int getPlayStatus() { return playStatus; }

	public boolean isPlay() {
		// After stop or completion the player is null, so this returns false whatever playStatus
		// holds.
		if (!hasPlayer()) return false;
		return (playStatus == statePlaying);
	}
	
	public void loop(boolean bLoop) {
		this.bLoop = bLoop;
	}
	
	@Override
	public void onBufferingUpdate(MediaPlayer player, int percent) {
		
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		LogPrinter.printDebug("", "onPrepared" + player.toString());
		// The end script runs before the choice between looping and releasing.
		if (endScript != null && !endScript.equals("")) endScript.runScript();
		if (bLoop) {
			// stop releases the player and sets the status to idle, so startPlay takes the
			// reset-and-prepare path with a new player rather than the resume path.
			stop();
			startPlay(route, audioManager);
		} else {
			if (this.player != null) {
				setPlayStatus(stateIdle);
				// Releasing here means the next startPlay must create a new player.
				this.player.reset();
				this.player.release();
				this.player = null;
			}
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		String msg = "Error what = " + what + " extra = " + extra;
		GatedLog.logInfo("MOMLMediaPlayer", "onError : " + msg);
		// Returning false makes MediaPlayer call onCompletion next, so an error also runs the end
		// script and then loops or releases.
		return false;
	}

    @Override
    public void onPrepared(MediaPlayer thePlayer) {
    	LogPrinter.printDebug("", "onPrepared" + thePlayer.toString());
    	// Playback starts only here, after prepareAsync finishes; routeAudio itself calls start.
    	routeAudio(route, audioManager);
    	setPlayStatus(statePlaying);
    }

    @Override
	public void onSeekComplete(MediaPlayer mp) {
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer player, int w, int h) {
	}
    
    public void pause() {
    	if (!hasPlayer()) return;
    	// Only a playing player is paused; an idle or already paused player is left unchanged.
    	if (playStatus == statePlaying) {
    		setPlayStatus(statePaused);
    		player.pause();
    	}
    }
	
	public void setEndScript(CallContext ctx, String script) {
		endScript = new ScriptObject(ctx, script);
	}
	
	public void setListener(MOMLSound listener) {
		this.listener = listener;
	}

	/**
	 * Stops the player and closes its asset descriptor; the player cannot play again afterwards.
	 */
	public void release() {
		stop();
		if (assetDescriptor != null) {
			try {
				assetDescriptor.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			assetDescriptor = null;
		}
	}
	
	public boolean setPath(String path) {
		if (path == null) return false;
		// For example "embed:/click.ogg" looks up the resource "click.ogg"; a null descriptor
		// falls through to return false.
		if (path.indexOf("embed:/") == 0) {
			String prefix = "embed:/";
			String resourceName = path.substring(prefix.length());
			this.assetDescriptor = context.getResourceManager().getResourceAssetFileDescriptor(resourceName);
			if (assetDescriptor != null) {
				this.fileDescriptor = assetDescriptor.getFileDescriptor();
				this.path = path;
				embedded = true;
				return true;
			}
		} else {
			// A storage path is accepted only if it converts to an absolute path beginning with
			// "/"; otherwise this returns false and the stored path is unchanged.
			if (MOMLMisc.matchesUrlType(PathType.STORAGE, path)) {
				String absolutePath = context.getResFileManager().convertStoragePathToAbsolutePath(path);
				if (absolutePath != null && absolutePath.startsWith("/")) {
					this.path = absolutePath;
					return true;
				}
			} else {
				// Any other path is stored as given and handed to setDataSource(String) later.
				this.path = path;
				return true;
			}
		}
		return false;
	}
	public boolean setPreferredDevice(AudioDeviceInfo audioDeviceInfo) {
		// Needs a live player, so it works only before stop or completion, or after startPlay has
		// recreated the player.
		return player.setPreferredDevice ( audioDeviceInfo );
	}
	public void startPlay(String route, AudioManager audioManager) {
		this.route = route;
		this.audioManager = audioManager;
		
		if (!hasPlayer()) createPlayer();
    	Log.d("", "nPlayState::::" + playStatus);
    	// Resuming from pause needs no new prepare; the player simply starts again, routed if a
    	// route is set.
    	if (playStatus == statePaused) {
    		if(route !=null && !route.isEmpty()){
    			routeAudio(route,audioManager);
    		}else{
    			player.start();
    		}
    		setPlayStatus(statePlaying);
    	} else if (playStatus == statePlaying) {
    		GatedLog.logDebug("MOMLMediaPlayer", "now playing");
    	} else {
	    	// In the idle case, reset clears any earlier source before setDataSource. prepareAsync
	    	// returns at once, and onPrepared starts playback later. If setup throws, the
	    	// exception is printed and the status stays idle.
	    	player.reset();
			try {
				if (embedded) {
					player.setDataSource(fileDescriptor, assetDescriptor.getStartOffset(), assetDescriptor.getLength());
				} else 
					player.setDataSource(path);
				player.prepareAsync();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
	}
    
	public void stop() {
		if (!hasPlayer()) return;
		// MediaPlayer.stop is called only while playing, while reset and release are valid in any
		// state.
		if (playStatus == statePlaying) {
        	player.stop();
		}
		player.reset();
		player.release();
		// Setting the player to null makes hasPlayer report false, so startPlay knows to create a
		// new player.
		player = null;

		setPlayStatus(stateIdle);
	}
}
