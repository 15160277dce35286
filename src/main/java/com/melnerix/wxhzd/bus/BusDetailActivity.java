/*
 * Shows the detail list for one bus station or bus line, fetched as JSON from a remote service,
 * and lets the user toggle whether that item is kept in the local BUS_STORE favourites table. The
 * intent extras choose the starting mode and model. From then on currFunctionTab (and, for
 * favourites, currStoreTab) decides which URL showDetailTask requests, which parser fills which
 * list, which adapter initDetailList binds, and which keyword isStored and doStore use. Tapping a
 * list row switches between the two detail modes, records the tapped row as the current model and
 * starts a new task, so the page can hop between stations and lines repeatedly. Each load shows a
 * progress dialog until its result is handled on the main thread.
 */
package com.melnerix.wxhzd.bus;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnerix.wxhzd.R;
import com.melnerix.wxhzd.bus.adapter.BusLineDetailAdapter;
import com.melnerix.wxhzd.bus.adapter.BusStationDetailAdapter;
import com.melnerix.wxhzd.bus.model.BusLineDetailModel;
import com.melnerix.wxhzd.bus.model.BusLineModel;
import com.melnerix.wxhzd.bus.model.BusStationDetailModel;
import com.melnerix.wxhzd.bus.model.BusStationModel;
import com.melnerix.wxhzd.bus.model.BusStoreModel;
import com.melnerix.wxhzd.util.Constant;
import com.melnerix.wxhzd.util.DatabaseHelper;
import com.melnerix.wxhzd.util.HttpConnUtil;
import com.melnerix.wxhzd.util.StaticMethod;
import com.mobclick.android.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description公交功能页面
 */
