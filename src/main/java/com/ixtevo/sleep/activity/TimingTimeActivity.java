/*
 * Lets the user choose an hour and minute for a timer while a button shows the current date and
 * time. initData seeds the 24-hour TimePicker from the intent's hour and minute extras and starts
 * the run Runnable on the Handler. run rebuilds a zero-padded timestamp each second and reposts
 * itself until onDestroy removes it. onTimeChanged keeps hour and minute in step with the picker,
 * and onClick returns them.
 */
package com.ixtevo.sleep.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TimePicker;

import com.ixtevo.sleep.method.NetMonitorClass;
import com.ixtevo.sleep.method.PowerClass;

import java.util.Calendar;

/**
 * Timer time screen. It reads hour and minute from the starting intent, shows a live clock on a
 * button and returns the picked time with RESULT_OK.
 */
public class TimingTimeActivity extends Activity implements View.OnClickListener,TimePicker.OnTimeChangedListener{
	TimePicker tp_timing_time;
	Button bt_timing_time_ok;
	/**
	 * hour and minute hold the picker's current value and are what onClick returns.
	 */
	int hour;
	int minute;
	Button bt_timing_time_data;
	int day;
	int month;
	int year;
	String Day;
	String Month;
	String Year;
	String Hour;
	String Minute;
	String Second;
	Calendar calendar;
	/**
	 * Created while the activity is constructed on the UI thread, so run executes there and may
	 * update the button.
	 */
	Handler handler = new Handler();
	/**
	 * 
	 * 
	 * 	Activity 生命周期
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timing_time);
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
		// the shared singletons.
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
	 * 
	 * 绑定UI
	 */
	private void initUI(){
		tp_timing_time = (TimePicker) findViewById(R.id.tp_timing_time);
		bt_timing_time_ok = (Button) findViewById(R.id.bt_timing_time_ok);
		bt_timing_time_data = (Button) findViewById(R.id.bt_timing_time_data);
		// In 24-hour mode the picker reports hours 0 to 23, the same range as HOUR_OF_DAY in the
		// clock text.
		tp_timing_time.setIs24HourView(true);
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		// On a 1080-pixel-high display the OK button becomes 86 by 108 pixels, and the clock
		// button becomes 108 high and 30 percent of the screen width wide.
		bt_timing_time_ok.setWidth((int)(display.getHeight()*0.08));
		bt_timing_time_ok.setHeight((int)(display.getHeight()*0.1));
		ViewGroup.LayoutParams lp_bt_timing_time_data = bt_timing_time_data.getLayoutParams();
		lp_bt_timing_time_data.width = (int) (display.getWidth()*0.3);
		lp_bt_timing_time_data.height = (int) (display.getHeight()*0.1);
		tp_timing_time.setOnTimeChangedListener(this);
		bt_timing_time_ok.setOnClickListener(this);
	}
	/**
	 * 
	 * 
	 * 初始化数据（获取上一个activity的数据并显示）
	 */
	private void initData(){
		Bundle bundle = this.getIntent().getExtras();
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
		// getInt yields 0 for absent keys, so without these extras the picker starts at 00:00.
		hour = bundle.getInt("hour");
		minute = bundle.getInt("minute");
		tp_timing_time.setCurrentHour(hour);
		tp_timing_time.setCurrentMinute(minute);
		// Shows the clock at once; run then schedules each later update itself.
		handler.post(run);
	}
	/**
	 * 
	 * 
	 *用于实时显示系统时间
	 */
	Runnable run = new Runnable() {
		public void run() {
			calendar = Calendar.getInstance();
			Year = String.valueOf(calendar.get(Calendar.YEAR));
			// Calendar months are zero-based, so 1 is added, and values under 10 get a leading
			// zero: March is index 2, becomes 3 and shows as 03.
			if(calendar.get(Calendar.MONTH)+1>=10){
				Month = String.valueOf(calendar.get(Calendar.MONTH)+1);
			}else{
				Month = "0"+String.valueOf(calendar.get(Calendar.MONTH)+1);
			}
			if(calendar.get(Calendar.DAY_OF_MONTH)>=10){
				Day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
			}else{
				Day = "0"+String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
			}
			if(calendar.get(Calendar.HOUR_OF_DAY)>=10){
				Hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
			}else{
				Hour = "0"+String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
			}
			if(calendar.get(Calendar.MINUTE)>=10){
				Minute = String.valueOf(calendar.get(Calendar.MINUTE));
			}else{
				Minute = "0"+String.valueOf(calendar.get(Calendar.MINUTE));
			}
			if(calendar.get(Calendar.SECOND)>=10){
				Second = String.valueOf(calendar.get(Calendar.SECOND));
			}else{
				Second = "0"+String.valueOf(calendar.get(Calendar.SECOND));
			}
			// The text has the form yyyy-MM-dd HH:mm:ss.
			bt_timing_time_data.setText(Year+"-"+Month+"-"+Day+" "+Hour+":"+Minute+":"+Second);
			/**
			 * 
			 * 重新延迟发送
			 */
			handler.postDelayed(run, 1000);
		}
	};
	/**
	 * 
	 * 
	 *	返回页面设置的时间
	 */
	public void onClick(View v) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Sends the last values from onTimeChanged, or the intent's values if the picker was never
		// moved.
		bundle.putInt("hour", hour);
		bundle.putInt("minute", minute);
		intent.putExtras(bundle);
		setResult(RESULT_OK,intent);
		finish();
	}
	/**
	 * 
	 * 
	 * 设置时间
	 */
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		hour = hourOfDay;
		this.minute = minute;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the pending run stops the self-reposting loop, so it no longer updates the
		// finished screen.
		handler.removeCallbacks(run);
	}
}
