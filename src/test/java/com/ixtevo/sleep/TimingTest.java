/*
 * Tests the More screen and the timer. Setup walks from the menu to More and then to the timer
 * screen. The helpers run each picker screen the timer opens for a result, feed its answer back,
 * and read the one stored timing row from sleep.db. The timer computes the time left from the
 * machine's clock, so setTime chooses when it starts, and the checks compare with Calendar values
 * taken from the same clock. Frames headed 0xB0 carry the hours and minutes left in bytes 7 and 8;
 * months in the table run from 1 to 12, hence the +1 on Calendar.MONTH.
 */
package com.ixtevo.sleep;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ixtevo.sleep.activity.GrabColorActivity;
import com.ixtevo.sleep.activity.MoreActivity;
import com.ixtevo.sleep.activity.PlayDrumActivity;
import com.ixtevo.sleep.activity.R;
import com.ixtevo.sleep.activity.TimingActivity;
import com.ixtevo.sleep.activity.TimingLampActivity;
import com.ixtevo.sleep.activity.TimingTimeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The More screen and the timer. */
@RunWith(RobolectricTestRunner.class)
public class TimingTest {

	LampHost host;
	MoreActivity more;
	TimingActivity timing;
	/**
	 * The intent of the last picker started, kept for handBack to answer.
	 */
	Intent request;

	@Before
	public void openTiming() throws Exception {
		host = new LampHost();
		// Both screens are kept: tests reopen the timer from more, and the helpers work on timing.
		more = host.open(host.menu().get(), R.id.bt_menu_more, MoreActivity.class);
		timing = host.open(more, R.id.bt_more_timing, TimingActivity.class);
	}

	/** Runs the screen the timer screen opened for a result and hands the result back. */
	<T extends Activity> T pick(int button, Class<T> type) {
		timing.findViewById(button).performClick();
		// Peeking leaves the started intent in place; it is kept so the result handed back matches
		// this request.
		request = shadowOf(timing).peekNextStartedActivityForResult().intent;
		return host.start(timing, type).get();
	}

	void handBack(Activity picker) {
		// The picker must have finished itself after OK; otherwise it never answered.
		assertTrue(picker.isFinishing());
		// receiveResult matches request against timing's started activities and delivers the
		// picker's code and data to it.
		shadowOf(timing).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// The clock ticks on while the user looks at the new time.
		LampHost.idleFor(1000);
	}

