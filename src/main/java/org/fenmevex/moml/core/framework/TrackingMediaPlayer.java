/*
 * Extends the platform MediaPlayer so that getState reports the current PlayerState, which is set
 * after each state-changing call returns. The constructor registers the player as its own prepared
 * and completion listener, and the public setters only store the caller's listeners. The callbacks
 * therefore update the state first and then call the caller's listener.
 */
package org.fenmevex.moml.core.framework;

import android.media.MediaPlayer;

import java.io.FileDescriptor;
import java.io.IOException;

public class TrackingMediaPlayer extends MediaPlayer implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener
{
	// member items
	private PlayerState state;
	private OnCompletionListener completionListener;
	private OnPreparedListener preparedListener;

	// constructor
	public TrackingMediaPlayer()
	{
		super();
		state = PlayerState.IDLE;
		// Registering through super bypasses the overridden setters below, which only store the
		// caller's listeners.
		super.setOnPreparedListener(this);
		super.setOnCompletionListener(this);
	}

	// member functions
	// getter
	public PlayerState getState()
	{
		return state;
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		state = PlayerState.COMPLETED;
		if (completionListener != null)
			completionListener.onCompletion(mp);

	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{

		state = PlayerState.PREPARED;
		if (preparedListener != null)
			preparedListener.onPrepared(mp);
	}

	@Override
	public void pause()
	{
		super.pause();
		state = PlayerState.PAUSED;
	}

	@Override
	public void prepareAsync()
	{
		super.prepareAsync();
		state = PlayerState.PREPARING;

	}

	@Override
	public void reset()
	{
		super.reset();
		state = PlayerState.IDLE;

	}

	@Override
	public void setDataSource(FileDescriptor fd, long offset, long length)
			throws IOException
	{
		super.setDataSource(fd, offset, length);
		state = PlayerState.INITIALIZED;
	}

	@Override
	public void setDataSource(String path) throws IOException
	{
		// Unlike the file-descriptor overload, this one sets INITIALIZED before the super call,
		// and only when the state is IDLE.
		if (state == PlayerState.IDLE)
			state = PlayerState.INITIALIZED;
		super.setDataSource(path);
	}

	@Override
	public void setOnCompletionListener(OnCompletionListener listener)
	{
		completionListener = listener;
	}

	@Override
	public void setOnPreparedListener(OnPreparedListener listener)
	{
		preparedListener = listener;

	}

	@Override
	public void start()
	{
		super.start();
		// STARTED is recorded only if the player reports that it is playing right after start
		// returns.
		if (isPlaying())
			state = PlayerState.STARTED;

	}

	@Override
	public void stop()
	{
		super.stop();
		state = PlayerState.STOPPED;

	}

}
