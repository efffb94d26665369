/*
 * Both public play methods run through play, which resets the one shared MediaPlayer and points it
 * at the raw resource with the given id. It then sets looping and prepares synchronously before
 * starting. onStopMusic stops the player only while it is playing.
 */
package com.ixtevo.sleep.method;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

/**
 * Plays the games' sounds from res/raw on the MediaPlayer the screen hands in.
 */
public class BGMClass {

	Context context;
	/**
	 * Nothing here releases the player, so that stays with the code that created it.
	 */
	MediaPlayer player;

	public BGMClass(Context context, MediaPlayer player) {
		this.context = context;
		this.player = player;
	}

	//循环播放，直到onStopMusic
	public void onPlayMusic(int rawId) {
		play(rawId, true);
	}

	//播放一次
	public void onPlayMusics(int rawId) {
		play(rawId, false);
	}

	//停止播放
	public void onStopMusic() {
		if (player.isPlaying()) {
			player.stop();
		}
	}

	private void play(int rawId, boolean looping) {
		try {
			// reset returns the player to idle, so a sound that is still playing gives way to the
			// new one.
			player.reset();
			player.setDataSource(context,
					Uri.parse("android.resource://" + context.getPackageName() + "/" + rawId));
			player.setLooping(looping);
			player.prepare();
			player.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
