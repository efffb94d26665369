/*
 * Checks that launching registers a Bluetooth LE scan callback on the host's adapter and creates
 * the timing table in sleep.db.
 */
package com.ixtevo.sleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensTheTimingTableAndStartsTheScan() throws Exception {
		LampHost host = new LampHost();
		host.launch(true);

		assertNotNull(shadowOf(host.adapter).getSingleLeScanCallback());
		// The test opens the database file read-only by its path, so it checks the file the app
		// made on disk.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				host.context.getDatabasePath("sleep.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// Counts sqlite_master rows naming a table timing; exactly one means the table exists.
		Cursor c = db.rawQuery("select name from sqlite_master where type = 'table' and name = ?",
				new String[] { "timing" });
		assertEquals(1, c.getCount());
		c.close();
		db.close();
	}
}
