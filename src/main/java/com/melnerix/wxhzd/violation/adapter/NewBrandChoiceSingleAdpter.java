/*
 * Feeds a list with one simple text row per map, showing its "name" value; the position doubles as
 * the item id.
 */
package com.melnerix.wxhzd.violation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/** Car type rows: each item is a map with "name" (shown) and "img". */
public class NewBrandChoiceSingleAdpter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Map<String, String>> mItems;

	public NewBrandChoiceSingleAdpter(Context context) {
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * Must be called before the adapter is attached: until then mItems is null and getCount would
	 * throw.
	 */
	public void setItems(List<Map<String, String>> items) {
		this.mItems = items;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The framework's simple_list_item_1 row is itself a TextView, which lets getView cast
			// convertView directly; recycled rows skip the inflate.
			convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(mItems.get(position).get("name"));
		return convertView;
	}
}
