/*
 * Creates the SQLite schema for stored timer entries: one table, timing, keyed by an autoincrement
 * id and searched by bluetooth_address, with every other column an integer. onUpgrade does
 * nothing, so a version bump leaves the existing table as it is.
 */
package com.ixtevo.sleep.handler;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TimingDBHelper extends SQLiteOpenHelper {

	public TimingDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table timing(id integer primary key autoincrement, bluetooth_address varchar(20),pattern integer, brightness integer,red integer, green integer, blue integer, year integer,month integer, day integer, hour integer, minute integer, second integer, isopen integer)");
	System.out.println("创建了一个表或链接了表");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
