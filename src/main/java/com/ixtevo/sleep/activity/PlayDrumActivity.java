/*
 * Runs a timed drum game. Tapping start plays the drum track, starts the button's frame animation
 * and picks a random length, then two runnables on the main-thread handler drive it: one counts
 * seconds and one cycles the lamp colour every 50 ms. When the count reaches the chosen length, or
 * on pause or onPause, the same stop sequence restores the start button, stops music and
 * animation, sets the lamp to white and removes both runnables. isStart, sumtime, i and time are
 * shared by the click handler, the runnables and onPause.
 */
package com.ixtevo.sleep.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixtevo.sdk.sleep.Query;
import com.ixtevo.sleep.method.BGMClass;
import com.ixtevo.sleep.method.NetMonitorClass;
import com.ixtevo.sleep.method.PowerClass;

public class PlayDrumActivity extends Activity implements View.OnClickListener {

	/**
	 * Upper bound in seconds for the random game length. The time button steps it 10, 15 and so on
	 * up to 60, then wraps back to 10.
	 */
	private int max_time=10;//设置预约时间
	/**
	 * Seconds elapsed in the current game. run advances it, and every stop resets it to 0.
	 */
	private int sumtime=0;//进行中
	private int i=1;//灯
	Button bt_play_durm,bt_play_durm_time,bt_play_durm_start,bt_play_durm_pause,bt_play_durm_time_left;
	LinearLayout linear_play_durm_time;
	
	AnimationDrawable animationDrawable;
	
	MediaPlayer player;
	BGMClass bgmClass;
	
	private int time;
	private boolean isStart=false;
	SendThread sendThread;
	Query query;
	
	/**
	 * Created while the activity is constructed on the main thread, so everything posted to it
	 * runs on the main thread and may touch views, even when SendThread does the posting.
	 */
	Handler handler=new Handler();
	Runnable run=new Runnable() {
		@Override
		public void run() {
			System.out.println("sumtime:"+sumtime);
			// Posts itself again every second while sumtime is below time. With time 5, the first
			// run happens at once with sumtime 0, and the stop branch is reached five seconds
			// later when sumtime is 5.
			if(sumtime<time)
			{
				handler.postDelayed(run, 1000);
				sumtime++;
			}
			else
			{
				isStart=false;
				sumtime=0;
				bgmClass.onStopMusic();
				
				bt_play_durm_start.setVisibility(View.VISIBLE);
				bt_play_durm_pause.setVisibility(View.GONE);
				
				animationDrawable.stop();
				bt_play_durm_start.setBackgroundResource(R.drawable.image_play_durm_start);
				query.processLampRGB(255, 255, 255);
				// run is not posted again here, and removing run_send ends the colour cycle so the
				// lamp stays white.
				handler.removeCallbacks(run);
				handler.removeCallbacks(run_send);
			}		
		}};
		
	Runnable run_send=new Runnable() {
		@Override
		public void run() {
			// Wraps back to 1 before use, so colours 1 to 5 repeat every 250 ms at the 50 ms
			// interval.
			if(i==6)
			{
				i=1;
			}
			if(i==1)
			{
				query.processLampRGB(255, 0, 0);
			}
			else if(i==2)
			{
				query.processLampRGB(255, 255, 0);
			}
			else if(i==3)
			{
				query.processLampRGB(0, 255, 0);
			}	
			else if(i==4)
			{
				query.processLampRGB(0, 0, 255);
			}
			else if(i==5)
			{
				query.processLampRGB(255, 0, 255);
			}
			i++;
			handler.postDelayed(run_send, 50);		
		}};
		
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("PlayDrumActivity---onCreate");
        setContentView(R.layout.play_durm);
        
