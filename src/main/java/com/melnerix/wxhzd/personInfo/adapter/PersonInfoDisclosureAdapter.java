/*
 * Serves a JSONArray of disclosure objects to a ListView as two-line rows, with the content above
 * and the time below. The array comes from the caller and is held by reference, and setData can
 * replace it later. The org.json opt methods are used throughout, so a missing or odd field gives
 * a default value instead of an exception.
 */
package com.melnerix.wxhzd.personInfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的爆料列表: one row per disclosure JSON (content, happen_time); the id of a row is its
 * disclosure_id, the DISCLOSURE _id.
 */
public class PersonInfoDisclosureAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private JSONArray list;

	public PersonInfoDisclosureAdapter(Context context, JSONArray list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	public void setData(JSONArray list) {
		// Only swaps the array. The caller must call notifyDataSetChanged afterwards, or the
		// ListView keeps showing the old rows.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.length();
	}

	@Override
	public Object getItem(int position) {
		// optJSONObject returns null when the entry is not a JSON object, instead of throwing.
		return list.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		// optLong gives 0 when disclosure_id is missing or not a number.
		return list.optJSONObject(position).optLong("disclosure_id");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		// optString returns blank text for a missing key, so a row with an absent field shows an
		// empty line rather than failing.
		JSONObject disclosure = list.optJSONObject(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(disclosure.optString("content"));
		((TextView) convertView.findViewById(android.R.id.text2)).setText(disclosure.optString("happen_time"));
		return convertView;
	}
}
