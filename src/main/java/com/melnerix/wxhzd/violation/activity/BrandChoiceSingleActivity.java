/*
 * Lists the car types for one brand, fetched from a server, and forwards the chosen type to
 * MotorVehicleCheckActivity. The brand id and the title arrive as the "carid" and "carname" intent
 * extras. onCreate sets up the views and footer, then starts an AsyncTask that calls
 * RestService.getCarType4Select off the main thread. The result becomes name/image maps for
 * NewBrandChoiceSingleAdpter. Tapping a row or the footer opens the check screen with TYPE "1" and
 * closes this one.
 */
package com.melnerix.wxhzd.violation.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melnerix.wxhzd.R;
import com.melnerix.wxhzd.subway.util.AbstractActivity;
import com.melnerix.wxhzd.util.Constant;
import com.melnerix.wxhzd.violation.adapter.NewBrandChoiceSingleAdpter;
import com.melnerix.wxhzd.violation.entity.CarTypeParams;
import com.melnerix.wxhzd.violation.entity.CarTypeParamsAccept;
import com.melnerix.wxhzd.violation.util.RestService;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class BrandChoiceSingleActivity extends AbstractActivity implements View.OnClickListener {
	private Button btnBack = null;
	private Context context = null;
	private ListView listView;
	private TextView carTitle;

	String carId = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_type_list_child_detail);
		context = this;
		// Registers this instance in the shared static list held by Constant.
		Constant.activityList01.add(this);
		initView();
		load();
	}

	private void initView() {
		carId = getIntent().getStringExtra("carid");
		listView = (ListView) findViewById(R.id.list_view_child);
		carTitle = (TextView) findViewById(R.id.txt_car_title);
		carTitle.setText(getIntent().getStringExtra("carname"));
		btnBack = (Button) findViewById(R.id.btn_back_child);
		btnBack.setOnClickListener(this);

		// The footer is attached here, before bindData sets the adapter; ListView on older
		// platform versions requires that order.
		initFootView();

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_child:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 开始加载数据
	 */
	private void load() {
		AsynLoadData load = new AsynLoadData();
		load.execute();
	}

	private class AsynLoadData extends AsyncTask<Object, Void, Void> {

		private ProgressDialog progressDialog;
		/**
		 * Written in doInBackground and read in onPostExecute. A null value is reported as a load
		 * failure, and an empty list as no data.
		 */
		List<CarTypeParamsAccept> lists = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Without a network, setNetWork() is called and no dialog is created. The task still
			// goes on to doInBackground, so progressDialog can stay null.
			if (!isNetworkAvailable()) {
				setNetWork();
			} else {
				progressDialog = ProgressDialog.show(context, "", "获取数据中,请稍候...");
				progressDialog.setCancelable(false);
				progressDialog.show();
			}

		}

		@Override
		protected Void doInBackground(Object... params) {
			lists = RestService.getCarType4Select(paramsPost());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// This is null when onPreExecute took the no-network branch.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (lists != null) {

				if (lists.size() > 0) {
					bindData(lists);
				} else {
					Toast.makeText(context, "该条件下没有数据!!!", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, "加载失败，请重新刷新!!!", Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * 设置查行参数
	 */
	private CarTypeParams paramsPost() {
		String carid = getIntent().getStringExtra("carid");

		// parseInt throws NumberFormatException if the extra is missing or not numeric, and this
		// runs on the background thread.
		int bid = Integer.parseInt(carid);

		CarTypeParams params = new CarTypeParams();
		params.setBid(bid);
		return params;
	}

	/**
	 * 将车型数据绑定到列表
	 */
	private void bindData(List<CarTypeParamsAccept> lists) {
		// Each result becomes a map with the keys "name" and "img". The click handler below reads
		// the same keys back, so both places must change together.
		List<Map<String, String>> listItem = new ArrayList<Map<String, String>>();
		NewBrandChoiceSingleAdpter adapter = new NewBrandChoiceSingleAdpter(context);
		for (CarTypeParamsAccept obj : lists) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", obj.getName());
			map.put("img", obj.getImage());
			Log.e("AAAAA", "NAME:" + obj.getName() + "IMG" + obj.getImage());
			listItem.add(map);
		}
		adapter.setItems(listItem);
		adapter.notifyDataSetChanged();
		listView.setDivider(getResources().getDrawable(R.drawable.line));
		listView.setDividerHeight(2);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 点击列表后跳转到车型查询
				ListView lv = (ListView) parent;
				// The cast relies on the adapter returning a map for each position. With no header
				// rows, the position lines up with listItem.
				Map<String, String> lhm = (Map<String, String>) lv.getItemAtPosition(position);
				String imageUrl = lhm.get("img");
				String Name = lhm.get("name");
				Intent intent = new Intent(BrandChoiceSingleActivity.this, MotorVehicleCheckActivity.class);
				intent.putExtra("TYPE", "1");
				intent.putExtra("carname", Name);
				intent.putExtra("carurl", imageUrl);
				startActivity(intent);
				// Finishing removes this screen, so going back from the check screen skips past
				// it.
				finish();
			}
		});
	}

	private void initFootView() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footView = inflater.inflate(R.layout.car_type_list_foot, null, false);
		View carTypeListFootRl = footView.findViewById(R.id.car_type_list_foot_rl);
		carTypeListFootRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BrandChoiceSingleActivity.this,
						MotorVehicleCheckActivity.class);
				intent.putExtra("TYPE", "1");
				intent.putExtra("carname", "其它车型");
				intent.putExtra("carurl", "其它车型");
				startActivity(intent);
				finish();

			}
		});
		// Passing false makes the footer unselectable, so the list's item listener never fires for
		// it; the listener on its inner layout handles taps instead.
		listView.addFooterView(footView, null, false);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}
}
