/*
 * Lists the current user's saved disclosures from the local DISCLOSURE table. A tap opens one in
 * the detail screen as a JSON string. A long press asks whether to delete that entry or all of the
 * user's entries. getData rebuilds the JSONArray from the database. Every delete path calls
 * getData and then hands the new array to the adapter, so the list and the table stay in step.
 */
package com.melnerix.wxhzd.personInfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.melnerix.wxhzd.R;
import com.melnerix.wxhzd.personInfo.adapter.PersonInfoDisclosureAdapter;
import com.melnerix.wxhzd.util.Constant;
import com.melnerix.wxhzd.util.DatabaseHelper;
import com.mobclick.android.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonInfoDisclosureActivity extends Activity{
	private PersonInfoDisclosureAdapter disclosureAdapter;
	private ListView disclosure_list;
	/**
	 * Row id captured on long press and consumed by deleteOneData, which uses it as the _id to
	 * delete and then resets it to 0.
	 */
	private long delete_id;
	/**
	 * One JSONObject per row, in cursor order. The item click listener indexes this by list
	 * position, so its order must match the adapter's rows.
	 */
	private JSONArray list;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_info_disclosure);
		list = new JSONArray();
		initView();
	}
	
	/**
	 * 友盟统计需要
	 */
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
	/**
	 * 友盟统计需要
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	
	private void initView(){
		((TextView)findViewById(R.id.top_title)).setText("我的爆料");
		Button back = (Button)findViewById(R.id.top_bt_left);
		back.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
		
		Button edit = (Button)findViewById(R.id.top_bt_right);
		edit.setVisibility(View.GONE);
		
		// Must run before the adapter is built, because the adapter is handed the array that
		// getData assigns to the field.
		getData();
		
		disclosure_list = (ListView) findViewById(R.id.disclosure_list);
		disclosureAdapter = new PersonInfoDisclosureAdapter(this,list);
		disclosure_list.setAdapter(disclosureAdapter);
		disclosure_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				// This is the id the adapter reports for the row, not the position. deleteOneData
				// treats it as the table's _id.
				delete_id = id;
				showDialog(0);
				return true;
			}
		});
		disclosure_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(PersonInfoDisclosureActivity.this, PersonInfoDisclosureDetailActivity.class);
				try {
					// The whole row object travels as a string under "disclosure"; the detail
					// screen parses it back with new JSONObject.
					intent.putExtra("disclosure", list.getJSONObject(position).toString());
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	
	private void getData(){
		// A fresh array replaces the old one instead of clearing it. Any holder of the previous
		// array, such as the adapter, keeps stale data until setData is called with the new one.
		list = new JSONArray();
		DatabaseHelper database = new DatabaseHelper(this);
		SQLiteDatabase db = database.getReadableDatabase();
		// Matches only rows whose user_id equals the current Constant.userId, with no ordering
		// clause. Rows from other users never reach the list.
		Cursor cursor = db.query("DISCLOSURE", null, "user_id="+ Constant.userId, null, null, null, null);
		if(cursor != null){
			while(cursor.moveToNext()){
				JSONObject jobj = new JSONObject();
				try {
					jobj.put("disclosure_id", cursor.getString(cursor.getColumnIndex("_id")));
					jobj.put("content", cursor.getString(cursor.getColumnIndex("content")));
					jobj.put("image_uri", cursor.getString(cursor.getColumnIndex("image_uri")));
					jobj.put("video_uri", cursor.getString(cursor.getColumnIndex("video_uri")));
					jobj.put("happen_time", cursor.getString(cursor.getColumnIndex("happen_time")));
					jobj.put("user_id", cursor.getString(cursor.getColumnIndex("user_id")));
					list.put(jobj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The cursor, database and helper are closed only after all rows are read.
			cursor.close();
			db.close();
			database.close();
		}
	}
	
	private void deleteOneData(){
		DatabaseHelper database = new DatabaseHelper(this);
		SQLiteDatabase db = database.getWritableDatabase();
		db.delete("DISCLOSURE", "_id=" + delete_id, null);
		db.close();
		database.close();
		delete_id = 0;
		// Delete, reload, then refresh. The adapter must receive the new array reference, because
		// getData replaced the field rather than mutating it.
		getData();
		disclosureAdapter.setData(list);
		disclosureAdapter.notifyDataSetChanged();
	}
	
	private void deleteData(){
		DatabaseHelper database = new DatabaseHelper(this);
		SQLiteDatabase db = database.getWritableDatabase();
		// Only the current user's rows, the ones listed here, are removed.
		db.delete("DISCLOSURE", "user_id=?", new String[] { String.valueOf(Constant.userId) });
		db.close();
		database.close();
		getData();
		disclosureAdapter.setData(list);
		disclosureAdapter.notifyDataSetChanged();
	}
	
	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog;
		AlertDialog.Builder builder = new AlertDialog.Builder(PersonInfoDisclosureActivity.this);
		switch (id) {
		case 0:
			builder.setTitle("删除爆料");
			builder.setItems(new String[] { "删除当前爆料", "删除全部爆料" },
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:
								deleteOneData();
								break;
							case 1:
								deleteData();
								break;
							}
						}
					});
			dialog = builder.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
}
