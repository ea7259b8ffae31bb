/*
 * Base activity that gives each screen two reusable MediaPlayers, a click-lock flag and an options
 * menu with an About entry. Sounds are raw resources played on the first or the second player. The
 * two-sound overload chains them: the second sound starts on the second player when the first
 * completes, and the caller's listener runs after that. Players are reset at creation and before
 * each sound, reset on any playback error, and released in onDestroy.
 */
package com.zalriria.android.fun4kids.preschoolquizphonelite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import java.io.IOException;

public class BaseActivity extends Activity {
	/**
	 * Click-lock flag, starting true; within this class it is only ever set back to true, by
	 * unlockRunnable.
	 */
	protected boolean unlock = true;

	protected int CLICK_LOCK_DURATION = 3000;
	/**
	 * Both players live as long as the activity: they are reset between sounds, so one pair is
	 * reused for every sound, and released when the activity is destroyed.
	 */
	private final MediaPlayer mp = new MediaPlayer();
	private final MediaPlayer mp2 = new MediaPlayer();
	protected Runnable unlockRunnable;

	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Let the volume buttons control the media volume:
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Initialize music players
		initPlayers();

		unlockRunnable = new Runnable() {
			@Override
			public void run() {
				unlock = true;
			}
		};
	}

	/**
	 * Passing a null listener also clears any listener left on the first player by an earlier
	 * chained call.
	 */
	public synchronized void playSound(final int soundRawResId) {
		playSound(soundRawResId, null);
	}
	
	public synchronized void playSound2(final int soundRawResId) {
		playSound2(soundRawResId, null);
	}

	public synchronized void playSound(final int soundRawResId, final int soundRawResId2) {
		playSound(soundRawResId, soundRawResId2, null);
	}

	public void playSound(final int soundRawResId, final MediaPlayer.OnCompletionListener onCompletionListener) {
		playSound(mp, soundRawResId, onCompletionListener);
	}

	protected void playSound2(final int soundRawResId, final MediaPlayer.OnCompletionListener onCompletionListener) {
		playSound(mp2, soundRawResId, onCompletionListener);
	}

	/**
	 * Order matters: reset returns the player to idle so setDataSource is legal, the descriptor is
	 * closed once the data source holds it, and prepare blocks until the sound is ready. The
	 * listener is set after start, replacing any earlier one. Any of the three caught exceptions
	 * resets both players, so a failure here also cuts off whatever the other player was playing.
	 */
	private void playSound(final MediaPlayer mPlayer, final int soundRawResId, final MediaPlayer.OnCompletionListener onCompletionListener) {
		final AssetFileDescriptor afd = getResources().openRawResourceFd(soundRawResId);
		try {
			mPlayer.reset();
			mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			mPlayer.prepare();
			mPlayer.start();

			mPlayer.setOnCompletionListener(onCompletionListener);
		} catch (final IllegalArgumentException e) {
			onPlayerException(e);
		} catch (final IllegalStateException e) {
			onPlayerException(e);
		} catch (final IOException e) {
			onPlayerException(e);
		}
	}

	/**
	 * Worked order for playSound(a, b, l): a plays on the first player, and when it finishes b
	 * starts on the second player with l attached, so l fires only after both sounds.
	 */
	public void playSound(final int soundRawResId, final int soundRawResId2, final MediaPlayer.OnCompletionListener onCompletionListener) {
		playSound(soundRawResId, new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				playSound2(soundRawResId2, onCompletionListener);
			}
		});
	}

	private void initPlayers() {
		mp.reset();
		mp2.reset();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releasing frees both native players, so no playSound call may follow on this instance.
		mp.release();
		mp2.release();
	}

	private void onPlayerException(final Throwable e) {
		releasePlayers();
	}

	private void releasePlayers() {
		releasePlayer(mp);
		releasePlayer(mp2);
	}

	/**
	 * Stops the player only while it is playing, because stop is not valid in every player state,
	 * then resets it to idle. The object is kept, so a later playSound can reuse it.
	 */
	private void releasePlayer(final MediaPlayer mPlayer) {
		if (mPlayer != null) {
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
			}
			mPlayer.reset();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Gives a 30 ms buzz each time the menu is created; Vibrator.vibrate takes milliseconds.
		final Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(30);

		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.app_options_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Items that applyMenuChoice does not handle fall through to the default Activity
		// handling.
		return applyMenuChoice(item) || super.onOptionsItemSelected(item);
	}

	private boolean applyMenuChoice(MenuItem item) {
		boolean didHandleEvent = true;
		switch (item.getItemId()) {
		case R.id.about_menu_item:
			startActivity(new Intent(this, AboutActivity.class));
			break;

		default:
			didHandleEvent = false;
			break;
		}
		return didHandleEvent;
	}
}
