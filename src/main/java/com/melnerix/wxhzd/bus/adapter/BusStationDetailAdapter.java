/*
 * Backs a ListView with a list of BusStationDetailModel objects and shows each one's line name as
 * a single text row. The adapter keeps the caller's list itself, so any change to that list needs
 * notifyDataSetChanged to appear.
 */
package com.melnerix.wxhzd.bus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnerix.wxhzd.bus.model.BusStationDetailModel;

import java.util.ArrayList;

/** 公交站详情列表: one row per line through the station */
public class BusStationDetailAdapter extends BaseAdapter {
	private ArrayList<BusStationDetailModel> list;
	private LayoutInflater inflater;

	public BusStationDetailAdapter(ArrayList<BusStationDetailModel> list, Context context) {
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
		// The id is the position, not the model's ID, so it says nothing about which line the row
		// holds.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is offered. simple_list_item_1 is a lone
		// TextView, which lets the whole row be cast to TextView.
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(list.get(position).getLine());
		return convertView;
	}
}
