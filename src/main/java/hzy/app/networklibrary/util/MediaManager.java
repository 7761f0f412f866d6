/*
 * Wraps one MediaPlayer in a singleton for playing audio from a path string. playSound and
 * playSoundLoop queue a reset, set-source, prepare and start sequence on one background thread,
 * while the other methods act on the player directly from the caller's thread. release drops the
 * player, and the next getInstance builds a fresh one carrying only the default reset-on-error
 * listener, so listeners set earlier must be set again.
 */
package hzy.app.networklibrary.util;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MediaManager {

	private MediaPlayer mMediaPlayer;
	private MediaListener mMediaListener;
	// One thread sets up every source in call order, so two quick calls never prepare the player
	// at the same time.
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

	private static class MediaManagerInstance {
		private final static MediaManager mInstance = new MediaManager();
	}

	public static MediaManager getInstance() {
		MediaManager mediaManager = MediaManagerInstance.mInstance;
		// Rebuilds the player after release() has set it to null.
		if (mediaManager.mMediaPlayer == null) {
			mediaManager.initMediaPlayer();
		}
		return mediaManager;
	}

	private MediaManager() {
		initMediaPlayer();
	}

	private void initMediaPlayer() {
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
				// Reset returns the player to idle so the next playSound can set a source;
				// returning true marks the error handled, so the completion listener is not called
				// for it.
				mMediaPlayer.reset();
				return true;
			}
		});
	}

	/**
	 * 设置错误监听
	 */
	public void setOnErrorListener(MediaPlayer.OnErrorListener errorListener) {
		if (mMediaPlayer == null) {
			return;
		}
		// A null listener is ignored, leaving the current one, including the default reset
		// listener, in place.
		if (errorListener != null) {
			mMediaPlayer.setOnErrorListener(errorListener);
		}
	}

	/**
	 * 设置播放完成监听
	 */
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener completionListener) {
		if (mMediaPlayer == null) {
			return;
		}
		if (completionListener != null) {
			mMediaPlayer.setOnCompletionListener(completionListener);
		}
	}

	/**
	 * 设置准备完成监听
	 */
	public void setOnPreparedListener(MediaListener mediaListener) {
		// Stored before the null check; both wrappers read the field when they fire, so a later
		// call swaps listeners without re-registering.
		this.mMediaListener = mediaListener;
		if (mMediaPlayer == null) {
			return;
		}

		mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
				LogUtil.INSTANCE.show("======percent=====" + i, "mediaplayer");
				if (mMediaListener != null) {
					mMediaListener.onBufferingUpdateListener(i);
				}
			}
		});

		mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				LogUtil.INSTANCE.show("==onPrepared=========", "mediaplayer");
				if (mMediaListener != null) {
					mMediaListener.onPrepared();
				}
			}
		});
	}

	/**
	 * 播放音频
	 */
	public void playSound(final String filePath) {
		if (mMediaPlayer == null) {
			return;
		}
		// prepare() blocks, so setup runs on the player's own thread. reset() first lets a new data
		// source be set from any state.
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					mMediaPlayer.reset();
					mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mMediaPlayer.setDataSource(filePath);
					mMediaPlayer.prepare();
					mMediaPlayer.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 开启子线程播放音频，并且开启循环播放
	 */
	public void playSoundLoop(final String filePath) {
		if (mMediaPlayer == null) {
			return;
		}
		// Looping is switched on after prepare, so playback repeats until paused, released or
		// replaced by the next queued source.
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					mMediaPlayer.reset();
					mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mMediaPlayer.setDataSource(filePath);
					mMediaPlayer.prepare();
					mMediaPlayer.setLooping(true);
					mMediaPlayer.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 跳转到指定位置
	 */
	public void seekTo(final int seek) {
		if (mMediaPlayer == null) {
			return;
		}
		// Replaces the prepared listener set by setOnPreparedListener, so MediaListener.onPrepared
		// stops firing; the new one repeats the seek once preparation completes.
		mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				LogUtil.INSTANCE.show("============prepare====", "环信");
				mMediaPlayer.seekTo(seek);
			}
		});
		// Also seeks at once, for a player that is already prepared.
		mMediaPlayer.seekTo(seek);
		LogUtil.INSTANCE.show("=======nononono=====prepare====", "环信");
	}

	/**
	 * 是否正在播放
	 */
	public boolean isPlaying() {
		if (mMediaPlayer == null) {
			return false;
		}
		return mMediaPlayer.isPlaying();
	}

	/**
	 * 暂停
	 */
	public void pause() {
		if (mMediaPlayer == null) {
			return;
		}
		if (mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
	}

	/**
	 * 恢复播放
	 */
	private void resume() {
		if (mMediaPlayer == null) {
			return;
		}
		if (!mMediaPlayer.isPlaying()) {
			mMediaPlayer.start();
		}
	}

	/**
	 * 获取时长
	 */
	public int getDuration() {
		if (mMediaPlayer == null) {
			return 0;
		}
		return mMediaPlayer.getDuration();
	}

	/**
	 * 获取当前播放位置
	 */
	public int getCurrentPosition() {
		if (mMediaPlayer == null) {
			return 0;
		}
		return mMediaPlayer.getCurrentPosition();
	}

	/**
	 * 释放资源
	 */
	public void release() {
		if (mMediaPlayer == null) {
			return;
		}
		// Stops first if playing, then frees the player; with the field null every other method
		// does nothing or returns 0 or false until getInstance runs again.
		if (mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
		}
		mMediaPlayer.release();
		mMediaPlayer = null;
	}

	public interface MediaListener {
		void onPrepared();

		/**
		 * Receives the buffering percentage passed on from the player's buffering callback.
		 */
		void onBufferingUpdateListener(int duration);
	}

}
