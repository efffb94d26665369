/*
 * When a system-dialog close broadcast carries reason homekey or recentapps, hides both floating
 * windows through the listeners held by PowerClass and NetMonitorClass. Screen-off is only logged.
 * Both listeners must already be set, which PowerService and NetMonitorService do in onCreate.
 */
package com.ixtevo.sleep.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixtevo.sleep.method.NetMonitorClass;
import com.ixtevo.sleep.method.PowerClass;

//广播：接收系统home键广播
public class HomeReceiver extends BroadcastReceiver{
	
	final String SYSTEM_DIALOG_REASON_KEY="reason";   
	final String SYSTEM_DIALOG_REASON_HOME_KEY="homekey";   
	final String SYSTEM_HOME_KEY_LONG="recentapps"; 

    @Override  
    public void onReceive(Context context, Intent intent) {  
        PowerClass powerClass = PowerClass.getInstance();
    	NetMonitorClass netMonitorClass = NetMonitorClass.getInstance();
    	
    	String action = intent.getAction();     
        // The reason extra tells a short Home press apart from the recent-apps press; any other
        // reason, or none, leaves the windows as they are.
        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {   
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);     
            
            //按下Home键   
            if (reason != null && reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {   
            	powerClass.powerible.WindowPower(false);
            	netMonitorClass.netMonitorible.WindowNetMonitor(false);
            	System.out.println("短按Home键");
            }     
            
            //长按Home键   
            else if (reason != null && reason.equals(SYSTEM_HOME_KEY_LONG)) {   
            	powerClass.powerible.WindowPower(false);
            	netMonitorClass.netMonitorible.WindowNetMonitor(false);
            	System.out.println("长按Home键");
            }     
        }else if(Intent.ACTION_SCREEN_OFF.equals(action)){//电源键
        	System.out.println("电源键");
        }
    }  
}
