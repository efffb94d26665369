/*
 * Moves a floating overlay view through a WindowManager and its LayoutParams: it follows a drag,
 * then snaps the view to the nearest screen edge on release. One process-wide instance holds the
 * manager, params, screen size and show/hide listener. Whichever getInstance runs first fixes
 * those fields, so the three-argument form must come first, because the no-argument form leaves
 * them unset.
 */
package com.ixtevo.sleep.method;

import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public class NetMonitorClass {
	
	private static NetMonitorClass netMonitorClass;
	
	WindowManager wm ;
	WindowManager.LayoutParams wmParams ;
	int widthPixels;
	int heightPixels;
	
	public NetMonitorible netMonitorible;
	
	private NetMonitorClass(){};
	
	private NetMonitorClass(WindowManager wm,WindowManager.LayoutParams wmParams,Display display){
		this.wm = wm;
		this.wmParams = wmParams;
		widthPixels = display.getWidth();
		heightPixels = display.getHeight();
	}
	
	public static NetMonitorClass getInstance(){
		if(netMonitorClass == null)
			netMonitorClass = new NetMonitorClass();
		return netMonitorClass;
	}
	
	public static NetMonitorClass getInstance(WindowManager wm,WindowManager.LayoutParams wmParams,Display display){
		if(netMonitorClass == null)
			netMonitorClass = new NetMonitorClass(wm,wmParams,display);
		return netMonitorClass;
	}
	
	public void setNetMonitorible(NetMonitorible netMonitorible){
		if(netMonitorible != null)
			this.netMonitorible = netMonitorible;
	}
	
	//移动
	public void move_updateViewPosition(View view,int rawX, int rawY,int x,int y){
		// The touch offset inside the view (x, y) is subtracted so the point that was grabbed
		// stays under the finger.
		wmParams.x = rawX - x;
		wmParams.y = rawY - y;
		wm.updateViewLayout(view, wmParams);
	}
	
	//靠边
	public void up_updateViewPosition(View view,int rawX, int rawY,int x,int y){
		// The screen is split into quadrants at half width and height. Within the quadrant, the
		// distance to the nearest side edge is compared with the distance to the nearest top or
		// bottom edge, and the view snaps to the closer one. On a 1080x1920 screen, a release at
		// (900, 1700) is 180 from the right edge and 220 from the bottom, so x becomes widthPixels
		// and y keeps rawY - y.
		if (rawX > widthPixels*0.5) {
			if (rawY > heightPixels*0.5) {
				if ( widthPixels - rawX > heightPixels-rawY) {
					wmParams.x = rawX - x;
					wmParams.y = heightPixels;
				} else {
					wmParams.x = widthPixels;
					wmParams.y = rawY - y;
				}
			} else {
				if ( widthPixels - rawX > rawY) {
					wmParams.x = rawX - x;
					wmParams.y = 0;
				} else {
					wmParams.x = widthPixels;
					wmParams.y = rawY - y;
				}
			}
		} else {
			if (rawY > heightPixels*0.5) {
				if (rawX > heightPixels-rawY) {
					wmParams.x = rawX - x;
					wmParams.y = heightPixels;
				} else {
					wmParams.x = 0;
					wmParams.y = rawY - y;
				}
			} else {
				if (rawX > rawY) {
					wmParams.x = rawX - x;
					wmParams.y = 0;
				} else {
					wmParams.x =  0;
					wmParams.y = rawY - y;
				}
			}
		}
		wm.updateViewLayout(view, wmParams);
	}
	
	
	public interface NetMonitorible{
		public void WindowNetMonitor(boolean isDisplay);
	}
	
	
	
	
}
