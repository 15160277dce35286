package com.melnerix.wxhzd.taxi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melnerix.wxhzd.util.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/** The taxi records in the app's database (table TAXI_RECORD). */
public class TaxiData {
	/** The app's context, set by MapActivity, which every taxi screen extends. */
	public static Context context;

	public static void createisert(TaxiRecord record) {
		ContentValues values = new ContentValues();
		values.put("day", record.getDay());
		values.put("name", record.getName());
		values.put("num", record.getNum());
		SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		db.insert("TAXI_RECORD", null, values);
		db.close();
	}

	/** All records, the newest first. */
	public static List<TaxiRecord> findAll(Context context) {
		List<TaxiRecord> list = new ArrayList<TaxiRecord>();
		SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
		Cursor c = db.query("TAXI_RECORD", new String[] { "day", "name", "num" }, null, null, null, null,
				"_id DESC");
		while (c.moveToNext()) {
			TaxiRecord record = new TaxiRecord();
			record.setDay(c.getString(0));
			record.setName(c.getString(1));
			record.setNum(c.getString(2));
			list.add(record);
		}
		c.close();
		db.close();
		return list;
	}
}
