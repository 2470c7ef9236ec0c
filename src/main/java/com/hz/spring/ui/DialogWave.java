/*
 * Dialog that records microphone audio while drawing a live waveform, then hands the result back
 * to the caller. showDialog picks a new file name, builds the dialog and starts recording:
 * initAudio creates the AudioRecord and startAudio passes it to a WaveCanvas, whose messages are
 * forwarded to handle. handle turns message 16 into a SoundRecord through MusicResultUtil and
 * message 2 into a failure toast plus an empty SoundRecord, passing either to the FinishRecord
 * listener set by hindDialog. loadFromFile is a separate path that decodes a saved file on a
 * background thread and shows its static waveform in waveView.
 */
package com.hz.spring.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.PixelFormat;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.torrofen.wavelibrary.draw.WaveCanvas;
import com.torrofen.wavelibrary.utils.SamplePlayer;
import com.torrofen.wavelibrary.utils.SoundFile;
import com.torrofen.wavelibrary.view.WaveSurfaceView;
import com.torrofen.wavelibrary.view.WaveformView;
import com.hz.spring.R;
import com.hz.spring.util.CommonUtil;
import com.hz.spring.util.FileUtil;
import com.hz.spring.util.MusicResultUtil;
import com.hz.spring.util.SoundRecord;

import java.io.File;
import java.util.UUID;

public class DialogWave {


	Dialog mDialog;
	WaveSurfaceView waveSfv;
	WaveformView waveView;
	FinishRecord finishRecord;
	private Activity ctx;

	/**
	 * The activity is kept for building the dialog, showing toasts, running work on the UI thread
	 * and reading display metrics.
	 */
	public DialogWave(Activity context){
		ctx = context;
	}

	public void showDialog(){
		// A new random name on each call, so each recording gets its own file in
		// FileUtil.DATA_DIRECTORY.
		mFileName = UUID.randomUUID().toString();
		mDialog = new Dialog(ctx, R.style.CommonDialog);
		mDialog.setContentView(R.layout.dialog_wave);
		mDialog.setCancelable(true);
		waveSfv = mDialog.findViewById(R.id.wavesfv);
		waveView = mDialog.findViewById(R.id.waveview);
		if (waveSfv != null) {
			waveSfv.setLine_off(42);
			//如果你的界面有一定的层次，你设置了背景颜色的话，这里面需要添加如下两个方法。
			//主要是为了让surfaceview处于顶层，并且底层透明，如若不然，你是看不到波形的！
			waveSfv.setZOrderOnTop(true);
			waveSfv.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		}
		waveView.setLine_offset(42);
		startRecord();
		Window window = mDialog.getWindow();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
		mDialog.show();
	}

	/**
	 * Does nothing while a WaveCanvas is already recording; otherwise shows the live surface,
	 * hides the static waveform and starts capture.
	 */
	private void startRecord(){
		if (waveCanvas == null || !waveCanvas.isRecording){
			waveSfv.setVisibility(View.VISIBLE);
			waveView.setVisibility(View.INVISIBLE);
			initAudio();
			startAudio();
		}
	}

	private  final static int  AUDIOENCODING = AudioFormat.ENCODING_PCM_16BIT;
	/**
	 * 录音源为麦克风（内置麦克风，外部耳机上的麦克风，蓝牙设备上麦克风）
	 */
	public static final int AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;
	/**
	 * 采样率，录音的采样频率
	 */
	private static final int FREQUENCY = 44100;
	/**
	 * 声道设置（单声道）
	 */
	private static final int CHANNELCONGIFIGURATION = AudioFormat.CHANNEL_IN_MONO;
	/**
	 * 录音对象
	 */
	private AudioRecord audioRecord;

	/**
	 * The same size is given to AudioRecord and to WaveCanvas.Start.
	 */
	private int recBufSize = 8192;
	private String mFileName = "test";


	/**
	 * Captures from the microphone at 44100 Hz mono, and creates the data directory so WaveCanvas
	 * can write the file there.
	 */
	private void initAudio() {
		audioRecord = new AudioRecord(AUDIO_SOURCE, FREQUENCY, CHANNELCONGIFIGURATION, AudioFormat.ENCODING_DEFAULT, recBufSize);
		FileUtil.createDirectory();
	}

	private WaveCanvas waveCanvas;
	/**
	 * Setting waveCanvas to null lets startRecord begin a new recording; if no recording was
	 * started, waveCanvas is null and the Stop call throws.
	 */
	private void stopRecord(){
		waveCanvas.Stop();
		waveCanvas = null;
	}

