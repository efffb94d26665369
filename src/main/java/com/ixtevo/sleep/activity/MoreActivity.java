/*
 * Shows a menu of three square buttons, each of which opens another activity through one shared
 * click handler. onCreate inflates the layout, then sizes and wires the buttons in initUI before
 * initData runs. The other lifecycle methods only log, except onRestart, which calls
 * WindowPower(true) and WindowNetMonitor(true) on the shared PowerClass and NetMonitorClass
 * instances.
 */
package com.ixtevo.sleep.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.ixtevo.sleep.method.NetMonitorClass;
import com.ixtevo.sleep.method.PowerClass;

public class MoreActivity extends Activity implements View.OnClickListener{

	Button bt_more_timing,bt_more_grab_colors,bt_more_play_drum;
	
	String address;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("MoreActivity---onCreate");
        setContentView(R.layout.more);
		
		initUI();
        initData();
    }

    @Override
    protected void onStart() {  
        super.onStart();  
        System.out.println("MoreActivity---onStart");  
    }
    

    /**
     * Runs only when the screen returns after onStop, not on first launch, so the monitor calls
     * below are skipped on the initial start.
     */
    @Override  
    protected void onRestart() {  
        super.onRestart();  
        System.out.println("MoreActivity---onRestart");
        
		//开启监听
        PowerClass.getInstance().powerible.WindowPower(true);
        NetMonitorClass.getInstance().netMonitorible.WindowNetMonitor(true);
    }  
    
    @Override  
    protected void onResume() {  
        super.onResume();  
        System.out.println("MoreActivity---onResume");  
    }
    
    @Override  
    protected void onPause() {  
        super.onPause();  
        System.out.println("MoreActivity---onPause");  
    }
    
    @Override  
    protected void onStop() {  
        super.onStop();  
        System.out.println("MoreActivity---onStop");  
    }
    
	/**
	 * Must run after setContentView, because findViewById returns null until the layout is
	 * inflated.
	 */
	private void initUI(){
		bt_more_timing=(Button)this.findViewById(R.id.bt_more_timing);
		bt_more_grab_colors=(Button)this.findViewById(R.id.bt_more_grab_colors);
		bt_more_play_drum=(Button)this.findViewById(R.id.bt_more_play_drum);
		
		WindowManager wm=(WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
		Display display=wm.getDefaultDisplay();
		
		// Width and height both come from the display width, so each button is square: on a
		// 1080-pixel-wide display each one is 270 by 270.
		bt_more_timing.setWidth((int)(display.getWidth()*0.25));
		bt_more_timing.setHeight((int)(display.getWidth()*0.25));
		bt_more_grab_colors.setWidth((int)(display.getWidth()*0.25));
		bt_more_grab_colors.setHeight((int)(display.getWidth()*0.25));
		bt_more_play_drum.setWidth((int)(display.getWidth()*0.25));
		bt_more_play_drum.setHeight((int)(display.getWidth()*0.25));
		
		
		bt_more_timing.setOnClickListener(this);
		bt_more_grab_colors.setOnClickListener(this);
		bt_more_play_drum.setOnClickListener(this);
	}
	
	private void initData(){
	}

	@Override
	public void onClick(View v) {
		// Each case matches one of the three buttons registered in initUI; any other view id falls
		// through and starts nothing.
		switch(v.getId()){
		case R.id.bt_more_timing:
			Intent intent_timing=new Intent(this,TimingActivity.class);
			startActivity(intent_timing);
			break;
		case R.id.bt_more_grab_colors:
			Intent intent_grab=new Intent(this,GrabColorActivity.class);
			startActivity(intent_grab);
			break;
		case R.id.bt_more_play_drum:
			Intent intent_drum=new Intent(this,PlayDrumActivity.class);
			startActivity(intent_drum);
			break;
		}
	}
	
	@Override
	protected void onDestroy() {  
	    super.onDestroy();  
	}
}
