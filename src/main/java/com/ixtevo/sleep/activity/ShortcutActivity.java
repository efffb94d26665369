/*
 * Shows a sized, title-less panel for a lamp, with on/off buttons, a white choice and three preset
 * colours, a brightness seek bar, a help overlay and a two-state mode toggle. onCreate runs initUI
 * and then initData. initUI scales views from the display size and makes this activity the
 * listener. initData fetches the Query, PowerClass, Feedback and NetMonitorClass singletons,
 * registers for feedback and copies the queried lamp state into the views. Clicks and user drags
 * send commands through query, and feedback for the hardware-status id reaches the mode buttons
 * through mHandler until onDestroy unregisters.
 */
package com.ixtevo.sleep.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.ixtevo.sdk.sleep.Feedback;
import com.ixtevo.sdk.sleep.Feedback.Feedbackible;
import com.ixtevo.sdk.sleep.Query;
import com.ixtevo.sleep.method.NetMonitorClass;
import com.ixtevo.sleep.method.PowerClass;

/**
 * Silences the lint warning raised because the anonymous Handler below keeps a reference to this
 * activity.
 */
@SuppressLint("HandlerLeak")
public class ShortcutActivity extends Activity implements OnClickListener,
		OnSeekBarChangeListener, Feedbackible {
	Button bt_shortcut_about;
	Button bt_shortcut_about_color;
	Button bt_shortcut_blue;
	Button bt_shortcut_brightness_left;
	Button bt_shortcut_brightness_right;
	Button bt_shortcut_help;
	SeekBar sb_shortcut;
	Button bt_shortcut_mode_off;
	Button bt_shortcut_mode_on;
	Button bt_shortcut_open_off;
	Button bt_shortcut_open_on;
	Button bt_shortcut_orange;
	Button bt_shortcut_purple;
	Button bt_shortcut_seekbar_ic;
	Button bt_shortcut_white;
	Feedback feedback;
	NetMonitorClass netMonitorClass;
	PowerClass powerClass;
	Query query;
	ScrollView sv_shortcut_about;

	/**
	 * Built when the activity is constructed, so it runs on that thread's looper. what 0 shows the
	 * mode_off button and what 1 shows mode_on. Any other value changes nothing.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				bt_shortcut_mode_off.setVisibility(Button.VISIBLE);
				bt_shortcut_mode_on.setVisibility(Button.GONE);
				break;
			case 1:
				bt_shortcut_mode_off.setVisibility(Button.GONE);
				bt_shortcut_mode_on.setVisibility(Button.VISIBLE);
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("ShortcutActivity---onCreate");
		// Has to come before setContentView, because a window feature can't be requested once
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shortcut);
		// initUI must run first, because initData sets visibility, progress and backgrounds on the
		// views it looks up.
		initUI();
		initData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		System.out.println("ShortcutActivity---onStart");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		System.out.println("ShortcutActivity---onRestart");
		// powerClass was assigned in initData during onCreate, so it is set by the time the
		// activity restarts.
		powerClass.powerible.WindowPower(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("ShortcutActivity---onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("ShortcutActivity---onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		System.out.println("ShortcutActivity---onStop");
	}

	private void initUI() {
		sb_shortcut = (SeekBar) findViewById(R.id.sb_shortcut); // 循环滚动条
		bt_shortcut_help = (Button) findViewById(R.id.bt_shortcut_help); // 关于颜色灯
		bt_shortcut_white = (Button) findViewById(R.id.bt_shortcut_white); // 白光
		bt_shortcut_orange = (Button) findViewById(R.id.bt_shortcut_orange); // 彩色橙
		bt_shortcut_blue = (Button) findViewById(R.id.bt_shortcut_blue); // 彩色蓝
		bt_shortcut_purple = (Button) findViewById(R.id.bt_shortcut_purple); // 彩色紫
		bt_shortcut_about = (Button) findViewById(R.id.bt_shortcut_about); // 关于颜色灯说明
		bt_shortcut_about_color = (Button) findViewById(R.id.bt_shortcut_about_color); // 关于颜色灯说明勾
		bt_shortcut_mode_off = (Button) findViewById(R.id.bt_shortcut_mode_off);
		bt_shortcut_mode_on = (Button) findViewById(R.id.bt_shortcut_mode_on);
		bt_shortcut_open_off = (Button) findViewById(R.id.bt_shortcut_open_off); // 开灯
		bt_shortcut_open_on = (Button) findViewById(R.id.bt_shortcut_open_on); // 关灯
		bt_shortcut_brightness_left = (Button) findViewById(R.id.bt_shortcut_brightness_left); // 循环左箭头
		bt_shortcut_brightness_right = (Button) findViewById(R.id.bt_shortcut_brightness_right); // 循环右箭头
		bt_shortcut_seekbar_ic = (Button) findViewById(R.id.bt_shortcut_seekbar_ic); // 循环滚动条中间的图标
		sv_shortcut_about = (ScrollView) findViewById(R.id.sv_shortcut_about); // 关于颜色灯说明
		// Window size comes from the display: 60% of the width and 80% of the height. A 1280x800
		// display gives a 768x640 panel.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		LayoutParams params = getWindow().getAttributes();
		params.width = (int) (display.getWidth() * 0.6);
		params.height = (int) (display.getHeight() * 0.8);
		// The seek bar is 25% of the display width, with 2.5% padding on each side. At 1280 wide
		// that is 320 px of bar with 32 px padding.
		LayoutParams lp_sb_shortcut = sb_shortcut.getLayoutParams();
		lp_sb_shortcut.width = (int) (display.getWidth() * 0.25);
		sb_shortcut.setPadding(
				(int) (display.getWidth() * 0.025), 0,
				(int) (display.getWidth() * 0.025), 0);
		LayoutParams lp_bt_shortcut_seekbar_ic = bt_shortcut_seekbar_ic.getLayoutParams();
		lp_bt_shortcut_seekbar_ic.width = (int) (display.getWidth() * 0.19);
		// The help and colour buttons are squares of 10% of the display width, 128 px at 1280
		// wide.
		bt_shortcut_help.setWidth((int) (display.getWidth() * 0.1));
		bt_shortcut_help.setHeight((int) (display.getWidth() * 0.1));
		bt_shortcut_white.setWidth((int) (display.getWidth() * 0.1));
		bt_shortcut_white.setHeight((int) (display.getWidth() * 0.1));
		bt_shortcut_orange.setWidth((int) (display.getWidth() * 0.1));
		bt_shortcut_orange.setHeight((int) (display.getWidth() * 0.1));
		bt_shortcut_blue.setWidth((int) (display.getWidth() * 0.1));
		bt_shortcut_blue.setHeight((int) (display.getWidth() * 0.1));
		bt_shortcut_purple.setWidth((int) (display.getWidth() * 0.1));
		bt_shortcut_purple.setHeight((int) (display.getWidth() * 0.1));
		bt_shortcut_about.setWidth((int) (display.getWidth() * 0.57));
		// The height is set to exactly twice the width (1.14 = 2 × 0.57).
		bt_shortcut_about.setHeight((int) (display.getWidth() * 1.14));
		// From here, sizes are derived from the display height. On an 800 px tall display the mode
		// and open buttons come out 96x40 and the arrows 40x40.
		bt_shortcut_about_color.setWidth((int) (display.getHeight() * 0.1));
		bt_shortcut_about_color.setHeight((int) (display.getHeight() * 0.1));
		bt_shortcut_mode_off.setWidth((int) (display.getHeight() * 0.12));
		bt_shortcut_mode_off.setHeight((int) (display.getHeight() * 0.05));
		bt_shortcut_mode_on.setWidth((int) (display.getHeight() * 0.12));
		bt_shortcut_mode_on.setHeight((int) (display.getHeight() * 0.05));
		bt_shortcut_open_off.setWidth((int) (display.getHeight() * 0.12));
		bt_shortcut_open_off.setHeight((int) (display.getHeight() * 0.05));
		bt_shortcut_open_on.setWidth((int) (display.getHeight() * 0.12));
		bt_shortcut_open_on.setHeight((int) (display.getHeight() * 0.05));
		bt_shortcut_brightness_left.setWidth((int) (display.getHeight() * 0.05));
		bt_shortcut_brightness_left
				.setHeight((int) (display.getHeight() * 0.05));
		bt_shortcut_brightness_right.setWidth((int) (display.getHeight() * 0.05));
		bt_shortcut_brightness_right
				.setHeight((int) (display.getHeight() * 0.05));
		// The about button, both arrow buttons and the seek bar icon get no listener, so onClick
		// never sees their ids.
		bt_shortcut_white.setOnClickListener(this);
		bt_shortcut_orange.setOnClickListener(this);
		bt_shortcut_blue.setOnClickListener(this);
		bt_shortcut_purple.setOnClickListener(this);
		bt_shortcut_about_color.setOnClickListener(this);
		sb_shortcut.setOnSeekBarChangeListener(this);
		bt_shortcut_mode_off.setOnClickListener(this);
		bt_shortcut_mode_on.setOnClickListener(this);
		bt_shortcut_open_off.setOnClickListener(this);
		bt_shortcut_open_on.setOnClickListener(this);
		bt_shortcut_help.setOnClickListener(this);
	}

	private void initData() {
		query = Query.getInstance();
		powerClass = PowerClass.getInstance();
		feedback = Feedback.getInstance();
		netMonitorClass = NetMonitorClass.getInstance();
		// This activity becomes the receiver of onFeedback calls. onDestroy clears it with null.
		feedback.setFeedbackible(this);
		// State is refreshed first so the getters below report current values.
		query.QueryState();
		// The on button (open_off) shows only when both the white and colour brightness are zero.
		// Otherwise the off button (open_on) shows.
		if ((query.getWhiteLampBrightness() == 0)
				&& (query.getColorLampBrightness() == 0)) {
			bt_shortcut_open_off.setVisibility(Button.VISIBLE);
			bt_shortcut_open_on.setVisibility(Button.GONE);
		} else {
			bt_shortcut_open_off.setVisibility(Button.GONE);
			bt_shortcut_open_on.setVisibility(Button.VISIBLE);
		}
		// Pattern 0 means white: the bar follows white brightness and white is highlighted. Any
		// other pattern uses colour brightness and highlights a preset only when the RGB triple
		// matches one sent from onClick exactly. For example, 100/54/0 highlights orange, and an
		// unmatched colour highlights nothing.
		if (query.getLampPattern() == 0) {
			sb_shortcut.setProgress(query.getWhiteLampBrightness());
			bt_shortcut_white.setBackgroundResource(R.drawable.shortcut_white2);
		} else {
			sb_shortcut.setProgress(query.getColorLampBrightness());
			if ((query.getRed() == 100) && (query.getGreen() == 54)
					&& (query.getBlue() == 0)) {
				bt_shortcut_orange
						.setBackgroundResource(R.drawable.shortcut_orange2);
			} else if ((query.getRed() == 40) && (query.getGreen() == 66)
					&& (query.getBlue() == 76)) {
				bt_shortcut_blue
						.setBackgroundResource(R.drawable.shortcut_blue2);
			} else if ((query.getRed() == 70) && (query.getGreen() == 17)
					&& (query.getBlue() == 76)) {
				bt_shortcut_purple
						.setBackgroundResource(R.drawable.shortcut_purple2);
			}

		}
	}

	@Override
	public void onFeedback(Feedback f) {
		// Feedback with any other id is ignored.
		if (f.getId() == Feedback.ID_HARDWARE_STATUS) {
			Message msg = new Message();
			// If the mode is neither 0 nor 1, what keeps its default of 0, and the handler then
			// shows mode_off.
			if (f.getMode() == 0) {
				msg.what = 0;
			} else if (f.getMode() == 1) {
				msg.what = 1;
			}
			mHandler.sendMessage(msg);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping mode_off shows mode_on and sends 1, and tapping mode_on sends 0. This is the
		// same 0/1 mapping the handler applies to feedback.
		case R.id.bt_shortcut_mode_off:
			bt_shortcut_mode_off.setVisibility(Button.GONE);
			bt_shortcut_mode_on.setVisibility(Button.VISIBLE);
			query.EnergyConservation(1);
			break;
		case R.id.bt_shortcut_mode_on:
			bt_shortcut_mode_off.setVisibility(Button.VISIBLE);
			bt_shortcut_mode_on.setVisibility(Button.GONE);
			query.EnergyConservation(0);
			break;
		case R.id.bt_shortcut_help:
			sv_shortcut_about.setVisibility(ScrollView.VISIBLE);
			bt_shortcut_about_color.setVisibility(Button.VISIBLE);
			break;
		// Turning on sets both brightness arguments to 10, and turning off sets both to 0. The bar
		// is moved to match before the command is sent.
		case R.id.bt_shortcut_open_off:
			bt_shortcut_open_off.setVisibility(Button.GONE);
			bt_shortcut_open_on.setVisibility(Button.VISIBLE);
			sb_shortcut.setProgress(10);
			query.processLampBrightness(10, 10);
			break;
		case R.id.bt_shortcut_open_on:
			bt_shortcut_open_off.setVisibility(Button.VISIBLE);
			bt_shortcut_open_on.setVisibility(Button.GONE);
			sb_shortcut.setProgress(0);
			query.processLampBrightness(0, 0);
			break;
		// Each colour case returns the other three buttons to their "1" drawable and gives the
		// chosen one its "2" drawable. White switches the pattern to 0 only. Each colour sends
		// pattern 1 plus the RGB triple that initData matches.
		case R.id.bt_shortcut_white:
			bt_shortcut_orange.setBackgroundResource(R.drawable.shortcut_orange1);
			bt_shortcut_blue.setBackgroundResource(R.drawable.shortcut_blue1);
			bt_shortcut_purple.setBackgroundResource(R.drawable.shortcut_purple1);
			query.processLampPattern(0);
			bt_shortcut_white.setBackgroundResource(R.drawable.shortcut_white2);
			break;
		case R.id.bt_shortcut_orange:
			bt_shortcut_white.setBackgroundResource(R.drawable.shortcut_white1);
			bt_shortcut_blue.setBackgroundResource(R.drawable.shortcut_blue1);
			bt_shortcut_purple.setBackgroundResource(R.drawable.shortcut_purple1);
			query.processLamp(1, 100, 54, 0);
			bt_shortcut_orange.setBackgroundResource(R.drawable.shortcut_orange2);
			break;
		case R.id.bt_shortcut_blue:
			bt_shortcut_white.setBackgroundResource(R.drawable.shortcut_white1);
			bt_shortcut_orange.setBackgroundResource(R.drawable.shortcut_orange1);
			bt_shortcut_purple.setBackgroundResource(R.drawable.shortcut_purple1);
			query.processLamp(1, 40, 66, 76);
			bt_shortcut_blue.setBackgroundResource(R.drawable.shortcut_blue2);
			break;
		case R.id.bt_shortcut_purple:
			bt_shortcut_white.setBackgroundResource(R.drawable.shortcut_white1);
			bt_shortcut_orange.setBackgroundResource(R.drawable.shortcut_orange1);
			bt_shortcut_blue.setBackgroundResource(R.drawable.shortcut_blue1);
			query.processLamp(1, 70, 17, 76);
			bt_shortcut_purple.setBackgroundResource(R.drawable.shortcut_purple2);
			break;
		case R.id.bt_shortcut_about_color:
			sv_shortcut_about.setVisibility(ScrollView.GONE);
			bt_shortcut_about_color.setVisibility(Button.GONE);
			break;
		}
		// Runs after every click, so the bar shows the brightness of whatever pattern query
		// reports. Setting progress from code reaches onProgressChanged with fromUser false, so no
		// brightness command is sent again.
		if (query.getLampPattern() == 0) {
			sb_shortcut.setProgress(query.getWhiteLampBrightness());
		} else {
			sb_shortcut.setProgress(query.getColorLampBrightness());
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only drags by the user send commands. Changes made by code pass through without effect.
		if (fromUser) {
			// The value goes to the white or colour channel, depending on the current pattern.
			if (query.getLampPattern() == 0) {
				query.processWhiteLampBrightness(progress);
			} else {
				query.processColorLampBrightness(progress);
			}
			// The on button appears only when the progress and both brightness values reported
			// after the update are exactly zero. Negative values pass the outer test but fail the
			// inner one, leaving the buttons as they are. For example, dragging white to 0 while
			// colour brightness is 20 takes the else branch, so the off button stays.
			if ((progress <= 0) && (query.getWhiteLampBrightness() <= 0)
					&& (query.getColorLampBrightness() <= 0)) {
				if ((progress == 0) && (query.getWhiteLampBrightness() == 0)
						&& (query.getColorLampBrightness() == 0)) {
					bt_shortcut_open_off.setVisibility(Button.VISIBLE);
					bt_shortcut_open_on.setVisibility(Button.GONE);
				}
			} else {
				bt_shortcut_open_off.setVisibility(Button.GONE);
				bt_shortcut_open_on.setVisibility(Button.VISIBLE);
			}

		}
	}

	/**
	 * Empty bodies are required by OnSeekBarChangeListener, because commands are sent on every
	 * progress change rather than at touch start or end.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	protected void onDestroy() {
		netMonitorClass.netMonitorible.WindowNetMonitor(true);
		// Clears the receiver registered in initData before the activity is torn down.
		feedback.setFeedbackible(null);
		super.onDestroy();
		System.out.println("ShortcutActivity---onDestroy");
	}
}
