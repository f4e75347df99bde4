/*
 * Plays a stream through a native player identified by the handle lPointer, where 0 means no
 * player is open. start() runs a background preparation that opens the stream and publishes the
 * handle. On success a "PlayTask" thread renders frames until stop() clears its flag; stop() then
 * waits on mSync for that thread to finish before the native player is closed and freed. Decoded
 * audio chunks queue in playRadio_AudioBuffer and are drained into an AudioTrack by
 * AudioSynthesisTask. speak() records the microphone, encodes it to u-law and sends it as UDP
 * datagrams to a port on localhost.
 */
package kr.co.welmevia.iotcam.ffmpeg;

import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import kr.co.welmevia.iotcam.utils.Logging;

public class MoviePlayView {

	static {
		System.loadLibrary("basicplayer");
	}

	public int VideoChannel = GRD_VIDEO_VGA;
	/**
	 * Loop condition of the play thread; set true under mSync just before that thread starts, and
	 * cleared by stop() and onStopThread().
	 */
	private volatile boolean isCaptureTaskRunning;
	public static final int GRD_VIDEO_VGA = 4;
	public static final int GRD_VIDEO_QVGA = 5;
	public static final int GRD_VIDEO_720P = 6;

	/**
	 * Kept so stop() can cancel a preparation that has not yet published a handle.
	 */
	prepareAsynkTask prepareAsynkTask;

	/**
	 * FIFO of PCM chunks guarded by locking the list itself: fillBuffer appends at the end and
	 * AudioSynthesisTask removes index 0.
	 */
	public ArrayList<byte[]> playRadio_AudioBuffer = new ArrayList<>();

	/**
	 * Loop flag of AudioSynthesisTask; clearing it ends audio playback.
	 */
	boolean keepGoing = false;
	/**
	 * Loop flag of AudioRecordTask, also checked by speak() so that only one recorder runs at a
	 * time.
	 */
	boolean keepRecordGoing = false;
	private AudioRecord mAudioRecord = null;

	boolean started = false;
	/**
	 * A set, so registering the same callback twice still delivers each event to it once.
	 */
	private Set<ffmpegcallback> handlers = new HashSet<>();

	AudioSynthesisTask audioSynth;

	private volatile boolean screenCapture;

	public Bitmap mBitmap;

	long lPointer;

	/**
	 * Set by playRadio_Step1_Init and read when an AudioSynthesisTask configures its AudioTrack; a
	 * channel count of 1 selects mono and any other value stereo.
	 */
	public int AVCodecContext_sampleRate;
	public int AVCodecContext_channels;

	/**
	 * Copied from start()'s playAudio; while false, setMute does nothing.
	 */
	boolean audioOn ;
	boolean isMute = true;
	boolean isBuffering = false;
	public boolean useTcp;

	public void setCallbackEvent(ffmpegcallback evt) {
		handlers.add(evt);
	}

	public void unregister(ffmpegcallback evt) {
		if (evt != null)
			handlers.remove(evt);
	}

	public boolean isMute() {
		return isMute;
	}

	/**
	 * Ignored until audioOn is true. Unmuting clears queued audio and, once the stream is open,
	 * starts a fresh playback task in place of any earlier one, and muting lets the running task
	 * exit.
	 */
	public void setMute(boolean mute) {

		if (!this.audioOn)
			return;

		this.isMute = mute;
		if (!this.isMute ) {
			// Before the stream is open its sound format is unknown; readiness starts the task.
			if (this.lPointer == 0)
				return;
			isBuffering = false;
			started = false;
			keepGoing = true;
			synchronized (this.playRadio_AudioBuffer) {
				playRadio_AudioBuffer.clear();
			}
			if (audioSynth != null)
				audioSynth.cancel(false);
			audioSynth = new AudioSynthesisTask();

			audioSynth.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			keepGoing = false;
		}
	}

	public native int getMovieWidth(long lPointer);

	public native int getMovieHeight(long lPointer);

	public native long initFFmpeg();

	public native int initBasicPlayer(long lPointer);

	public native int openMovie(String filename, int useTcp, long lPointer,boolean playAudio,boolean isMute,Surface surface);