        initUI();
        initData();
	}

	@Override
    protected void onStart() {  
        super.onStart();  
        System.out.println("PlayDrumActivity---onStart");
    }
    

    @Override  
    protected void onRestart() {  
        super.onRestart();  
        System.out.println("PlayDrumActivity---onRestart");
        //开启监听
        PowerClass.getInstance().powerible.WindowPower(true);
        NetMonitorClass.getInstance().netMonitorible.WindowNetMonitor(true);
    }  
    
    @Override  
    protected void onResume() {  
        super.onResume();  
        System.out.println("PlayDrumActivity---onResume");  
        // Pattern 6 is applied again each time the screen comes to the front; onDestroy calls
        // processLamp with 1.
        query.processLampPattern(6);
    }
    
    @Override  
    protected void onPause() {  
        super.onPause();  
        System.out.println("PlayDrumActivity---onPause");
        // Ends an unfinished game when the screen leaves the foreground; without this the
        // runnables would keep posting. The isStart check also keeps animationDrawable, which is
        // set only on start, from being used while it is null.
        if(isStart)
        {
        	isStart=false;
			sumtime=0;
			bgmClass.onStopMusic();
			
			bt_play_durm_start.setVisibility(View.VISIBLE);
			bt_play_durm_pause.setVisibility(View.GONE);
			
			animationDrawable.stop();
			bt_play_durm_start.setBackgroundResource(R.drawable.image_play_durm_start);
			query.processLampRGB(255, 255, 255);
			handler.removeCallbacks(run);
			handler.removeCallbacks(run_send);
        }
    }
    
    @Override  
    protected void onStop() {  
        super.onStop();  
        System.out.println("PlayDrumActivity---onStop");  
    }
    
	private void initUI(){
		bt_play_durm=(Button)PlayDrumActivity.this.findViewById(R.id.bt_play_durm);
		bt_play_durm_time_left=(Button)PlayDrumActivity.this.findViewById(R.id.bt_play_durm_time_left);
		bt_play_durm_time=(Button)PlayDrumActivity.this.findViewById(R.id.bt_play_durm_time);
		bt_play_durm_start=(Button)PlayDrumActivity.this.findViewById(R.id.bt_play_durm_start);
		bt_play_durm_pause=(Button)PlayDrumActivity.this.findViewById(R.id.bt_play_durm_pause);
		linear_play_durm_time=(LinearLayout)PlayDrumActivity.this.findViewById(R.id.linear_play_durm_time);
		
		WindowManager wm=(WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
		Display display=wm.getDefaultDisplay();
		
		bt_play_durm_time_left.setWidth((int)(display.getWidth()*0.18));
		bt_play_durm_time_left.setHeight((int)(display.getHeight()*0.15));
		bt_play_durm_time.setWidth((int)(display.getWidth()*0.18));
		bt_play_durm_time.setHeight((int)(display.getHeight()*0.15));
		// Start and pause get the same size because only one of them is visible at a time.
		bt_play_durm_start.setWidth((int)(display.getWidth()*0.4));
		bt_play_durm_start.setHeight((int)(display.getHeight()*0.2));
		bt_play_durm_pause.setWidth((int)(display.getWidth()*0.4));
		bt_play_durm_pause.setHeight((int)(display.getHeight()*0.2));
		
		ViewGroup.LayoutParams lp_linear_play_durm_time=linear_play_durm_time.getLayoutParams();
		lp_linear_play_durm_time.width=(int)(display.getWidth()*0.4);
		lp_linear_play_durm_time.height=(int)(display.getHeight()*0.2);
		
		bt_play_durm_time.setOnClickListener(this);
		bt_play_durm_start.setOnClickListener(this);
		bt_play_durm_pause.setOnClickListener(this);
	}
	
	private void initData(){
		
		query=Query.getInstance();
		query.processLamp(6, 255, 255, 255);
		
		player=new MediaPlayer();
		bgmClass=new BGMClass(this, player);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.bt_play_durm_time:
			if(max_time==60)
			{
				max_time=10;
			}else
			{
				max_time+=5;
			}
			bt_play_durm_time.setText(String.valueOf(max_time));
			break;
		case R.id.bt_play_durm_start:		
			isStart=true;
			
			//播放鼓点音乐
			bgmClass.onPlayMusic(R.raw.drum);
			
			bt_play_durm_start.setVisibility(View.GONE);
			bt_play_durm_pause.setVisibility(View.VISIBLE);
			
			//获取预约结束值
			time=(int)((Math.random()*(max_time-5))+5);
			System.out.println(time+"秒");
			
			animationDrawable = (AnimationDrawable)bt_play_durm.getBackground();
			animationDrawable.start();
			
			// Start is hidden while a game runs, so a new SendThread is only created after the
			// previous game has stopped.
			if(sendThread!=null)
			{
				sendThread=null;
			}
			sendThread=new SendThread();
			sendThread.start();
			
			break;
		case R.id.bt_play_durm_pause:
			sumtime=0;
			isStart=false;
			bgmClass.onStopMusic();
			
			bt_play_durm_start.setVisibility(View.VISIBLE);
			bt_play_durm_pause.setVisibility(View.GONE);
			
			animationDrawable.stop();
			bt_play_durm_start.setBackgroundResource(R.drawable.image_play_durm_start);
			query.processLampRGB(255, 255, 255);
			handler.removeCallbacks(run);
			handler.removeCallbacks(run_send);
			break;
		}
	}
	
	@Override
    protected void onDestroy() {  
        super.onDestroy();
        
        System.out.println("PlayDrumActivity---onDestroy");
        bgmClass.onStopMusic();
    	handler.removeCallbacks(run);
    	handler.removeCallbacks(run_send);
    	query.processLamp(1, 255, 255, 255);
    }
	
	/**
	 * Only hands the two runnables to the main-thread handler and then ends, so all the timing and
	 * lamp work runs on the main thread.
	 */
	private class SendThread extends Thread{
		@Override
		public void run() {
			handler.post(run);
			handler.post(run_send);
			super.run();
		}		
	}
	
}
