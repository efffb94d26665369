/*
 * Shows a small power indicator as a system overlay near the top-right corner. It registers with
 * Feedback for power reports and with PowerClass so Home presses can hide it. Each report
 * schedules run_power_low on a Handler, and onDestroy undoes the registrations and removes the
 * view.
 */
package com.ixtevo.sleep.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.IBinder;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ixtevo.sdk.sleep.Feedback;
import com.ixtevo.sleep.activity.MyApplication;
import com.ixtevo.sleep.activity.R;
import com.ixtevo.sleep.method.PowerClass;

public class PowerService extends Service implements Feedback.FeedbackPowerible,PowerClass.Powerible{

	View view;
	ImageView iv_window_power;
	WindowManager wm;
	WindowManager.LayoutParams wmParams;
	public static int rawX;
	public static int rawY;
	int startX;
	int startY;
	int x;
	int y;
	AnimationDrawable animationDrawable; 
	
	/**
	 * True when a power report has arrived since run_power_low last ran.
	 */
	boolean isPower = false;
	/**
	 * Created when the service is constructed, which the system does on the main thread, so
	 * run_power_low changes the view on the UI thread.
	 */
	Handler handler = new Handler();
	/**
	 * Each feedback sets isPower and posts this runnable. That run plays the low-power animation,
	 * clears the flag and moves the one pending check to 30 s later, so the check comes 30 s after
	 * the last feedback. It then stops the animation and shows the empty icon.
	 */
	Runnable run_power_low = new Runnable() {
		@Override
		public void run() {
			if (isPower) {
				System.out.println("电量低了");
				iv_window_power.setBackgroundResource(R.anim.power_low);
				animationDrawable = (AnimationDrawable) iv_window_power.getBackground();
				animationDrawable.start();
				isPower = false;
				handler.removeCallbacks(run_power_low);
				handler.postDelayed(run_power_low, 30 * 1000);
			} else {
				System.out.println("没有返回电量低");
				// This branch is reached only from the delayed post after a true run. That run has
				// set animationDrawable, and it removed every other queued copy, so a second
				// report cannot reach here first.
				animationDrawable.stop();
				iv_window_power.setBackgroundResource(R.drawable.power_null);
				handler.removeCallbacks(run_power_low);
			}
		}
	};
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		System.out.println("PowerService---onCreate");
		view = LayoutInflater.from(getApplication()).inflate(R.layout.window_power, null);
		iv_window_power = (ImageView) view.findViewById(R.id.iv_window_power);
		Feedback.getInstance().setFeedbackPowerible(this);
		PowerClass powerClass = PowerClass.getInstance();
		powerClass.setPowerible(this);
		createView();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		System.out.println("PowerService---onStart");
	}
	
	@SuppressWarnings("deprecation")
	private void createView() {
		WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);  
        Display display = m.getDefaultDisplay();  
		wm=(WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		wmParams=((MyApplication)getApplication()).getWmParams();
		wmParams.type=WindowManager.LayoutParams.TYPE_PHONE;   //设置window type
	    wmParams.flags |=WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.gravity=Gravity.LEFT|Gravity.TOP;   //调整悬浮窗口至左上角
		//设置悬浮窗口长宽数据   
		System.out.println(display.getWidth()*0.94);
		// The overlay is placed at 94% of the width, 10 pixels from the top, and sized from the
		// height. On a 1080x1920 display that gives x = 1015 with a size of 192x76.
		wmParams.x=(int) (display.getWidth()*0.94);
		wmParams.y=10;
		wmParams.width =(int) (display.getHeight()*0.1);
		wmParams.height=(int) (display.getHeight()*0.04);
		wmParams.format=PixelFormat.RGBA_8888;
        wm.addView(view, wmParams);
    }
	
	//电量
	@Override
	public void onFeedbackPowerible(Feedback f) {
		System.out.println("电量："+f.getPower());
		isPower = true;
		// Reports that arrive before the posted run executes end up as one run, because that run
		// removes the other queued copies before re-posting itself.
		handler.post(run_power_low);
	}
	
	@Override
	public void WindowPower(boolean isDisplay) {
		// true shows the indicator; false sets it to GONE, as PowerClass callers do when Home is
		// pressed.
		if(isDisplay){
			view.setVisibility(View.VISIBLE);
		}else{
			view.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("NetMonitorService---onDestroy");
		// Pending checks are cancelled and feedback is no longer passed here before the view is
		// removed, so none touches the removed window.
		handler.removeCallbacks(run_power_low);
		Feedback.getInstance().setFeedbackPowerible(null);
		// The view is removed last, after the pending check is cancelled and the Feedback listener
		// is cleared.
		wm.removeView(view);
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		System.out.println("NetMonitorService---onUnbind");
		return super.onUnbind(intent);
	}

	

	
	
}
