/*
 * Shows the user's private messages and lets them open or delete one. Opening the screen clears
 * every notification. onResume builds a new PersonInfoEmailAdapter each time so the list reloads
 * on return. A long press builds a delete URL for that message's id and, after confirmation, runs
 * doDeleteTask. The task shows a blocking progress dialog, calls the server, and on success
 * rebuilds the adapter, or else shows a toast.
 */
package com.melnerix.wxhzd.personInfo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnerix.wxhzd.R;
import com.melnerix.wxhzd.common.BaseActivity;
import com.melnerix.wxhzd.personInfo.adapter.PersonInfoEmailAdapter;
import com.melnerix.wxhzd.util.Constant;
import com.melnerix.wxhzd.util.HttpConnUtil;
import com.melnerix.wxhzd.util.StaticMethod;
import com.mobclick.android.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonInfoEmailActivity extends BaseActivity {
	private PersonInfoEmailAdapter adapter;
	private ListView listView;
	/**
	 * Shared between onPreExecute, which creates it, and onPostExecute, which dismisses it.
	 */
	private Dialog dialog;
	/**
	 * Set by the long press and read later on the background thread, so a newer long press before
	 * confirming replaces the target.
	 */
	private String deleteURL;
	private doDeleteTask task;
	/**
	 * Written in doInBackground only for DATA_ERROR and shown by onPostExecute in that case.
	 */
	private String errorMessage = "";
	/**
	 * Static, so other classes can reach this view. It is set again on every onCreate and
	 * cleared on onDestroy.
	 */
	public static TextView emailRead;
	private NotificationManager notificationManager;
	
	/**
	 * Result codes returned by doInBackground and switched on in onPostExecute.
	 */
	public static final int SUCCESS = 0;
	public static final int NETWORK_FAILED = 1;
	public static final int DATA_ERROR = 2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.person_info_email);

		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Clears every notification posted by this app, on the assumption that opening the mailbox
		// handles them.
		notificationManager.cancelAll();
		
		setTitle("我的信箱");
		emailRead = (TextView) findViewById(R.id.person_email_read);
		listView = (ListView) findViewById(R.id.person_info_email_list_view);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Intent intent = new Intent();
				// The row id from the adapter, sent as a long, is the message id the detail screen
				// receives.
				intent.putExtra("noticeId", id);  //在跳转之前把要传的值put进去
				intent.setClass(PersonInfoEmailActivity.this, PersonInfoEmailDetailActivity.class);
				startActivity(intent);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
	
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, final long id) {
				// The message id, app version and current user id all go into the query string.
				// The request only runs if the user confirms.
				deleteURL = Constant.URL + "?method=DeleteMessageById&appVersion="+ Constant.appVersion +"&noticeId="+ id +"&userId=" + Constant.userId;
		        AlertDialog.Builder builder = new AlertDialog.Builder(PersonInfoEmailActivity.this);
			    builder.setTitle("私信删除");
			    builder.setMessage("确定要删除这条私信");
			    builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						task = new doDeleteTask();
						// Each confirmation starts a new task, since an AsyncTask can only be
						// executed once. doInBackground reads deleteURL rather than the null
						// parameters.
						task.execute(null,null,null);
					}
			    });
			    builder.setNegativeButton("取消", null);
			    builder.create().show();
				return true;
			}
			
		});
	}
	
	/**
	 * 友盟统计需要
	 */
	@Override
	public void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
		adapter = null;
		// Replacing the adapter on every resume is what reloads the list after returning from the
		// detail screen.
		adapter = new PersonInfoEmailAdapter(this);
		listView.setAdapter(adapter);
	}
	
	/**
	 * 友盟统计需要
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		emailRead = null;
	}
	
	//异步删除私信
	class doDeleteTask extends AsyncTask<String, Integer, Integer> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(PersonInfoEmailActivity.this, "","删除中，请稍候...");
			// Not cancelable, so the user stays on this screen until the server answers.
			dialog.setCancelable(false);
			dialog.show();
		}
  
		@Override
		protected Integer doInBackground(String... params) {
			// A null or empty response, or a body that fails to parse, gives NETWORK_FAILED. An
			// errorCode other than "0" gives DATA_ERROR with the server's message.
			int result = SUCCESS;
			String respond = HttpConnUtil.getHttpContent(deleteURL);
			if (respond == null || respond.equals("")) {
				result = NETWORK_FAILED;
			} else {
				try {
					JSONObject jsonObj = new JSONObject(respond);
					if (!jsonObj.getString("errorCode").equals("0")) {
						result = DATA_ERROR;
						errorMessage = jsonObj.getString("errorMessage");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					result = NETWORK_FAILED;
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// A screen left or recreated meanwhile has lost its windows and is not reloaded.
			if (isDestroyed()) {
				return;
			}
			dialog.dismiss();
			switch (result) {
			case DATA_ERROR:
				StaticMethod.showToast(PersonInfoEmailActivity.this, errorMessage);
				break;
			case NETWORK_FAILED:
				StaticMethod.showToast(PersonInfoEmailActivity.this, "网络连接错误，请重试");
				break;
			case SUCCESS:
				adapter = null;
				adapter = new PersonInfoEmailAdapter(PersonInfoEmailActivity.this);
				// A fresh adapter reloads the list, so the deleted message disappears without a
				// local edit.
				listView.setAdapter(adapter);
				break;
			}
		}
	}
}
