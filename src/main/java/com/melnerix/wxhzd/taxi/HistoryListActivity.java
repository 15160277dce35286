/*
 * Lists the saved taxi rides from TAXI_RECORD, bound straight to a two-line ListView through a
 * cursor that stays open as long as the screen does.
 */
package com.melnerix.wxhzd.taxi;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.melnerix.wxhzd.R;
import com.melnerix.wxhzd.common.BaseActivity;
import com.melnerix.wxhzd.util.DatabaseHelper;

/** The taxi records saved when a driver took an order: day, driver and plate, newest first. */
public class HistoryListActivity extends BaseActivity
{
	private SQLiteDatabase mDb;
	private Cursor mCursor;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.taxi_history);
		setTitle("打车记录");
		mDb = new DatabaseHelper(this).getReadableDatabase();
		// SimpleCursorAdapter needs a column named _id. The car column joins name and num with two
		// spaces: a name of A and a num of B show as "A  B".
		mCursor = mDb.rawQuery("SELECT _id, day, name || '  ' || num AS car FROM TAXI_RECORD ORDER BY _id DESC", null);
		ListView list = (ListView) findViewById(R.id.taxi_history_list);
		list.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, mCursor, new String[] {
				"day", "car" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}

	@Override
	protected void onDestroy()
	{
		// The adapter reads rows from the cursor as the list scrolls, so both stay open until the
		// screen is destroyed. The cursor is then closed before the database that owns it.
		mCursor.close();
		mDb.close();
		super.onDestroy();
	}
}
