/*
 * Shows a device-picker screen. On create it sizes the widgets from the display height, registers
 * itself with the shared BluetoothClass and binds an empty device list to the adapter. On resume
 * it starts scanning if Bluetooth is on; otherwise it asks for Bluetooth to be turned on. Scan
 * results reach BluetoothDevices and are filtered before joining list_bluetooth. BluetoothState
 * drives a pulsing animation loop and the search button, and on state 1 it opens MenuActivity and
 * closes this screen. Tapping a listed device stops the scan and connects to that device.
 */
package com.ixtevo.sleep.activity;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtevo.sdk.sleep.BluetoothClass;
import com.ixtevo.sleep.adapter.BluetoothDeviceAdapter;

import java.util.ArrayList;
import java.util.List;

public class BluetoothActivity extends Activity implements View.OnClickListener,View.OnLongClickListener,AdapterView.OnItemClickListener,BluetoothClass.Bluetoothible
{
	Button bt_bluetooth_search;	//扫描新设备button
	Button bt_bluetooth_ball;      //“摇”按钮
	Button bt_bluetooth_ball_frame;	//摇一摇的外框
	Button bt_bluetooth_ball_scale;	//摇一摇的外框，为了实现一直缩放动画
	ImageView iv_bluetooth_phone;	//手机的图片
	ListView lv_bluetooth;	//扫描到的蓝牙列表
	
	LinearLayout linear_lv_bluetooth;	//扫描到设备的父布局，需要设置大小，不然ListView不显示
	
	/**
	 * This must be the same object the adapter holds. Every place that replaces it also passes the
	 * new list to the adapter; otherwise devices added later would not appear.
	 */
	List<BluetoothDevice> list_bluetooth;	//蓝牙的数据
	BluetoothDeviceAdapter adapter;	
	
	BluetoothDevice device;	//蓝牙设备，连接蓝牙要用的实体对象
	BluetoothClass bluetoothClass;
	
	AnimationDrawable animationDrawable;	//帧动画
	Animation animation;	//补间动画
	
