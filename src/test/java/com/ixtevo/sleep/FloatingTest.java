/*
 * Each test starts from a linked menu with both services created, then finds the two floating
 * views: the power icon among the windows the window manager shadow holds, and the network button
 * through NetMonitorService's static view. Reports go in through LampHost.send and touches
 * straight to the button. Positions are read from the application's shared layout params, so the
 * windows, the animation timer and the shortcut panel are checked without a real screen.
 */
package com.ixtevo.sleep;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.ixtevo.sleep.activity.MenuActivity;
import com.ixtevo.sleep.activity.MyApplication;
import com.ixtevo.sleep.activity.R;
import com.ixtevo.sleep.activity.ShortcutActivity;
import com.ixtevo.sleep.service.NetMonitorService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;


/** The floating windows and the shortcut panel. */
@RunWith(RobolectricTestRunner.class)
public class FloatingTest {

	LampHost host;
	ActivityController<MenuActivity> menu;
	Application app = RuntimeEnvironment.getApplication();
	View power;
	View net;

	@Before
	public void startServices() throws Exception {
		host = new LampHost();
		menu = host.menu();
		host.services();
		// The icon has no handle of its own here, so it is looked up by id in whichever added
		// window contains it.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
			if (v.findViewById(R.id.iv_window_power) != null) {
				power = v.findViewById(R.id.iv_window_power);
			}
		}
		net = NetMonitorService.view;
	}

	/**
	 * A kind 0x10 report, laid out as LinkTest reads it: mode 0, white and colour brightness 10,
	 * pattern 0, full RGB, then 5 and 20 in the power and temperature places.
	 */
	void driving() {
		host.send(LampHost.bytes(0xD0, 0x00, 0x10, 10, 10, 0, 255, 255, 255, 5, 20, 0xDD));
	}

	@Test
	public void lowPowerAnimationRunsUntil30sAfterTheLastDrivingReport() {
		driving();
		assertTrue(((AnimationDrawable) power.getBackground()).isRunning());
		// Timeline: reports at 0 s and 10 s, still animated at 35 s, plain at 41 s. Counted from
		// the first report the animation would have stopped by 35 s, so each driving report must
		// restart the 30 s wait.
		LampHost.idleFor(10000);
		driving();
		LampHost.idleFor(25000);
		assertTrue(power.getBackground() instanceof AnimationDrawable);
		LampHost.idleFor(6000);
		assertEquals(R.drawable.power_null, LampHost.background(power));

		// A kind 0x30 report never reaches the power listener, so the icon stays plain.
		host.send(LampHost.bytes(0xD0, 0x00, 0x30, 10, 10, 0, 255, 255, 255, 5, 20, 0xDD));
		assertEquals(R.drawable.power_null, LampHost.background(power));

		// Two reports come in before the main thread runs either.
		host.powerService.onFeedbackPowerible(com.ixtevo.sdk.sleep.Feedback.getInstance());
		host.powerService.onFeedbackPowerible(com.ixtevo.sdk.sleep.Feedback.getInstance());
		LampHost.idle();
		// Both queued updates must leave the animation running once the looper has run them.
		assertTrue(((AnimationDrawable) power.getBackground()).isRunning());
	}

	void touch(int action, int x, int y) {
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
		net.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void floatingButtonDragsSnapsToTheNearestEdgeAndOpensThePanelOnlyWhenLinked() {
		WindowManager.LayoutParams p = ((MyApplication) app).getWmParams();
		touch(MotionEvent.ACTION_DOWN, 20, 200);
		touch(MotionEvent.ACTION_MOVE, 150, 210);
		// The window follows the finger's travel from the down point: 150 - 20 = 130 across, 210 -
		// 200 = 10 down.
		assertEquals(130, p.x);
		assertEquals(10, p.y);
		int width = app.getResources().getDisplayMetrics().widthPixels;
		touch(MotionEvent.ACTION_UP, width - 20, 220);
		// Released 20 px from the right edge, the button snaps to the full width, while y keeps
		// its 220 - 200 = 20; the drag opened no panel.
		assertEquals(width, p.x);
		assertEquals(20, p.y);
		assertNull(shadowOf(app).getNextStartedActivity());

		touch(MotionEvent.ACTION_DOWN, 20, 200);
		// A travel of 2 by 3 px still counts as a tap: the button hides, the panel is started, and
		// the button snaps to the left edge at x 0.
		touch(MotionEvent.ACTION_UP, 22, 203);
		assertEquals(View.GONE, net.getVisibility());
		Intent shortcut = shadowOf(app).getNextStartedActivity();
		assertEquals(ShortcutActivity.class.getName(), shortcut.getComponent().getClassName());
		assertEquals(0, p.x);

		shadowOf(host.gatt.getDevice()).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS,
				BluetoothProfile.STATE_DISCONNECTED);
		LampHost.idle();
		// Once the link has dropped, the same tap starts nothing.
		touch(MotionEvent.ACTION_DOWN, 20, 200);
		touch(MotionEvent.ACTION_UP, 20, 200);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void homeKeyHidesBothWindowsAndReturningShowsThem() {
		// The home-key reason on this broadcast hides both the button and the power icon's window.
		app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		LampHost.idle();
		assertEquals(View.GONE, net.getVisibility());
		assertEquals(View.GONE, ((View) power.getParent()).getVisibility());

		// Bringing the menu back to the front shows both windows again.
		menu.pause().stop().restart().start().resume();
		assertEquals(View.VISIBLE, net.getVisibility());
		assertEquals(View.VISIBLE, ((View) power.getParent()).getVisibility());

		// The recent-apps reason hides the button the same way.
		app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
		LampHost.idle();
		assertEquals(View.GONE, net.getVisibility());
	}

	/**
	 * Robolectric records the start but does not launch it, so the panel is built from the
	 * recorded intent and the looper is run for the work it posts.
	 */
	ActivityController<ShortcutActivity> openPanel() {
		touch(MotionEvent.ACTION_DOWN, 20, 200);
		touch(MotionEvent.ACTION_UP, 20, 200);
		ActivityController<ShortcutActivity> c = Robolectric
				.buildActivity(ShortcutActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		LampHost.idle();
		return c;
	}

	static int visible(ShortcutActivity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	@Test
	public void shortcutPanelSwitchesTheLampItsModeAndItsColour() {
		ShortcutActivity a = openPanel().get();
		// Opening the panel sends the same frame that Query.QueryState writes in LinkTest, ending
		// in 0 and 1.
		assertArrayEquals(LampHost.frame(0xC0, 10, 10, 0, 255, 255, 255, 0, 1), host.lastFrame());
		assertEquals(View.VISIBLE, visible(a, R.id.bt_shortcut_open_on));
		assertEquals(R.drawable.shortcut_white2, LampHost.background(a.findViewById(R.id.bt_shortcut_white)));

		a.findViewById(R.id.bt_shortcut_open_on).performClick();
		// Off goes out as white and colour brightness 0, and on sends the earlier 10 and 10 again,
		// so the levels outlast the switch.
		assertArrayEquals(LampHost.frame(0xC0, 0, 0, 0, 255, 255, 255, 0, 0), host.lastFrame());
		assertEquals(View.VISIBLE, visible(a, R.id.bt_shortcut_open_off));
		a.findViewById(R.id.bt_shortcut_open_off).performClick();
		assertArrayEquals(LampHost.frame(0xC0, 10, 10, 0, 255, 255, 255, 0, 0), host.lastFrame());
		assertEquals(View.VISIBLE, visible(a, R.id.bt_shortcut_open_on));

		a.findViewById(R.id.bt_shortcut_mode_off).performClick();
		// Mode off ends the frame with 1 and 4, as Query.EnergyConservation(1) does; mode on sends
		// 0 and 4.
		assertArrayEquals(LampHost.frame(0xC0, 10, 10, 0, 255, 255, 255, 1, 4), host.lastFrame());
		assertEquals(View.VISIBLE, visible(a, R.id.bt_shortcut_mode_on));
		a.findViewById(R.id.bt_shortcut_mode_on).performClick();
		assertArrayEquals(LampHost.frame(0xC0, 10, 10, 0, 255, 255, 255, 0, 4), host.lastFrame());
		assertEquals(View.VISIBLE, visible(a, R.id.bt_shortcut_mode_off));

		a.findViewById(R.id.bt_shortcut_orange).performClick();
		// Orange sets pattern 1 and RGB 100, 54, 0, clears the two closing bytes and moves the
		// highlight from white to orange.
		assertArrayEquals(LampHost.frame(0xC0, 10, 10, 1, 100, 54, 0, 0, 0), host.lastFrame());
		assertEquals(R.drawable.shortcut_orange2, LampHost.background(a.findViewById(R.id.bt_shortcut_orange)));
		assertEquals(R.drawable.shortcut_white1, LampHost.background(a.findViewById(R.id.bt_shortcut_white)));

		SeekBar bar = a.findViewById(R.id.sb_shortcut);
		// The listener is called directly, as a user drag would; 40 lands in the colour brightness
		// place because orange is the chosen light.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 40, true);
		assertArrayEquals(LampHost.frame(0xC0, 10, 40, 1, 100, 54, 0, 0, 0), host.lastFrame());

		a.findViewById(R.id.bt_shortcut_white).performClick();
		// White puts pattern 0 back but keeps the orange RGB, and the bar now shows the white
		// brightness of 10 instead of 40.
		assertArrayEquals(LampHost.frame(0xC0, 10, 40, 0, 100, 54, 0, 0, 0), host.lastFrame());
		assertEquals(10, bar.getProgress());
	}

	@Test
	public void shortcutPanelFollowsModeReportsShowsHelpAndBringsBackTheButton() {
		ActivityController<ShortcutActivity> c = openPanel();
		ShortcutActivity a = c.get();
		// The mode byte of a status report picks the button: 1 shows the on button, 0 the off one.
		host.send(LampHost.bytes(0xD0, 0x01, 0x30, 10, 10, 0, 255, 255, 255, 5, 20, 0xDD));
		assertEquals(View.VISIBLE, visible(a, R.id.bt_shortcut_mode_on));
		assertEquals(View.GONE, visible(a, R.id.bt_shortcut_mode_off));
		host.send(LampHost.bytes(0xD0, 0x00, 0x30, 10, 10, 0, 255, 255, 255, 5, 20, 0xDD));
		assertEquals(View.VISIBLE, visible(a, R.id.bt_shortcut_mode_off));

		// Help opens the about view, and its colour button closes it and hides itself too.
		a.findViewById(R.id.bt_shortcut_help).performClick();
		assertEquals(View.VISIBLE, visible(a, R.id.sv_shortcut_about));
		a.findViewById(R.id.bt_shortcut_about_color).performClick();
		assertEquals(View.GONE, visible(a, R.id.sv_shortcut_about));
		assertEquals(View.GONE, visible(a, R.id.bt_shortcut_about_color));

		// The floating button stays hidden while the panel lives and comes back when the panel is
		// destroyed.
		assertEquals(View.GONE, net.getVisibility());
		c.pause().stop().destroy();
		assertEquals(View.VISIBLE, net.getVisibility());
	}
}