	public native int renderFrame(long lPointer);

	public native int getVideoFrame(Bitmap bitmap, long lPointer);

	public native void stopMovie(long lPointer);

	public native void closeMovie(long lPointer);

	public native void freeFFmpeg(long lPointer);

	public native int captureFrame(Bitmap bitmap, long lPointer);

	public native int getAudioDataSize(long lPointer);

	native int getAudioChannel(long lPointer);

	native int getAudioSampleRate(long lPointer);

	native byte[] getAudioBuffer(long lPointer);

	public native void seekTime(long lPointer);

	/**
	 * Returns -1 when no player is open, so native code never receives a 0 handle.
	 */
	public int sourceWidth() {
		if (this.lPointer == 0)
			return -1;
		return getMovieWidth(this.lPointer);
	}

	public int sourceHeight() {
		if (this.lPointer == 0)
			return -1;
		return getMovieHeight(this.lPointer);
	}

	/**
	 * These wrappers return 0, or null for the buffer, when no player is open, instead of calling
	 * native code.
	 */
	public int getAudioDataSize() {
		if (this.lPointer == 0)
			return 0;
		return getAudioDataSize(this.lPointer);
	}

	public int getAudioChannel() {
		if (this.lPointer == 0)
			return 0;
		return getAudioChannel(this.lPointer);
	}

	public int getAudioSampleRate() {
		if (this.lPointer == 0)
			return 0;
		return getAudioSampleRate(this.lPointer);
	}

	public byte[] getAudioBuffer() {
		if (this.lPointer == 0)
			return null;
		return getAudioBuffer(this.lPointer);
	}

	/**
	 * Must run before unmuting, because each new AudioSynthesisTask reads this format once when it
	 * builds its track.
	 */
	public void playRadio_Step1_Init(int aVCodecContext_sampleRate,
			int aVCodecContext_channels) {
		AVCodecContext_channels = aVCodecContext_channels;
		AVCodecContext_sampleRate = aVCodecContext_sampleRate;
	}

	public void playRadio_Step3_audioTrackWrite(byte[] tempBuffer) {
	}

	/**
	 * Chunks that arrive while muted are dropped, not queued; add(size, x) appends at the end.
	 */
	public void playRadio_Step2_fillBuffer(byte[] audioBuffer) {
		if (!this.isMute()) {
			synchronized (this.playRadio_AudioBuffer) {
				this.playRadio_AudioBuffer.add(
						this.playRadio_AudioBuffer.size(), audioBuffer);
			}
		}
	}

	/**
	 * Forwards the event to every registered handler.
	 */
	public void playVideoCallback() {
		for (ffmpegcallback s : handlers) {
			s.playVideoCallback();
		}
	}

	/**
	 * Returns true at once; the outcome arrives later as readyToPlay or prepareError on the
	 * registered callbacks.
	 */
	public boolean start(String filename, boolean playAudio,boolean mute,Surface surface,Boolean hasScreenCapture) {
		Logging.d(filename);

		this.audioOn = playAudio;
		this.isMute = mute;
		url = filename;
		this.screenCapture = hasScreenCapture;

		this.doScreenCaptureForAlbum = false;

		prepareAsynkTask = new prepareAsynkTask();
		prepareAsynkTask.surface = surface;
		prepareAsynkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		return true;
	}
	/**
	 * Defaults hasScreenCapture to true, so a final frame is captured when playback ends.
	 */
	public boolean start(String filename, boolean playAudio,boolean mute,Surface surface) {
		return this.start(filename,playAudio,mute,surface,Boolean.valueOf(true));
	}

