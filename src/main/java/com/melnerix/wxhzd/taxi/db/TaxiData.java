/*
 * Writes taxi rides into the TAXI_RECORD table through DatabaseHelper, using a static context so
 * that callers need no Context of their own.
 */
package com.melnerix.wxhzd.taxi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.melnerix.wxhzd.util.DatabaseHelper;

/** The taxi records in the app's database (table TAXI_RECORD). */
public class TaxiData {
	/** The app's context, set by MapActivity, which every taxi screen extends. */
	public static Context context;

	public static void createisert(TaxiRecord record) {
		ContentValues values = new ContentValues();
		values.put("day", record.getDay());
		values.put("name", record.getName());
		values.put("num", record.getNum());
		// Each insert opens and closes its own writable database. context must already have been
		// set by a MapActivity's onCreate.
		SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		// insert returns -1 on failure, and the result is not checked here.
		db.insert("TAXI_RECORD", null, values);
		db.close();
	}
}