	File mFile;
	SoundFile mSoundFile;
	Thread mLoadSoundFileThread;
	boolean mLoadingKeepGoing;
	SamplePlayer mPlayer;
	/**
	 * Sleeps 300 ms on the calling thread before starting, then decodes on a new thread; if
	 * decoding returns null or throws, it returns without touching the views.
	 */
	public void loadFromFile(String path) {
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mFile = new File(path);
		mLoadingKeepGoing = true;
		mLoadSoundFileThread = new Thread() {
			public void run() {
				try {
					mSoundFile = SoundFile.create(mFile.getAbsolutePath(), null);
					if (mSoundFile == null) {
						return;
					}
					mPlayer = new SamplePlayer(mSoundFile);
				} catch (final Exception e) {
					e.printStackTrace();
					return;
				}
				// Views may only be changed on the UI thread, so the waveform setup and the swap
				// from live surface to static waveform are posted through runOnUiThread.
				if (mLoadingKeepGoing) {
					Runnable runnable = new Runnable() {
						public void run() {
							finishOpeningSoundFile();
							waveSfv.setVisibility(View.INVISIBLE);
							waveView.setVisibility(View.VISIBLE);
						}
					};
					ctx.runOnUiThread(runnable);
				}
			}
		};
		mLoadSoundFileThread.start();
	}

	/**
	 * Each message redraws the playback position and posts another message 10 ms later, so once
	 * started the loop keeps itself going.
	 */
	Handler updateTime = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			updateDisplay();
			updateTime.sendMessageDelayed(new Message(),10);
		}
	};

	private final int UPDATE_WAV = 100;

	private void startAudio(){
		waveCanvas = new WaveCanvas();
		// The waveform is drawn around a baseline at half the surface height.
		waveCanvas.baseLine = waveSfv.getHeight()/2;
		waveCanvas.Start(audioRecord,recBufSize,waveSfv,mFileName, FileUtil.DATA_DIRECTORY, new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// Forwards every WaveCanvas message to handle, so the result is processed on
				// handle's thread.
				handle.sendMessage(msg);
				return true;
			}
		});
	}

	// Result of the recording: 16 carries the recorded samples, 2 signals a failure
	Handler handle = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				case 16:
					short[] buffer = (short[]) msg.obj;
					// MusicResultUtil builds the SoundRecord from the raw 16-bit samples.
					SoundRecord soundRecord = MusicResultUtil.getRecordResult(buffer);
					if(finishRecord != null) {
						finishRecord.onFinishRecord(soundRecord);
					}
					break;
				case 2:
					CommonUtil.showToast(ctx, "录音失败！");
					if(finishRecord != null) {
						// On failure the listener still gets a callback, with an empty
						// SoundRecord.
						finishRecord.onFinishRecord(new SoundRecord());
					}
					break;
			}
		}
	};

	/**
	 * Converts the player's position in milliseconds to pixels for the playback marker; once the
	 * position reaches mPlayEndMsec it marks playback finished and pauses a playing player.
	 */
	private void updateDisplay() {
		int now = mPlayer.getCurrentPosition(); // time we're at now.
		int frames = waveView.millisecsToPixels(now);
		waveView.setPlayback(frames);
		if (now >= mPlayEndMsec) {
			waveView.setPlayFinish(1);
			if (mPlayer != null && mPlayer.isPlaying()) {
				mPlayer.pause();
				updateTime.removeMessages(UPDATE_WAV);
			}
		}else {
			waveView.setPlayFinish(0);
		}
		waveView.invalidate();
	}

	/**
	 * Screen density scales the waveform heights so they look the same on different displays.
	 */
	private void finishOpeningSoundFile() {
		waveView.setSoundFile(mSoundFile);
		DisplayMetrics metrics = new DisplayMetrics();
		ctx.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		mDensity = metrics.density;
		waveView.recomputeHeights(mDensity);
	}
	private int mPlayStartMsec;
	private int mPlayEndMsec;
	float mDensity;

	/**
	 * Dismisses the dialog and stops recording, then stores the listener; handle calls the
	 * listener only if it is non-null when a result message arrives.
	 */
	public void hindDialog(FinishRecord record){
		if(mDialog != null){
			mDialog.dismiss();
		}
		stopRecord();
		finishRecord = record;
	}
	public interface FinishRecord{
		void onFinishRecord(SoundRecord soundRecord);
	}
}
