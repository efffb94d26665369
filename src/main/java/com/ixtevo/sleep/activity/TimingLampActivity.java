/*
 * Lets the user pick a lamp mode, colour and brightness for a timer and hands them back to the
 * caller. initData seeds pattern and brightness, plus red, green and blue for pattern 1, from the
 * starting intent's extras and highlights the matching mode button. The four mode buttons, the
 * colour wheel and the seek bar then overwrite these shared fields. The OK button packs them into
 * the result intent and finishes. Pattern codes are 0 white, 1 colour wheel, 2 rainbow, 3 breathe
 * and 4 dazzles. Backgrounds ending in 2 mark the selected mode and those ending in 1 mark
 * unselected ones.
 */
package com.ixtevo.sleep.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.ixtevo.sleep.method.NetMonitorClass;
import com.ixtevo.sleep.method.PowerClass;
import com.ixtevo.sleep.view.ColorPickerView;

/**
 * Serves as its own click, seek-bar and colour-wheel listener, so all three input paths write the
 * same pattern, brightness and colour fields.
 */
public class TimingLampActivity extends Activity implements View.OnClickListener,SeekBar.OnSeekBarChangeListener,ColorPickerView.onColorChangedListener{
	ColorPickerView colorPickerView;//灯光彩色盘布局
	Button bt_timing_lamp_whitelamp;//灯光模式
	Button bt_timing_lamp_rainbow;
	Button bt_timing_lamp_breathe;
	Button bt_timing_lamp_dazzles;
	Button bt_timing_lamp_ok;
	ImageView iv_timing_lamp_brightness;
	SeekBar sb_timing_lamp_brightness;
	LinearLayout linear_timing_lamp_pattern;
	int pattern;//当前灯光模式 0 白 1 彩 2 渐 3 呼 4 闪
	int brightness;//当前灯光亮度
	int red;//当前灯光颜色值 红
	int green;//绿
	int blue;//蓝 
	/**
	 * 
	 * 
	 *Activity生命周期
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timing_lamp);
		// initUI must run first, because initData sets backgrounds and seek-bar progress on views
		// that initUI looks up.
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
		// On return to the foreground this calls WindowPower(true) and WindowNetMonitor(true) on
		// the shared singletons; the other lifecycle hooks only log.
		PowerClass.getInstance().powerible.WindowPower(true);
		NetMonitorClass.getInstance().netMonitorible.WindowNetMonitor(true);
		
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
	/**
	 * 
	 * 绑定UI
	 */
	private void initUI(){
		colorPickerView = (ColorPickerView) findViewById(R.id.timing_lamp_cpv);
		bt_timing_lamp_whitelamp = (Button) findViewById(R.id.bt_timing_lamp_whitelamp);
		bt_timing_lamp_rainbow = (Button) findViewById(R.id.bt_timing_lamp_rainbow);
		bt_timing_lamp_breathe = (Button) findViewById(R.id.bt_timing_lamp_breathe);
		bt_timing_lamp_dazzles = (Button) findViewById(R.id.bt_timing_lamp_dazzles);
		bt_timing_lamp_ok = (Button) findViewById(R.id.bt_timing_lamp_ok);
		iv_timing_lamp_brightness = (ImageView) findViewById(R.id.iv_timing_lamp_brightness);
		sb_timing_lamp_brightness = (SeekBar) findViewById(R.id.sb_timing_lamp_brightness);
		linear_timing_lamp_pattern = (LinearLayout) findViewById(R.id.linear_timing_lamp_pattern);
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		//根据屏幕大小计算每个UI应有的大小
		ViewGroup.LayoutParams lp_linear_timing_lamp_pattern = linear_timing_lamp_pattern.getLayoutParams();
		// Sizes are fractions of the default display in pixels. On a 1080-pixel-high screen each
		// mode button becomes 216 by 216 and the brightness icon 108 by 108, while the mode row
		// takes 60 percent of the screen width.
		lp_linear_timing_lamp_pattern.width = (int) (display.getWidth()*0.6);
		ViewGroup.LayoutParams lp_iv_timing_lamp_brightness = iv_timing_lamp_brightness.getLayoutParams();
		lp_iv_timing_lamp_brightness.width = (int) (display.getHeight()*0.1);
		lp_iv_timing_lamp_brightness.height = (int) (display.getHeight()*0.1);
		bt_timing_lamp_whitelamp.setWidth((int) (display.getHeight()*0.2));
		bt_timing_lamp_whitelamp.setHeight((int) (display.getHeight()*0.2));
		bt_timing_lamp_rainbow.setWidth((int) (display.getHeight()*0.2));
		bt_timing_lamp_rainbow.setHeight((int) (display.getHeight()*0.2));
		bt_timing_lamp_breathe.setWidth((int) (display.getHeight()*0.2));
		bt_timing_lamp_breathe.setHeight((int) (display.getHeight()*0.2));
		bt_timing_lamp_dazzles.setWidth((int) (display.getHeight()*0.2));
		bt_timing_lamp_dazzles.setHeight((int) (display.getHeight()*0.2));
		// The OK button is 8 percent of the height wide and 10 percent high, for example 86 by 108
		// on a 1080-pixel-high display.
		bt_timing_lamp_ok.setWidth((int) (display.getHeight()*0.08));
		bt_timing_lamp_ok.setHeight((int) (display.getHeight()*0.1));
		ViewGroup.LayoutParams lp_sb_timing_lamp_brightness = sb_timing_lamp_brightness.getLayoutParams();
		lp_sb_timing_lamp_brightness.width = (int) (display.getWidth()*0.5);
		//点击事件和监听事件
		bt_timing_lamp_whitelamp.setOnClickListener(this);
		bt_timing_lamp_rainbow.setOnClickListener(this);
		bt_timing_lamp_breathe.setOnClickListener(this);
		bt_timing_lamp_dazzles.setOnClickListener(this);
		sb_timing_lamp_brightness.setOnSeekBarChangeListener(this);
		colorPickerView.setColorChangedListener(this);
		// The OK button gets its own listener, so the activity's onClick handles only the four
		// mode buttons.
		bt_timing_lamp_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				//判断彩灯颜色对应的红绿蓝(r,g,b)
				if(pattern==1){
					bundle.putInt("pattern", pattern);
					bundle.putInt("brightness", brightness);
					bundle.putInt("red", red);
					bundle.putInt("green", green);
					bundle.putInt("blue", blue);
				}else{
					bundle.putInt("pattern", pattern);
					bundle.putInt("brightness", brightness);
				}
				intent.putExtras(bundle);
				// Hands the extras back under result code 0 and closes the screen.
				setResult(0,intent);
				finish();
			}
		});
	}
	/**
	 * 
	 * 
	 * 初始化数据
	 */
	private void initData(){
		Bundle bundle = this.getIntent().getExtras();
		// Bundle.getInt returns 0 for an absent key, so a missing pattern falls into the
		// white-mode branch.
		pattern = bundle.getInt("pattern");
		brightness = bundle.getInt("brightness");
		if(pattern==0){
			bt_timing_lamp_whitelamp.setBackgroundResource(R.drawable.timing_lamppattern_whitelamp2);
		}else if(pattern==1){
			red = bundle.getInt("red");
			green = bundle.getInt("green");
			blue = bundle.getInt("blue");
		}else if(pattern==2){
			bt_timing_lamp_rainbow.setBackgroundResource(R.drawable.timing_lamppattern_rainbow2);
		}else if(pattern==3){
			bt_timing_lamp_breathe.setBackgroundResource(R.drawable.timing_lamppattern_breathe2);
		}else if(pattern==4){
			bt_timing_lamp_dazzles.setBackgroundResource(R.drawable.timing_lamppattern_dazzles2);
		}
		// Shows the restored brightness on the seek bar whatever the mode.
		sb_timing_lamp_brightness.setProgress(brightness);
	}
	/**
	 * 当颜色盘上的颜色改变时调用
	 */
	public void colorChanged(int red, int blue, int green) {
		pattern = 1;
		this.red = red;
		this.green = green;
		this.blue = blue;
		bt_timing_lamp_whitelamp.setBackgroundResource(R.drawable.timing_lamppattern_whitelamp1);
		bt_timing_lamp_rainbow.setBackgroundResource(R.drawable.timing_lamppattern_rainbow1);
		bt_timing_lamp_breathe.setBackgroundResource(R.drawable.timing_lamppattern_breathe1);
		bt_timing_lamp_dazzles.setBackgroundResource(R.drawable.timing_lamppattern_dazzles1);
	}
	/**
	 * 
	 * 
	 *选择灯光模式
	 */
	public void onClick(View v) {
		// All four buttons are reset first so that at most one ends up highlighted; the switch
		// then sets the chosen pattern code and highlights its button. Pattern 1 is never set
		// here, because only colorChanged selects it.
		bt_timing_lamp_whitelamp.setBackgroundResource(R.drawable.timing_lamppattern_whitelamp1);
		bt_timing_lamp_rainbow.setBackgroundResource(R.drawable.timing_lamppattern_rainbow1);
		bt_timing_lamp_breathe.setBackgroundResource(R.drawable.timing_lamppattern_breathe1);
		bt_timing_lamp_dazzles.setBackgroundResource(R.drawable.timing_lamppattern_dazzles1);
		switch (v.getId()) {
			case R.id.bt_timing_lamp_whitelamp:
				pattern = 0;
				bt_timing_lamp_whitelamp.setBackgroundResource(R.drawable.timing_lamppattern_whitelamp2);
				break;
			case R.id.bt_timing_lamp_rainbow:
				pattern = 2;
				bt_timing_lamp_rainbow.setBackgroundResource(R.drawable.timing_lamppattern_rainbow2);
				break;
			case R.id.bt_timing_lamp_breathe:
				pattern = 3;
				bt_timing_lamp_breathe.setBackgroundResource(R.drawable.timing_lamppattern_breathe2);
				break;
			case R.id.bt_timing_lamp_dazzles:
				pattern = 4;
				bt_timing_lamp_dazzles.setBackgroundResource(R.drawable.timing_lamppattern_dazzles2);
				break;
		}
	} 
	/**
	 * 
	 * 
	 *调节亮度
	 */
	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
		// Stores the new level for the OK handler; the seek bar's range is not set in this class.
		brightness = progress;
		sb_timing_lamp_brightness.setProgress(progress);
	}
	public void onStartTrackingTouch(SeekBar seekBar) {}
	public void onStopTrackingTouch(SeekBar seekBar) {}
	/**
	 * 
	 * 
	 * Activity生命周期
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
