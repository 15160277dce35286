/*
 * Loads the signed-in user's inbox in the background as soon as it is constructed, then serves it
 * to a ListView. The list starts out empty, so the view shows no rows until loadTask finishes.
 * onPostExecute then swaps in the messages array on the main thread and calls
 * notifyDataSetChanged. A failed request, a non-zero errorCode or bad JSON makes the task return
 * null, and the empty list stays.
 */
package com.melnerix.wxhzd.personInfo.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnerix.wxhzd.util.Constant;
import com.melnerix.wxhzd.util.HttpConnUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 私信列表: loads the signed-in user's messages from the inbox API off the main thread; one row
 * per message (title, time); the id of a row is its noticeId.
 */
public class PersonInfoEmailAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Starts as an empty array, not null, so getCount and getView work before the load finishes.
	 */
	private JSONArray list = new JSONArray();

	public PersonInfoEmailAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		// Starting the task in the constructor means every new adapter sends its own request.
		new loadTask().execute();
	}

	class loadTask extends AsyncTask<Void, Integer, JSONArray> {
		@Override
		protected JSONArray doInBackground(Void... params) {
			String respond = HttpConnUtil.getHttpContent(Constant.URL + "?method=GetMessageList&appVersion="
					+ Constant.appVersion + "&userId=" + Constant.userId);
			try {
				JSONObject jsonObj = new JSONObject(respond);
				// Only errorCode "0" yields the messages array. Any other code falls through to
				// the null return.
				if (jsonObj.getString("errorCode").equals("0")) {
					return jsonObj.getJSONArray("messages");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// null marks failure, and onPostExecute then keeps the current list.
			return null;
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			if (result != null) {
				// This runs on the main thread, the same thread that calls getCount and getView,
				// so the swap cannot overlap a redraw.
				list = result;
				notifyDataSetChanged();
			}
		}
	}

	@Override
	public int getCount() {
		return list.length();
	}

	@Override
	public Object getItem(int position) {
		return list.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		// optLong gives 0 when noticeId is missing or not numeric.
		return list.optJSONObject(position).optLong("noticeId");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		JSONObject message = list.optJSONObject(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(message.optString("title"));
		((TextView) convertView.findViewById(android.R.id.text2)).setText(message.optString("time"));
		return convertView;
	}
}
