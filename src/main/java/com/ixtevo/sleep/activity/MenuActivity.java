/*
 * Main menu screen. When created, it starts PowerService and NetMonitorService and registers a
 * HomeReceiver for close-system-dialogs and screen-off broadcasts; onDestroy stops, unregisters
 * and disconnects all of these. It registers itself as the BluetoothClass callback and reacts to
 * connection states with a toast and, for state 2, by revealing the not-connected button. Three
 * menu buttons open SleepActivity, LampActivity and MoreActivity. The not-connected button opens
 * BluetoothActivity and finishes this screen, which runs the teardown.
 */
package com.ixtevo.sleep.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.ixtevo.sdk.sleep.BluetoothClass;
import com.ixtevo.sdk.sleep.Query;
import com.ixtevo.sleep.method.NetMonitorClass;
import com.ixtevo.sleep.method.PowerClass;
import com.ixtevo.sleep.receiver.HomeReceiver;
import com.ixtevo.sleep.service.NetMonitorService;
import com.ixtevo.sleep.service.PowerService;

/**功能界面**/
public class MenuActivity extends Activity implements
View.OnClickListener, BluetoothClass.Bluetoothible {

	Button bt_menu_sleep;// 声音按钮
	Button bt_menu_lamp;// 灯光按钮
	Button bt_menu_more;// 介绍按钮

	Button bt_bluetooth_no;// 未连接蓝牙提示
	Button bt_bluetooth_ok;// 正确连接蓝牙提示

	BluetoothClass bluetoothClass;// 蓝牙类
	Query query;// 读取配置信息

	HomeReceiver homeReceiver;// 电源键，Home键与后台处理键的监听类

	String address;

	Intent service_Power;
	Intent service_NetMonitor;
	Intent intent;
	
	/**
	 * This Handler is created on the main thread that constructs the activity. BluetoothState
	 * posts run through it, so the button is shown on that thread.
	 */
	Handler handler = new Handler();
	Runnable run = new Runnable() {
		@Override
		public void run() {
			bt_bluetooth_no.setVisibility(View.VISIBLE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("MenuActivity---onCreate");
		setContentView(R.layout.menu);

		service_Power =new Intent(MenuActivity.this,PowerService.class);
		startService(service_Power);
		service_NetMonitor = new Intent(MenuActivity.this,
				NetMonitorService.class);
		startService(service_NetMonitor);
		
		homeReceiver = new HomeReceiver();// 实例化Home与后台监听类的实例
		IntentFilter homeFilter = new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		homeFilter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(homeReceiver, homeFilter);// 注册相应action的监听

		initUI();
		initData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		System.out.println("MenuActivity---onStart");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		System.out.println("MenuActivity---onRestart");
		// Coming back to this screen calls both singletons' listener methods with true; the
		// not-connected button click passes false to the net monitor before leaving.
		PowerClass.getInstance().powerible.WindowPower(true);
		NetMonitorClass.getInstance().netMonitorible.WindowNetMonitor(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("MenuActivity---onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("MenuActivity---onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		System.out.println("MenuActivity---onStop");
	}

	/*** 重写onKeyDown事件方法 ****/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens a dialog that cannot be dismissed by touching outside it or by back. Only its
		// OK button finishes the activity, which triggers the onDestroy teardown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 点击返回键时触发
			AlertDialog.Builder builder = new AlertDialog.Builder(MenuActivity.this);// 创建提示框
			builder.setMessage(R.string.menu_quit);// 设置提示框的内容
			builder.setCancelable(false);// 提示框不可被取消
			// 设置提示框的OK按钮事件
			builder.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();// 退出程序
						}
					});
			// 设置提示框的NO按钮事件
			builder.setNegativeButton(R.string.no, null);
			builder.show();// 显示提示框
		}
		// Returns false for every key, including back, and never calls super.onKeyDown.
		return false;
	}

	/**
	 * ui处理，对控件进行实例化，并设置控件中图片的大小比例
	 */
	private void initUI() {
		bt_menu_sleep = (Button) findViewById(R.id.bt_menu_sleep);
		bt_menu_lamp = (Button) findViewById(R.id.bt_menu_lamp);
		bt_menu_more = (Button) findViewById(R.id.bt_menu_more);

		bt_bluetooth_no = (Button) findViewById(R.id.bt_bluetooth_no);
		bt_bluetooth_ok = (Button) findViewById(R.id.bt_bluetooth_ok);

		WindowManager m = (WindowManager) (MenuActivity.this)
				.getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay();

		// 设定各个控件中图片背景的大小
		bt_menu_sleep.setWidth((int) (d.getWidth() * .3));
		// Menu buttons are squares of 30% of the display width, e.g. 216×216 on a 720-pixel-wide
		// display. The bluetooth indicators below are squares of 10% of the height, e.g. 128×128
		// on a 1280-pixel-high display.
		bt_menu_sleep.setHeight((int) (d.getWidth() * .3));
		bt_menu_lamp.setWidth((int) (d.getWidth() * .3));
		bt_menu_lamp.setHeight((int) (d.getWidth() * .3));
		bt_menu_more.setWidth((int) (d.getWidth() * .3));
		bt_menu_more.setHeight((int) (d.getWidth() * .3));

		bt_bluetooth_no.setWidth((int) (d.getHeight() * .1));
		bt_bluetooth_no.setHeight((int) (d.getHeight() * .1));
		bt_bluetooth_ok.setWidth((int) (d.getHeight() * .1));
		bt_bluetooth_ok.setHeight((int) (d.getHeight() * .1));

		bt_menu_sleep.setOnClickListener(this);
		bt_menu_lamp.setOnClickListener(this);
		bt_menu_more.setOnClickListener(this);
		// bt_bluetooth_ok gets no listener, so among the indicators only the not-connected button
		// reacts to clicks.
		bt_bluetooth_no.setOnClickListener(this);
	}

	/**
	 * 初始数据
	 */
	private void initData() {
		bluetoothClass = BluetoothClass.getBluetoothClass();// 创建蓝牙类的实例
		// From here on, BluetoothDevices and BluetoothState on this activity receive the bluetooth
		// callbacks.
		bluetoothClass.setBluetoothible(this);
		System.out.println(bluetoothClass.getBluetoothState());
		query = Query.getInstance(10, 10, 0, 255, 255, 255);// 读取默认配置信息
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_menu_sleep:
			intent = new Intent(MenuActivity.this, SleepActivity.class);
			startActivity(intent);//启动intent
			break;

		case R.id.bt_menu_lamp:
			intent = new Intent(MenuActivity.this, LampActivity.class);
			startActivity(intent);//启动intent
			break;

		case R.id.bt_menu_more:
			intent = new Intent(MenuActivity.this, MoreActivity.class);
			startActivity(intent);//启动intent
			break;

		// Opens the bluetooth screen, passes false to the net-monitor listener, then finishes.
		// Finishing runs onDestroy, which stops both services and disconnects bluetooth.
		case R.id.bt_bluetooth_no:
			intent = new Intent(MenuActivity.this,BluetoothActivity.class);
			startActivity(intent);
			NetMonitorClass.getInstance().netMonitorible.WindowNetMonitor(false);
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 重写蓝牙接口中的BluetoothDevices方法
	 */
	@Override
	public void BluetoothDevices(BluetoothDevice device) {
	}

	/**
	 * 重写蓝牙接口中的BluetoothState方法
	 * BluetoothState用于返回当前蓝牙连接状态
	 */
	@Override
	public void BluetoothState(int BState) {
		// State 0 only shows the toast. State 2 also reveals the not-connected button through the
		// handler. Any other value is ignored.
		switch (BState) {
		case 0:
			Toast.makeText(MenuActivity.this, R.string.bluetooth_lose_connected,
					Toast.LENGTH_SHORT).show();//弹出消息框
			break;
		case 2:
			handler.post(run);
			Toast.makeText(MenuActivity.this, R.string.bluetooth_lose_connected,
					Toast.LENGTH_SHORT).show();//弹出消息框
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Teardown mirrors onCreate: it stops both services and removes any pending run so it
		// cannot touch the view later. It then unregisters the receiver and disconnects bluetooth,
		// calling super last.
		stopService(service_Power);
		stopService(service_NetMonitor);
		handler.removeCallbacks(run);
		unregisterReceiver(homeReceiver);// 注销Home键与后台键监听类
		bluetoothClass.disconnectBluetooth();//断开蓝牙连接
		super.onDestroy();
		System.out.println("MenuActivity---onDestroy");
	}
}
