/*
 * Shows a fixed menu of eight image buttons and opens a web view for the one tapped. onCreate
 * fills mList with SearchModel entries first, then hands that same list to a SearchAdapter and
 * sets a click handler. The handler looks up the tapped entry by position and passes its relative
 * page path to SearchViolationWebview as the "url" extra.
 */
package com.melnerix.wxhzd.violation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melnerix.wxhzd.R;
import com.melnerix.wxhzd.common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchViolationActivity extends BaseActivity {
	private Context mContext;
	private ListView mListView;
	private List<SearchModel> mList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.violation_search);
		mContext = this;
		setTitle("违章查询");
		// This must run before findView, because both the adapter and the click handler read
		// mList.
		prepareData();
		findView();
	}
	
	private void findView() {
		mListView = (ListView) findViewById(R.id.violation_search_list);
		SearchAdapter mSearchAdapter = new SearchAdapter(mContext, mList); 
		mListView.setAdapter(mSearchAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					Intent intent = new Intent();
					intent.setClass(SearchViolationActivity.this, SearchViolationWebview.class);
					// The position indexes mList directly because the list has no header rows;
					// position 2, for example, sends "hzyw/tmtxcx3.html".
					intent.putExtra("url", mList.get(position).getUrl());
					startActivity(intent);
				}
		});
	}
	
	private void prepareData() {
		mList = new ArrayList<SearchModel>();
		String[] mUrl = {"jgyw/jdcwf.html","crjyw/crjyw2.html","hzyw/tmtxcx3.html","ygzf/ygzf.html","ssgg/dzjc.html","jgyw/jsywf.html","jslk/jslk.html","jgyw/wfdcx.html"};
		int[] mImage  = {R.drawable.violation_search_button1,R.drawable.violation_search_button2,R.drawable.violation_search_button3,R.drawable.violation_search_button4,R.drawable.violation_search_button5,R.drawable.violation_search_button6,R.drawable.violation_search_button7,R.drawable.violation_search_button8};
		int[] mImagePress = {R.drawable.violation_search_press_button1,R.drawable.violation_search_press_button2,R.drawable.violation_search_press_button3,R.drawable.violation_search_press_button4,R.drawable.violation_search_press_button5,R.drawable.violation_search_press_button6,R.drawable.violation_search_press_button7,R.drawable.violation_search_press_button8};
		SearchModel mSearchModel;
		// The three arrays are parallel: entry i takes the i-th path, normal image and pressed
		// image. The loop length comes from mUrl, so both image arrays must be at least that long.
		for (int i = 0; i < mUrl.length; i++) {
			mSearchModel = new SearchModel();
			mSearchModel.setUrl(mUrl[i]);
			mSearchModel.setImage(mImage[i]);
			mSearchModel.setImagePress(mImagePress[i]);
			mList.add(mSearchModel);
		}
	}
}
