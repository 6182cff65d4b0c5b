/*
 * Plays a video source inside a frame layout, with a start-button overlay and timed captions shown
 * in a transparent WebView along the bottom edge. play() creates a SurfaceView on demand and
 * defers itself until surfaceCreated fires. It then resets the TrackingMediaPlayer, sets its data
 * source from an embedded asset, a storage path or a plain path, and prepares it asynchronously.
 * Playback starts only after both onPrepared and a nonzero onVideoSizeChanged have arrived; the
 * surface is then sized to the video's aspect ratio. loadCaptions parses SAMI or SRT text into
 * timed entries that findCaption scans by position. When the player is playing, paused or
 * completed, stop() clears the preparation flags and removes the surface, so the next play()
 * starts from a fresh surface and a fresh prepare.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;

import org.fenmevex.moml.core.framework.BaseControlLayout;
import org.fenmevex.moml.core.framework.CaptionUpdateRunnable;
import org.fenmevex.moml.core.framework.ElementBuilder;
import org.fenmevex.moml.core.framework.PlayerState;
import org.fenmevex.moml.core.framework.TrackingMediaPlayer;
import org.fenmevex.moml.core.framework.VideoCaptionState;
import org.fenmevex.moml.core.framework.VideoControlRunnable;
import org.fenmevex.moml.core.framework.VideoDelayedRunnable;
import org.fenmevex.moml.core.framework.VideoInfoListener;
import org.fenmevex.moml.core.framework.VideoOrientationListener;
import org.fenmevex.moml.core.framework.VideoPlayClickListener;
import org.fenmevex.moml.core.framework.VideoStateButtons;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.object.File;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class MOMLUIVideo extends BaseControlLayout implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, MediaPlayer.OnErrorListener 
{
	/**
	 * Built lazily by getObjectApiInfo and shared by every instance; it holds the methods and
	 * properties registered under the name VIDEO.
	 */
	public static ObjectApiInfo objApiInfo = null;
	private ImageView controlsImage;		
	private VideoStateButtons imageSet;
	
	/**
	 * Created with the instance and reused across plays: play() resets it before each new data
	 * source, and remove() releases it.
	 */
	private TrackingMediaPlayer mediaPlayer = new TrackingMediaPlayer();
	private AudioManager audioManager;
	/**
	 * VideoCaptionState entries in file order, filled by loadCaptions and scanned by findCaption;
	 * each SRT cue also adds an empty entry at its end time, which clears the text.
	 */
	private ArrayList captions = new ArrayList();	
	private SurfaceView surfaceView = null;
	private SurfaceHolder surfaceHolder = null;
	/**
	 * Last string given to setVolume, or, when that was empty, the current music-stream volume as
	 * a percentage of its maximum.
	 */
	private String volume;
	/**
	 * Shows caption text at the bottom; startPlayback makes it visible when captions exist, and
	 * stop() hides it and reloads the placeholder.
	 */
	private WebView blankView;
	/**
	 * Started at most once by startPlayback while captions exist; set to null there when none
	 * exist, so a later start can create a new one.
	 */
	public Thread captionThread;
	/**
	 * True from surfaceCreated until surfaceDestroyed or removeSurface; play() defers while it is
	 * false.
	 */
	private boolean surfaceReady;
	/**
	 * Set when play() runs before the surface is created; surfaceCreated clears it and calls
	 * play() again.
	 */
	private boolean pendingPlay;
	
	/**
	 * Both flags are cleared by stop(). Whichever callback arrives second calls startPreparedPlayback.
	 */
	private boolean videoSizeKnown;
	/**
	 * Also lets play() resume through startPlayback without preparing again.
	 */
	private boolean prepared;
	private boolean visibilityFlag;
	private VideoOrientationListener videoOrientationListener;
	
	public MOMLUIVideo(MOMLContext momlContext, MOMLUIFrameLayout element, ElementBuilder builder) 
	{
		super(momlContext, element, builder);
		// Full left and right gain on the player; setVolume changes the audible level through the
		// system music stream instead.
		mediaPlayer.setVolume(1.0f, 1.0f);
		
		audioManager=(AudioManager)getMomlContext().getMomlView().getContext().getSystemService(Context.AUDIO_SERVICE);
	}
	
	/**
	 * Static accessors take the instance as an argument and expose its private fields and methods;
	 * getCaption returns the joined caption text for a position in milliseconds.
	 */
	public static String getCaption(MOMLUIVideo video, int position)
	{
		return video.findCaption(position);
	}
	
	public static TrackingMediaPlayer getMediaPlayer(MOMLUIVideo video)
	{
		return video.mediaPlayer;
	}
	
	public static void accessFitSurfaceToVideo(MOMLUIVideo video)
	{
		video.fitSurfaceToVideo();
	}
	
	public static void accessLoadCaptions(MOMLUIVideo video)
	{
		video.loadCaptions();
	}
	
	public static void accessFitSurfaceWhenPlaying(MOMLUIVideo video)
	{
		video.fitSurfaceWhenPlaying();
	}
	
	public static WebView getBlankView(MOMLUIVideo video)
	{
		return video.blankView;
	}
	
	/**
	 * Builds the registry on the first call and caches it in objApiInfo, so later calls return the
	 * same object.
	 */
	public static ObjectApiInfo getObjectApiInfo() 
	{
		if (objApiInfo == null) 
		{
			objApiInfo = ObjectApiInfo.createObjectApiInfo("VIDEO", "1.0.5", "1.0.5", "", MOMLUIVideo.class.getSuperclass());
			
			objApiInfo.registerMethod("play", null, 0, "1.0.5", "1.0.5", "");
			objApiInfo.registerMethod("pause", null, 0, "1.0.5", "1.0.5", "");
			objApiInfo.registerMethod("stop", null, 0, "1.0.5", "1.0.5", "");
			objApiInfo.registerMethod("rewind", null, 0, "1.0.5", "1.0.5", "");
			objApiInfo.registerProperty("captionSrc", null, "1.0.5", "1.0.5", "");
			objApiInfo.registerMethod("isPlay", null, 0, "1.0.5", "1.0.5", "");
			objApiInfo.registerProperty("playPosition", null, "1.1.2", "1.1.2", "");
			objApiInfo.registerMethod("playLength", null, 0, "1.1.2", "1.1.2", "");
			objApiInfo.registerProperty("controls", null, "1.1.2", "1.1.2", "");
			objApiInfo.registerProperty("volume", null, "1.1.2", "1.1.2", "");
		}
		return objApiInfo;
	}

	@Override
	protected void initUIObject() 
	{
		super.initUIObject();
		
		// The WebView holds only a non-breaking space, so it takes up a line of height but shows
		// nothing; stop() reloads the same placeholder to clear the caption text.
		blankView = new WebView(getContext());
		blankView.setVisibility(View.INVISIBLE);
		
		blankView.setBackgroundColor(0x00000000);
		blankView.loadDataWithBaseURL(null, "&nbsp;", "text/html", "utf-8", null);
		// Requested through reflection; if setLayerType is missing, the failure is printed and the
		// view keeps its default layer type.
		setLayerTypeCompat(blankView, View.LAYER_TYPE_SOFTWARE);
		
		// Full width and content height, anchored bottom-centre 2 px above the edge.
		FrameLayout.LayoutParams blankViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);		
		blankViewLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL; 
		blankViewLayoutParams.bottomMargin = 2;
		
		LinearLayout imageViewContainer = new LinearLayout(getContext());
		FrameLayout.LayoutParams imageViewContainerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		imageViewContainer.setLayoutParams(imageViewContainerParams);
		imageViewContainer.setGravity(Gravity.CENTER);
		
		controlsImage = new ImageView(getContext());
		// The 100x100 size matches the size requested for the start image below.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(100, 100);
		controlsImage.setLayoutParams(layoutParams);
		imageViewContainer.addView(controlsImage);
		controlsImage.setOnClickListener(new VideoPlayClickListener(this));
		
		imageSet = new VideoStateButtons(this, null);
		
		// The start image is loaded under the start button's state key; updateImage stores the
		// drawable and shows it.
		imageLoader.setImage(getMomlContext(), "embed:/org_fenmevex_moml_framework/video/start.png", imageSet.startButton.state, 100, 100, "SHOW");
		
		videoOrientationListener = new VideoOrientationListener(this, this.getContext());
		// Disabled again in remove().
		videoOrientationListener.enable();
		
		// blankView is added before the button container, so the container is drawn above it;
		// createSurface later inserts the surface at index 0, beneath both.
		addView(blankView, blankViewLayoutParams);
		addView(imageViewContainer);
		
		// controls 가 none 일 경우
		if(MOMLMisc.equalsOrBothEmpty(getAttrValue("controls"), "none"))
		{
			imageViewContainer.setVisibility(View.INVISIBLE);
		}
		
		this.setBackgroundColor(0x00000000);
		
		// At this point no surface exists, so this play() only creates one and sets pendingPlay;
		// surfaceCreated then repeats the call.
		if(MOMLMisc.toBoolean(getAttrValue("autoPlay")))
			play();
	}
	
	@Override
	protected String getDefaultAttrValue(String attrName) 
	{
		if (attrName.equals("caption")) 
		{
			return "true";
		} 
		else if (attrName.equals("repeat")) 
		{
			return "false";
		} 
		else if(attrName.equals("controls"))
		{
			return "default";
		}
		else if(attrName.equals("volume"))
		{
			return "";
		}
		return null;
	}

	// Returns the caption shown at the given position; captions sharing the same start time are joined.
	private String findCaption(int position)
	{
		VideoCaptionState current = null;
		String caption = "";
		// Keeps the latest start time that is not after position and joins entries sharing it.
		// Example: entries (1000,A),(1000,B),(3000,""),(5000,C). At 2000 the result is A<br/>B; at
		// 4000 it is empty, because the 3000 entry replaces it; the 5000 entry is never reached.
		// Entries earlier than the current one are ignored.
		for (int i = 0; i < captions.size(); i++)
		{
			VideoCaptionState captionData = (VideoCaptionState) captions.get(i);
			if (captionData.position <= position)
			{
				if (current != null && captionData.position <= current.position)
				{
					if (current.position == captionData.position)
					{
						// Avoids a leading <br/> when the first text at this start time is empty.
						if (MOMLMisc.isNotEmpty(caption))
						{
							caption = caption + "<br/>";
						}
						caption = caption + captionData.caption;
					}
				}
				else
				{
					caption = captionData.caption;
					current = captionData;
				}
			}
		}
		return caption;
	}
	
	private void keepScreenOn()
	{
		setKeepScreenOn(true );
	}
	private void allowScreenOff()
	{
		setKeepScreenOn( false );
	}
	private void fitSurfaceToVideo()
	{
		int dw = getWidth();
		int dh = getHeight();
		int vw = mediaPlayer.getVideoWidth();
		int vh = mediaPlayer.getVideoHeight();
		
		float videoAspectRatio = vw / (float) vh;

		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
		lp.gravity = Gravity.CENTER;
		int ltw = lp.width;
		int lth = lp.height;

		// Compares the scale that fits each axis, and the smaller one limits the size, so the
		// surface fills one dimension and is centred in the other. Example: a 1080x1920 view with
		// a 1920x1080 video gives 0.5625 against 1.78, so the else branch sets 1080 wide and
		// 1080/1.778 = 607 high.
		if (dw / (float) vw > dh / (float) vh) 
		{
			// horizontal
			// out layout size
			lp.width = (int) (dh * videoAspectRatio);
			lp.height = dh;
		} 
		else 
		{
			// vertical
			// out layout size
			lp.width = dw;
			lp.height = (int) (dw / videoAspectRatio);
		}
		
		surfaceView.setLayoutParams(lp);
	}
	
	/**
	 * Resizes only once isPlay() holds and the position has passed 10 ms; before that it schedules
	 * a VideoDelayedRunnable 50 ms later on a Handler bound to the calling thread's looper.
	 */
	private void fitSurfaceWhenPlaying()
	{
		if ( isPlay())
		{
			boolean videoSourceAreReady = mediaPlayer.getCurrentPosition() > 10;
			if (videoSourceAreReady) 
			{
				if (surfaceView != null)
				{
					fitSurfaceToVideo();
				}
			} 
			else 
			{
				new Handler().postDelayed(new VideoDelayedRunnable(this), 50L);
			}
		}
	}

	/**
	 * Replaces any existing surface with a new 1x1 SurfaceView at index 0; fitSurfaceToVideo resizes it
	 * later. Its callbacks come here, and surfaceCreated completes a pending play.
	 */
	private void createSurface() 
	{
		removeSurface();
		surfaceView = new SurfaceView(getContext());
		surfaceView.setBackgroundColor(0x00000000);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		// Push-buffer type lets the media player supply the frames.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// When zOrderTop is true, the surface is placed above its window instead of being drawn
		// beneath the layout.
		if (MOMLMisc.equalsOrBothEmpty(uiElement.getAttrValue("zOrderTop"), "true"))
		{
			surfaceView.setZOrderOnTop(true);
		}
		// Index 0 keeps the surface below the caption view and the button; it stays 1x1 until the
		// first fit.
		addView(surfaceView, 0, new FrameLayout.LayoutParams(1, 1));
	}

	/**
	 * Clearing surfaceReady here makes the next play() create a new surface and wait for its
	 * surfaceCreated.
	 */
	private void removeSurface() 
	{		
		if ( surfaceView != null )
		{
			surfaceView.setVisibility( View.INVISIBLE );
			surfaceView.invalidate();
			removeView( surfaceView );
			surfaceView = null;
			surfaceHolder = null;
			surfaceReady = false;
		} 
	}
	
	/**
	 * Starts or resumes the player and keeps the screen on only if the player then reports it is
	 * playing. When captions are loaded, it shows the caption view and starts one caption thread.
	 * The start button is then updated for the new state.
	 */
	private void startPlayback()
	{
		mediaPlayer.start();
		
		if (mediaPlayer.isPlaying())
		{
			keepScreenOn();
		}
		
		if ( hasCaptions())
		{
			blankView.setVisibility(View.VISIBLE);
			if (captionThread == null)
			{
				captionThread = new Thread(new CaptionUpdateRunnable(this));
				captionThread.start();
			}
		}
		else
		{
			blankView.setVisibility(View.INVISIBLE);
			// Dropping the reference lets a later start create a new thread once captions exist.
			captionThread = null;
		}

		updateStartButton();
	}
	
	/**
	 * Runs from whichever of onPrepared or onVideoSizeChanged arrives second; the holder takes its
	 * size from the layout params before playback starts.
	 */
	private void startPreparedPlayback()
	{		
		if( surfaceHolder != null )
		{
			surfaceHolder.setSizeFromLayout();
		}
		
		startPlayback();
		fitSurfaceWhenPlaying();
	}
	private boolean hasCaptions()
	{
		return !captions.isEmpty();
	}
	/**
	 * Rebuilds captions from the captionSrc resource. The extension chooses the format: smi means
	 * SAMI, anything else SRT. For SAMI, each SYNC line opens or reuses an entry at its start
	 * value, and later lines are appended to it until </BODY>. For SRT, each cue yields an entry
	 * at its start time with its lines joined by <br/>, plus an empty entry at its end time.
	 */
	private void loadCaptions()
	{
		String captionValue = getAttrValue("captionSrc");
		
		if ( MOMLMisc.isNotEmpty(captionValue))
		{
			// 0: unknown, 1: SAMI, 2: SRT
			int captionType = 0;
			if ( MOMLMisc.getFileExtension(captionValue).compareToIgnoreCase("smi") == 0 )
			{
				captionType = 1;
			}
			else
			{
				captionType = 2;
			}
			
			String relPath = MOMLMisc.resolveUrl(uiElement.getRelativePath(), captionValue);
			InputStream is = getMomlContext().getResFileManager().getResource( relPath );
			
			// The list is cleared only when a source is set; an empty captionSrc leaves the
			// previous captions in place.
			captions.clear();
			
			try
			{
				// The whole stream is read into a string and read back line by line; getBytes()
				// uses the platform default charset.
				BufferedReader in = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(File.getStringFromStream(is).getBytes( ))));
				
				String str = null;
				
				VideoCaptionState videoCaptionData = null; 
				
				while ((str = in.readLine()) != null) 
				{
					String upperStr = str.toUpperCase(Locale.US);
					if( captionType == 0 )
					{
						if( upperStr.contains("<SAMI") )
						{
							captionType = 1;
						}
						else
						{
							try
							{
								int contextNumber = Integer.parseInt(str);
								if( contextNumber == 1 )
								{
									captionType = 2;
								}
							}
							catch (NumberFormatException e) 
							{
							} 
						}
					}
					
					if( captionType == 1 )
					{
						if( upperStr.contains("<SYNC") )
						{
							// Example: <SYNC Start=1500><P>Hello gives 1500 between the first =
							// and the first >, and the text after the second > is Hello. A quoted
							// or spaced value makes parseInt throw, which ends loading in the
							// outer catch and keeps the entries read so far.
							String startString = str.substring(str.indexOf("=")+1, str.indexOf(">"));
							int startCaption = Integer.parseInt(startString);
							// Consecutive SYNC lines with the same start reuse one entry, and the
							// later text replaces the earlier.
							if( videoCaptionData == null || videoCaptionData.position != startCaption )
							{
								videoCaptionData = new VideoCaptionState(this);
								this.captions.add(videoCaptionData);
								videoCaptionData.position = startCaption;
							}
							// skip the SYNC tag and the tag that follows it
							String capText = str.substring( str.indexOf(">") + 1, str.length() );
							capText = capText.substring( capText.indexOf(">") + 1, capText.length() );
							videoCaptionData.caption = capText;
						}
						else if( upperStr.contains("</BODY>") )
						{
							videoCaptionData = null;
						}
						else
						{
							// Lines before the first SYNC, such as the header, are skipped.
							if( videoCaptionData == null )
							{
								continue;
							}
							String capText = videoCaptionData.caption;
							capText = capText + str;
							videoCaptionData.caption = capText;
						}
					}
					else if( captionType == 2 )
					{
						// Skips the cue number and any other lines until the timing line
						// containing -->; at end of file str is null, the continue below follows,
						// and the outer read then ends the loop.
						while( !str.contains("-->") )
						{
							str = in.readLine();
							if( str == null )
								break;
						}
						if( MOMLMisc.isNotEmpty(str) == false )
						{
							continue;
						}
						
						// Example: 00:01:02,500 --> 00:01:05,000 gives a start of 62500 ms and an
						// end of 65000 ms.
						long startCaption = parseSrtTime(str.split("-->")[0]);
						long endCaption = parseSrtTime(str.split("-->")[1]);
						
						String capString = "";
						// Collects the text lines up to a blank line, escaping each one and
						// joining them with <br/>.
						while ((str = in.readLine()) != null)
						{
							if( str.trim().equals("") )
								break;
							
							if( MOMLMisc.isNotEmpty(capString) )
							{
								capString = capString + "<br/>";
							}
							
							str = escapeHtml(str);
							capString = capString + str;
						}
						// If the previous cue ended exactly where this one starts, its empty end
						// entry is reused for this text.
						if( videoCaptionData == null || videoCaptionData.position != startCaption )
						{
							videoCaptionData = new VideoCaptionState(this);
							this.captions.add(videoCaptionData);
							videoCaptionData.position = startCaption;
						}
						videoCaptionData.caption = capString;
						
						// The empty entry at the end time makes findCaption return blank once the
						// cue is over.
						videoCaptionData = new VideoCaptionState(this);
						this.captions.add(videoCaptionData);
						videoCaptionData.position = endCaption;
						videoCaptionData.caption = "";
					}
					else
					{
						continue;
					}
				}
				in.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}	
	}	
	/**
	 * Reads hh:mm:ss,mmm with spaces trimmed; the millisecond field is added as written. Example:
	 * 00:01:02,500 gives 0 + 60000 + 2000 + 500 = 62500.
	 */
	private static long parseSrtTime( String str )
	{
		return Long.parseLong(str.split(":")[0].trim()) * 60 * 60 * 1000 + 
				Long.parseLong(str.split(":")[1].trim()) * 60 * 1000 + 
				Long.parseLong(str.split(":")[2].split(",")[0].trim()) * 1000 +
				Long.parseLong(str.split(":")[2].split(",")[1].trim()) ;
	}	

	private static String escapeHtml(String str)
	{
		// & is replaced first so the entities added below are not escaped again. a<b & "c" becomes
		// a&lt;b &amp; &quot;c&quot;.
		String ret = str.replace("&", "&amp;");
		ret = ret.replace("\"", "&quot;");
		ret = ret.replace("<", "&lt;");
		ret = ret.replace(">", "&gt;");		
		return ret;
	}
	
	private boolean isPausedState()
	{
		return mediaPlayer.getState() == PlayerState.PAUSED;
	}

	/**
	 * Lists the parent asset directory and looks for an exact name match; an IOException counts as
	 * not found. play() uses it to tell an asset that exists but could not be opened from one that
	 * is missing.
	 */
	private boolean isAssetFile(String relPath) 
	{
		try
		{
			String assetPath = MOMLMisc.getParentDirectory(relPath);
			String assetName = MOMLMisc.getFileName(relPath);
			
			String[] fileList = this.getResources().getAssets().list(assetPath);
			
			for (int i=0; i < fileList.length; i++)
			{
				if (fileList[i].equals(assetName)) { return true; }
			}
		}
		catch (IOException e) { /* do nothing */ }
		return false;
	}

	private void showStartIcon()
	{
		this.controlsImage.setBackgroundDrawable(imageSet.startButton.icon);
	}
	
	/**
	 * Shows the button in the idle, stopped, paused and completed states unless controls is none,
	 * and hides it while preparing, prepared or started. The current visibility is checked, so
	 * nothing changes when it is already correct.
	 */
	private void updateStartButton()
	{
		if(controlsImage != null)
		{
			PlayerState mediaState = mediaPlayer.getState();
			
			// manage start button layout
			if(controlsImage.getVisibility() == View.INVISIBLE
					&& 
					(
						mediaState == PlayerState.IDLE
					||	mediaState == PlayerState.STOPPED
					||	mediaState == PlayerState.PAUSED
					||	mediaState == PlayerState.COMPLETED
					)
			)
			{
				if(!MOMLMisc.equalsOrBothEmpty(getAttrValue("controls"), "none"))
					controlsImage.setVisibility(View.VISIBLE);
			}
			else if(controlsImage.getVisibility() == View.VISIBLE
					&
					(
						mediaState == PlayerState.PREPARED
					||	mediaState == PlayerState.PREPARING
					||	mediaState == PlayerState.STARTED
					)
			)
			{				
				controlsImage.setVisibility(View.INVISIBLE);		
			}		
		}
	}
	
	// BEGIN OnPreparedListener --------------------------------------------------------------------------------
	@Override
	public void onPrepared(MediaPlayer mp) 
	{
		Log.v("MOMLUIVideo", "onPrepared called");
		prepared = true;
		if (videoSizeKnown)
		{
			startPreparedPlayback();
		}
	}	
	// END OnPreparedListener --------------------------------------------------------------------------------
	
	
	// BEGIN OnBufferingUpdateListener --------------------------------------------------------
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) 
	{
	}
	// END OnBufferingUpdateListener --------------------------------------------------------
	
	// BEGIN onCompletionListener -----------------------------------------------------------
	@Override
	public void onCompletion(MediaPlayer mp) 
	{
		updateStartButton();
		allowScreenOff();		
		
		fireEvent("onComplete");
	}	
	// END onCompletionListener -----------------------------------------------------------

	// BEGIN OnVideoSizeChangedListener ---------------------------------------------------------------------
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) 
	{
		// A zero size is ignored and videoSizeKnown stays false, so playback waits for a later
		// nonzero report and fitSurfaceToVideo gets nonzero dimensions.
		if (width == 0 || height == 0)
		{
			Log.e ("MOMLUIVideo", "invalid video width(" + width + ") or height(" + height +")");
			return;
		}
		videoSizeKnown = true;
		if (prepared) 
		{
			startPreparedPlayback();
		}
	}	
	// END OnVideoSizeChangedListener ---------------------------------------------------------------------
	
	// BEGIN SurfaceHolder ------------------------------------------------------------------------------------------
	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int w, int h) 
	{
		if (mediaPlayer !=  null)
		{
			// Rebinds the display and refits on every change of the surface's size or format.
			mediaPlayer.setDisplay(surfaceHolder);
			fitSurfaceToVideo();
		}
	}
	@Override
	public void surfaceCreated(SurfaceHolder surfaceholder) 
	{
		surfaceReady = true;
		
		// Reattaches the player and completes a deferred play() now that the surface can be drawn
		// into.
		mediaPlayer.setDisplay(surfaceView.getHolder());
		if (pendingPlay)
		{
			pendingPlay = false;
			play();
		}
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder) 
	{
		try
		{
			// Detaching the display stops the player from rendering into the destroyed surface;
			// any exception here is ignored.
			if (mediaPlayer != null)
			{
				mediaPlayer.setDisplay(null);
			}
		}
		catch (Exception e) {}
		surfaceReady = false;
	}
	// END SurfaceHolder ------------------------------------------------------------------------------------------

	public int getPlayPosition()
	{
		// Returns 0 in the stopped, idle, initialized, preparing and prepared states; in other
		// states it reads the player's position, and a failed read also gives 0.
		PlayerState playerState = mediaPlayer.getState();
		
		if (playerState == PlayerState.STOPPED  
			|| 	playerState == PlayerState.IDLE  
			||	playerState == PlayerState.INITIALIZED  
			||	playerState == PlayerState.PREPARED
			||	playerState == PlayerState.PREPARING
			)
		{
			return 0;
		} 
		else 
		{
			try
			{
				return mediaPlayer.getCurrentPosition();
			}
			catch (Exception e) 
			{
				e.printStackTrace();
				return 0;
			}
		}
	}

	
	public String getVolume() {
		return volume;
	}
	
	/**
	 * Counts preparing and prepared as playing, so pause(), stop() and fitSurfaceWhenPlaying also
	 * act during the asynchronous prepare.
	 */
	public boolean isPlay() 
	{
		PlayerState playerState = mediaPlayer.getState();
		try
		{
			if (playerState == PlayerState.PREPARED  
				|| 	playerState == PlayerState.PREPARING    
				||	playerState == PlayerState.STARTED
				) 
			{
				return true;
			}
		}
		catch (IllegalStateException e) {}
		return false;
	}

	/**
	 * Looks up setLayerType(int, Paint) by reflection and calls it with a null paint; any lookup
	 * or invocation failure is printed and ignored.
	 */
	private final void setLayerTypeCompat(View v, int layerType)
	{
		Class viewClass = v.getClass();
		try
		{
			Method setLayerTypeMethod = viewClass.getMethod("setLayerType", int.class, Paint.class);
			setLayerTypeMethod.invoke(v, layerType, null);
			return;
		}
		catch (SecurityException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchMethodException e)
		{
			e.printStackTrace();
		}
		catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
		
	@Override
	public boolean onError( MediaPlayer player, int what, int extra ) 
	{
		// Reports both codes to the context, for example what 1 and extra -1004 give code:1--1004;
		// returning false makes MediaPlayer also call onCompletion.
		getMomlContext().setError( "video.error", "Video error", "code:" + what + "-" + extra );
		return false;
	}

	public void pause()
	{
		// Pauses only in the states isPlay accepts; the button is refreshed either way.
		if ( isPlay())
		{
			mediaPlayer.pause();
		} 
		updateStartButton();
	}
	/**
	 * No src does nothing. A missing surface is created and the call deferred. A prepared player
	 * just resumes. Otherwise the player is reset and prepared asynchronously, and startPreparedPlayback
	 * starts it.
	 */
	public void play() 
	{
		String srcValue = getAttrValue("src");
		if (srcValue == null || srcValue.length() == 0) return;
		
		if (surfaceView == null)
		{
			createSurface();				
		}
		
		if (!surfaceReady)
		{
			pendingPlay = true;
			return;
		}
		
		if (prepared) 
		{
			startPlayback();				
			return;
		}
		
		if ( MOMLMisc.isNotEmpty(srcValue) )
		{
			String relPath = MOMLMisc.resolveUrl(uiElement.getRelativePath(), srcValue);
			
			String strPath = getMomlContext().getResFileManager().calculateResPath(relPath);
			
			// An embed:/ prefix at position 0 marks a packaged asset, which is opened through an
			// AssetFileDescriptor with its offset and length; any other path is passed as a
			// string, and storage: paths are first made absolute.
			int startIndex = strPath.indexOf("embed:/");

			try 
			{
				mediaPlayer.reset();
				if (startIndex == 0)
				{
					strPath = strPath.substring("embed:/".length());
					
					AssetFileDescriptor assesFd = getMomlContext().getResourceManager().getResourceAssetFileDescriptor(strPath);
					if (assesFd != null)
					{
						try
						{
							mediaPlayer.setDataSource(assesFd.getFileDescriptor(), assesFd.getStartOffset(), assesFd.getLength());
						}
						finally
						{
							// The descriptor may be closed once setDataSource has returned.
							assesFd.close();
						}
					} 
					else 
					{
						// A null descriptor gives one of two errors: the asset is listed but could
						// not be opened, or it is absent.
						if (isAssetFile(strPath))
						{
							getMomlContext().setError("video.format", "invalid format", srcValue);						
						} 
						else 
						{
							getMomlContext().setError("video.fileNotFound", "file not found", srcValue);
						}
						return;
					}
				}
				else
				{
				    if (strPath.startsWith("storage:"))
				    {
				    	strPath = getMomlContext().getResFileManager().convertStoragePathToAbsolutePath(strPath);
				    }
	                mediaPlayer.setDataSource(strPath);
				}

				surfaceView.setVisibility(View.VISIBLE);
				mediaPlayer.setDisplay(surfaceView.getHolder());
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setOnInfoListener(new VideoInfoListener(this));
				mediaPlayer.setOnErrorListener(this);
				mediaPlayer.setOnBufferingUpdateListener(this);
				mediaPlayer.setOnCompletionListener(this);
				mediaPlayer.setOnPreparedListener(this);
				mediaPlayer.setOnVideoSizeChangedListener(this);
				mediaPlayer.setScreenOnWhilePlaying(true);
				
				String repeatValue = getAttrValue("repeat");
				if(repeatValue != null && repeatValue.equals("true"))
				{
					mediaPlayer.setLooping(true);
				}
				
				// Returns at once; onPrepared and onVideoSizeChanged later drive
				// startPreparedPlayback.
				mediaPlayer.prepareAsync();
				keepScreenOn();				
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				getMomlContext().setError( "video.play", "video play error", srcValue);
			}
		}
	}
	public int playLength() 
	{
		// Only the started and paused states reach getDuration; every other state, including
		// completed, gives 0.
		PlayerState playerState = mediaPlayer.getState();
		if (playerState == PlayerState.STOPPED  
			|| 	playerState == PlayerState.IDLE  
			||	playerState == PlayerState.INITIALIZED  
			||	playerState == PlayerState.PREPARED
			||	playerState == PlayerState.PREPARING
			)
		{
			return 0;
		} 
		else 
		{
			try
			{
				if (playerState == PlayerState.PREPARED    
					||	playerState == PlayerState.STARTED 
					||	playerState == PlayerState.PAUSED
					||	playerState == PlayerState.STOPPED
					)
				{
					return mediaPlayer.getDuration();
				}
			}
			catch (Exception e) {}
		}
		return 0;
	}
	
	@Override
	public void remove() 
	{
		// Order matters: stop orientation updates, detach the display, stop (which also removes
		// the surface), then release the player before the base removal.
		if (videoOrientationListener != null)
		{
			videoOrientationListener.disable();
		}
		if (mediaPlayer != null)
		{
			mediaPlayer.setDisplay(null);
		}
		this.stop();
		if (mediaPlayer != null)
		{
			mediaPlayer.release();
		}
		super.remove();
	}
	
	public void rewind()
	{
		// Seeks to 0 in any seekable state. A player that is not playing is restarted through
		// startPlayback; one that is preparing or playing just continues from the start.
		boolean playing = isPlay();
		setPlayPosition(0);
		if (!playing)
		{
			startPlayback();
		}
	}

	public void setCaptionSrc(String captionSrc) 
	{
		// Stores the attribute and runs a VideoControlRunnable on a new thread.
		setAttrValue("captionSrc", captionSrc);
		Thread thread = new Thread( new VideoControlRunnable(this) );
		thread.start();
	}
	public void setControls(String value) 
	{
		setAttrValue("controls", value);
		updateStartButton();
	}
	
	@Override
	protected void setMOMLAttribute() {
		super.setMOMLAttribute();
		parseLayoutAttrScript("src");
		// captionSrc, controls and volume go through their setters so that their side effects run:
		// the caption thread, the button visibility and the stream volume.
		setCaptionSrc(parseLayoutAttrScript("captionSrc"));
		parseLayoutAttrScript("caption");
		parseLayoutAttrScript("autoPlay");
		setControls(parseLayoutAttrScript("controls"));
		setVolume(parseLayoutAttrScript("volume"));
	}
	
	public void setPlayPosition(int position)
	{
		// Seeks, in milliseconds, only in the prepared, started, stopped, paused and completed
		// states; other states and exceptions are ignored.
		PlayerState playerState = mediaPlayer.getState();
		try
		{
			if (playerState == PlayerState.PREPARED  
				|| 	playerState == PlayerState.STARTED    
				||	playerState == PlayerState.STOPPED
				||  playerState == PlayerState.PAUSED
				||	playerState == PlayerState.COMPLETED
				)
			{
				mediaPlayer.seekTo(position);
			}
		} 
		catch (Exception e) {}
	}
	
	@Override
	public void setPreVisibility(BaseControlLayout element, int oldValey, int fn, int index)
	{
		super.setPreVisibility(element, oldValey, fn, index);
		if(this.visibilityFlag)
		{}
		else
		{}
	}
	
	public void setVolume(String strVol)
	{
		// Scales a percentage to the stream maximum with integer division. Example: 50 with a
		// maximum of 15 gives 7. An empty value stores the current level instead: 7 of 15 gives
		// 46. A non-numeric value restores full player gain and keeps the string as given.
		volume = strVol;
		
		if(strVol.isEmpty())
		{
			volume = String.valueOf((audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)*100)/audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			return;
		}

		try
		{
			int ival = Integer.parseInt(strVol) * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 100;
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, ival, 0);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			mediaPlayer.setVolume(1.0f, 1.0f);
		}
		
	}
	
	public void stop()
	{
		// Acts only when the player is preparing, prepared, started, paused or completed. Clearing
		// both flags forces the next play() to reset and prepare again on a fresh surface.
		if ( isPlay() || isPausedState() || mediaPlayer.getState() == PlayerState.COMPLETED)
		{
			videoSizeKnown = false;
			prepared = false;
			mediaPlayer.setDisplay(null);
			mediaPlayer.stop();
			removeSurface();
			blankView.setVisibility(View.INVISIBLE);
			blankView.loadDataWithBaseURL(null, "&nbsp;", "text/html", "utf-8", null);
			updateStartButton();
			allowScreenOff();
		}
	}		
	
	@Override
	public void updateImage(String key, Drawable d, String path)
	{
		super.updateImage(key, d, path);

		// Stores the drawable on the button whose state name matches key.
		if(key.equals(this.imageSet.startButton.state))
		{
			this.imageSet.startButton.icon = d;
		}
		else if(key.equals(this.imageSet.pauseButton.state))
		{
			this.imageSet.pauseButton.icon = d;
		}
		else if(key.equals(this.imageSet.stopButton.state))
		{
			this.imageSet.stopButton.icon = d;
		}				

		showStartIcon();		
	}
}
