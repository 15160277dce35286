/*
 * Fetches one private message on a background thread and fills three TextViews with its title,
 * time and content. onCreate must bind the views and read noticeId before it starts
 * getMessageTask, because doInBackground reads the noticeId field and onPostExecute writes to the
 * views. A server error or an unreadable answer only shows a toast and leaves the views as they
 * were.
 */
package com.melnerix.wxhzd.personInfo;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import com.melnerix.wxhzd.R;
import com.melnerix.wxhzd.common.BaseActivity;
import com.melnerix.wxhzd.util.Constant;
import com.melnerix.wxhzd.util.HttpConnUtil;
import com.melnerix.wxhzd.util.StaticMethod;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 私信详情: shows the message whose id comes in the "noticeId" extra, fetched from the inbox API.
 */
public class PersonInfoEmailDetailActivity extends BaseActivity {
	private TextView title, time, content;
	private long noticeId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.person_info_email_detail);
		setTitle("私信详情");
		title = (TextView) findViewById(R.id.email_detail_title);
		time = (TextView) findViewById(R.id.email_detail_time);
		content = (TextView) findViewById(R.id.email_detail_content);
		// A missing extra gives 0, and the request is still sent with noticeId=0.
		noticeId = getIntent().getLongExtra("noticeId", 0);
		new getMessageTask().execute();
	}

	class getMessageTask extends AsyncTask<Void, Integer, String> {
		@Override
		protected String doInBackground(Void... params) {
			// Runs off the main thread. The query carries the method name, appVersion, noticeId
			// and the signed-in userId.
			return HttpConnUtil.getHttpContent(Constant.URL + "?method=GetMessageById&appVersion="
					+ Constant.appVersion + "&noticeId=" + noticeId + "&userId=" + Constant.userId);
		}

		@Override
		protected void onPostExecute(String respond) {
			try {
				JSONObject jsonObj = new JSONObject(respond);
				// Any errorCode other than the string "0" shows the server's errorMessage and
				// fills in nothing.
				if (!jsonObj.getString("errorCode").equals("0")) {
					StaticMethod.showToast(PersonInfoEmailDetailActivity.this, jsonObj.getString("errorMessage"));
					return;
				}
				JSONObject message = jsonObj.getJSONObject("message");
				title.setText(message.getString("title"));
				time.setText(message.getString("time"));
				content.setText(message.getString("content"));
			} catch (JSONException e) {
				StaticMethod.showToast(PersonInfoEmailDetailActivity.this, "网络连接错误，请重试");
			}
		}
	}
}
