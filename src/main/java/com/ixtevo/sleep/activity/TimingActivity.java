/*
 * Screen for a lamp timer tied to the Bluetooth device address: it loads the stored record for
 * that address from TimingManager, or falls back to defaults, and shows the lamp pattern and the
 * target date and time. A Runnable re-posted every second refreshes the clock text and calls
 * TargetTime to work out the target date. While a timer runs, the Runnable also compares the
 * current time with the target and ends the timer once that moment has passed. The lamp and time
 * buttons open sub-activities whose results come back through onActivityResult. The off and on
 * buttons write the record and call Time.sendTiming, so all methods share the pattern, colour,
 * brightness, target and isopen fields.
 */
package com.ixtevo.sleep.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtevo.sdk.sleep.BluetoothClass;
import com.ixtevo.sleep.entity.Time;
import com.ixtevo.sleep.method.NetMonitorClass;
import com.ixtevo.sleep.method.PowerClass;
import com.ixtevo.sleep.method.TimingManager;

import java.util.Calendar;
import java.util.List;

/**
 * Listens for its own button clicks; all click handling goes through onClick, keyed by view id.
 */
public class TimingActivity extends Activity implements View.OnClickListener {

	Button bt_timing_lamp;
	Button bt_timing_time;
	Button bt_timing_system_time;
	Button bt_timing_image_time;
	Button bt_timing_image_system_time;
	Button bt_timing_image_switch;
	
	Button bt_timing_off; // 灯的状态为关，按钮状态为开
	Button bt_timing_on; // 灯的状态为开，按钮状态为关
	ImageView iv_timing_lamp;
	FrameLayout fl_timing_time;
	FrameLayout fl_timing_system_time;
	FrameLayout fl_timing_switch;

	String address; // 蓝牙地址

	/**
	 * Colour channels for Color.rgb and for the lamp; they are read from the lamp sub-activity's
	 * result only when pattern is 1, otherwise they keep their earlier values.
	 */
	int blue;
	int green;
	int red;
	int pattern; // 灯的模式
	int brightness; // 灯的亮度
	int isopen; // 0为定时，1为未定时
	/**
	 * Target moment of the timer; month is 1-based (Calendar month plus one), and second is filled
	 * from the stored record or from the current second when a timer is started.
	 */
	int year;
	int month;
	int day;
	int hour;
	int minute;
	int second;
	/**
	 * Current time as zero-padded strings, rewritten on each tick by run; TargetTime and the off
	 * branch of onClick parse them, so they are null until run has executed once.
	 */
	String Year;
	String Month;
	String Day;
	String Hour;
	String Minute;
	String Second;
	/**
	 * Remaining hours and minutes worked out when a timer starts; run_toast displays them and
	 * sendTiming sends them to the lamp.
	 */
	int time_hour;
	int time_minute;
	/**
	 * Minutes from the current time of day to the target time of day, set by TargetTime; it can be
	 * zero or negative when the target is earlier today.
	 */
	int time_difference;

	TimingManager manager;
	List<Time> list;
	/**
	 * One map reused across clicks; each write overwrites the same keys before it is inserted or
	 * updated.
	 */
	ContentValues values;
	Time time;

