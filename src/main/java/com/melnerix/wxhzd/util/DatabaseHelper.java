/*
 * Creates the app's SQLite file with three tables, each keyed by an autoincrement _id.
 */
package com.melnerix.wxhzd.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's local database: disclosures, favourite bus stations and lines, taxi records. */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String NAME = "wxhzd.db";
	private static final int VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs only when the file does not yet exist, so an edited CREATE here reaches
		// fresh installs only.
		db.execSQL("CREATE TABLE DISCLOSURE (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT, image_uri TEXT, video_uri TEXT, happen_time TEXT, user_id INTEGER)");
		db.execSQL("CREATE TABLE BUS_STORE (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, keyword TEXT, startEndStation TEXT, category INTEGER)");
		db.execSQL("CREATE TABLE TAXI_RECORD (_id INTEGER PRIMARY KEY AUTOINCREMENT, day TEXT, name TEXT, num TEXT)");
	}

	/**
	 * Runs only when VERSION rises above the stored version; it does nothing, so existing tables
	 * are kept as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