	/**
	 * Clears the loop flag first, then waits, 2 seconds at a time, until the play thread signals
	 * mSync on exit. Only after that are the native stop, close and free calls made and the handle
	 * reset to 0. A preparation still opening the stream is cancelled instead.
	 */
	public boolean stop() {
		keepGoing = false;
		isCaptureTaskRunning = false;
		Logging.d("stop");
		if (this.lPointer == 0) {
			if (prepareAsynkTask != null)
				prepareAsynkTask.cancel(false);
			return false;
		}
		// If the wait is interrupted, it ends early and the native teardown still runs.
		synchronized (mSync) {
			try {
				while (playTaskRunning)
					mSync.wait(2000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		stopMovie(this.lPointer);
		onStopThread();
		Logging.d("closeMovie");
		closeMovie(this.lPointer);
		freeFFmpeg(this.lPointer);
		this.lPointer = 0;

		// Leftover audio from this stream is discarded so a later start begins with an empty
		// queue.
		synchronized (this.playRadio_AudioBuffer) {
			playRadio_AudioBuffer.clear();
		}

		return true;
	}

	String url;

	/**
	 * Monitor for playTaskRunning; the play thread calls notifyAll on it as it exits.
	 */
	public Object mSync = new Object();
	private boolean playTaskRunning;

	/**
	 * Clears the render-loop flag, stops the runnable and removes any pending posts of it from
	 * mHandler.
	 */
	public void onStopThread() {
		Logging.d("stop palyTask");
		isCaptureTaskRunning = false;
		mFFmpegRunnable.stop();
		mHandler.removeCallbacks(mFFmpegRunnable);
	}

	/**
	 * Bound to the Looper of the thread that constructs this object.
	 */
	private Handler mHandler = new Handler();

	public void onStartThread(long delay) {
		mHandler.postDelayed(mFFmpegRunnable, delay);
	}

	/**
	 * Set by callers to request one capture; the play loop serves it and reports through
	 * captureCallback.
	 */
	public volatile boolean doScreenCaptureForAlbum;

	/**
	 * Runs on its own "PlayTask" thread; stoppableRun instead posts this runnable to mHandler
	 * again after 1 ms.
	 */
	private final StoppableRunnable mFFmpegRunnable = new StoppableRunnable() {
		int nBytesRead = 0;

		@Override
		public void stoppableRun() {
			onStartThread(1L);
		}

		@Override
		public void run() {
			// Priority failures are ignored; playback continues at the default priority.
			try {
				android.os.Process
						.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
			} catch (Exception e) {
			}

			Log.i("AsynkTask", "start run");
			if (lPointer != 0)
				seekTime(lPointer);

			// An exception from one frame is printed and the loop goes on to the next frame.
			while (isCaptureTaskRunning && lPointer != 0) {

				try {
					// The flag is cleared before capturing so each request is served once.
					if (doScreenCaptureForAlbum) {
						doScreenCaptureForAlbum = false;
						Log.i("AsynkTask", "capture ");
						doCaptureFrame(0);
					}

					renderFrame(lPointer);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			// With screenCapture set, the last frame is captured in mode 1, which fires
			// playVideoCallback only if the capture succeeds.
			if (lPointer != 0 && screenCapture)
				doCaptureFrame(1);

			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Releases stop(), which is waiting for playTaskRunning to become false.
			if (mSync != null) {
				synchronized (mSync) {
					playTaskRunning = false;
					mSync.notifyAll();
				}
			}
			Logging.e("end playTask");
		}

		// Retries the capture up to about 50 times; mode 1 notifies playback, otherwise the capture result
		int doCaptureFrame(int capturePlay) {
			int i;
			int j = 0;
			// j counts failures, and the loop runs while 50 >= j: after the 51st failure j is 51
			// and it exits, so captureFrame is called at most 51 times with 1 ms sleeps between
			// calls.
			do {
				i = captureFrame(mBitmap, lPointer);

				if (i == 1)
					break;

				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				j++;
			} while (i != 1 && 50 >= j);

			if (capturePlay == 1) {
				if (i == 1) {

					for (ffmpegcallback s : handlers) {
						s.playVideoCallback();
					}
				}
			} else {
				for (ffmpegcallback s : handlers) {
					s.captureCallback(i == 1, mBitmap);
				}
			}
			// Returns 1 whatever the capture result; success is reported only through the
			// callbacks.
			return 1;
		}
	};

	public class prepareAsynkTask extends AsyncTask<Void, Void, Boolean> {
		public Surface surface;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

		}

		@Override
		protected Boolean doInBackground(Void... still_need_source_file_path) {

			// Reuses a handle that is already set, otherwise creates one with initFFmpeg.
			long lPointer2 = lPointer;
			if (lPointer2 == 0) {
				lPointer2 = initFFmpeg();
			}
			String fmt = "initBasicPlayer %s";
			Object[] args = { Long.toString(lPointer2) };
			Log.d("AsynkTask", String.format(fmt, args));

			initBasicPlayer(lPointer2);

			fmt = "openMovie :" + url;
			Log.d("AsynkTask", fmt);
			Logging.d("openMovie useTcp "  + useTcp);
			int ret = openMovie(url, useTcp ? 1 :0 , lPointer2,audioOn,isMute,surface);

			// Only negative results other than -1 fail here: ret -2 returns false, while ret -1
			// goes on to the size check.
			if (ret != -1 && 0 > ret) {
				fmt = "openMovie failed result=%d";
				args = new Object[] { ret };
				Logging.d(String.format(fmt, args));
				return false;
			}

			// A width or height of zero or less is treated as a failed open.
			if (0 >= getMovieWidth(lPointer2)
					|| 0 >= getMovieHeight(lPointer2)) {
				fmt = "openMovie failed width=%d, height=%d";
				args = new Object[] { getMovieWidth(lPointer2),
						getMovieHeight(lPointer2) };
				Logging.d(String.format(fmt, args));
				return false;
			}

			fmt = "width %d, height %d";
			args = new Object[] { getMovieWidth(lPointer2),
					getMovieHeight(lPointer2) };
			Logging.d(String.format(fmt, args));

			// Sized to the source; captureFrame writes frames into it.
			mBitmap = Bitmap.createBitmap(getMovieWidth(lPointer2),
					getMovieHeight(lPointer2), Bitmap.Config.ARGB_8888);

			fmt = "openMovie result=%d";
			args = new Object[] { ret };
			Log.d("AsynkTask", String.format(fmt, args));
			// A stop() during the preparation cancelled it: the player is closed, not published.
			if (isCancelled()) {
				closeMovie(lPointer2);
				freeFFmpeg(lPointer2);
				return false;
			}
			// Published only now, so the wrappers and stop() see 0 until the stream is fully open.
			lPointer = lPointer2;

			return true;
		}

		@Override
		protected void onPostExecute(Boolean aBoolean) {
			super.onPostExecute(aBoolean);

			// Any earlier runnable is stopped first, and setMute now starts audio playback,
			// because lPointer is set.
			if (aBoolean) {
				for (ffmpegcallback s : handlers) {
					s.readyToPlay();
				}

				MoviePlayView.this.onStopThread();
				setMute(isMute);

				Thread localThread = new Thread(mFFmpegRunnable, "PlayTask");
				localThread.setPriority(Thread.MAX_PRIORITY);
				// Both flags are set under mSync before the thread starts, so a stop() that
				// follows always waits for it.
				synchronized (mSync) {
					isCaptureTaskRunning = true;
					playTaskRunning = true;
				}
				localThread.start();
			} else {
				for (ffmpegcallback s : handlers) {
					s.prepareError();
				}
			}

		}

	}

	/**
	 * Records whether the most recent recorder start succeeded; when it is false the task skips
	 * its loop.
	 */
	static boolean fgdoRecordInit = true;
	AudioRecordTask audioRecordTask;

	/**
	 * Turning speech on ends playback audio when unmuted and starts one recorder task. Turning it
	 * off ends the recorder and, when unmuted, restarts playback with an emptied queue.
	 */
	public void speak(boolean onoff, int port) {
		if (onoff)
		{
			if(!isMute)keepGoing = false;


			Logging.d("start speak port " + port);
			if (!keepRecordGoing) {
				keepRecordGoing = true;
				audioRecordTask = new AudioRecordTask();
				audioRecordTask.AudioPort = port;
				audioRecordTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
		else
		{
			keepRecordGoing = false;

			if (!isMute ) {
				isBuffering = false;
				keepGoing = true;
				synchronized (this.playRadio_AudioBuffer) {
					playRadio_AudioBuffer.clear();
				}
				if (audioSynth != null)
					audioSynth.cancel(false);
				audioSynth = new AudioSynthesisTask();
				audioSynth.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}

	}

	private class AudioRecordTask extends
			AsyncTask<Void, Void, Void> {
		public int AudioPort;

		@Override
		protected Void doInBackground(Void... vParams) {

			// Records at 8000 Hz, mono, 16-bit PCM, with the platform's minimum buffer size.
			int bufferSize1 = AudioRecord.getMinBufferSize(8000,
					AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT);

			mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
					8000, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, bufferSize1);

			// If recording cannot start, the recorder is dropped and the task returns without
			// sending anything.
			try {
				mAudioRecord.startRecording();
				fgdoRecordInit = true;
			} catch (Exception e) {
				Log.e("dxserror", "AudioRecord staart error,Maybe user inhibit AudioRecord");
				mAudioRecord = null;
				fgdoRecordInit = false;
			}
			byte[] cbuf = new byte[bufferSize1];

			byte[] ulawbuf = new byte[1024];
			if (fgdoRecordInit) {
				while (keepRecordGoing) {
					// 음성데이터를 읽는다
					if (AudioRecord.ERROR_INVALID_OPERATION != mAudioRecord.read(
							cbuf, 0, bufferSize1))
					{
						// encode the recorded PCM to u-law and send it to the local audio port
						DatagramPacket dp;
						DatagramSocket ds2;
						InetAddress ia;
						UlawEncoderInputStream encoder = null;
						ByteArrayInputStream inplain = new ByteArrayInputStream(
								cbuf);
						try {
							encoder = new UlawEncoderInputStream(inplain, 0);
							int len;
							// Each block of up to 1024 encoded bytes goes as one datagram, from a
							// new socket, to AudioPort on localhost.
							while ((len = encoder.read(ulawbuf)) > 0) {
								ia = InetAddress.getByName("localhost");
								dp = new DatagramPacket(ulawbuf, len, ia,
										AudioPort);
								ds2 = new DatagramSocket();
								ds2.send(dp);
								ds2.close();
							}
						} catch (SocketException e3) {
							e3.printStackTrace();
						} catch (IOException e1) {
							e1.printStackTrace();
						} catch (Exception e) {
						} finally {
							// Close failures are swallowed, including when the encoder was never
							// created.
							try {
								encoder.close();
							} catch (Exception e2) {
							}
						}
					}
				}

				// 쓰레드가 종료되면 음성장치를 닫아준다
				mAudioRecord.stop();
				// Releasing after stop frees the microphone; the field is cleared so no stale
				// recorder remains.
				mAudioRecord.release();
				mAudioRecord = null;
			}
			return null;

		}
	}

	/**
	 * Polls the queue about every millisecond and writes the oldest chunk to a streaming
	 * AudioTrack. It exits when keepGoing is cleared or the task is cancelled, then stops and
	 * releases the track.
	 */
	private class AudioSynthesisTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			int bufferSize = AudioTrack.getMinBufferSize(
					MoviePlayView.this.AVCodecContext_sampleRate,
					MoviePlayView.this.AVCodecContext_channels == 1 ? AudioFormat.CHANNEL_OUT_MONO
							: AudioFormat.CHANNEL_OUT_STEREO,
					AudioFormat.ENCODING_PCM_16BIT);

			AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
					MoviePlayView.this.AVCodecContext_sampleRate,
					MoviePlayView.this.AVCodecContext_channels == 1 ? AudioFormat.CHANNEL_OUT_MONO
							: AudioFormat.CHANNEL_OUT_STEREO,
					AudioFormat.ENCODING_PCM_16BIT, bufferSize,
					AudioTrack.MODE_STREAM);

			audioTrack.play();
			while (MoviePlayView.this.keepGoing && !isCancelled()) {
				// The lock covers only one remove and write; the sleep happens outside it so
				// producers can append.
				synchronized (MoviePlayView.this.playRadio_AudioBuffer) {
					try {
						if (MoviePlayView.this.playRadio_AudioBuffer.size() > 0) {
							byte[] ulawbuf = MoviePlayView.this.playRadio_AudioBuffer
									.remove(0);
							audioTrack.write(ulawbuf, 0, ulawbuf.length);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
			audioTrack.stop();
			audioTrack.release();
			return null;
		}
	}
}
