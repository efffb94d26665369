/*
 * Runs a draggable floating button as a system overlay. onCreate inflates window_netmonitor, adds
 * it through the WindowManager with params from MyApplication, and registers with NetMonitorClass.
 * Drags and release snaps then go through that singleton, and Home presses can hide the button. A
 * tap opens ShortcutActivity when the Bluetooth state is 1, and onDestroy removes the view.
 */
package com.ixtevo.sleep.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ixtevo.sdk.sleep.BluetoothClass;
import com.ixtevo.sleep.activity.MyApplication;
import com.ixtevo.sleep.activity.R;
import com.ixtevo.sleep.activity.ShortcutActivity;
import com.ixtevo.sleep.method.NetMonitorClass;

public class NetMonitorService extends Service implements View.OnTouchListener,NetMonitorClass.NetMonitorible{

	/**
	 * Static, so each onCreate replaces the shared reference with the newly inflated view.
	 */
	public static View view;
	ImageView iv_netmonitor;
	Display display; 
	WindowManager wm;
	WindowManager.LayoutParams wmParams;
	public static int rawX;
	public static int rawY;
	int startX;
	int startY;
	int x;
	int y;
	
	NetMonitorClass netMonitorClass;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		System.out.println("NetMonitorService---onCreate");
		view = LayoutInflater.from(this).inflate(R.layout.window_netmonitor, null);
		iv_netmonitor = (ImageView) view.findViewById(R.id.iv_netmonitor);
		view.setOnTouchListener(this);
		createView();
		// createView must run first: it fills wm, wmParams and display, which getInstance stores
		// only if no instance exists yet.
		netMonitorClass = NetMonitorClass.getInstance(wm, wmParams, display);
		netMonitorClass.setNetMonitorible(this);
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		System.out.println("NetMonitorService---onStart");
	}
	
	@SuppressWarnings("deprecation")
	private void createView() {
		WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);  
        display = m.getDefaultDisplay();  
		wm=(WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		wmParams=((MyApplication)getApplication()).getWmParams();
		wmParams.type=WindowManager.LayoutParams.TYPE_PHONE;   //设置window type
		wmParams.flags |=WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.gravity=Gravity.LEFT|Gravity.TOP;   //调整悬浮窗口至左上角
		//设置悬浮窗口长宽数据   
		System.out.println("height:"+(display.getHeight()*0.5));
		wmParams.x=0;
		// The button starts at the left edge, halfway down, as a square whose side is 12% of the
		// screen height. On a 1920-pixel-tall display that gives y = 960 and a 230x230 square.
		wmParams.y=(int) (display.getHeight()*0.5);
		wmParams.width =(int) (display.getHeight()*0.12);
		wmParams.height=(int) (display.getHeight()*0.12);
		wmParams.format=PixelFormat.RGBA_8888;
        wm.addView(view, wmParams);
    }
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Raw coordinates are screen-absolute. The getX/getY values taken on press are relative to
		// the view and serve as the grab offset for later moves.
		rawX = (int) event.getRawX();
		rawY = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = rawX;
			startY = rawY;
			x = (int) event.getX();
			y = (int) event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			netMonitorClass.move_updateViewPosition(view,rawX,rawY,x,y);
			break;
		case MotionEvent.ACTION_UP:
			netMonitorClass.up_updateViewPosition(view,rawX,rawY,x,y);
			// A release within 5 pixels of the press on both axes counts as a tap. The edge snap
			// has already run, so a tap can still shift the button to an edge.
			if (Math.abs(rawX - startX) < 5 && Math.abs(rawY - startY) < 5 ) {
				if(BluetoothClass.getBluetoothClass().getBluetoothState()==1){
					// The button is hidden before ShortcutActivity starts; the NEW_TASK flag is
					// needed because the launch comes from a service, not an activity.
					view.setVisibility(View.GONE);
					Intent intent = new Intent(this, ShortcutActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
			// The grab offset is cleared after each release and set again on the next press.
			y=0;
			x=0;
			break;
		default:
			break;
		}
		return false;
	}
	
	@Override
	public void WindowNetMonitor(boolean isDisplay) {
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
		wm.removeView(view);
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		System.out.println("NetMonitorService---onUnbind");
		return super.onUnbind(intent);
	}

	

	
	
}
