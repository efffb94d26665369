/*
 * Plays Grab Colour and Play Drum against the host. Setup opens More and gives Robolectric's media
 * player a 60 s entry for each game sound so the screens can play them. Rounds start on a thread
 * of the games' own, so start polls until the first frame goes out; after that, idleFor moves a
 * round on. lampReports feeds in a 0xD0 report with a pattern and a colour, which the grab game
 * compares with its ball, and ballColour turns the ball's animation into the colour that matches
 * it. Each round end is checked by the white pattern 6 frame and by idling on to see that no later
 * frame replaces it.
 */
package com.ixtevo.sleep.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.ixtevo.sleep.LampHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Grab Colour and Play Drum. */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {

	LampHost host;
	MoreActivity more;

	@Before
	public void openMore() throws Exception {
		host = new LampHost();
		more = host.open(host.menu().get(), R.id.bt_menu_more, MoreActivity.class);
		// The host's media player plays what it is told about.
		for (int raw : new int[] { R.raw.drum, R.raw.win, R.raw.loser }) {
			// MediaInfo(60000, 0) describes a 60 000 ms track that is ready with no preparation
			// delay.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host.context, sound(raw)),
					new ShadowMediaPlayer.MediaInfo(60000, 0));
		}
	}

	Uri sound(int raw) {
		// Sources the screens play are compared with DataSource values built from this URI of
		// package name and raw id.
		return Uri.parse("android.resource://com.ixtevo.sleep.activity/" + raw);
	}

	static String text(GrabColorActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The RGB the lamp reports when the ball's colour is grabbed. */
	static int[] ballColour(GrabColorActivity a) {
		// The ball's background resource tells its colour; each of the five animations maps to
		// full channels.
		int anim = LampHost.background(a.bt_grab_color_ball);
		if (anim == R.anim.grab_color_ball_red) {
			return new int[] { 255, 0, 0 };
		} else if (anim == R.anim.grab_color_ball_yellow) {
			return new int[] { 255, 255, 0 };
		} else if (anim == R.anim.grab_color_ball_green) {
			return new int[] { 0, 255, 0 };
		} else if (anim == R.anim.grab_color_ball_blue) {
			return new int[] { 0, 0, 255 };
		}
		// Anything else must be purple, or the test fails here.
		assertEquals(R.anim.grab_color_ball_purple, anim);
		return new int[] { 255, 0, 255 };
	}

	void lampReports(int pattern, int[] rgb) {
		// Byte 5 of the report is the pattern and bytes 6 to 8 are the colour; the other bytes are
		// the same in every report.
		host.send(LampHost.bytes(0xD0, 0x00, 0x10, 10, 10, pattern, rgb[0], rgb[1], rgb[2], 50, 20, 0xDD));
	}

	/** The games start their loops from a thread of their own: waits until its first frame is sent. */
	void start(View button) throws InterruptedException {
		// The frame is kept as text so that equals compares contents, not array identity.
		String white = Arrays.toString(host.lastFrame());
		button.performClick();
		// Polls at most 400 times with 5 ms sleeps, about 2 s, then returns whether or not a new
		// frame came; the checks that follow decide.
		for (int i = 0; i < 400 && white.equals(Arrays.toString(host.lastFrame())); i++) {
			Thread.sleep(5);
			LampHost.idle();
		}
	}

	DataSource played(android.media.MediaPlayer player) {
		return shadowOf(player).getDataSource();
	}

	DataSource source(int raw) {
		return DataSource.toDataSource(host.context, sound(raw));
	}

	@Test
	public void grabbingTheBallsColourScoresTheCurrentPlayerWithTheWinSound() throws Exception {
		GrabColorActivity a = host.open(more, R.id.bt_more_grab_colors, GrabColorActivity.class);
		// Opening the game sends white with pattern 6.
		assertArrayEquals(LampHost.frame(0xC0, 10, 10, 6, 255, 255, 255, 0, 0), host.lastFrame());

		// One step up in difficulty makes a catch worth 20 instead of the default 10.
		a.bt_grab_color_nd_up.performClick();
		start(a.bt_grab_color_start);
		assertTrue(((AnimationDrawable) a.bt_grab_color_ball.getBackground()).isRunning());
		// The player buttons are locked during a round.
		assertFalse(a.bt_grab_color_up.isClickable());
		String before = Arrays.toString(host.lastFrame());
		// At this level the ball's next colour goes out within 500 ms.
		LampHost.idleFor(500);
		assertNotEquals(before, Arrays.toString(host.lastFrame()));

		lampReports(6, ballColour(a));
		// Player 1 scores 20 and the win sound plays; the lamp returns to white and the round
		// ends.
		assertEquals("20", text(a, R.id.tv_grab_color_players1));
		assertEquals(source(R.raw.win), played(a.player));
		assertTrue(a.player.isPlaying());
		assertArrayEquals(LampHost.frame(0xC0, 10, 10, 6, 255, 255, 255, 0, 0), host.lastFrame());
		assertEquals(R.drawable.grab_color_ball, LampHost.background(a.bt_grab_color_ball));
		assertTrue(a.bt_grab_color_start.isClickable());
	}

	@Test
	public void theBallTakesEachOfTheFiveColours() throws Exception {
		GrabColorActivity a = host.open(more, R.id.bt_more_grab_colors, GrabColorActivity.class);
		Set<Integer> seen = new HashSet<Integer>();
		// Each round is ended by reporting 1, 2, 3, which matches no ball colour; up to 200 rounds
		// are allowed to meet all five.
		for (int i = 0; i < 200 && seen.size() < 5; i++) {
			start(a.bt_grab_color_start);
			seen.add(LampHost.background(a.bt_grab_color_ball));
			lampReports(6, new int[] { 1, 2, 3 });
		}
		assertEquals(5, seen.size());
	}

	@Test
	public void aWrongColourOrNoGrabLosesAndTheTurnRotates() throws Exception {
		GrabColorActivity a = host.open(more, R.id.bt_more_grab_colors, GrabColorActivity.class);
		a.bt_grab_color_up.performClick();
		// Two steps up from one player give three; the second image marks whose turn it is.
		a.bt_grab_color_up.performClick();
		assertEquals(View.VISIBLE, a.linear_grab_color_players3.getVisibility());
		assertEquals(R.drawable.grab_color_players2, LampHost.background(a.iv_grab_color_players1));

		// Player 1 reports a colour that is not the ball's.
		start(a.bt_grab_color_start);
		// A yellow or green ball has green at 255, so red is reported; red, blue and purple balls
		// have green 0, so green is reported; either way the colour differs.
		int[] wrong = ballColour(a)[1] == 255 ? new int[] { 255, 0, 0 } : new int[] { 0, 255, 0 };
		lampReports(6, wrong);
		assertEquals(source(R.raw.loser), played(a.player));
		assertEquals("0", text(a, R.id.tv_grab_color_players1));
		// The turn marker moves from player 1 to player 2.
		assertEquals(R.drawable.grab_color_players1, LampHost.background(a.iv_grab_color_players1));
		assertEquals(R.drawable.grab_color_players2, LampHost.background(a.iv_grab_color_players2));

		// Player 2 lets the round run out: 10 ticks of 1 s.
		start(a.bt_grab_color_start);
		// 10 000 ms of idling covers the ten ticks; the loser sound plays and the marker moves to
		// player 3.
		LampHost.idleFor(10000);
		assertEquals(source(R.raw.loser), played(a.player));
		assertEquals(R.drawable.grab_color_players2, LampHost.background(a.iv_grab_color_players3));

		// Player 3 grabs, outside pattern 6 first, which does not count.
		start(a.bt_grab_color_start);
		lampReports(1, ballColour(a));
		// A report with pattern 1 is ignored, and the round goes on.
		assertTrue(((AnimationDrawable) a.bt_grab_color_ball.getBackground()).isRunning());
		lampReports(6, ballColour(a));
		assertEquals("10", text(a, R.id.tv_grab_color_players3));
		// Player 3 scores the default 10, and the turn wraps round to player 1.
		assertEquals(R.drawable.grab_color_players2, LampHost.background(a.iv_grab_color_players1));
	}

	@Test
	public void playersAndDifficultyKeepTheirLimitsAndResetTheGame() throws Exception {
		GrabColorActivity a = host.open(more, R.id.bt_more_grab_colors, GrabColorActivity.class);
		// The screen is held in landscape, where every +/- button lies on it.
		DisplayMetrics screen = a.getResources().getDisplayMetrics();
		// The screen is 470 wide by 320 high; each button must lie wholly within that width.
		assertEquals(470, screen.widthPixels);
		assertEquals(320, screen.heightPixels);
		for (View b : new View[] { a.bt_grab_color_up, a.bt_grab_color_down, a.bt_grab_color_nd_up,
				a.bt_grab_color_nd_down }) {
			int[] at = new int[2];
			b.getLocationOnScreen(at);
			assertTrue(b.getWidth() > 0 && at[0] >= 0 && at[0] + b.getWidth() <= screen.widthPixels);
		}
		for (int i = 0; i < 5; i++) {
			a.bt_grab_color_up.performClick();
		}
		// Five clicks stop at 4 players.
		assertEquals("4", text(a, R.id.tv_grab_color_players));
		assertEquals(View.VISIBLE, a.linear_grab_color_players4.getVisibility());
		for (int i = 0; i < 5; i++) {
			a.bt_grab_color_nd_up.performClick();
		}
		// Five steps up stop at the hardest level.
		assertEquals(R.drawable.grab_color_nd_difficult, LampHost.background(a.bt_grab_color_nd));

		// The hardest level ticks every 250 ms and scores 50.
		start(a.bt_grab_color_start);
		String before = Arrays.toString(host.lastFrame());
		LampHost.idleFor(250);
		assertNotEquals(before, Arrays.toString(host.lastFrame()));
		lampReports(6, ballColour(a));
		assertEquals("50", text(a, R.id.tv_grab_color_players1));

		// One step down reaches medium.
		a.bt_grab_color_nd_down.performClick();
		assertEquals(R.drawable.grab_color_nd_medium, LampHost.background(a.bt_grab_color_nd));
		for (int i = 0; i < 5; i++) {
			a.bt_grab_color_down.performClick();
		}
		assertEquals("1", text(a, R.id.tv_grab_color_players));
		assertEquals(View.GONE, a.linear_grab_color_players2.getVisibility());
		// Changing the player count restarts the game: player 1's 50 is back to 0 and the
		// difficulty is back to easy.
		assertEquals("0", text(a, R.id.tv_grab_color_players1));
		assertEquals(R.drawable.grab_color_nd_easy, LampHost.background(a.bt_grab_color_nd));
	}

	@Test
	public void leavingMidRoundEndsItAndSetsTheLampWhite() throws Exception {
		more.findViewById(R.id.bt_more_grab_colors).performClick();
		// host.start is called directly to keep the controller, which can pause the screen
		// mid-round.
		ActivityController<GrabColorActivity> c = host.start(more, GrabColorActivity.class);
		GrabColorActivity a = c.get();
		start(a.bt_grab_color_start);
		LampHost.idleFor(1000);
		// Pausing ends the round and sends white pattern 6; 3 s later no frame has replaced it.
		c.pause();
		assertArrayEquals(LampHost.frame(0xC0, 10, 10, 6, 255, 255, 255, 0, 0), host.lastFrame());
		LampHost.idleFor(3000);
		assertArrayEquals(LampHost.frame(0xC0, 10, 10, 6, 255, 255, 255, 0, 0), host.lastFrame());
		assertTrue(a.bt_grab_color_start.isClickable());
	}

	@Test
	public void drumRoundPlaysTheTrackCyclesTheLampAndEndsWhite() throws Exception {
		PlayDrumActivity a = host.open(more, R.id.bt_more_play_drum, PlayDrumActivity.class);
		for (int i = 0; i < 10; i++) {
			a.bt_play_durm_time.performClick();
		}
		// Ten clicks reach 60, the top; one more wraps to 10.
		assertEquals("60", a.bt_play_durm_time.getText().toString());
		a.bt_play_durm_time.performClick();
		assertEquals("10", a.bt_play_durm_time.getText().toString());

		start(a.bt_play_durm_start);
		assertEquals(source(R.raw.drum), played(a.player));
		assertTrue(a.player.isPlaying());
		// The drum track loops while the drum animation runs and the pause button shows.
		assertTrue(a.player.isLooping());
		assertTrue(((AnimationDrawable) a.bt_play_durm.getBackground()).isRunning());
		assertEquals(View.VISIBLE, a.bt_play_durm_pause.getVisibility());
		String before = Arrays.toString(host.lastFrame());
		LampHost.idleFor(50);
		// The lamp frame changes within 50 ms.
		assertNotEquals(before, Arrays.toString(host.lastFrame()));

		// A round lasts under max_time, 10 s here.
		LampHost.idleFor(10000);
		// Once the 10 s round is over, the player and animation stop, start returns and the lamp
		// goes white, with no further frame in the next second.
		assertFalse(a.player.isPlaying());
		assertFalse(((AnimationDrawable) a.bt_play_durm.getBackground()).isRunning());
		assertEquals(View.VISIBLE, a.bt_play_durm_start.getVisibility());
		assertArrayEquals(LampHost.frame(0xC0, 10, 10, 6, 255, 255, 255, 0, 0), host.lastFrame());
		LampHost.idleFor(1000);
		assertArrayEquals(LampHost.frame(0xC0, 10, 10, 6, 255, 255, 255, 0, 0), host.lastFrame());
	}

	@Test
	public void pausingTheDrumStopsEverything() throws Exception {
		PlayDrumActivity a = host.open(more, R.id.bt_more_play_drum, PlayDrumActivity.class);
		start(a.bt_play_durm_start);
		LampHost.idleFor(120);
		// Pausing 120 ms in stops sound and animation, hides pause and sets the lamp white; 5 s
		// later nothing else has been sent.
		a.bt_play_durm_pause.performClick();
		assertFalse(a.player.isPlaying());
		assertFalse(((AnimationDrawable) a.bt_play_durm.getBackground()).isRunning());
		assertEquals(View.GONE, a.bt_play_durm_pause.getVisibility());
		assertArrayEquals(LampHost.frame(0xC0, 10, 10, 6, 255, 255, 255, 0, 0), host.lastFrame());
		LampHost.idleFor(5000);
		assertArrayEquals(LampHost.frame(0xC0, 10, 10, 6, 255, 255, 255, 0, 0), host.lastFrame());
	}
}
