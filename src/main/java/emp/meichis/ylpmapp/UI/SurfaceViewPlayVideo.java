/*
 * Full-screen looping video player that keeps the screen awake and picks up where it stopped
 * across pauses and screen locks. onCreate collects playable files from a folder on external
 * storage. Once the surface is ready, surfaceCreated plays the stored path and seeks to the stored
 * position, and each finished video advances to the next one, wrapping to the first. Playback
 * state is shared through SharePreferenceUtil: onPause saves the position and a stop flag, the
 * ACTION_USER_PRESENT receiver reads them back after unlock to restart, and onDestroy clears the
 * flag.
 */
package emp.meichis.ylpmapp.UI;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import emp.meichis.ylpmapp.CrashHandler;
import emp.meichis.ylpmapp.MCApplication;
import emp.meichis.ylpmapp.common.SharePreferenceUtil;
import emp.meichis.ylpmapp.common.Tools;
import emp.meichis.ylrmapp.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SurfaceViewPlayVideo extends Activity
{
	MediaPlayer mPlayer;
	SurfaceView surfaceView;
	ImageButton play, pause, stop;
	/**
	 * Millisecond offset to seek to when playback starts; 1 rather than 0 serves as the
	 * no-position value.
	 */
	int position = 1;
	int currentListItem = 0;
	List<String> videoList = new ArrayList<String>();
	SharePreferenceUtil util;
	String PositionKey = "position";
	String PathKey = "videopath";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 禁止休眠
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_fullscreen);

		util = new SharePreferenceUtil(this, "MCSPreferences");
		position = util.getIntValue(PositionKey);
		// Example: a saved 52000 is kept, while a saved 0 becomes 1, so the position > 0 test in
		// surfaceCreated passes and playback starts at 1 ms instead of not starting at all.
		position = position == 0 ? 1 : position;

		// This runs before the surface exists, and whenever any file is found it stores the first
		// one under PathKey, so that is the path surfaceCreated plays.
		videoList();
		mPlayer = new MediaPlayer();
		surfaceView = (SurfaceView) this.findViewById(R.id.surfaceView);
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceView.getHolder().setKeepScreenOn(true);
		surfaceView.getHolder().addCallback(new SurfaceListener());
		registerScreenActionReceiver();
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
	}

	class SurfaceListener implements SurfaceHolder.Callback
	{

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height)
		{
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder)
		{
			// 暂停时保存视频播放的位置，在surfaceCreated重新播放以实现断点续播
			if (position > 0)
			{
				try
				{
					play(util.getStringValue(PathKey));
					mPlayer.seekTo(position);
					// This returns position to the no-position value, so a later surface
					// recreation seeks to 1 ms unless onPause has saved a newer offset.
					position = 1;
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder)
		{
		}
	}

	void videoList()
	{
		String VIDEO_PATH = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + this.getResources().getString(R.string.VideoPath);
		File home = new File(VIDEO_PATH);
		File[] files = home.listFiles();
		if (files != null)
		{
			for (File file : files)
			{
				// The suffix is everything after the last dot: "clip.v2.mp4" gives "mp4". A
				// name with no dot gives the whole name, since lastIndexOf returns -1.
				String suffix = file.getName().substring(
						file.getName().lastIndexOf(".") + 1);
				if (Tools.IsSupportVideos(suffix))
					videoList.add(file.getPath());
			}
		}
		if (videoList.size() > 0)
			util.setStringValue(PathKey, videoList.get(0));
	}

	private void play(String path) throws IOException
	{
		// reset returns the player to the idle state, so setDataSource is allowed whether the
		// player was playing, stopped or completed.
		mPlayer.reset();
		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mPlayer.setDataSource(path);
		util.setStringValue(PathKey, path);
		mPlayer.setDisplay(surfaceView.getHolder());// 把视频画面输出到SurfaceView
		mPlayer.prepare();// 缓冲
		mPlayer.start();// 播放
		// The completion listener calls nextVideo, which calls play again, so playback keeps
		// cycling through videoList with no end.
		mPlayer.setOnCompletionListener(new OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				nextVideo();
			}
		});
	}

	void nextVideo()
	{
		currentListItem++;
		// Example: with 3 videos and currentListItem at 2, it becomes 3, which is not below 3, so
		// it wraps to 0.
		if (currentListItem >= videoList.size())
			currentListItem = 0;// 自动索引下一首
		try
		{
			play(videoList.get(currentListItem));
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause()
	{
		// 停止播放
		if (mPlayer.isPlaying())
		{
			// State is saved only when a video is playing; pausing while already stopped leaves
			// the earlier position and flag as they were.
			position = mPlayer.getCurrentPosition();
			util.setIntValue(PositionKey, position);
			util.setIntValue("stop", 1);
			mPlayer.stop();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		unregisterReceiver(receiver);
		if (mPlayer.isPlaying())
			mPlayer.stop();
		util.setIntValue("stop", 0);// 销毁时将锁屏时停止的标志清零
		mPlayer.release();
		super.onDestroy();
	}

	private void registerScreenActionReceiver()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_USER_PRESENT);
		registerReceiver(receiver, filter);

	}

	// 监听锁屏事件的广播接收者
	private final BroadcastReceiver receiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			Log.v("intent", intent.getAction());
			// 屏幕解锁状态
			if (intent.getAction().equals(Intent.ACTION_USER_PRESENT))
			{
				// 判断是否正在播放，
				// 是则继续，否则再检测出错或终止播放的停止标志
				if (mPlayer != null)
					if (mPlayer.isPlaying())
					{
						mPlayer.start();
					} else if (util.getIntValue("stop") > 0)
					{
						// 将停止标志清零
						util.setIntValue("stop", 0);
						// 重新读取停止位置和视频路径
						position = util.getIntValue(PositionKey);
						// 播放该视频
						try
						{
							play(util.getStringValue(PathKey));
							mPlayer.seekTo(position);
						} catch (IOException e)
						{
							e.printStackTrace();
						}
					}
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Any key, including back, sets the application's unlock flag and closes the player, and
		// the key is still passed on to the base class.
		MCApplication.getInstance().setIsUnlock(true);
		finish();
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		MCApplication.getInstance().setIsUnlock(true);
		finish();
		return super.onTouchEvent(event);
	}
}
