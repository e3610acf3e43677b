/*
 * Plays the intro media chosen by the "media" and "mediapath" extras, then hands off to the
 * dashboard. onCreate reads the extras and registers for surface callbacks, and surfaceCreated
 * calls playVideo, which builds a MediaPlayer bound to the surface. Two flags, cleared by
 * doCleanUp, record readiness and a known video size. Once both are set, startVideoPlayback swaps
 * the surface for a still image and schedules the hand-off.
 */
package com.fenvedor.android;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenvedor.android.helper.Globals;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows the splash video, then opens the dashboard. Completion, a tap, an error or the
 * post-playback delay all end in launchDashboard.
 */
public class SplashScreenActivity extends Activity implements
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener,
		SurfaceHolder.Callback, View.OnTouchListener, MediaPlayer.OnErrorListener {
	// Flags to indicate a local or resource file, a streamed audio file, or a
	// streamed video
	public static final int LOCAL_AUDIO = 1;
	public static final int STREAM_AUDIO = 2;
	public static final int RESOURCES_AUDIO = 3;
	public static final int LOCAL_VIDEO = 4;
	public static final int STREAM_VIDEO = 5;
	private static final String TAG = "Sheridan";

	private static final String MAINURL = "mainappurl";
	private static final String MEDIAPATH = "mediapath";
	private static final String MEDIA = "media";

	private MediaPlayer mMediaPlayer = null;
	private SurfaceView mPreview;
	private SurfaceHolder holder;
	private Bundle extras;
	private int media = 0;
	private int mVideoWidth;
	private int mVideoHeight;

	private boolean mIsVideoSizeKnown = false;
	private boolean mIsVideoReadyToBePlayed = false;
	private String mediapath; // Will hold the URL contents
	boolean _dashboard_launched = false;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		Log.d("package name", getPackageName());
		setContentView(R.layout.splashscreen);
		// create the surface view
		mPreview = (SurfaceView) findViewById(R.id.videoView1);
		holder = mPreview.getHolder();
		 holder.addCallback(this);
		 holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		extras = getIntent().getExtras();
		// getInt yields 0 when the "media" extra is absent, and 0 matches no type constant, so
		// playVideo then treats the path as a plain string source.
		media = extras.getInt(MEDIA);
		mediapath = extras.getString(MEDIAPATH);

		Log.d(TAG, "oncreate done:" + "mPreview" + mPreview);
		mPreview.setOnTouchListener(this);
	}
	
	/**
	 * Synchronized because callers run on different threads: the onError Timer task runs on a
	 * background thread, while touch events arrive on the UI thread. The flag turns later calls
	 * into no-ops, so a tap during the three-second delay still yields one dashboard, not two.
	 */
	private synchronized void launchDashboard()	{
		if (!_dashboard_launched)	{
			finish();
			Intent dashBoardActivity = new Intent(getApplicationContext(),
					DashboardActivity.class);
			dashBoardActivity.putExtra("url", Globals.HOMEDASHBOARD);
			startActivity(dashBoardActivity);
			_dashboard_launched = true;
		}
	}

	private void playVideo(Integer mediaType) {
		Log.d(TAG, "playvideo");
		doCleanUp();
		try {
			switch (mediaType) {
			case LOCAL_VIDEO:
				// An empty path only shows a toast; execution continues and the player is still
				// created.
				if ("".equals(mediapath)) {
					Toast.makeText(
							this,
							"Please edit MediaPlayerDemo_Video Activity, "
									+ "and set the path variable to your media file path."
									+ " Your media file must be stored on sdcard.",
							Toast.LENGTH_LONG).show();
				}
				break;

			case STREAM_VIDEO:
				if ("".equals(mediapath)) {
					Toast.makeText(
							this,
							"Please edit MediaPlayerDemo_Video Activity, "
									+ "and set the path variable to your media file URL.",
							Toast.LENGTH_LONG).show();
				}
				break;
			}

			// Create a new media player and set the listeners
			Log.d(TAG, "HERE1 path=" + mediapath);
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnErrorListener(this);
			if (!(mediaType == LOCAL_VIDEO || mediaType == LOCAL_AUDIO)) {
				Log.d(TAG, "HERExxxx");
				mMediaPlayer.setDataSource(mediapath);
			} else {
				Uri u = Uri.parse(mediapath);
				Log.d(TAG, "u=" + u);
				mMediaPlayer.setDataSource(getApplicationContext(), u);
			}
			mMediaPlayer.setDisplay(holder);
			mMediaPlayer.prepare();
			mMediaPlayer.setOnBufferingUpdateListener(this);
			mMediaPlayer.setOnCompletionListener(this);
			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.setOnVideoSizeChangedListener(this);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		} catch (Exception e) {
			Log.e(TAG, "error: " + e.getMessage(), e);
			// mMediaPlayer is still null if the failure came before the player was created, and
			// onError then skips stop and release.
			onError(mMediaPlayer, 0, 0);
		}
	}

	public void onBufferingUpdate(MediaPlayer arg0, int percent) {
		Log.d(TAG, "onBufferingUpdate percent:" + percent);

	}

	public void onCompletion(MediaPlayer arg0) {
		Log.d(TAG, "onCompletion called");
		launchDashboard();
	}

	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		Log.v(TAG, "onVideoSizeChanged called");
		if (width == 0 || height == 0) {
			Log.e(TAG,
					"invalid video width(" + width + ") or height(" + height
							+ ")");
			return;
		}
		mIsVideoSizeKnown = true;
		mVideoWidth = width;
		mVideoHeight = height;
		// Example: onPrepared sets ready first, then onVideoSizeChanged(640, 360) finds both flags
		// true and starts. In the reverse order, onPrepared does the starting.
		if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
			startVideoPlayback();
		}
	}

	public void onPrepared(MediaPlayer mediaplayer) {
		Log.d(TAG, "onPrepared called");
		mIsVideoReadyToBePlayed = true;
		if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
			startVideoPlayback();
		}
	}

	public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
		Log.d(TAG, "surfaceChanged called");

	}

	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		Log.d(TAG, "surfaceDestroyed called");
	}

	public void surfaceCreated(SurfaceHolder holder) {
		Log.d(TAG, "surfaceCreated called");
		playVideo(media);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "onpause");
		// Releasing on pause frees the player whenever the screen leaves the foreground. The flags
		// are reset so that a later surfaceCreated begins again from playVideo.
		releaseMediaPlayer();
		doCleanUp();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "ondestroy");
		releaseMediaPlayer();
		doCleanUp();
	}

	private void releaseMediaPlayer() {
		Log.d(TAG, "releasemediaplayer");
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	private void doCleanUp() {
		Log.d(TAG, "docleanup");
		mVideoWidth = 0;
		mVideoHeight = 0;
		mIsVideoReadyToBePlayed = false;
		mIsVideoSizeKnown = false;
	}

	private void startVideoPlayback() {
		Log.v(TAG, "startVideoPlayback");

		holder.setFixedSize(mVideoWidth, mVideoHeight);
		mPreview.setVisibility(View.GONE);
		ImageView splashImage = (ImageView) findViewById(R.id.imageView);
		splashImage.setVisibility(View.VISIBLE);

		// Delay this by a couple of seconds	
		Handler handler = new Handler();
		// After 3000 ms the player is released and the dashboard opened, unless an earlier path
		// has already launched it.
		handler.postDelayed(new Runnable() {
			public void run() {
				releaseMediaPlayer();
				doCleanUp();
				launchDashboard();
			}
		}, 3000);
	}

	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN acts; returning true for every event keeps the rest of the gesture on
		// this view.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			releaseMediaPlayer();
			doCleanUp();
			launchDashboard();
		}
		return true;
	}

	/**
	 * Returning true marks the error as handled, so MediaPlayer does not go on to call
	 * onCompletion.
	 */
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e(TAG, "Error playing splash screen video");

		if (mp != null) {
			try {
				mp.stop();
			} catch (IllegalStateException e) {
				// A player that failed or never prepared has nothing to stop.
			}
			mp.release();
		}

		mPreview.setVisibility(View.GONE);
		ImageView splashImage = (ImageView) findViewById(R.id.imageView);
		// The surface is hidden here, so the tap listener moves to the image to keep tap-to-skip
		// working.
		splashImage.setOnTouchListener(this);
		splashImage.setVisibility(View.VISIBLE);

		Timer timer = new Timer();
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				launchDashboard();
			}
		};
		// Timer runs the task on its own background thread after Globals.ONE_SECOND milliseconds.
		timer.schedule(task, Globals.ONE_SECOND);

		return true;
	}
}
