/*
 * Drives a lamp control screen whose mode is kept in Query as a pattern number: 1 shows the color
 * disc, 0 is white, 2 rainbow, 3 breathe and 4 dazzles. onCreate finds and sizes the views in
 * initUI, then builds the 28-entry RGB list and gets query in initData; onResume needs both. For a
 * stored animated pattern, onResume starts that pattern's Runnable, which recolors the ball
 * indicator from the list and reposts itself. onPause, onDestroy and every click cancel the
 * Runnable of the stored pattern. Clicks switch between the disc panel and the pattern panel,
 * store the new pattern through processLampPattern and swap the pressed image of the pattern
 * buttons.
 */
package com.ixtevo.sleep.activity;

import android.app.Activity;
import android.content.Context;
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
import android.widget.LinearLayout;

import com.ixtevo.sdk.sleep.Query;
import com.ixtevo.sleep.entity.RGB;
import com.ixtevo.sleep.method.NetMonitorClass;
import com.ixtevo.sleep.method.PowerClass;
import com.ixtevo.sleep.view.ColorPickerView;

import java.util.ArrayList;
import java.util.List;

public class LampActivity extends Activity implements
		ColorPickerView.onColorChangedListener, View.OnClickListener {

	Button bt_lamp_colordisc;//颜色盘按钮
	Button bt_lamp_colorstyle;//颜色模式选择按钮
	
	Button bt_lamp_pattern_white;//白光按钮
	Button bt_lamp_pattern_rainbow;//彩虹按钮
	Button bt_lamp_pattern_breathe;//呼吸按钮
	Button bt_lamp_pattern_dazzles;//绚丽按钮
	
	ImageView iv_lamp_ball_color;//球形指示灯
	FrameLayout fl_lamp_cpv;
	LinearLayout linear_lamp_pattern;
	
	Query query;//数据处理类
	
	RGB rgb;//RGB类
	List<RGB> list;//RGB类集合
	
	/**
	 * Position in list shared by all three Runnables. It is not reset when the pattern changes, so
	 * a new pattern starts from wherever the last one stopped. For example, leaving dazzles at 20
	 * makes rainbow's first tick go to 21, which is >=7 and so becomes 0.
	 */
	int i =0;//计数器
	/**
	 * initData reads the three arrays in parallel by index, so each must hold at least 28 entries;
	 * entry k of each array forms color k.
	 */
	int red[]={128, 255, 255, 51,  51,
			    0,   255, 153, 255, 255,
	            51,  128, 153, 255, 0,
		        0,   0,   0,   0,   51,
	            0,0,0,51,102,
	            128,153,204};//RGB中R的值
	int green[]={0,0,102,153,102,
			    0,0,  51, 153,204,
			    51,128,204,255,51,
		        128,255,51,128,204,
	            255,0,204,51,102,
	            0,51,153};//RGB中G的值
	int blue[]={0, 255,0,102,255,
			   128,0,0,0,0,
			   0,0,0,0,0,
		       0,0,102,128,204,
	           255,255,255,153,153,
	           128,102,255};//RGB中B的值
	
	Handler handler_rainbow = new Handler();//Handler句柄
	/**
	 * Steps i through indices 0..6 only, one step every 500 ms. From i=6 the next tick gives 7,
	 * which wraps to 0, so the ball shows entries 1,2,…,6,0,1,…. The repost keeps it running until
	 * removeCallbacks.
	 */
	Runnable run_rainbow = new Runnable() {//Runable任务，用于更新控制小球颜色
		@Override
		public void run() {
			i++;
			if (i>=7) {
				i=0;
			}
			rgb = list.get(i);
			iv_lamp_ball_color.setBackgroundColor(Color.rgb(rgb.getRed(), rgb.getGreen(), rgb.getBlue()));
			handler_rainbow.postDelayed(run_rainbow, 500);
		}
	};
	Handler handler_breathe = new Handler();//Handler句柄
	/**
	 * Same loop over the first 14 entries with a 3500 ms step, so a full cycle takes 14 × 3.5 s =
	 * 49 s.
	 */
	Runnable run_breathe = new Runnable() {//Runable任务，用于更新控制小球颜色
		@Override
		public void run() {
			i++;
			if (i>=14) {
				i=0;
			}
			rgb = list.get(i);
			iv_lamp_ball_color.setBackgroundColor(Color.rgb(rgb.getRed(), rgb.getGreen(), rgb.getBlue()));
			handler_breathe.postDelayed(run_breathe, 3500);
		}
	};
	Handler handler_dazzles = new Handler();//Handler句柄
	/**
	 * Runs over all 28 entries, one every 10 ms. The equality test is enough because the other two
	 * loops leave i below 14, so any i entering here is at most 27.
	 */
	Runnable run_dazzles = new Runnable() {//Runable任务，用于更新控制小球颜色
		@Override
		public void run() {
			i++;
			if (i==28) {
				i=0;
			}
			rgb = list.get(i);
			iv_lamp_ball_color.setBackgroundColor(Color.rgb(rgb.getRed(), rgb.getGreen(), rgb.getBlue()));
			handler_dazzles.postDelayed(run_dazzles, 10);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("LampActivity---onCreate");
		setContentView(R.layout.lamp);

		initUI();
		initData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		System.out.println("LampActivity---onStart");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		System.out.println("LampActivity---onRestart");
		PowerClass.getInstance().powerible.WindowPower(true);
		NetMonitorClass.getInstance().netMonitorible.WindowNetMonitor(true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("LampActivity---onResume");
		//根据当前的颜色模式，初始灯光界面
		if (query.getLampPattern()==1) {
			bt_lamp_colordisc.setVisibility(View.VISIBLE);
			bt_lamp_colorstyle.setVisibility(View.GONE);
			fl_lamp_cpv.setVisibility(View.VISIBLE);
			linear_lamp_pattern.setVisibility(View.GONE);
			
			iv_lamp_ball_color.setBackgroundColor
			(Color.rgb(query.getRed(), query.getGreen(), query.getBlue()));
		}else {
			// All four pattern buttons are reset to their unpressed image first, so only the
			// stored pattern's button gets its "2" image below.
			bt_lamp_pattern_white.setBackgroundResource(R.drawable.lamp_pattern_white1);
			bt_lamp_pattern_rainbow.setBackgroundResource(R.drawable.lamp_pattern_rainbow1);
			bt_lamp_pattern_breathe.setBackgroundResource(R.drawable.lamp_pattern_breathe1);
			bt_lamp_pattern_dazzles.setBackgroundResource(R.drawable.lamp_pattern_dazzles1);
			
			bt_lamp_colordisc.setVisibility(View.GONE);
			bt_lamp_colorstyle.setVisibility(View.VISIBLE);
			fl_lamp_cpv.setVisibility(View.INVISIBLE);
			linear_lamp_pattern.setVisibility(View.VISIBLE);
			
			// A value outside 0..4 reaches none of these branches, leaving the ball as it was and
			// no button highlighted.
			if (query.getLampPattern() == 0) {//白光模式
				iv_lamp_ball_color.setBackgroundColor(Color.WHITE);
				bt_lamp_pattern_white.setBackgroundResource(R.drawable.lamp_pattern_white2);
			}else if (query.getLampPattern()==2) {//彩虹模式
				// post runs the first tick at once; the Runnable then reschedules itself.
				handler_rainbow.post(run_rainbow);
				bt_lamp_pattern_rainbow.setBackgroundResource(R.drawable.lamp_pattern_rainbow2);
			}else if (query.getLampPattern()==3) {//呼吸模式
				handler_breathe.post(run_breathe);
				bt_lamp_pattern_breathe.setBackgroundResource(R.drawable.lamp_pattern_breathe2);
			}else if (query.getLampPattern()==4) {//绚丽模式
				handler_dazzles.post(run_dazzles);
				bt_lamp_pattern_dazzles.setBackgroundResource(R.drawable.lamp_pattern_dazzles2);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("LampActivity---onPause");
		//取消Handler
		if (query.getLampPattern()==2) {//彩虹模式
			handler_rainbow.removeCallbacks(run_rainbow);
		}else if (query.getLampPattern()==3) {//呼吸模式
			handler_breathe.removeCallbacks(run_breathe);
		}else if (query.getLampPattern()==4) {//绚丽模式
			handler_dazzles.removeCallbacks(run_dazzles);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		System.out.println("LampActivity---onStop");
	}

	/**
	 * ui处理，对控件进行实例化，并设置控件中图片的大小比例
	 */
	private void initUI() {
		ColorPickerView view = (ColorPickerView) findViewById(R.id.lamp_cpv);//颜色盘控件
		
		bt_lamp_colordisc = (Button) findViewById(R.id.bt_lamp_colordisc);//颜色盘按钮
		bt_lamp_colorstyle = (Button) findViewById(R.id.bt_lamp_colorstyle);//颜色模式选择按钮
		
		bt_lamp_pattern_white = (Button) findViewById(R.id.bt_lamp_pattern_white);//白光按钮
		bt_lamp_pattern_rainbow = (Button) findViewById(R.id.bt_lamp_pattern_rainbow);//彩虹按钮
		bt_lamp_pattern_breathe = (Button) findViewById(R.id.bt_lamp_pattern_breathe);//呼吸按钮
		bt_lamp_pattern_dazzles = (Button) findViewById(R.id.bt_lamp_pattern_dazzles);//绚丽按钮
		
		iv_lamp_ball_color = (ImageView) findViewById(R.id.iv_lamp_ball_color);//球形指示灯
		fl_lamp_cpv = (FrameLayout) findViewById(R.id.fl_lamp_cpv);
		linear_lamp_pattern = (LinearLayout) findViewById(R.id.linear_lamp_pattern);

		// Sizes are fractions of the display. On a 720×1280 screen the two mode buttons become
		// 432×128, and each pattern button becomes a 192×192 square, both sides taken from the
		// height.
		WindowManager m = (WindowManager) (LampActivity.this).getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay();
		//设定各个控件中图片背景的大小
		bt_lamp_colordisc.setWidth((int) (d.getWidth() * .6));
		bt_lamp_colordisc.setHeight((int) (d.getHeight() * .1));
		
		bt_lamp_colorstyle.setWidth((int) (d.getWidth() * .6));
		bt_lamp_colorstyle.setHeight((int) (d.getHeight() * .1));
		
		// The LayoutParams objects are changed in place without setLayoutParams; this takes effect
		// because it runs in onCreate, before the first layout pass.
		ViewGroup.LayoutParams lp_white = bt_lamp_pattern_white.getLayoutParams();
		lp_white.width = (int) (d.getHeight() * .15);
		lp_white.height = (int) (d.getHeight() * .15);
		ViewGroup.LayoutParams lp_rainbow = bt_lamp_pattern_rainbow.getLayoutParams();
		lp_rainbow.width = (int) (d.getHeight() * .15);
		lp_rainbow.height = (int) (d.getHeight() * .15);
		ViewGroup.LayoutParams lp_breathe = bt_lamp_pattern_breathe.getLayoutParams();
		lp_breathe.width = (int) (d.getHeight() * .15);
		lp_breathe.height = (int) (d.getHeight() * .15);
		ViewGroup.LayoutParams lp_dazzles = bt_lamp_pattern_dazzles.getLayoutParams();
		lp_dazzles.width = (int) (d.getHeight() * .15);
		lp_dazzles.height = (int) (d.getHeight() * .15);
		
		// Both pattern-side views start hidden; onResume then sets the visibility that matches the
		// stored pattern.
		bt_lamp_colorstyle.setVisibility(View.GONE);
		linear_lamp_pattern.setVisibility(View.GONE);
		//添加监听
		view.setColorChangedListener(this);
		bt_lamp_colordisc.setOnClickListener(this);
		bt_lamp_colorstyle.setOnClickListener(this);
		
		bt_lamp_pattern_white.setOnClickListener(this);
		bt_lamp_pattern_rainbow.setOnClickListener(this);
		bt_lamp_pattern_breathe.setOnClickListener(this);
		bt_lamp_pattern_dazzles.setOnClickListener(this);
	}
	/**
	 * 数据的初始化以及处理，创建数据处理类的实例，用于RGB集合的初始化
	 */
	private void initData() {
		query = Query.getInstance();//获得类的实例
		list = new ArrayList<RGB>();//对list进行实例化
		//将数组值赋值到RGB类中，并添加到list集合中
		for (int i = 0; i < 28; i++) {
			rgb = new RGB();
			rgb.setRed(red[i]);
			rgb.setGreen(green[i]);
			rgb.setBlue(blue[i]);
			list.add(rgb);
		}
	}

	/**
	 * Called by the color disc. It paints the ball and passes the three channels to query in red,
	 * green, blue order.
	 */
	@Override
	/** 颜色盘点击事件 **/
	public void colorChanged(int red, int blue, int green) {
		//设定球形指示灯颜色，将颜色数据传递给数据处理类进行处理
		iv_lamp_ball_color.setBackgroundColor(Color.rgb(red, green, blue));
		query.processLampRGB(red, green, blue);
	}

	@Override
	public void onClick(View v) {
		//点击事件开始前,取消各个模式的Handler
		if (query.getLampPattern()==2) {//彩虹模式
			handler_rainbow.removeCallbacks(run_rainbow);
			bt_lamp_pattern_rainbow.setBackgroundResource(R.drawable.lamp_pattern_rainbow1);
		}else if (query.getLampPattern()==3) {//呼吸模式
			handler_breathe.removeCallbacks(run_breathe);
			bt_lamp_pattern_breathe.setBackgroundResource(R.drawable.lamp_pattern_breathe1);
		}else if (query.getLampPattern()==4) {//绚丽模式
			handler_dazzles.removeCallbacks(run_dazzles);
			bt_lamp_pattern_dazzles.setBackgroundResource(R.drawable.lamp_pattern_dazzles1);
		}else if (query.getLampPattern()==0) {
			bt_lamp_pattern_white.setBackgroundResource(R.drawable.lamp_pattern_white1);
		}
		switch (v.getId()) {
		// Leaving the disc stores white (0) as the pattern and highlights the white button, but
		// sets the ball to transparent rather than white.
		case R.id.bt_lamp_colordisc://点击颜色盘按钮时
			bt_lamp_colordisc.setVisibility(View.GONE);
			bt_lamp_colorstyle.setVisibility(View.VISIBLE);
			fl_lamp_cpv.setVisibility(View.INVISIBLE);
			linear_lamp_pattern.setVisibility(View.VISIBLE);
			//球形指示灯关闭
			iv_lamp_ball_color.setBackgroundColor(Color.TRANSPARENT);
			//改变模式参数
			query.processLampPattern(0);
			bt_lamp_pattern_white.setBackgroundResource(R.drawable.lamp_pattern_white2);
			break;
		// Returning to the disc stores pattern 1, and the ball takes the RGB that query holds.
		case R.id.bt_lamp_colorstyle://点击模式选择按钮
			bt_lamp_colordisc.setVisibility(View.VISIBLE);
			bt_lamp_colorstyle.setVisibility(View.GONE);
			fl_lamp_cpv.setVisibility(View.VISIBLE);
			linear_lamp_pattern.setVisibility(View.GONE);
			//球形指示灯恢复上次点击颜色盘时的颜色
			iv_lamp_ball_color.setBackgroundColor
			(Color.rgb(query.getRed(), query.getGreen(), query.getBlue()));
			//改变模式参数
			query.processLampPattern(1);
			break;
		case R.id.bt_lamp_pattern_white://点击白光模式
			iv_lamp_ball_color.setBackgroundColor(Color.WHITE);
			//改变模式参数
			query.processLampPattern(0);
			bt_lamp_pattern_white.setBackgroundResource(R.drawable.lamp_pattern_white2);
			break;
		// Each animated pattern posts its Runnable and stores its number together. The next
		// onPause, click or onDestroy then finds the matching Runnable to remove.
		case R.id.bt_lamp_pattern_rainbow://点击彩虹模式
			handler_rainbow.post(run_rainbow);
			//改变模式参数
			query.processLampPattern(2);
			bt_lamp_pattern_rainbow.setBackgroundResource(R.drawable.lamp_pattern_rainbow2);
			break;
		case R.id.bt_lamp_pattern_breathe://点击呼吸模式
			handler_breathe.post(run_breathe);
			//改变模式参数
			query.processLampPattern(3);
			bt_lamp_pattern_breathe.setBackgroundResource(R.drawable.lamp_pattern_breathe2);
			break;
		case R.id.bt_lamp_pattern_dazzles://点击绚丽模式
			handler_dazzles.post(run_dazzles);
			//改变模式参数
			query.processLampPattern(4);
			bt_lamp_pattern_dazzles.setBackgroundResource(R.drawable.lamp_pattern_dazzles2);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("LampActivity---onDestroy");
		//取消各个模式的Handler方法
		if (query.getLampPattern()==2) {//彩虹模式
			handler_rainbow.removeCallbacks(run_rainbow);
		}else if (query.getLampPattern()==3) {//呼吸模式
			handler_breathe.removeCallbacks(run_breathe);
		}else if (query.getLampPattern()==4) {//绚丽模式
			handler_dazzles.removeCallbacks(run_dazzles);
		}
	}
}