public class BusDetailActivity extends Activity implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	/** 返回按钮 */
	private Button topBtnBack;
	/** 收藏按钮 */
	private ImageView favouriteImg;
	/** 头部页面名称 */
	private TextView top_name;
	/** 公交站或线路名称 */
	private TextView title;
	/** 公交站或线路标志 */
	private ImageView title_img;
	/** 公交站位置及方向布局 */
	private RelativeLayout titlePositionLayout;
	/** 公交站位置及方向 */
	private TextView positionText;
	/** 公交站详情或线路详情列表 */
	private ListView busDetailListLayout;
	/** 数据库 */
	private DatabaseHelper db;
	/** 公交站实体对象 */
	private BusStationModel busStationModel;
	/** 公交线路实体对象 */
	private BusLineModel busLineModel;
	/** 公交收藏实体对象 */
	private BusStoreModel busStoreModel;
	/** 线路详情实体对象 */
	private BusLineDetailModel busLineDetailModel;
	/** 公交站详情实体对象 */
	private BusStationDetailModel busStationDetailModel;
	/** 线路详情列表 */
	private ArrayList<BusLineDetailModel> busLineDetailList;
	/** 公交站详情列表 */
	private ArrayList<BusStationDetailModel> busStationDetailList;
	/** 线路详情查询URL */
	private final String BusLineDetailURL = Constant.IP + "api/bike/bus/";
	/** 公交站详情查询URL */
	private final String BusStationDetailURL = Constant.IP + "api/bike/bus/";
	/** 页面功能 */
	private final int TAB_STATION = 0;
	private final int TAB_LINE = 1;
	private final int TAB_STORE = 2;
	/**
	 * TAB_STATION_DETAIL shows a line reached from a station-detail row, and TAB_LINE_DETAIL shows
	 * a station reached from a line-detail row.
	 */
	private final int TAB_STATION_DETAIL = 3;
	private final int TAB_LINE_DETAIL = 4;
	/**
	 * Starts as TAB_STORE, the same default initView uses when the intent has no currFunctionTab
	 * extra; onItemClick moves it to TAB_STATION_DETAIL or TAB_LINE_DETAIL.
	 */
	private int currFunctionTab = TAB_STORE;
	/** The tab before the last list click, restored when that click's load fails. */
	private int lastFunctionTab = TAB_STORE;
	/** 页面收藏功能 */
	private final int TAB_STORE_STATION = 0, TAB_STORE_LINE = 1;
	/**
	 * Says which favourites list, stations or lines, the item came from; it is consulted in
	 * TAB_STORE mode and by the default branch of initView.
	 */
	private int currStoreTab = TAB_STORE_STATION;
	/** 路径*/
	private StringBuffer startEndStation;

	/**
	 * Shared by every load: each onPreExecute replaces it and onPostExecute dismisses it, and
	 * since it is not cancelable the back key does not close it while a request is running.
	 */
	private Dialog dialog;
	
	/**是否首次进入详情 */
	private boolean isFirstIn = true;
	/** 请求执行结果* */
	public static final int SUCCESS = 0, NETWORK_FAILED = 1, DATA_ERROR = 2,
			NO_DATA = 3;
	/** 收藏类别 */
	public static final int CATEGORY_STATION = 1, CATEGORY_LINE = 2;
	
	/**
	 * Description: 显示信息(网络连接、解析数据)
	 */
	class showDetailTask extends AsyncTask<String, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(BusDetailActivity.this, "",
					"正在加载，请稍候...");
			dialog.setCancelable(false);
			dialog.show();

		}

		/**
		 * Builds the request URL from the current mode, fetches it and parses the reply into the
		 * matching list. For example, mode TAB_LINE with line ID 12 requests Constant.IP +
		 * "api/bike/bus/queryLineDetail/12" and fills busLineDetailList. The params are ignored
		 * and the activity fields are read directly, so the mode and its model must be set before
		 * execute is called.
		 */
		@Override
		protected Integer doInBackground(String... params) {
			Integer result = SUCCESS;
			String searchURL = "";
			switch (currFunctionTab) {
			case TAB_STATION:
				searchURL = BusStationDetailURL + "queryStationDetail/"
						+ URLEncoder.encode(busStationModel.getID());
				break;
			case TAB_LINE:
				searchURL = BusLineDetailURL + "queryLineDetail/"
						+ busLineModel.getID();
				break;
			case TAB_STORE:
				switch (currStoreTab) {
				case TAB_STORE_STATION:
					searchURL = BusStationDetailURL + "queryStationDetail/"
							+ busStoreModel.getKeyword();
					break;
				case TAB_STORE_LINE:
					searchURL = BusLineDetailURL + "queryLineDetail/"
							+ busStoreModel.getKeyword();
					break;
				}
				break;
			case TAB_STATION_DETAIL:
				searchURL = BusLineDetailURL + "queryLineDetail/"
						+ busStationDetailModel.getLine();
				break;
			case TAB_LINE_DETAIL:
					searchURL = BusLineDetailURL + "queryStationDetail/"
					+ URLEncoder.encode(busLineDetailModel.getID());
				break;
			default:
				break;
			}

			// An empty string from the HTTP helper counts as a network failure; any other reply
			// goes to a parser.
			String response = HttpConnUtil.getHttpContent(searchURL);
			if ("".equals(response)) {
				result = NETWORK_FAILED; // 网络连接错误
				return result;
			} else {
				// Each branch clears and refills one list. A reply that is not a JSON array, or an
				// element without the expected keys, is caught inside the parser and keeps the
				// rows read before it. An empty list gives NO_DATA rather than an error.
				switch (currFunctionTab) {
				case TAB_STATION:
					parseStationDetail(response);
					if(busStationDetailList.size() == 0){
						result = NO_DATA;
					}
					break;
				case TAB_LINE:
					parseLineDetail(response);
					if(busLineDetailList.size() == 0){
						result = NO_DATA;
					}
					break;
				case TAB_STORE:
					switch (currStoreTab) {
					case TAB_STORE_STATION:
						//收藏中的公交站
						parseStationDetail(response);
						if(busStationDetailList.size() == 0){
							result = NO_DATA;
						}
						break;
					case TAB_STORE_LINE:
						//收藏中的公交线路
						parseLineDetail(response);
						if(busLineDetailList.size() == 0){
							result = NO_DATA;
						}
						break;
					}
					break;
				case TAB_STATION_DETAIL:
					//公站列表转线路
					parseLineDetail(response);
					if(busLineDetailList.size() == 0){
						result = NO_DATA;
					}
					break;
				case TAB_LINE_DETAIL:
					//线路详情列表转公交站
					parseStationDetail(response);
					if(busStationDetailList.size() == 0){
						result = NO_DATA;
					}
					break;
				}
			}
			
			return result;
		}

		/**
		 * Runs on the main thread, so all view changes happen here. It binds the freshly filled
		 * list, retitles the header for the two detail modes and refreshes the favourite icon,
		 * because the key that isStored checks changes with the mode. Network failures show
		 * nothing; only NO_DATA shows a toast.
		 */
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			dialog.dismiss();

			switch (result) {
			case SUCCESS: // 成功取到JSON数据
				initDetailList();
				
				switch (currFunctionTab) {
				case TAB_STATION_DETAIL:
					//公交站列表点击-公交站转线路
					top_name.setText(R.string.bus_line_detail);
					title.setText(busStationDetailModel.getLine() + "路  行车方向  下行");
					title_img.setVisibility(View.VISIBLE);
					titlePositionLayout.setVisibility(View.GONE);
					break;
				case TAB_LINE_DETAIL:
					//线路详情列表点击-线路转公交站
					top_name.setText(R.string.bus_station_detail);
					title.setText(busLineDetailModel.getStation());
					title_img.setVisibility(View.GONE);
					break;
				}
				
				if(isStored()){
					favouriteImg.setBackgroundResource(R.drawable.bus_ico_fav_full);
				}else{
					favouriteImg.setBackgroundResource(R.drawable.bus_ico_fav);
				}
				break;

			case NETWORK_FAILED: // 网络连接错误
			case DATA_ERROR:	// 解析数据错误
				break;
			case NO_DATA:
				StaticMethod.showToastShort(BusDetailActivity.this, "暂无可用数据");
				break;
			}
			//非首次进入时跳转出错，回到之前的页面功能
			if(result != SUCCESS && !isFirstIn){
				// Undoes the tab switch made in onItemClick when a later load fails, back to the
				// tab the click was made on. isFirstIn is false only after a list click, so a
				// failure of the first load in initView leaves the tab as it was.
				currFunctionTab = lastFunctionTab;
			}
		}

	}

	/**
	 * Order matters here: db and both lists are created before initView, because initView calls
	 * isStored and starts the first load, which parses into these lists.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.bus_detail);
		db = new DatabaseHelper(BusDetailActivity.this);

		startEndStation = new StringBuffer();
		busStationDetailList = new ArrayList<BusStationDetailModel>();
		busLineDetailList = new ArrayList<BusLineDetailModel>();

		findView();
		initView();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Description: 关闭数据库
	 */
	@Override
	protected void onDestroy() {
		// Closes the helper opened in onCreate; isStored and doStore get their database through
		// it, so neither may run after this.
		super.onDestroy();
		db.close();
	}

	/**
	 * Must run before initView, which sets the text and listeners of the views looked up here.
	 */
	private void findView() {
		topBtnBack = (Button) findViewById(R.id.bus_detail_top_back);
		top_name = (TextView) findViewById(R.id.bus_detail_top_title);
		favouriteImg = (ImageView) findViewById(R.id.bus_detail_favourite);
		title = (TextView) findViewById(R.id.bus_detail_title);
		title_img = (ImageView) findViewById(R.id.bus_detail_title_img);
		
		titlePositionLayout = (RelativeLayout) findViewById(R.id.bus_detail_title_position_layout);
		positionText = (TextView) findViewById(R.id.bus_detail_position_text);

		busDetailListLayout = (ListView) findViewById(R.id.bus_detail_list_layout);
	}

	/**
	 * Reads the starting mode and its model from the intent, fills the header from that model,
	 * sets the favourite icon and starts the first load. Only the model for the chosen mode is
	 * read: TAB_STATION needs a BusStationModel extra, TAB_LINE needs a BusLineModel, and other
	 * modes need a BusStoreModel, or the getter calls fail.
	 */
	private void initView() {
		Intent it = getIntent();
		// 点击列表及收藏项属于的功能
		currFunctionTab = it.getIntExtra("currFunctionTab", TAB_STORE);

		// 点击收藏功能之下-TAB_STORE下，点击列表及收藏项的中tab
		currStoreTab = it.getIntExtra("currStoreTab", TAB_STORE_STATION);

		busStationModel = (BusStationModel) it
				.getSerializableExtra("BusStationModel");
		busLineModel = (BusLineModel) it.getSerializableExtra("BusLineModel");
		busStoreModel = (BusStoreModel) it.getSerializableExtra("BusStoreModel");

		// The road-and-direction row is made visible only for a station opened from the station
		// list; the other modes leave it as it is here.
		if(currFunctionTab == TAB_STATION){
			titlePositionLayout.setVisibility(View.VISIBLE);
		}
		
		switch (currFunctionTab) {
		case TAB_STATION:
			//公交站列表点击
			top_name.setText(R.string.bus_station_detail);
			title.setText(busStationModel.getStation());
			title_img.setVisibility(View.GONE);
			positionText.setText("位于" + busStationModel.getRoad() + busStationModel.getStationDirection());
			
			break;
		case TAB_LINE:
			//公交线路列表点击
			top_name.setText(R.string.bus_line_detail);
			title.setText(busLineModel.getLine() + "路  行车方向  下行");
			title_img.setVisibility(View.VISIBLE);
			
			break;
		default:
			switch (currStoreTab) {
			case TAB_STORE_STATION:
				//收藏页公交站列表点击
				top_name.setText(R.string.bus_station_detail);
				title.setText(busStoreModel.getTitle());
				title_img.setVisibility(View.GONE);
				break;
			case TAB_STORE_LINE:
				//收藏页公交线路列表点击
				top_name.setText(R.string.bus_line_detail);
				title.setText(busStoreModel.getTitle() + "路  行车方向  下行");
				title_img.setVisibility(View.VISIBLE);
				break;
			}
			break;
		}
		
		if(isStored()){
			favouriteImg.setBackgroundResource(R.drawable.bus_ico_fav_full);
		}else{
			favouriteImg.setBackgroundResource(R.drawable.bus_ico_fav);
		}

		// An AsyncTask can run only once, so this load and each later one in onItemClick use a new
		// instance.
		task = new showDetailTask();
		task.execute(null, null, null);
		topBtnBack.setOnClickListener(this);
		favouriteImg.setOnClickListener(this);
		busDetailListLayout.setOnItemClickListener(this);
	}

	/**
	 * Description: 解析线路详情
	 */
	private void parseLineDetail(String response) {
		// Clearing first makes a new reply replace the earlier rows rather than add to them. It
		// expects a JSON array of objects with ID and Station keys; [{"ID":"a","Station":"b"}]
		// gives one row. A missing key ends parsing, and the rows read before it stay.
		busLineDetailList.clear();
		try {
			BusLineDetailModel model;
			JSONArray modelobj = new JSONArray(response);
			for (int i = 0; i < modelobj.length(); i++) {
				JSONObject modelObj = (JSONObject) modelobj.opt(i);
				model = new BusLineDetailModel();
				model.setID(modelObj.getString("ID"));
				model.setStation(modelObj.getString("Station"));
				busLineDetailList.add(model);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Description: 解析公交站详情
	 */
	private void parseStationDetail(String response) {
		// Works like parseLineDetail but reads the ID and Line keys into busStationDetailList.
		busStationDetailList.clear();
		try {
			BusStationDetailModel model;
			JSONArray modelobj = new JSONArray(response);
			for (int i = 0; i < modelobj.length(); i++) {
				JSONObject modelObj = (JSONObject) modelobj.opt(i);
				model = new BusStationDetailModel();
				model.setID(modelObj.getString("ID"));
				model.setLine(modelObj.getString("Line"));
				busStationDetailList.add(model);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Description: 按当前功能设置详情列表的适配器
	 */
	private void initDetailList() {
		// Station-detail rows are bound for TAB_STATION, TAB_LINE_DETAIL and station favourites;
		// line-detail rows for TAB_LINE, TAB_STATION_DETAIL and line favourites. Each matches the
		// list that the same mode's load filled.
		switch (currFunctionTab) {
		case TAB_STATION: {
			BusStationDetailAdapter busStationDetailAdapter = new BusStationDetailAdapter(busStationDetailList, this);
			busDetailListLayout.setAdapter(busStationDetailAdapter);
			break;
		}
		case TAB_LINE: {
			BusLineDetailAdapter busLineDetailAdapter = new BusLineDetailAdapter(busLineDetailList, this);
			busDetailListLayout.setAdapter(busLineDetailAdapter);
			break;
		}
		case TAB_STORE:
			switch (currStoreTab) {
			case TAB_STORE_STATION: {
				BusStationDetailAdapter busStationDetailAdapter = new BusStationDetailAdapter(busStationDetailList, this);
				busDetailListLayout.setAdapter(busStationDetailAdapter);
				break;
			}
			case TAB_STORE_LINE: {
				BusLineDetailAdapter busLineDetailAdapter = new BusLineDetailAdapter(busLineDetailList, this);
				busDetailListLayout.setAdapter(busLineDetailAdapter);
				break;
			}
			}
			break;
		case TAB_STATION_DETAIL: {
			//公交站列表点击-公交站转线路
			BusLineDetailAdapter busLineDetailAdapter = new BusLineDetailAdapter(busLineDetailList, this);
			busDetailListLayout.setAdapter(busLineDetailAdapter);
			break;
		}
		case TAB_LINE_DETAIL: {
			//线路详情列表点击-线路转公交站
			BusStationDetailAdapter adapter = new BusStationDetailAdapter(busStationDetailList, this);
			busDetailListLayout.setAdapter(adapter);
			break;
		}
		}
	}
	/**
	 * Description: 是否收藏
	 * @return boolean  
	 */
	private boolean isStored() {
		// Picks the favourite key for the current mode and returns true when BUS_STORE has at
		// least one row with that key. In the detail modes the key is the ID of the tapped row set
		// by onItemClick. The key is passed as a query argument, and the cursor is closed before
		// returning.
		boolean b = false;
		
		String querySql = "";
		String keyword = "";
		
		switch (currFunctionTab) {
		case TAB_STATION:
			keyword = busStationModel.getID();
			break;
		case TAB_LINE:
			keyword = busLineModel.getID();
			break;
		case TAB_STORE:
			keyword = busStoreModel.getKeyword();
			break;
		case TAB_STATION_DETAIL:
			keyword = busStationDetailModel.getID();
			break;
		case TAB_LINE_DETAIL:
			keyword = busLineDetailModel.getID();
			break;
		}
		
		querySql = "select * from BUS_STORE where keyword = ?";
		Cursor cursor = db.getWritableDatabase().rawQuery(querySql, new String[] { String.valueOf(keyword) });
		if(cursor.moveToNext()){
			//数据库中存在该站点或线路
			b = true;
		}
		cursor.close();
		
		return b;
	}
	
	/**
	 * Description: 已收藏时删除收藏，未收藏时加入收藏
	 */
	private void doStore(boolean isStore) {
		
		// The argument is the current stored state: true deletes every BUS_STORE row with the
		// current key, false inserts one row. Title and category describe what the page now shows.
		// In TAB_STATION_DETAIL, which shows a line, the row is saved as CATEGORY_LINE with the
		// line as title; in TAB_LINE_DETAIL it is saved as CATEGORY_STATION with the station as
		// title. Items opened from favourites keep their saved category.
		String title = "";
		String keyword = "";
		int category = CATEGORY_STATION;
		
		switch (currFunctionTab) {
		case TAB_STATION:
			title = busStationModel.getStation();
			keyword = busStationModel.getID();
			category = CATEGORY_STATION;
			break;
		case TAB_LINE:
			title = busLineModel.getLine();
			keyword = busLineModel.getID();
			category = CATEGORY_LINE;
			break;
		case TAB_STORE:
			title = busStoreModel.getTitle();
			keyword = busStoreModel.getKeyword();
			category = busStoreModel.getCategoty();
			break;
		case TAB_STATION_DETAIL:
			title = busStationDetailModel.getLine();
			keyword = busStationDetailModel.getID();
			category = CATEGORY_LINE;
			break;
		case TAB_LINE_DETAIL:
			title = busLineDetailModel.getStation();
			keyword = busLineDetailModel.getID();
			category = CATEGORY_STATION;
			break;
		}
		
		if(isStore){
			//已收藏
			String deleteSql = "delete from BUS_STORE where keyword = ?";
			db.getWritableDatabase().execSQL(deleteSql, new Object[] { String.valueOf(keyword) });
		}else{
			//未收藏
			ContentValues values = new ContentValues();
			values.put("title", title);
			values.put("keyword", keyword);
			values.put("startEndStation", startEndStation.toString());
			values.put("category", category);
			db.getWritableDatabase().insert("BUS_STORE", null, values);
		}
		
	}

	/**
	 * A page listing station-detail rows (TAB_STATION, station favourites, TAB_LINE_DETAIL) moves
	 * to TAB_STATION_DETAIL. A page listing line-detail rows (TAB_LINE, line favourites,
	 * TAB_STATION_DETAIL) moves to TAB_LINE_DETAIL. The new mode therefore matches the list whose
	 * row was tapped, and the old mode is kept for recovery if the load fails.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {
		//点击列表
		isFirstIn = false;
		lastFunctionTab = currFunctionTab;
		switch (currFunctionTab) {
		case TAB_STATION:
			currFunctionTab = TAB_STATION_DETAIL;
			break;
		case TAB_LINE:
			currFunctionTab = TAB_LINE_DETAIL;
			break;
		case TAB_STORE:
			switch (currStoreTab) {
			case TAB_STORE_STATION:
				currFunctionTab = TAB_STATION_DETAIL;
				break;
			case TAB_STORE_LINE:
				currFunctionTab = TAB_LINE_DETAIL;
				break;
			}
			break;
		case TAB_STATION_DETAIL:
			currFunctionTab = TAB_LINE_DETAIL;
			break;
		case TAB_LINE_DETAIL:
			currFunctionTab = TAB_STATION_DETAIL;
			break;
		}
		
		// The tapped row becomes the model read by the next task, by isStored and by doStore. For
		// example, tapping position 2 on a line page sets busLineDetailModel to the third
		// line-detail row and loads that station's detail.
		switch (currFunctionTab) {
		case TAB_STATION_DETAIL:
			busStationDetailModel = busStationDetailList.get(position);
			task = new showDetailTask();
			task.execute(null, null, null);
			break;
		case TAB_LINE_DETAIL:
			busLineDetailModel = busLineDetailList.get(position);
			task = new showDetailTask();
			task.execute(null, null, null);
			break;
		}
	}

	/**
	 * Back closes the page. For the favourite icon, the stored state is read before doStore
	 * changes it, so the icon and toast show the new state while doStore gets the old one to
	 * choose between delete and insert.
	 */
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.bus_detail_top_back:
			this.finish();
			break;
		case R.id.bus_detail_favourite:
			boolean isStore = isStored();
			if (isStore) {
				favouriteImg.setBackgroundResource(R.drawable.bus_ico_fav);
				StaticMethod.showToastShort(this, "已删除收藏");
			} else {
				favouriteImg.setBackgroundResource(R.drawable.bus_ico_fav_full);
				StaticMethod.showToastShort(this, "已加入收藏");
			}
			doStore(isStore);
			break;
		}
	}

	private showDetailTask task;
	
}
