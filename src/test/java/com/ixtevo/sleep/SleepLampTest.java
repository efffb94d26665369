/*
 * Drives the sleep and lamp screens through a shared LampHost. Each test opens a screen from the
 * menu activity made in connect, clicks, touches or slides its controls, and then checks two
 * things: the last frame the host recorded, and the backgrounds and colours the screen shows. Lamp
 * state set through Query's processLamp calls before a screen opens decides what that screen
 * highlights when it is created, so those calls come before host.open. In the frames checked here,
 * byte 3 holds the pattern and bytes 4 to 6 hold red, green and blue.
 */
package com.ixtevo.sleep;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.ixtevo.sdk.sleep.Query;
import com.ixtevo.sleep.activity.LampActivity;
import com.ixtevo.sleep.activity.MenuActivity;
import com.ixtevo.sleep.activity.R;
import com.ixtevo.sleep.activity.SleepActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** The sleep and lamp screens. */
@RunWith(RobolectricTestRunner.class)
public class SleepLampTest {

	LampHost host;
	MenuActivity menu;

	@Before
	public void connect() throws Exception {
		// Made again before each test, so every test starts from a freshly opened menu.
		host = new LampHost();
		menu = host.menu().get();
	}

	/** Touches the disc at (dx, dy) times its radius from its middle; returns the frame sent. */
	byte[] touchDisc(Activity a, int id, double dx, double dy) {
		View disc = a.findViewById(id);
		// A zero width means the view has not been laid out; every coordinate below would then be
		// 0 and the touch would miss the disc.
		assertTrue(disc.getWidth() > 0);
		// r is half the shorter side, so dx and dy are in radii: (0.9, 0) lands just inside the
		// right rim, while (0.8, 0.8) lies about 1.13 radii out, past the edge.
		float r = Math.min(disc.getWidth(), disc.getHeight()) / 2f;
		// Only a down event is sent, with equal down and event times; the tests rely on it alone
		// to change the frame.
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
				(float) (disc.getWidth() / 2f + dx * r), (float) (disc.getHeight() / 2f + dy * r), 0);
		disc.dispatchTouchEvent(e);
		return host.lastFrame();
	}

	static int background(Activity a, int id) {
		return LampHost.background(a.findViewById(id));
	}

	static int color(Activity a, int id) {
		// The cast only works on views whose background is a plain colour, as the swatch and ball
		// views here are.
		return ((ColorDrawable) a.findViewById(id).getBackground()).getColor();
	}

	static int rgb(byte[] frame) {
		// & 0xff undoes Java's signed bytes, so a stored -1 reads as 255 before Color.rgb packs
		// the three channels.
		return Color.rgb(frame[4] & 0xff, frame[5] & 0xff, frame[6] & 0xff);
	}

	@Test
	public void sleepScreenHighlightsTheLampsPresetAndSendsEachPreset() {
		// Set before opening, because the screen picks its highlighted preset when it is created;
		// 98, 7, 57 equals the pink row below.
		Query.getInstance().processLampRGB(98, 7, 57);
		SleepActivity a = host.open(menu, R.id.bt_menu_sleep, SleepActivity.class);
		// Opening sends that same colour with pattern 1, and only pink wears its second drawable.
		assertArrayEquals(LampHost.frame(0xC0, 10, 10, 1, 98, 7, 57, 0, 0), host.lastFrame());
		assertEquals(R.drawable.sleep_pink2, background(a, R.id.bt_sleep_pink));
		assertEquals(R.drawable.sleep_blue1, background(a, R.id.bt_sleep_blue));

		// Each row holds the button id, its highlighted drawable, then the red, green and blue its
		// frame must carry.
		int[][] presets = { { R.id.bt_sleep_blue, R.drawable.sleep_blue2, 40, 66, 76 },
				{ R.id.bt_sleep_purple, R.drawable.sleep_purple2, 70, 17, 76 },
				{ R.id.bt_sleep_green, R.drawable.sleep_green2, 35, 98, 0 },
				{ R.id.bt_sleep_pink, R.drawable.sleep_pink2, 98, 7, 57 },
				{ R.id.bt_sleep_yellow, R.drawable.sleep_yellow2, 90, 100, 0 },
				{ R.id.bt_sleep_orange, R.drawable.sleep_orange2, 100, 54, 0 } };
		for (int[] p : presets) {
			a.findViewById(p[0]).performClick();
			assertArrayEquals(LampHost.frame(0xC0, 10, 10, 1, p[2], p[3], p[4], 0, 0), host.lastFrame());
			for (int[] other : presets) {
				// Rows are compared by reference, so exactly the clicked preset shows its second
				// drawable and the other five show their first.
				assertEquals(other == p, background(a, other[0]) == other[1]);
			}
		}
	}

	@Test
	public void sleepDiscSendsTheTouchedColourAndClearsThePresets() {
		SleepActivity a = host.open(menu, R.id.bt_menu_sleep, SleepActivity.class);
		// Picking green first lets the later check prove that a disc touch drops the highlight
		// back to sleep_green1.
		a.findViewById(R.id.bt_sleep_green).performClick();

		// Right of the middle is red, above it violet: blue full, red between green and blue.
		byte[] right = touchDisc(a, R.id.sleep_cpv, 0.9, 0).clone();
		assertEquals(255, right[4] & 0xff);
		assertEquals(right[5], right[6]);
		assertTrue((right[5] & 0xff) < 60);
		// The swatch behind the disc shows the very colour that was sent.
		assertEquals(rgb(right), color(a, R.id.fl_sleep_cpv_color));
		assertEquals(R.drawable.sleep_green1, background(a, R.id.bt_sleep_green));

		byte[] top = touchDisc(a, R.id.sleep_cpv, 0, -0.9).clone();
		// Straight up, blue is full and red sits above green but below 255; the pattern byte stays
		// 1.
		assertEquals(255, top[6] & 0xff);
		assertTrue((top[5] & 0xff) < (top[4] & 0xff) && (top[4] & 0xff) < 255);
		assertEquals(1, top[3]);

		// Outside the disc there is no colour to send.
		assertArrayEquals(top, touchDisc(a, R.id.sleep_cpv, 0.8, 0.8));
	}

	@Test
	public void sleepBarSendsColourBrightnessAndFirstLightsADarkLamp() {
		SleepActivity a = host.open(menu, R.id.bt_menu_sleep, SleepActivity.class);
		SeekBar bar = a.findViewById(R.id.sb_sleep_brightness);
		// The listener is called directly with fromUser true, as a drag would call it; progress 60
		// appears as the frame's third value, with white and pattern 1.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 60, true);
		assertArrayEquals(LampHost.frame(0xC0, 10, 60, 1, 255, 255, 255, 0, 0), host.lastFrame());

		// The lamp now reports brightness 0; the last frame sent must still carry the bar's 30
		// with white.
		Query.getInstance().processLampBrightness(0, 0);
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 30, true);
		assertArrayEquals(LampHost.frame(0xC0, 10, 30, 1, 255, 255, 255, 0, 0), host.lastFrame());
	}

	@Test
	public void lampPatternsSendTheirNumberMarkTheirButtonAndDriveTheBall() {
		LampActivity a = host.open(menu, R.id.bt_menu_lamp, LampActivity.class);
		// The screen opens in pattern mode: the pattern row shows and the disc is hidden but keeps
		// its space (INVISIBLE, not GONE), with white highlighted.
		assertEquals(View.VISIBLE, a.findViewById(R.id.linear_lamp_pattern).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.fl_lamp_cpv).getVisibility());
		assertEquals(R.drawable.lamp_pattern_white2, background(a, R.id.bt_lamp_pattern_white));

		// Each row holds the button, the pattern number sent in byte 3, its highlighted drawable,
		// and the ms to idle before the ball colour must differ, from 10 for dazzles to 3500 for
		// breathe.
		int[][] patterns = { { R.id.bt_lamp_pattern_rainbow, 2, R.drawable.lamp_pattern_rainbow2, 500 },
				{ R.id.bt_lamp_pattern_breathe, 3, R.drawable.lamp_pattern_breathe2, 3500 },
				{ R.id.bt_lamp_pattern_dazzles, 4, R.drawable.lamp_pattern_dazzles2, 10 } };
		for (int[] p : patterns) {
			a.findViewById(p[0]).performClick();
			// Idling first lets work the click posted run before the frame is read.
			LampHost.idle();
			assertEquals(p[1], host.lastFrame()[3]);
			assertEquals(p[2], background(a, p[0]));
			int before = color(a, R.id.iv_lamp_ball_color);
			LampHost.idleFor(p[3]);
			assertNotEquals(before, color(a, R.id.iv_lamp_ball_color));
		}
		// Each click took the highlight off the button before, so rainbow is back to its first
		// drawable.
		assertEquals(R.drawable.lamp_pattern_rainbow1, background(a, R.id.bt_lamp_pattern_rainbow));

		a.findViewById(R.id.bt_lamp_pattern_white).performClick();
		// White sends pattern 0 and sets the ball white; the 4 s idle then shows that its colour
		// no longer changes.
		assertEquals(0, host.lastFrame()[3]);
		assertEquals(Color.WHITE, color(a, R.id.iv_lamp_ball_color));
		assertEquals(R.drawable.lamp_pattern_dazzles1, background(a, R.id.bt_lamp_pattern_dazzles));
		int still = color(a, R.id.iv_lamp_ball_color);
		LampHost.idleFor(4000);
		assertEquals(still, color(a, R.id.iv_lamp_ball_color));
	}

	@Test
	public void lampDiscModeSendsTouchedColoursAndSwitchesBackToPatterns() {
		LampActivity a = host.open(menu, R.id.bt_menu_lamp, LampActivity.class);
		// Switching to colour mode sends white with pattern 1, swaps the pattern row (GONE) for
		// the disc and shows the button leading back.
		a.findViewById(R.id.bt_lamp_colorstyle).performClick();
		assertArrayEquals(LampHost.frame(0xC0, 10, 10, 1, 255, 255, 255, 0, 0), host.lastFrame());
		assertEquals(View.VISIBLE, a.findViewById(R.id.fl_lamp_cpv).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.linear_lamp_pattern).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.bt_lamp_colordisc).getVisibility());
		assertEquals(Color.WHITE, color(a, R.id.iv_lamp_ball_color));

		byte[] right = touchDisc(a, R.id.lamp_cpv, 0.9, 0).clone();
		byte[] top = touchDisc(a, R.id.lamp_cpv, 0, -0.9).clone();
		assertEquals(255, right[4] & 0xff);
		assertEquals(255, top[6] & 0xff);
		assertNotEquals(rgb(right), rgb(top));
		// The ball follows the latest touch, the top one.
		assertEquals(rgb(top), color(a, R.id.iv_lamp_ball_color));

		a.findViewById(R.id.bt_lamp_colordisc).performClick();
		assertEquals(0, host.lastFrame()[3]);
		assertEquals(View.VISIBLE, a.findViewById(R.id.linear_lamp_pattern).getVisibility());
		assertEquals(R.drawable.lamp_pattern_white2, background(a, R.id.bt_lamp_pattern_white));
		a.findViewById(R.id.bt_lamp_colorstyle).performClick();
		// Colour mode again resends the last touched colour, not white, so the screen kept it
		// across the switch.
		assertEquals(rgb(top), rgb(host.lastFrame()));
		assertEquals(rgb(top), color(a, R.id.iv_lamp_ball_color));

		// Reopening the screen shows the stored pattern.
		LampActivity again = host.open(menu, R.id.bt_menu_lamp, LampActivity.class);
		// A fresh screen opens in colour mode, the mode left last time.
		assertEquals(View.VISIBLE, again.findViewById(R.id.fl_lamp_cpv).getVisibility());
		// The pattern the lamp reports is the one the next screen highlights; 3 is breathe.
		Query.getInstance().processLampPattern(3);
		again = host.open(menu, R.id.bt_menu_lamp, LampActivity.class);
		assertEquals(R.drawable.lamp_pattern_breathe2, background(again, R.id.bt_lamp_pattern_breathe));
	}
}
