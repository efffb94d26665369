/*
 * Runs a lamp colour screen whose user choices go to the shared Query singleton: six preset
 * buttons and a colour picker send RGB values through processLampRGB, and a seek bar sends the
 * colour lamp brightness. onCreate builds the views and sizes them from the display. Query is
 * fetched in initData, and every later handler uses it. On each resume the screen reads the lamp's
 * current state back from Query and marks the preset button whose RGB triple matches. The preset
 * triples in onClick and the checks in onResume must stay identical, or a chosen preset will not
 * be marked on return.
 */
package com.ixtevo.sleep.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.ixtevo.sdk.sleep.Query;
import com.ixtevo.sleep.method.NetMonitorClass;
import com.ixtevo.sleep.method.PowerClass;
import com.ixtevo.sleep.view.ColorPickerView;

public class SleepActivity extends Activity implements ColorPickerView.onColorChangedListener,
		SeekBar.OnSeekBarChangeListener, View.OnClickListener {

	/**
	 * Set in initData and used by every handler, so no listener may fire before initData has run.
	 */
	Query query;

	ColorPickerView colorPickerView;
	LinearLayout linear_sleep_custom;
	Button bt_sleep_blue, bt_sleep_purple, bt_sleep_green, bt_sleep_pink,
			bt_sleep_yellow, bt_sleep_orange, bt_sleep_sb_ic;
	ImageView iv_sleep_brightness, iv_sleep_color;
	FrameLayout fl_sleep_cpv_color;
	SeekBar sb_sleep_brightness;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sleep);
	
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
		// On return from the stopped state, calls the PowerClass and NetMonitorClass singletons
		// with true; onCreate does not make these calls.
		PowerClass.getInstance().powerible.WindowPower(true);
		NetMonitorClass.getInstance().netMonitorible.WindowNetMonitor(true);
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		System.out.println("ShortcutActivity---onResume");
		
		// All six buttons drop back to their "1" drawables first, so at most one "2" drawable is
		// left showing once the checks below have run.
		bt_sleep_blue.setBackgroundResource(R.drawable.sleep_blue1);
		bt_sleep_purple.setBackgroundResource(R.drawable.sleep_purple1);
		bt_sleep_green.setBackgroundResource(R.drawable.sleep_green1);
		bt_sleep_pink.setBackgroundResource(R.drawable.sleep_pink1);
		bt_sleep_yellow.setBackgroundResource(R.drawable.sleep_yellow1);
		bt_sleep_orange.setBackgroundResource(R.drawable.sleep_orange1);
		
		// Calls processLampPattern(1) before reading the RGB and brightness getters, so the checks
		// below use the values Query holds after that call.
		query.processLampPattern(1);
		// The first matching triple wins; if the lamp holds a picker colour that matches no
		// preset, no button is marked.
		if (query.getRed() == 40 && query.getGreen() == 66 && query.getBlue() == 76)
		{
			bt_sleep_blue.setBackgroundResource(R.drawable.sleep_blue2);
		}
		else if (query.getRed() == 70 && query.getGreen() == 17 && query.getBlue() == 76)
		{
			bt_sleep_purple.setBackgroundResource(R.drawable.sleep_purple2);
		}
		else if (query.getRed() == 35 && query.getGreen() == 98 && query.getBlue() == 0)
		{
			bt_sleep_green.setBackgroundResource(R.drawable.sleep_green2);
		}
		else if (query.getRed() == 98 && query.getGreen() == 7 && query.getBlue() == 57)
		{
			bt_sleep_pink.setBackgroundResource(R.drawable.sleep_pink2);
		}
		else if (query.getRed() == 90 && query.getGreen() == 100 && query.getBlue() == 0)
		{
			bt_sleep_yellow.setBackgroundResource(R.drawable.sleep_yellow2);
		}
		else if (query.getRed() == 100 && query.getGreen() == 54 && query.getBlue() == 0)
		{
			bt_sleep_orange.setBackgroundResource(R.drawable.sleep_orange2);
		}
	
		// SeekBar calls onProgressChanged only when the value actually changes, and that handler
		// ignores fromUser, so this sync can send a brightness command back through Query.
		sb_sleep_brightness.setProgress(query.getColorLampBrightness());
	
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
	
	/**
	 * 功能:初始化UI,并给各个控件设置一些属性
	 * 参数:无
	 */
	private void initUI() {

		colorPickerView = (ColorPickerView) findViewById(R.id.sleep_cpv);

		linear_sleep_custom = (LinearLayout) findViewById(R.id.linear_sleep_custom);

		bt_sleep_blue = (Button) findViewById(R.id.bt_sleep_blue);
		bt_sleep_purple = (Button) findViewById(R.id.bt_sleep_purple);
		bt_sleep_green = (Button) findViewById(R.id.bt_sleep_green);
		bt_sleep_pink = (Button) findViewById(R.id.bt_sleep_pink);
		bt_sleep_yellow = (Button) findViewById(R.id.bt_sleep_yellow);
		bt_sleep_orange = (Button) findViewById(R.id.bt_sleep_orange);
		bt_sleep_sb_ic = (Button) findViewById(R.id.bt_sleep_sb_ic);
		
		iv_sleep_brightness = (ImageView) findViewById(R.id.iv_sleep_brightness);
		iv_sleep_color = (ImageView) findViewById(R.id.iv_sleep_color);

		fl_sleep_cpv_color = (FrameLayout) findViewById(R.id.fl_sleep_cpv_color);
		
		sb_sleep_brightness = (SeekBar) findViewById(R.id.sb_sleep_brightness);

		// Sizes are fractions of the display size. For a 1280x800 display: the custom panel is
		// 512x640, each preset button is 133x133 (800 / 6 with integer division), bt_sleep_sb_ic
		// is 384 wide, the seek bar is 441 wide with 25 px side padding, and the swatch and both
		// icons are 80x80.
		WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = m.getDefaultDisplay();
		
		/* 左右选项卡大小位置比例 */
		ViewGroup.LayoutParams lp_linear_sleep_custom = linear_sleep_custom.getLayoutParams();
		// Fields on the existing LayoutParams are changed in place during onCreate, before the
		// first layout pass, so the new sizes apply when the views are first measured.
		lp_linear_sleep_custom.width = (int) (display.getWidth() * 0.4);
		lp_linear_sleep_custom.height = (int) (display.getHeight() * 0.8);

		ViewGroup.LayoutParams lp_bt_sleep_blue = bt_sleep_blue.getLayoutParams();
		lp_bt_sleep_blue.width = display.getHeight() / 6;
		lp_bt_sleep_blue.height = display.getHeight() / 6;
		ViewGroup.LayoutParams lp_bt_sleep_purple = bt_sleep_purple.getLayoutParams();
		lp_bt_sleep_purple.width = display.getHeight() / 6;
		lp_bt_sleep_purple.height = display.getHeight() / 6;
		ViewGroup.LayoutParams lp_bt_sleep_green = bt_sleep_green.getLayoutParams();
		lp_bt_sleep_green.width = display.getHeight() / 6;
		lp_bt_sleep_green.height = display.getHeight() / 6;
		ViewGroup.LayoutParams lp_bt_sleep_pink = bt_sleep_pink.getLayoutParams();
		lp_bt_sleep_pink.width = display.getHeight() / 6;
		lp_bt_sleep_pink.height = display.getHeight() / 6;
		ViewGroup.LayoutParams lp_bt_sleep_yellow = bt_sleep_yellow.getLayoutParams();
		lp_bt_sleep_yellow.width = display.getHeight() / 6;
		lp_bt_sleep_yellow.height = display.getHeight() / 6;
		ViewGroup.LayoutParams lp_bt_sleep_orange = bt_sleep_orange.getLayoutParams();
		lp_bt_sleep_orange.width = display.getHeight() / 6;
		lp_bt_sleep_orange.height = display.getHeight() / 6;
		ViewGroup.LayoutParams lp_bt_sleep_sb_ic = bt_sleep_sb_ic.getLayoutParams();
		lp_bt_sleep_sb_ic.width = (int) (display.getWidth() * 0.3);
		
		ViewGroup.LayoutParams lp_sb_sleep_brightness = sb_sleep_brightness.getLayoutParams();
		lp_sb_sleep_brightness.width = (int) (display.getWidth() * 0.345);
		// The (int) casts truncate each value: 1280 * 0.02 = 25.6 becomes 25.
		sb_sleep_brightness.setPadding((int) (display.getWidth() * 0.02), 0,
				(int) (display.getWidth() * 0.02), 0);
		
		ViewGroup.LayoutParams lp_fl_sleep_cpv_color = fl_sleep_cpv_color.getLayoutParams();
		lp_fl_sleep_cpv_color.width = (int) (display.getHeight() * 0.1);
		lp_fl_sleep_cpv_color.height = (int) (display.getHeight() * 0.1);
		
		ViewGroup.LayoutParams lp_iv_sleep_brightness = iv_sleep_brightness.getLayoutParams();
		lp_iv_sleep_brightness.width  =(int) (display.getHeight() * 0.1);
		lp_iv_sleep_brightness.height = (int) (display.getHeight() * 0.1);
		
		ViewGroup.LayoutParams lp_iv_sleep_color = iv_sleep_color.getLayoutParams();
		lp_iv_sleep_color.width  =(int) (display.getHeight() * 0.1);
		lp_iv_sleep_color.height = (int) (display.getHeight() * 0.1);
		
		/* 监听 */
		bt_sleep_blue.setOnClickListener(this);
		bt_sleep_purple.setOnClickListener(this);
		bt_sleep_green.setOnClickListener(this);
		bt_sleep_pink.setOnClickListener(this);
		bt_sleep_yellow.setOnClickListener(this);
		bt_sleep_orange.setOnClickListener(this);
		// From this point, setProgress calls reach onProgressChanged, which reads query; initData
		// assigns query before it calls setProgress.
		sb_sleep_brightness.setOnSeekBarChangeListener(this);
		
		colorPickerView.setColorChangedListener(this);
		
	}

	/**
	 * 功能:初始化一些数据,设置亮灯信息
	 * 参数:无
	 */
	private void initData() {

		// The swatch starts white until the picker reports its first colour.
		fl_sleep_cpv_color.setBackgroundColor(Color.WHITE);
		
		query = Query.getInstance();
		// This triggers onProgressChanged only if the stored value differs from the seek bar's
		// current progress, and query is already assigned by then.
		sb_sleep_brightness.setProgress(query.getColorLampBrightness());
		
	}

	/**
	 * 功能：根据colorPickerView变化 设置控制色彩的RGB参数
	 */
	@Override
	public void colorChanged(int red, int blue, int green) {
		
		// A picker colour is not one of the presets, so every button is set back to its "1"
		// drawable and none stays marked.
		bt_sleep_blue.setBackgroundResource(R.drawable.sleep_blue1);
		bt_sleep_purple.setBackgroundResource(R.drawable.sleep_purple1);
		bt_sleep_green.setBackgroundResource(R.drawable.sleep_green1);
		bt_sleep_pink.setBackgroundResource(R.drawable.sleep_pink1);
		bt_sleep_yellow.setBackgroundResource(R.drawable.sleep_yellow1);
		bt_sleep_orange.setBackgroundResource(R.drawable.sleep_orange1);
		
		System.out.println("颜色改变了");
		// The listener names its second argument blue and its third green; both the swatch and
		// processLampRGB get them by name, in red, green, blue order.
		fl_sleep_cpv_color.setBackgroundColor(Color.rgb(red, green, blue));
		System.out.println("red:" + red + "green:" + green + "blue:" + blue);
		
		query.processLampRGB(red, green, blue);
	}

	/**
	 * 功能：6个按钮对应6套预设颜色
	 */
	@Override
	public void onClick(View v) {
		
		// Every button is reset before the switch marks the clicked one, so only one preset shows
		// its "2" drawable at a time.
		bt_sleep_blue.setBackgroundResource(R.drawable.sleep_blue1);
		bt_sleep_purple.setBackgroundResource(R.drawable.sleep_purple1);
		bt_sleep_green.setBackgroundResource(R.drawable.sleep_green1);
		bt_sleep_pink.setBackgroundResource(R.drawable.sleep_pink1);
		bt_sleep_yellow.setBackgroundResource(R.drawable.sleep_yellow1);
		bt_sleep_orange.setBackgroundResource(R.drawable.sleep_orange1);
		
		switch (v.getId()) {
			case R.id.bt_sleep_blue:
				bt_sleep_blue.setBackgroundResource(R.drawable.sleep_blue2);
				// Each case marks its button and sends a fixed RGB triple. onResume compares
				// against these exact triples, for example 40, 66, 76 marks blue.
				query.processLampRGB(40, 66, 76);
				break;
			case R.id.bt_sleep_purple:
				bt_sleep_purple.setBackgroundResource(R.drawable.sleep_purple2);
				query.processLampRGB(70, 17, 76);
				break;
			case R.id.bt_sleep_green:
				bt_sleep_green.setBackgroundResource(R.drawable.sleep_green2);
				query.processLampRGB(35, 98, 0);
				break;
			case R.id.bt_sleep_pink:
				bt_sleep_pink.setBackgroundResource(R.drawable.sleep_pink2);
				query.processLampRGB(98, 7, 57);
				break;
			case R.id.bt_sleep_yellow:
				bt_sleep_yellow.setBackgroundResource(R.drawable.sleep_yellow2);
				query.processLampRGB(90, 100, 0);
				break;
			case R.id.bt_sleep_orange:
				bt_sleep_orange.setBackgroundResource(R.drawable.sleep_orange2);
				query.processLampRGB(100, 54, 0);
				break;
			
			// No other view registers this activity as its click listener, so this branch only
			// resets the buttons.
			default:
				break;
		}
	}

	/**
	 * 功能:seekbar变换 护眼亮度变换
	 * 参数:seekbar progress fromUser
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		
	
		// When both lamps are at 0, both brightnesses are first raised to 10 and then the colour
		// lamp is set to progress. Moving from 0 to 30 in that state sends (10, 10) and then 30.
		if (query.getWhiteLampBrightness() == 0
				&& query.getColorLampBrightness() == 0) {
	
			query.processLampBrightness(10, 10);
	
		}
	
		// Runs on every change, whether it comes from the user or from setProgress, because
		// fromUser is never checked.
		query.processColorLampBrightness(progress);
		
	}

	/**
	 * Required by OnSeekBarChangeListener; brightness is sent as progress changes, so start and
	 * stop of a drag need no action.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
