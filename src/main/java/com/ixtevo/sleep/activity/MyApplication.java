/*
 * Keeps a process-wide static reference to the Application, opens the writable sleep.db database
 * at startup and holds one shared set of window layout parameters.
 */
package com.ixtevo.sleep.activity;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.view.WindowManager;

import com.ixtevo.sleep.handler.TimingDBHelper;

public class MyApplication extends Application{

	private static MyApplication application;
	
	/**
	 * Returns null until onCreate has run.
	 */
	public static MyApplication getInstance(){
		return application;
	}
	
	private WindowManager.LayoutParams wmParams=new WindowManager.LayoutParams();  
    public WindowManager.LayoutParams getWmParams(){  
        return wmParams;  
    }  
	
    TimingDBHelper helper;
    SQLiteDatabase db;
    
	@Override
	public void onCreate() {
		application=this;
		
		helper=new TimingDBHelper(application, "sleep.db", null, 1);
		db=helper.getWritableDatabase();
		
		super.onCreate();
	}
}