	MyApplication application=MyApplication.getInstance();
	/**
	 * 用postDelayed延迟执行run，用removeCallbacks取消。
	 */
	Handler handler = new Handler();
	/**
	 * 循环播放缩放动画的Runnable
	 */
	Runnable run= new Runnable() 
	{
	    @Override
	    public void run()
	    {   
	    	// Re-posting itself makes an endless four-second loop, which runs until
	    	// removeCallbacks(run) is called on state -1, on a device tap or in onDestroy.
	    	bt_bluetooth_ball_scale.startAnimation(animation);	    
	    	//延迟后再次执行
			handler.postDelayed(run,4000);
	    }
	};
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluetooth);
        
        //数据的初始化
        initUI();
        initData();		
    }
    
    /**
     * 运行到前台时，蓝牙已开启则开始搜索蓝牙，否则显示开启蓝牙对话框。
     */
    @Override
    protected void onResume()
    {
    	super.onResume();
    	
    	// This runs on every return to the foreground, not only the first, so a scan restarts each
    	// time.
    	if(bluetoothClass.isBluetoothOpen())
		{
    		bluetoothClass.searchBluetooth();
		}
		else
		{
			// 显示开启蓝牙对话框
			bluetoothClass.displayOpenBluetooth("开启蓝牙", "设置", null);
		}	
    }
    
    /**
     * 1、获取组件;
     * 2、根据手机的屏幕的大小，设置部分控件的大小;
     * 3、为控件设置监听器。
     */
    private void initUI()
    {
    	//获取组件
        bt_bluetooth_ball=(Button) findViewById(R.id.bt_bluetooth_ball);
        bt_bluetooth_search=(Button) findViewById(R.id.bt_bluetooth_search);
        bt_bluetooth_ball_frame=(Button) findViewById(R.id.bt_bluetooth_ball_frame);
        bt_bluetooth_ball_scale=(Button) findViewById(R.id.bt_bluetooth_ball_scale);
        iv_bluetooth_phone=(ImageView) findViewById(R.id.iv_bluetooth_phone);
        lv_bluetooth=(ListView) findViewById(R.id.lv_bluetooth);
        linear_lv_bluetooth=(LinearLayout) findViewById(R.id.linear_lv_bluetooth);
        
        //获取屏幕的大小
        WindowManager m = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE); 
        Display display = m.getDefaultDisplay(); 
        
        //设置组件的大小
        bt_bluetooth_ball.setWidth( (int) (display.getHeight()*0.6));
        bt_bluetooth_ball.setHeight((int) (display.getHeight()*0.6));
        
        bt_bluetooth_search.setWidth((int) (display.getHeight()*0.42));
        bt_bluetooth_search.setHeight((int) (display.getHeight()*0.1));
        
        bt_bluetooth_ball_frame.setWidth((int) (display.getHeight()*0.6));
        bt_bluetooth_ball_frame.setHeight((int) (display.getHeight()*0.6));
        
        bt_bluetooth_ball_scale.setWidth((int) (display.getHeight()*0.6));
        bt_bluetooth_ball_scale.setHeight((int) (display.getHeight()*0.6));
        
        //扫描到设备的父布局，需要设置大小，不然ListView不显示
        ViewGroup.LayoutParams lp_linear_lv_bluetooth = linear_lv_bluetooth.getLayoutParams();	
        // These params objects are edited in place; this happens in onCreate, before the views are
        // first laid out.
        lp_linear_lv_bluetooth.width =(int) (display.getHeight()*0.42);
        lp_linear_lv_bluetooth.height=(int) (display.getHeight()*0.66);
        
        //手机图片的大小
        ViewGroup.LayoutParams lp_iv_bluetooth_phone = iv_bluetooth_phone.getLayoutParams();
        lp_iv_bluetooth_phone.width =(int) (display.getHeight()*0.5);
        lp_iv_bluetooth_phone.height=(int) (display.getHeight()*0.9);
        
        //为控件设置监听器
        bt_bluetooth_search.setOnClickListener(this);
        bt_bluetooth_ball_scale.setOnLongClickListener(this);	//为了查看当前版本而设置
        lv_bluetooth.setOnItemClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData(){
    	//初始化动画效果
    	animation= AnimationUtils.loadAnimation(this, R.anim.bluetooth_ball_scale);
    	
    	
    	//初始化蓝牙和蓝牙ListView数据
    	bluetoothClass= BluetoothClass.Initialize(this);
        bluetoothClass.setBluetoothible(this);
        
        list_bluetooth = new ArrayList<BluetoothDevice>();
        
        
        
        adapter=new BluetoothDeviceAdapter(this, list_bluetooth);
        lv_bluetooth.setAdapter(adapter);
    }
    
    @Override
    public void onClick(View v)	//当点击搜索新设备时，清空原有列表，重新开始搜索蓝牙
    {
    	// Only the search button has a click listener, so the view is not checked. A fresh list is
    	// handed to the adapter before rescanning, so results from the earlier scan are dropped.
    	if(bluetoothClass.isBluetoothOpen()){
    		
    		//建立蓝牙数据，并让adapter开始工作		
    		list_bluetooth = new ArrayList<BluetoothDevice>();
			adapter.setList_bluetooth(list_bluetooth);
			adapter.notifyDataSetChanged();
			
			bluetoothClass.searchAgainBluetooth();
			
    		//隐藏搜索新设备的按钮
    		bt_bluetooth_search.setVisibility(View.GONE);
		}else{
			//显示开启蓝牙对话框
    		bluetoothClass.displayOpenBluetooth("开启蓝牙", "设置", null);
		}
    }
 
    /**
     * 查看当前版本号
     */
	@Override
	public boolean onLongClick(View v) 
	{
		PackageManager manager;  
	    PackageInfo info = null;  
	    manager = this.getPackageManager();  
	    try 
	    {  
	        // Flag 0 requests no extra package details, since only versionName is shown. Returning
	        // false leaves the long click unconsumed.
	        info = manager.getPackageInfo(this.getPackageName(), 0);  
	        String version = info.versionName;
	        Toast.makeText(this, version, Toast.LENGTH_LONG).show();
	    }
	    catch (Exception e) 
	    {  
	        e.printStackTrace();  
	    }  
	  
	    return false;  
	}
	
	//单击ListView的蓝牙设备，进行蓝牙的连接
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
	{
		/**
		 * 获取蓝牙对象，接着连接蓝牙
		 */
		bluetoothClass.stopSearchBluetooth();
		// The device is read by position before list_bluetooth is replaced below. The name passed
		// on comes from the tapped row's TextView, not from the device object.
		device=list_bluetooth.get(position);
		
		TextView tv_name = (TextView) view.findViewById(R.id.tv_bluetooth_name);
		
		Toast.makeText(this, R.string.bluetooth_connection, Toast.LENGTH_SHORT).show();
		//蓝牙的连接
		bluetoothClass.connectBluetooth(device.getAddress(),tv_name.getText().toString());
		
		// 清空蓝牙列表数据，停止button的动画
		list_bluetooth=new ArrayList<BluetoothDevice>();
		adapter.setList_bluetooth(list_bluetooth);
		adapter.notifyDataSetChanged();
		// The search button stays hidden after a tap and only returns on state -1 or 3.
		handler.removeCallbacks(run);
	}

	@Override
	public void BluetoothDevices(BluetoothDevice device) 
	{
		if(device.getName()==null){
			// Nameless devices are matched by address. With colons removed and the text
			// lowercased, characters 2 and 3 must read 04; for example xx:04:... becomes xx04...
			// and passes. No duplicate check is made, so a device reported twice is listed twice.
			String data=String.valueOf(device.getAddress()).replace(":","").toLowerCase();	//把蓝牙的地址进行一段处理
			String str = data.substring(2,4);	//取得2-3位的字符串
			if(str.equals("04")){	//如果是疑似的蓝牙设备，则添加到ListView上进行提示
				list_bluetooth.add(device);
				adapter.setList_bluetooth(list_bluetooth);
				adapter.notifyDataSetChanged();
			}
		}else if(device.getName().startsWith("SL10N")||device.getName().startsWith("SL10T")){//名字以SL10N或SL10T开头代表睡眠仪器
			
			// 将蓝牙设备信息设置到ListView中
			list_bluetooth.add(device);
			adapter.setList_bluetooth(list_bluetooth);
			adapter.notifyDataSetChanged();
		}
	}

	
	@Override
	public void BluetoothState(int state) 
	{
		// 根据当前蓝牙的状态更新界面
		
		Intent intent=null;
		// Only -2, -1, 3 and 1 are handled; any other state leaves the screen unchanged. Posting
		// run directly for -2 starts the first pulse at once, then one every four seconds.
		switch (state) 
		{
			case -1:	//停止动画，显示搜索新设备按钮
				handler.removeCallbacks(run);
				bt_bluetooth_search.setVisibility(View.VISIBLE);
				break;
				
				
			case 3:		//蓝牙连接失败
				bt_bluetooth_search.setVisibility(View.VISIBLE);
				Toast.makeText(this, R.string.bluetooth_connection_failed, Toast.LENGTH_SHORT).show();
				break;
				
				
			case -2:	//开始动画
				handler.post(run);
				break;
				
				
			case 1:		//蓝牙连接成功
				//跳转到主页面
				intent=new Intent(this,MenuActivity.class);
				startActivity(intent);
				// finish() removes this screen from the back stack, so pressing back from
				// MenuActivity does not return to the picker.
				finish();
				
				Toast.makeText(this, R.string.bluetooth_connected, Toast.LENGTH_SHORT).show();
				break;
	
			default:
				break;
        }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops scanning and the pulse loop so neither continues after the screen is gone.
		bluetoothClass.stopSearchBluetooth();
		handler.removeCallbacks(run);
	}
}