	/**
	 * Created during field initialisation, so it posts to the thread that builds the activity.
	 */
	Handler handler = new Handler();
	// 每秒刷新系统时间，并检查定时是否已到
	Runnable run = new Runnable() {
		// Each tick compares the current time with the target field by field (year, month, day,
		// hour, minute, second), stopping at the first field that differs; for example target day
		// 5 07:30:00 and now day 5 07:30:12 match down to the minute, and 12 >= 0 ends the timer.
		@Override
		public void run() {

			// One Calendar snapshot per tick keeps all the displayed fields consistent with each
			// other.
			Calendar calendar = Calendar.getInstance();
			Year = String.valueOf(calendar.get(Calendar.YEAR));

			// Calendar.MONTH counts from 0, so March gives 2 + 1 = 3, padded to "03".
			if (calendar.get(Calendar.MONTH) + 1 >= 10) {
				Month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
			} else {
				Month = "0" + String.valueOf(calendar.get(Calendar.MONTH) + 1);
			}

			if (calendar.get(Calendar.DAY_OF_MONTH) >= 10) {
				Day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
			} else {
				Day = "0" + String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
			}

			if (calendar.get(Calendar.HOUR_OF_DAY) >= 10) {
				Hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
			} else {
				Hour = "0" + String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
			}

			if (calendar.get(Calendar.MINUTE) >= 10) {
				Minute = String.valueOf(calendar.get(Calendar.MINUTE));
			} else {
				Minute = "0" + String.valueOf(calendar.get(Calendar.MINUTE));
			}

			if (calendar.get(Calendar.SECOND) >= 10) {
				Second = String.valueOf(calendar.get(Calendar.SECOND));
			} else {
				Second = "0" + String.valueOf(calendar.get(Calendar.SECOND));
			}

			// Displayed as year-month-day hour:minute:second, with every part except the year
			// padded to two digits.
			bt_timing_system_time.setText(Year + "-" + Month + "-" + Day + " "
					+ Hour + ":" + Minute + ":" + Second);

			// Must run after the strings above are filled, because TargetTime parses Hour, Minute,
			// Year, Month and Day.
			TargetTime();

			// The target is only checked while a timer runs (isopen 0); otherwise the tick just
			// refreshes the text.
			if (isopen == 0) {
				if (calendar.get(Calendar.YEAR) > year) {
					stopTiming();
				} else if (calendar.get(Calendar.YEAR) == year) {
					if (calendar.get(Calendar.MONTH) + 1 > month) {
						stopTiming();
					} else if (calendar.get(Calendar.MONTH) + 1 == month) {
						if (calendar.get(Calendar.DAY_OF_MONTH) > day) {
							stopTiming();
						} else if (calendar.get(Calendar.DAY_OF_MONTH) == day) {
							if (calendar.get(Calendar.HOUR_OF_DAY) > hour) {
								stopTiming();
							} else if (calendar.get(Calendar.HOUR_OF_DAY) == hour) {
								if (calendar.get(Calendar.MINUTE) > minute) {
									stopTiming();
								} else if (calendar.get(Calendar.MINUTE) == minute) {
									if (calendar.get(Calendar.SECOND) >= second) {
										stopTiming();
									}
								}
							}
						}
					}
				}
				// The loop re-posts itself on both branches; stopTiming only changes isopen, so
				// ticking continues until onDestroy removes the callback.
				handler.postDelayed(run, 1000);

			} else {
				handler.postDelayed(run, 1000);
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initUI has to finish before initData, because initData sets visibility and backgrounds
		// on the views it finds.
		setContentView(R.layout.timing);
		initUI();
		initData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		System.out.println("TimingActivity---onStart");
	}

	/**
	 * Power saving and network monitoring are switched back on through their singletons only when
	 * the activity returns from being stopped, not on its first start.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		System.out.println("TimingActivity---onRestart");

		// 打开低功耗功能
		PowerClass.getInstance().powerible.WindowPower(true);
		// 打开断网监测功能
		NetMonitorClass.getInstance().netMonitorible.WindowNetMonitor(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("TimingActivity---onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("TimingActivity---onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		System.out.println("TimingActivity---onStop");
	}

	/**
	 * Sizes the controls in pixels from the display size; a display 1080 pixels high gives a
	 * 216-pixel square lamp button and 108-pixel icons, and the two text buttons take 40% of the
	 * display width.
	 */
	private void initUI() {

		bt_timing_lamp = (Button) findViewById(R.id.bt_timing_lamp);
		bt_timing_image_time = (Button) findViewById(R.id.bt_timing_image_time);
		bt_timing_image_system_time = (Button) findViewById(R.id.bt_timing_image_system_time);
		bt_timing_image_switch = (Button) findViewById(R.id.bt_timing_image_switch);
		bt_timing_time = (Button) findViewById(R.id.bt_timing_time);
		bt_timing_system_time = (Button) findViewById(R.id.bt_timing_system_time);
		bt_timing_off = (Button) findViewById(R.id.bt_timing_off);
		bt_timing_on = (Button) findViewById(R.id.bt_timing_on);

		iv_timing_lamp = (ImageView) findViewById(R.id.iv_timing_lamp);
		fl_timing_time = (FrameLayout) findViewById(R.id.fl_timing_time);
		fl_timing_system_time = (FrameLayout) findViewById(R.id.fl_timing_system_time);
		fl_timing_switch = (FrameLayout) findViewById(R.id.fl_timing_switch);

		// 设置控件的大小
		WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = m.getDefaultDisplay();

		bt_timing_lamp.setWidth((int) (display.getHeight() * 0.2));
		bt_timing_lamp.setHeight((int) (display.getHeight() * 0.2));

		bt_timing_image_time.setWidth((int) (display.getHeight() * 0.1));
		bt_timing_image_time.setHeight((int) (display.getHeight() * 0.1));

		bt_timing_image_system_time.setWidth((int) (display.getHeight() * 0.1));
		bt_timing_image_system_time
				.setHeight((int) (display.getHeight() * 0.1));

		bt_timing_image_switch.setWidth((int) (display.getHeight() * 0.1));
		bt_timing_image_switch.setHeight((int) (display.getHeight() * 0.1));

		// The layout params are changed in place before the first layout pass, so the new sizes
		// are used when the views are first measured.
		ViewGroup.LayoutParams lp_iv_timing_lamp = iv_timing_lamp
				.getLayoutParams();
		lp_iv_timing_lamp.width = (int) (display.getHeight() * 0.2);
		lp_iv_timing_lamp.height = (int) (display.getHeight() * 0.2);

		ViewGroup.LayoutParams lp_fl_timing_time = fl_timing_time
				.getLayoutParams();
		lp_fl_timing_time.width = (int) (display.getHeight() * 0.2);

		ViewGroup.LayoutParams lp_fl_timing_system_time = fl_timing_system_time
				.getLayoutParams();
		lp_fl_timing_system_time.width = (int) (display.getHeight() * 0.2);

		ViewGroup.LayoutParams lp_fl_timing_switch = fl_timing_switch
				.getLayoutParams();
		lp_fl_timing_switch.width = (int) (display.getHeight() * 0.2);

		ViewGroup.LayoutParams lp_timing_time = bt_timing_time
				.getLayoutParams();
		lp_timing_time.width = (int) (display.getWidth() * 0.4);
		lp_timing_time.height = (int) (display.getHeight() * 0.1);

		ViewGroup.LayoutParams lp_timing_system_time = bt_timing_system_time
				.getLayoutParams();
		lp_timing_system_time.width = (int) (display.getWidth() * 0.4);
		lp_timing_system_time.height = (int) (display.getHeight() * 0.1);

		// 设置点击事件
		bt_timing_lamp.setOnClickListener(this);
		bt_timing_time.setOnClickListener(this);
		bt_timing_off.setOnClickListener(this);
		bt_timing_on.setOnClickListener(this);

	}

	/**
	 * Reads the device address, queries its stored timers, uses the first one if any, renders the
	 * target text and starts the one-second loop.
	 */
	private void initData() {

		values = new ContentValues();
		Calendar calendar = Calendar.getInstance();

		// 获取蓝牙的地址
		address = BluetoothClass.getBluetoothClass().getAddress();

		// 查询是否有定时
		manager = new TimingManager(this);
		list = manager.SelectTiming(address);

		// 若没有定时，则设置为默认的状态
		if (list.size() == 0) {

			time = new Time();

			isopen = 1; // 结束计时
			bt_timing_off.setVisibility(View.VISIBLE); // 按钮设置为关、
			bt_timing_on.setVisibility(View.GONE);

			pattern = 0; // 模式为白光
			brightness = 100; // 默认亮度
			bt_timing_lamp
					.setBackgroundResource(R.drawable.timing_lamppattern_whitelamp2);

			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH) + 1;
			day = calendar.get(Calendar.DAY_OF_MONTH);
			hour = calendar.get(Calendar.HOUR_OF_DAY);
			minute = calendar.get(Calendar.MINUTE);

		} else {

			// 获取之前对灯操作后存储在数据库的时间对象
			time = list.get(0);
			pattern = time.getLampPattern();
			red = time.getRed();
			green = time.getGreen();
			blue = time.getBlue();

			// Pattern codes 0 to 4 each select a background image; only pattern 1 colours the
			// iv_timing_lamp swatch with the stored RGB values.
			if (pattern == 0) {
				bt_timing_lamp
						.setBackgroundResource(R.drawable.timing_lamppattern_whitelamp2);
			} else if (pattern == 1) {
				iv_timing_lamp.setBackgroundColor(Color.rgb(red, green, blue));
				bt_timing_lamp
						.setBackgroundResource(R.drawable.timing_lamppattern_monochromatic);
			} else if (pattern == 2) {
				bt_timing_lamp
						.setBackgroundResource(R.drawable.timing_lamppattern_rainbow2);
			} else if (pattern == 3) {
				bt_timing_lamp
						.setBackgroundResource(R.drawable.timing_lamppattern_breathe2);
			} else if (pattern == 4) {
				bt_timing_lamp
						.setBackgroundResource(R.drawable.timing_lamppattern_dazzles2);
			}

			// White mode and colour modes keep separate brightness values in the record.
			if (pattern == 0) {
				brightness = time.getWhiteLampBrightness();
			} else {
				brightness = time.getColorLampBrightness();
			}

			year = time.getYear();
			month = time.getMonth();
			day = time.getDay();
			hour = time.getHours();
			minute = time.getMinutes();
			second = time.getSecond();

			// A stored isopen of 0 means the timer is still running, so the on button is shown.
			if (time.getIsopen() == 0) {
				isopen = 0; // 正在计时
				bt_timing_off.setVisibility(View.GONE); // 按钮设置为开
				bt_timing_on.setVisibility(View.VISIBLE);
			} else {
				isopen = 1; // 结束计时
				bt_timing_off.setVisibility(View.VISIBLE); // 按钮设置为关、
				bt_timing_on.setVisibility(View.GONE);
			}

		}

		// The hour and minute are zero-padded and the date is not: 7 and 5 on day 3 of month 4
		// show as "-4-3 07:05".
		if (hour >= 10 && minute >= 10) {
			bt_timing_time.setText(year + "-" + month + "-" + day + " " + hour
					+ ":" + minute);
		} else if (hour < 10 && minute >= 10) {
			bt_timing_time.setText(year + "-" + month + "-" + day + " 0" + hour
					+ ":" + minute);
		} else if (hour >= 10 && minute < 10) {
			bt_timing_time.setText(year + "-" + month + "-" + day + " " + hour
					+ ":0" + minute);
		} else if (hour < 10 && minute < 10) {
			bt_timing_time.setText(year + "-" + month + "-" + day + " 0" + hour
					+ ":0" + minute);
		}

		// post rather than a direct call, so the first tick happens once onCreate has returned to
		// the message loop.
		handler.post(run);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Passes the current lamp settings to the picker, sending RGB only for pattern 1; the
		// result returns with request code 1.
		case R.id.bt_timing_lamp:
			System.out.println();
			Intent intent = new Intent(TimingActivity.this,
					TimingLampActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("pattern", pattern);
			bundle.putInt("brightness", brightness);
			if (pattern == 1) {
				bundle.putInt("red", red);
				bundle.putInt("green", green);
				bundle.putInt("blue", blue);
			}

			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
			break;

		// Passes the current hour and minute; the result returns with request code 2.
		case R.id.bt_timing_time:
			Intent intent_time = new Intent(TimingActivity.this,
					TimingTimeActivity.class);
			Bundle bundle_time = new Bundle();
			bundle_time.putInt("hour", hour);
			bundle_time.putInt("minute", minute);
			intent_time.putExtras(bundle_time);
			startActivityForResult(intent_time, 2);
			break;

		// Starts a timer: it saves the full state for the address, sends the remaining time to the
		// lamp and shows it in a toast.
		case R.id.bt_timing_off:
			isopen = 0; // 设置定时
			bt_timing_off.setVisibility(View.GONE); // 按钮设置为开
			bt_timing_on.setVisibility(View.VISIBLE);

			values.put("bluetooth_address", address); // 设置地址
			values.put("pattern", pattern); // 灯的模式
			values.put("brightness", brightness);
			values.put("red", red);
			values.put("green", green);
			values.put("blue", blue);
			values.put("isopen", isopen);
			values.put("year", year); // 设置定时的日期和时间
			values.put("month", month);
			values.put("day", day);
			values.put("hour", hour);
			values.put("minute", minute);
			// The stored second is the current second when the button is pressed, so pressing at
			// 22:10:37 for a 07:30 target ends the timer at 07:30:37.
			values.put("second", Second);
			second = Integer.parseInt(Second);

			// Inserts when the address has no record yet, otherwise updates it, so there is at
			// most one write per address per press.
			list = manager.SelectTiming(address);
			if (list.size() == 0) {
				manager.InsertTiming(values);
			} else {
				manager.UpdateTiming(values, address);
			}
			System.out.println("地址:" + address + "-灯的模式:" + pattern + "-R:"
					+ red + "-G:" + green + "-B:" + blue + "-状态:" + isopen + "-"
					+ year + "年" + month + "月" + day + "日 " + hour + "时" + minute
					+ "分" + Second + "秒");

			// A non-positive difference means the target is tomorrow, so a day is added: -940 +
			// 1440 = 500 gives 8 hours 20 minutes, and a difference of 0 gives 24 hours 0 minutes.
			if (time_difference > 0) {
				System.out.println("相差：" + time_difference / 60 + "时"
						+ time_difference % 60 + "分");
				time_hour = time_difference / 60;
				time_minute = time_difference % 60;
			} else {
				System.out.println("相差：" + (time_difference + 24 * 60) / 60
						+ "时" + (time_difference + 24 * 60) % 60 + "分");
				time_hour = (time_difference + 24 * 60) / 60;
				time_minute = (time_difference + 24 * 60) % 60;
			}

			// White mode sends only brightness, mode 1 adds RGB, and the other modes send their
			// pattern code.
			if (pattern == 0){
				time.sendTiming(brightness, time_hour, time_minute);
			}else if (pattern == 1){
				time.sendTiming(brightness, red, green, blue, time_hour, time_minute);
			}else{
				time.sendTiming(brightness, pattern, time_hour, time_minute);//上传时间
			}
			
			handler_toast.post(run_toast);
			break;

		// This button is visible only after a record exists, written by the off branch or loaded
		// in initData, which list.get(0) relies on.
		case R.id.bt_timing_on:
			isopen = 1; // 取消定时
			bt_timing_off.setVisibility(View.VISIBLE);
			bt_timing_on.setVisibility(View.GONE); // 按钮设置为关

			list = manager.SelectTiming(address);
			time = list.get(0);
			// Rewrites the stored values unchanged except for isopen, so lamp or time changes that
			// were never started are not saved here.
			values.put("bluetooth_address", address); // 设置地址
			values.put("pattern", time.getLampPattern()); // 灯的模式

			if (time.getLampPattern() == 0) {
				values.put("brightness", time.getWhiteLampBrightness());
			} else {
				values.put("brightness", time.getColorLampBrightness());
			}

			values.put("red", time.getRed());
			values.put("green", time.getGreen());
			values.put("blue", time.getBlue());
			values.put("isopen", isopen);
			values.put("year", time.getYear()); // 设置定时的日期和时间
			values.put("month", time.getMonth());
			values.put("day", time.getDay());
			values.put("hour", time.getHours());
			values.put("minute", time.getMinutes());
			values.put("second", time.getSecond());

			manager.UpdateTiming(values, address);
			System.out.println("地址:" + address + "-灯的模式:" + time.getLampPattern() + "-R:"
					+ time.getRed() + "-G:" + time.getGreen() + "-B:" + time.getBlue()
					+ "-状态:" + isopen + "-" + time.getYear() + "年" + time.getMonth()
					+ "月" + time.getDay() + "日 " + time.getHours() + "时" + time.getMinutes()
					+ "分" + time.getSecond() + "秒");
			// Sends zero hours and zero minutes with the current brightness and pattern.
			time.sendTiming(brightness, pattern, 0, 0);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A running timer is ended and zero time is sent before the result is applied, so the user
		// has to start the timer again after changing lamp or time.
		if (data != null) {
			if (isopen == 0){
				stopTiming();
				time.sendTiming(brightness, pattern, 0, 0);
			}
				
			Bundle bundle = data.getExtras();

			// Pattern 1 shows the colour swatch and takes RGB from the result; the other patterns
			// hide it.
			if (requestCode == 1) {
				pattern = bundle.getInt("pattern");
				brightness = bundle.getInt("brightness");
				if (pattern == 0) {
					iv_timing_lamp.setVisibility(View.GONE);
					bt_timing_lamp
							.setBackgroundResource(R.drawable.timing_lamppattern_whitelamp2);
				} else if (pattern == 1) {
					iv_timing_lamp.setVisibility(View.VISIBLE);
					red = bundle.getInt("red");
					green = bundle.getInt("green");
					blue = bundle.getInt("blue");
					iv_timing_lamp
							.setBackgroundColor(Color.rgb(red, green, blue));
					bt_timing_lamp
							.setBackgroundResource(R.drawable.timing_lamppattern_monochromatic);
				} else if (pattern == 2) {
					iv_timing_lamp.setVisibility(View.GONE);
					bt_timing_lamp
							.setBackgroundResource(R.drawable.timing_lamppattern_rainbow2);
				} else if (pattern == 3) {
					iv_timing_lamp.setVisibility(View.GONE);
					bt_timing_lamp
							.setBackgroundResource(R.drawable.timing_lamppattern_breathe2);
				} else if (pattern == 4) {
					iv_timing_lamp.setVisibility(View.GONE);
					bt_timing_lamp
							.setBackgroundResource(R.drawable.timing_lamppattern_dazzles2);
				}
			} else if (requestCode == 2) {
				hour = bundle.getInt("hour");
				minute = bundle.getInt("minute");
			}

		}

	}

	public void TargetTime() {
		// Minutes from the current clock time to the target time of day, ignoring the date.
		// Example: target 07:30, now 23:10 gives 450 - 1390 = -940. Hour and Minute must already
		// hold the zero-padded current time, so run() fills them before calling this. A running
		// timing keeps its stored date.
		time_difference = (hour * 60 + minute)
				- (Integer.parseInt(Hour) * 60 + Integer.parseInt(Minute));

		// With no timer running and the target later today, the target date is today.
		if (time_difference > 0 && isopen == 1) {
			year = Integer.parseInt(Year);
			month = Integer.parseInt(Month);
			day = Integer.parseInt(Day);
		} else if (time_difference <= 0 && isopen == 1) {
			// When the target is now or earlier today, the date moves to tomorrow; 30-day months
			// roll day 30 over, for example day 30 of month 6 becomes month 7 day 1.
			if (Integer.parseInt(Month) == 4 || Integer.parseInt(Month) == 6
					|| Integer.parseInt(Month) == 9
					|| Integer.parseInt(Month) == 11) {
				year = Integer.parseInt(Year);
				if (Integer.parseInt(Day) == 30) {
					month = Integer.parseInt(Month) + 1;
					day = 1;
				} else {
					month = Integer.parseInt(Month);
					day = Integer.parseInt(Day) + 1;

				}

			} else if (Integer.parseInt(Month) == 2) {
				year = Integer.parseInt(Year);
				// Leap-year rule: divisible by 400, or divisible by 4 but not by 100; leap
				// Februaries roll over after day 29, the others after day 28.
				if ((Integer.parseInt(Year) % 100 == 0
						&& Integer.parseInt(Year) % 400 == 0) // 闰年
						|| (Integer.parseInt(Year) % 100 != 0 && Integer
								.parseInt(Year) % 4 == 0)) {
					if (Integer.parseInt(Day) == 29) {
						month = 3;
						day = 1;
					} else {
						month = Integer.parseInt(Month);
						day = Integer.parseInt(Day) + 1;
					}
				} else {
					if (Integer.parseInt(Day) == 28) {
						month = 3;
						day = 1;
					} else {
						month = Integer.parseInt(Month);
						day = Integer.parseInt(Day) + 1;
					}

				}
			} else {
				// All remaining months have 31 days; day 31 rolls to day 1 of the next month, and
				// in December to January 1 of the next year.
				if (Integer.parseInt(Day) == 31) {
					if (Integer.parseInt(Month) == 12) {
						year = Integer.parseInt(Year) + 1;
						month = 1;
						day = 1;

						// Also writes next year into the shared values map; the off branch later
						// overwrites the year key with the year field before saving.
						values.put("year", Integer.parseInt(Year) + 1);
					} else {
						year = Integer.parseInt(Year);
						month = Integer.parseInt(Month) + 1;
						day = 1;
					}
				} else {
					year = Integer.parseInt(Year);
					month = Integer.parseInt(Month);
					day = Integer.parseInt(Day) + 1;
				}
			}

		}

		// Re-renders the target text on every tick, with the same padding rule as initData.
		if (hour >= 10 && minute >= 10) {
			bt_timing_time.setText(year + "-" + month + "-" + day + " " + hour
					+ ":" + minute);
		} else if (hour < 10 && minute >= 10) {
			bt_timing_time.setText(year + "-" + month + "-" + day + " 0" + hour
					+ ":" + minute);
		} else if (hour >= 10 && minute < 10) {
			bt_timing_time.setText(year + "-" + month + "-" + day + " " + hour
					+ ":0" + minute);
		} else if (hour < 10 && minute < 10) {
			bt_timing_time.setText(year + "-" + month + "-" + day + " 0" + hour
					+ ":0" + minute);
		}

	}

	/**
	 * Changes only the isopen field and the button visibility; the stored record keeps its isopen
	 * value until the off or on branch writes it again.
	 */
	public void stopTiming() {
		System.out.println("时间到了");

		isopen = 1; // 结束计时
		bt_timing_off.setVisibility(View.VISIBLE); // 按钮设置为关、
		bt_timing_on.setVisibility(View.GONE);

	}


	/**
	 * 弹出显示距离定时还剩多少时间的提示框
	 */

	Handler handler_toast = new Handler();
	/**
	 * Builds a fresh custom toast from R.layout.toast each time, showing time_hour and time_minute
	 * as they stand when it runs.
	 */
	Runnable run_toast = new Runnable() {
		public void run() {
			View layout = getLayoutInflater().inflate( // 控件所在的布局
					R.layout.toast, null);

			TextView tv_toast_hour = (TextView) layout
					.findViewById(R.id.tv_toast_hour); // 控件
			TextView tv_toast_minute = (TextView) layout
					.findViewById(R.id.tv_toast_minute); // 控件

			tv_toast_hour.setText(" " + String.valueOf(time_hour) + " "); // 设置 时间
			tv_toast_minute.setText(" " + String.valueOf(time_minute) + " ");

			// 实例化Toast
			Toast toast = new Toast(getApplicationContext());
			// 设置Toast要显示的视图
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(layout);
			// 显示Toast
			toast.show();
			// Clears any pending posts of this Runnable so that one toast is shown per post.
			handler_toast.removeCallbacks(run_toast);
		}

	};


	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("TimingActivity---onDestroy");
		
		// Stops the one-second loop; without this, run would keep being posted after the activity
		// is gone.
		handler.removeCallbacks(run);
	}

}
