/*
 * Writes and reads timer entries in the timing table, keyed by Bluetooth address. Inserts and
 * updates take a ContentValues built by the caller, whose keys must be that table's column names.
 * Reads turn each matching row into a Time object.
 */
package com.ixtevo.sleep.method;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixtevo.sleep.entity.Time;
import com.ixtevo.sleep.handler.TimingDBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Each call opens its own helper on sleep.db, version 1, and closes it before returning; the name
 * and version must match in every method.
 */
public class TimingManager {
	
	TimingDBHelper helper;
	SQLiteDatabase db;
	Context context;
	

	public TimingManager(Context context){
		this.context = context;
	} 
	
	//插入
	public void InsertTiming(ContentValues cv) {
		helper = new TimingDBHelper(context, "sleep.db", null, 1);
		db = helper.getWritableDatabase();
		// The row id returned by insert is not checked, so a failed insert adds no row and reports
		// nothing to the caller.
		db.insert("timing", null, cv);
		helper.close();
		System.out.println("创建成功");
	}
	
	//更新
	public void UpdateTiming(ContentValues cv,String bluetooth_address){
		helper = new TimingDBHelper(context, "sleep.db", null, 1);
		db = helper.getWritableDatabase();
		// Every row with the given address receives the same values; if none match, nothing is
		// written and no row is added.
		db.update("timing", cv, "bluetooth_address = ?", new String[] { bluetooth_address });
		helper.close();
		System.out.println("修改成功");
	}
	
	//查询
	public List<Time> SelectTiming(String bluetooth_address){
		List<Time> list_instruct = new ArrayList<Time>();
		helper = new TimingDBHelper(context, "sleep.db", null, 1);
		db = helper.getReadableDatabase();
		// A null column list selects all columns, and with no sort order the rows come back in the
		// database's own order.
		Cursor cursor = db.query("timing", null, "bluetooth_address = ?", new String[] {bluetooth_address},null,null,null);
		while(cursor.moveToNext()){
			Time time = new Time();
			int pattern = cursor.getInt(cursor.getColumnIndex("pattern"));
			int brightness = cursor.getInt(cursor.getColumnIndex("brightness"));
			int red = cursor.getInt(cursor.getColumnIndex("red"));
			int green = cursor.getInt(cursor.getColumnIndex("green"));
			int blue = cursor.getInt(cursor.getColumnIndex("blue"));
			int year = cursor.getInt(cursor.getColumnIndex("year"));
			int month = cursor.getInt(cursor.getColumnIndex("month"));
			int day = cursor.getInt(cursor.getColumnIndex("day"));
			int hour = cursor.getInt(cursor.getColumnIndex("hour"));
			int minute = cursor.getInt(cursor.getColumnIndex("minute"));
			int second = cursor.getInt(cursor.getColumnIndex("second"));
			int isopen = cursor.getInt(cursor.getColumnIndex("isopen"));
			
			time.setLampPattern(pattern);							
			// The single brightness column feeds one of two fields. Pattern 0 sets the white
			// brightness and any other pattern sets the colour brightness; the other setter is not
			// called.
			if(pattern==0){
				time.setWhiteLampBrightness(brightness);
			}else{
				time.setColorLampBrightness(brightness);
			}
			time.setRed(red);
			time.setGreen(green);
			time.setBlue(blue);
			time.setYear(year);
			time.setMonth(month);
			time.setDay(day);
			time.setHours(hour);
			time.setMinutes(minute);
			time.setSecond(second);
			time.setIsopen(isopen);
			list_instruct.add(time);
		}
		// The cursor is closed before the helper, which closes the database it came from.
		cursor.close();
		helper.close();
		// The list is empty when no row matches the address.
		return list_instruct;
	}
	
	
}