	/**
	 * Sets the timer to now plus the given minutes through the time screen. The screen reads the
	 * machine's clock, so this starts early in a minute, and not in the day's first, to finish
	 * within it.
	 */
	Calendar setTime(int minutesFromNow) throws InterruptedException {
		Calendar now;
		// Waits in 200 ms steps, so that at 10:20:57 it sleeps until 10:21:00 and the minute
		// cannot roll over before the screen reads the clock; it also waits out 00:00.
		while ((now = Calendar.getInstance()).get(Calendar.SECOND) > 55
				|| now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) == 0) {
			Thread.sleep(200);
		}
		Calendar c = Calendar.getInstance();
		// c keeps the full date, so adding 130 minutes at 23:00 gives 01:10 on the next day; only
		// the hour and minute reach the picker.
		c.add(Calendar.MINUTE, minutesFromNow);
		TimingTimeActivity t = pick(R.id.bt_timing_time, TimingTimeActivity.class);
		TimePicker tp = t.findViewById(R.id.tp_timing_time);
		tp.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
		tp.setCurrentMinute(c.get(Calendar.MINUTE));
		t.findViewById(R.id.bt_timing_time_ok).performClick();
		// The time counts only if OK answered RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(t).getResultCode());
		handBack(t);
		return c;
	}

	int[] storedRow(String... columns) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(host.context.getDatabasePath("sleep.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		// One row per lamp address; if there are more or none, the test fails here.
		Cursor c = db.query("timing", columns, "bluetooth_address = ?", new String[] { LampHost.ADDRESS }, null, null, null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		int[] row = new int[columns.length];
		for (int i = 0; i < columns.length; i++) {
			// Every column is read as an int, in the order asked for.
			row[i] = c.getInt(i);
		}
		c.close();
		db.close();
		return row;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void moreOpensTimingGrabColourAndPlayDrum() {
		host.open(more, R.id.bt_more_grab_colors, GrabColorActivity.class);
		host.open(more, R.id.bt_more_play_drum, PlayDrumActivity.class);
		// The timer shows the system time as yyyy-MM-dd HH:mm:ss.
		assertTrue(text(timing, R.id.bt_timing_system_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void lampSettingsScreenReturnsPatternBrightnessAndColour() {
		TimingLampActivity l = pick(R.id.bt_timing_lamp, TimingLampActivity.class);
		SeekBar bar = l.findViewById(R.id.sb_timing_lamp_brightness);
		// The brightness bar starts full, at 100.
		assertEquals(100, bar.getProgress());
		l.findViewById(R.id.bt_timing_lamp_rainbow).performClick();
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 60, true);
		l.findViewById(R.id.bt_timing_lamp_ok).performClick();
		Intent result = shadowOf(l).getResultIntent();
		// Rainbow returns pattern 2 together with the bar's 60 as extras.
		assertEquals(2, result.getIntExtra("pattern", -1));
		assertEquals(60, result.getIntExtra("brightness", -1));
		handBack(l);
		assertEquals(R.drawable.timing_lamppattern_rainbow2,
				LampHost.background(timing.findViewById(R.id.bt_timing_lamp)));

		// A second run of the picker, where a disc touch replaces the pattern with 1.
		l = pick(R.id.bt_timing_lamp, TimingLampActivity.class);
		View disc = l.findViewById(R.id.timing_lamp_cpv);
		// At 95% of the width and half the height, the touch lands near the disc's right edge,
		// where red is full.
		disc.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
				MotionEvent.ACTION_DOWN, disc.getWidth() * 0.95f, disc.getHeight() / 2f, 0));
		l.findViewById(R.id.bt_timing_lamp_ok).performClick();
		result = shadowOf(l).getResultIntent();
		assertEquals(1, result.getIntExtra("pattern", -1));
		assertEquals(255, result.getIntExtra("red", -1));
		handBack(l);
		int swatch = ((ColorDrawable) timing.findViewById(R.id.iv_timing_lamp).getBackground()).getColor();
		// The timer screen's swatch takes the returned colour.
		assertEquals(255, Color.red(swatch));
	}

	@Test
	public void switchingOnStoresTheRowSendsTheTimeLeftAndSwitchingOffUpdatesIt() throws Exception {
		// 130 minutes from now is 2 h 10 min; the frame carries these in bytes 7 and 8, and the
		// toast shows them as " 2 " and " 10 ".
		Calendar target = setTime(130);
		timing.findViewById(R.id.bt_timing_off).performClick();
		LampHost.idle();

		assertArrayEquals(LampHost.frame(0xB0, 100, 0, 0, 0, 0, 0, 2, 10), host.lastFrame());
		// No lamp settings were picked, so pattern 0 and brightness 100 are stored with the target
		// date, and isopen reads 0 after this click.
		assertArrayEquals(new int[] { 0, 0, 100, target.get(Calendar.YEAR), target.get(Calendar.MONTH) + 1,
				target.get(Calendar.DAY_OF_MONTH), target.get(Calendar.HOUR_OF_DAY), target.get(Calendar.MINUTE) },
				storedRow("isopen", "pattern", "brightness", "year", "month", "day", "hour", "minute"));
		Toast toast = ShadowToast.getLatestToast();
		assertEquals(" 2 ", ((TextView) toast.getView().findViewById(R.id.tv_toast_hour)).getText().toString());
		assertEquals(" 10 ", ((TextView) toast.getView().findViewById(R.id.tv_toast_minute)).getText().toString());
		// The click swaps the screen to its on button.
		assertEquals(View.VISIBLE, timing.findViewById(R.id.bt_timing_on).getVisibility());

		timing.findViewById(R.id.bt_timing_on).performClick();
		// Clicking on stores isopen as 1 and sends a frame whose byte 7 is 0.
		assertEquals(1, storedRow("isopen")[0]);
		assertEquals(0, host.lastFrame()[7]);
		assertEquals(View.VISIBLE, timing.findViewById(R.id.bt_timing_off).getVisibility());

		// Switching on again updates the one row for this lamp.
		timing.findViewById(R.id.bt_timing_off).performClick();
		assertEquals(0, storedRow("isopen")[0]);
	}

	@Test
	public void aTimeEarlierThanNowCountsForTomorrow() throws Exception {
		Calendar target = setTime(-60);
		// An hour ago counts for tomorrow: 24 h less 60 min leaves 23 h 0 min, and the stored date
		// is one day on.
		target.add(Calendar.DAY_OF_MONTH, 1);
		timing.findViewById(R.id.bt_timing_off).performClick();
		assertArrayEquals(LampHost.frame(0xB0, 100, 0, 0, 0, 0, 0, 23, 0), host.lastFrame());
		assertArrayEquals(new int[] { target.get(Calendar.YEAR), target.get(Calendar.MONTH) + 1,
				target.get(Calendar.DAY_OF_MONTH) }, storedRow("year", "month", "day"));
	}

	@Test
	public void reopeningShowsTheStoredTimingAndReachingItSwitchesOff() throws Exception {
		setTime(2);
		timing.findViewById(R.id.bt_timing_off).performClick();
		// The time text as shown, compared later with what a fresh screen shows.
		String shown = text(timing, R.id.bt_timing_time);

		TimingActivity again = host.open(more, R.id.bt_more_timing, TimingActivity.class);
		// A new screen loads the stored row: still on, with the same time.
		assertEquals(View.VISIBLE, again.findViewById(R.id.bt_timing_on).getVisibility());
		assertEquals(shown, text(again, R.id.bt_timing_time));

		LampHost.idleFor(3000);
		// Three seconds fall far short of the two minutes, so the timer stays on.
		assertEquals(View.VISIBLE, again.findViewById(R.id.bt_timing_on).getVisibility());

		// A timing left from an earlier day has passed, though its time of day is still ahead.
		Calendar yesterday = Calendar.getInstance();
		// Only the date moves back; the hour and minute stay about two minutes ahead.
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(host.context.getDatabasePath("sleep.db").getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("update timing set year = ?, month = ?, day = ?", new Object[] {
				yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH) + 1, yesterday.get(Calendar.DAY_OF_MONTH) });
		// With the date passed, the new screen comes up off.
		assertEquals(View.VISIBLE, host.open(more, R.id.bt_more_timing, TimingActivity.class)
				.findViewById(R.id.bt_timing_off).getVisibility());

		// The screen reads the machine's clock: the stored time is moved to a minute ago to let it pass.
		Calendar passedTime = Calendar.getInstance();
		passedTime.add(Calendar.MINUTE, -1);
		db.execSQL("update timing set year = ?, month = ?, day = ?, hour = ?, minute = ?", new Object[] {
				passedTime.get(Calendar.YEAR), passedTime.get(Calendar.MONTH) + 1, passedTime.get(Calendar.DAY_OF_MONTH),
				passedTime.get(Calendar.HOUR_OF_DAY), passedTime.get(Calendar.MINUTE) });
		db.close();
		TimingActivity passed = host.open(more, R.id.bt_more_timing, TimingActivity.class);
		// Both buttons are checked: off shows and on is GONE.
		assertEquals(View.VISIBLE, passed.findViewById(R.id.bt_timing_off).getVisibility());
		assertEquals(View.GONE, passed.findViewById(R.id.bt_timing_on).getVisibility());
	}
}
