package org.fenmevex.moml.core.framework;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Records 16-bit mono audio from the microphone on its own thread and passes the level of each
 * buffer to the listener, in dB of the RMS sample value (0 for silence, about 90 at full scale).
 * A new start stops the recording before it.
 */
public class Worker {
	private volatile Thread thread;
	private int sampleRate;
	private int bufferSize;
	private IntValueListener listener;

	public void start(int sampleRate, int bufferSize, IntValueListener listener) {
		stop();
		this.sampleRate = sampleRate;
		this.bufferSize = bufferSize;
		this.listener = listener;
		thread = new Thread(new TaskRunner(this));
		thread.start();
	}

	public void stop() {
		// The recording thread ends when it sees that it is no longer the current one.
		thread = null;
	}

	void doWork() {
		int size = bufferSize;
		IntValueListener l = listener;
		int minSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, size * 2));
		if (record.getState() != AudioRecord.STATE_INITIALIZED) {
			record.release();
			return;
		}
		short[] buffer = new short[size];
		record.startRecording();
		try {
			while (thread == Thread.currentThread()) {
				int read = record.read(buffer, 0, size);
				if (read < 0)
					break;
				if (read == 0)
					continue;
				double sum = 0;
				for (int i = 0; i < read; i++)
					sum += buffer[i] * buffer[i];
				double rms = Math.sqrt(sum / read);
				l.onValueChanged(rms < 1 ? 0 : (int) (20 * Math.log10(rms)));
			}
		} finally {
			record.stop();
			record.release();
		}
	}
}
