/*
 * Turns a list of SearchModel entries into rows holding one ImageView each, whose background
 * switches between a normal and a pressed drawable. The adapter keeps a reference to the caller's
 * list rather than a copy, and reads it on every count, item and row request.
 */
package com.melnerix.wxhzd.violation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melnerix.wxhzd.R;

import java.util.List;

public class SearchAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<SearchModel> mList;
	private Context mContext;

	public SearchAdapter(Context context, List<SearchModel> mList) {
		this.mInflater = LayoutInflater.from(context);
		this.mList = mList;
		this.mContext = context;
		Log.v("radom", "mList-" + "-->" + mList.size());
		
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids stay stable only while the list order does.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = mInflater.inflate(R.layout.violation_search_list_item, null);
		ImageView mImageView = (ImageView) convertView.findViewById(R.id.violation_search_item);
		mImageView.setBackgroundDrawable(addStateDrawable(mContext,
				mList.get(position).getImage(), mList.get(position).getImagePress()));
		return convertView;
	}

	/**
	 * StateListDrawable uses the first state set that matches. The pressed and focused sets
	 * therefore come before the enabled one, and the empty set, which matches any state, must stay
	 * last. An id of -1 leaves that state with no drawable.
	 */
	private StateListDrawable addStateDrawable(Context context, int idNormal, int idPressed) {
		StateListDrawable sd = new StateListDrawable();
		Drawable normal = idNormal == -1 ? null : context.getResources().getDrawable(idNormal);
		Drawable pressed = idPressed == -1 ? null : context.getResources().getDrawable(idPressed);
		sd.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled },
				pressed);
		sd.addState(new int[] { android.R.attr.state_focused, android.R.attr.state_enabled },
				pressed);
		sd.addState(new int[] { android.R.attr.state_focused }, pressed);
		sd.addState(new int[] { android.R.attr.state_enabled }, normal);
		sd.addState(new int[] {}, normal);
		return sd;
	}
}
