/*
 * Collects a name, a mobile number and a service description for one home-service booking and
 * posts them to Constant.BM_ORDER_URL. The service name arrives as the "title" extra and is used
 * both as the heading and as the leibie form field. Tapping submit runs the checks in initView.
 * ConvenienceTask then posts the form on a background thread and reports back through hanlder,
 * with what 0 for success or 1 for failure. On success hanlder opens a confirmation dialog whose
 * button clears the form; on failure it shows a toast.
 */
package com.melnerix.wxhzd.bianming;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnerix.wxhzd.R;
import com.melnerix.wxhzd.common.BaseActivity;
import com.melnerix.wxhzd.util.Constant;
import com.melnerix.wxhzd.util.DialogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class ConvenienceOrderDetail extends BaseActivity {

	private TextView mInfo;
	private ImageView call;
	private EditText mNameEt;
	private EditText mPhoneEt;
	private EditText mServiceEt;
	private TextView mOrderBt;
	/**
	 * Assigned only when showDialog inflates a new confirmation view, so it points at the most
	 * recent dialog's button.
	 */
	private ImageView mOrderDo;
	private String resString;
	private String title;
	/**
	 * phoneNm, serviceTx and nameTx hold the trimmed form values from the last submit tap. They
	 * are handed to ConvenienceTask as parameters, so the background thread does not read these
	 * fields.
	 */
	private String phoneNm;
	private String serviceTx;
	private String nameTx;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.convenience_order_detail);
		// Read once here and reused later as the leibie form field in ConvenienceTask.
		title = getIntent().getStringExtra("title");
		setTitle(title);
		TextView titletx = (TextView) findViewById(R.id.bm_detail_title);
		titletx.setText(title);
		mInfo = (TextView) findViewById(R.id.personinfo);
		mNameEt = (EditText) findViewById(R.id.convenience_name);
		mPhoneEt = (EditText) findViewById(R.id.convenience_number);
		mServiceEt = (EditText) findViewById(R.id.convenience_service);
		call = (ImageView) findViewById(R.id.call);
		mOrderBt = (TextView) findViewById(R.id.convenience_order_submit);

		initView();
	}

	private void initView() {
		call.setOnClickListener(new View.OnClickListener() {

			// 拨打电话
			@Override
			public void onClick(View arg0) {
				// ACTION_DIAL opens the dialer with the number filled in and leaves placing the
				// call to the user.
				Intent it = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:96345"));
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(it);
			}
		});

		mOrderBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				phoneNm = mPhoneEt.getText().toString().trim();
				serviceTx = mServiceEt.getText().toString().trim();
				nameTx = mNameEt.getText().toString().trim();
				// The checks run in this order, and only the first one that fails shows a toast.
				// Example: a valid phone, a ten-character description and an empty name pass the
				// first three checks and stop at the nameTx check.
				if (!isNetworkAvailable()) {
					DialogHelper.showToast(ConvenienceOrderDetail.this, "请检查您的网络链接");
				} else if (!checkCellPhone(phoneNm)) {
					DialogHelper.showToast(ConvenienceOrderDetail.this,
							"请正确填写您的个人资料");
				} else if (serviceTx.length() <= 5) {
					DialogHelper.showToast(ConvenienceOrderDetail.this,
							"订单信息不能少于5个字");
				} else if (nameTx.isEmpty()) {
					DialogHelper.showToast(ConvenienceOrderDetail.this,
							"请正确填写您的个人资料");
				} else if (serviceTx.length() > 500) {
					DialogHelper.showToast(ConvenienceOrderDetail.this,
							"订单信息最多输入500字");
				} else if (phoneNm.length() == 11) {
					if (serviceTx.length() > 5 && serviceTx.length() <= 500) {
						ConvenienceTask(phoneNm, serviceTx, nameTx, title);						
					}
				}
			}
		});
	}

	/**
	 * Builds the confirmation dialog from convenience_order_dialog on a transparent window
	 * background. It sets the layout width to three quarters of the screen, e.g. 810 pixels on a
	 * display 1080 pixels wide.
	 */
	private void showDialog() {
		final Dialog dialog = new Dialog(ConvenienceOrderDetail.this,
				R.style.ConvienceDialog);
		LayoutInflater inflater = LayoutInflater
				.from(ConvenienceOrderDetail.this);
		final View DialogView = inflater.inflate(
				R.layout.convenience_order_dialog, null);
		dialog.setContentView(DialogView);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);// 设置透明背景色
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(d);
		int screenwidth = d.widthPixels;
		int screenheight = d.heightPixels;
		lp.width = screenwidth * 3 / 4;
		dialog.show();
		// The confirm button is looked up in this dialog's own inflated view, and it is wired
		// again each time a dialog is built.
		mOrderDo = (ImageView) DialogView
				.findViewById(R.id.convenience_order_confirm);
		mOrderDo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissing the dialog and clearing all three fields leaves the form empty for
				// the next booking.
				dialog.dismiss();
				mNameEt.setText("");
				mPhoneEt.setText("");
				mServiceEt.setText("");
			}

		});

	}

	
	
	/**
	 * Created on the main thread, so handleMessage runs there and may touch views. 0 means the
	 * server took the order; 1 means it refused it or could not be reached.
	 */
	Handler hanlder = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The answer may come after the user has left the screen.
				if (isDestroyed()) {
					break;
				}
				showDialog();
				// 隐藏小键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// The service field's window token identifies this activity's window to the input
				// method manager.
				imm.hideSoftInputFromWindow(mServiceEt.getWindowToken(), 0);

				break;
			case 1:
				DialogHelper
				.showToast(ConvenienceOrderDetail.this, "提交失败，请稍后重试");
				break;

			default:
				break;
			}
		};
	};

	// 网络请求便民服务数据
	private void ConvenienceTask(final String phoneNm,
			final String serviceTx, final String nameTx, final String title) {
		// Runs on a new thread because Android does not allow network calls on the main thread.
		// Results come back only through hanlder.
		new Thread(new Runnable() {

			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				// A new client is made for each submit, and the finally block shuts down its
				// connection manager, so each call releases its own connections.
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(
						Constant.BM_ORDER_URL);
				try {
					BasicNameValuePair nameValuePair = null;
					List<NameValuePair> parameters = new ArrayList<NameValuePair>();
					nameValuePair = new BasicNameValuePair("name", nameTx);
					parameters.add(nameValuePair);
					nameValuePair = new BasicNameValuePair("phone", phoneNm);// 传递参数
					parameters.add(nameValuePair);
					nameValuePair = new BasicNameValuePair("need", serviceTx);
					parameters.add(nameValuePair);
					nameValuePair = new BasicNameValuePair("leibie", title);
					parameters.add(nameValuePair);
					// UTF-8 form encoding keeps the Chinese text in name, need and leibie intact.
					HttpEntity entity = new UrlEncodedFormEntity(parameters,
							"utf-8");
					httpPost.setEntity(entity);
					HttpResponse httpResponse = httpClient.execute(httpPost);
					HttpEntity he = httpResponse.getEntity();

					// Success needs a 200 status and a response body.
					if (he != null && httpResponse.getStatusLine().getStatusCode() == 200) {
						Message msg = new Message();
						msg.what = 0;
						hanlder.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 1;
						hanlder.sendMessage(msg);
					}

				} catch (Exception e) {
					// Any exception, such as a failed connection or an encoding error, is reported
					// as what 1, so the user sees the retry toast.
					e.printStackTrace();
					hanlder.sendEmptyMessage(1);
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
			}
		}).start();
	}

	private boolean checkCellPhone(String cellPhoneNr) {
		// matches() requires the whole string to be a 1 followed by ten digits. Example:
		// 13812345678 passes; 1381234567 (ten digits) and 23812345678 (starts with 2) fail.
		String reg = "^[1][\\d]{10}";// 正则表达式
		return startCheck(reg, cellPhoneNr);
	}

	private boolean startCheck(String reg, String string) {
		// The pattern is compiled again on every call. Because matches() tests the entire input,
		// any extra character before or after makes it fail.
		boolean tem = false;
		Pattern pattern = Pattern.compile(reg);// 编译正则表达式
		Matcher matcher = pattern.matcher(string);// 指定要匹配的字符序列
		tem = matcher.matches();// 尝试拿整个输入序列与该模式匹配
		return tem;// 如果与该模式匹配，则返回 true；否则返回 false
	}
}
