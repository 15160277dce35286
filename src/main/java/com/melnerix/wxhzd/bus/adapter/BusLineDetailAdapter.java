/*
 * Backs a ListView with a list of BusLineDetailModel objects and shows each one's station name as
 * one line of text. The list is held by reference, so a caller that changes it must call
 * notifyDataSetChanged for the ListView to redraw.
 */
package com.melnerix.wxhzd.bus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnerix.wxhzd.bus.model.BusLineDetailModel;

import java.util.ArrayList;

/** 线路详情列表: one row per station of the line */
public class BusLineDetailAdapter extends BaseAdapter {
	private ArrayList<BusLineDetailModel> list;
	private LayoutInflater inflater;

	public BusLineDetailAdapter(ArrayList<BusLineDetailModel> list, Context context) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so an id changes whenever the list is reordered or an
		// earlier item is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are recycled: a row is inflated only when the ListView has none to reuse. The cast
		// to TextView below works because simple_list_item_1 is a bare TextView.
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(list.get(position).getStation());
		return convertView;
	}
}
