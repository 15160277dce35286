/*
 * Collects a name, a phone number and a request text, then checks them in a fixed order. If they
 * pass, it posts them as a UTF-8 form to the order URL on a background thread. The outcome comes
 * back to the main thread through the handler as message 0 (success) or 1 (failure). On success a
 * confirmation dialog appears and the keyboard is hidden, and confirming the dialog clears all
 * three fields for the next order.
 */
package com.melnerix.wxhzd.convenience;

import android.app.Dialog;
import android.content.Context;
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

	private TextView mInfo, mOrderBt;
	private EditText mNameEt, mPhoneEt, mServiceEt;
	/**
	 * Trimmed snapshots of the fields, taken on each submit tap.
	 */
	private String nameTx, phoneNm, serviceTx;
	private ImageView mOrderDo;
	private String resString;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.convenience_order_detail);
		setTitle("在线预约");
		mInfo = (TextView) findViewById(R.id.personinfo);
		mNameEt = (EditText) findViewById(R.id.convenience_name);
		mPhoneEt = (EditText) findViewById(R.id.convenience_number);
		mServiceEt = (EditText) findViewById(R.id.convenience_service);
		mOrderBt = (TextView) findViewById(R.id.convenience_order_submit);
		initView();
	}

	private void initView() {

		mOrderBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Because the values are trimmed, a name of only spaces counts as empty.
				phoneNm = mPhoneEt.getText().toString().trim();
				serviceTx = mServiceEt.getText().toString().trim();
				nameTx = mNameEt.getText().toString().trim();

				// The order of the checks decides which message appears: for example, a bad phone
				// number together with a short request shows only the profile message.
				if (!isNetworkAvailable()) {
					DialogHelper.showToast(ConvenienceOrderDetail.this,
							"请检查您的网络链接");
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
				} else if (phoneNm.length() == 11 && serviceTx.length() > 5
						&& serviceTx.length() <= 500) {
					ConvenienceTask(phoneNm, serviceTx, nameTx);
				}

			}

		});
	}

	private void showDialog() {
		final Dialog dialog = new Dialog(this, R.style.ConvienceDialog);
		View DialogView = LayoutInflater.from(this).inflate(
				R.layout.convenience_order_dialog, null);
		dialog.setContentView(DialogView);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int screenwidth = metric.widthPixels;
		int screenheight = metric.heightPixels;
		// The dialog is three quarters of the screen width; on a 1080-pixel-wide display that is
		// 810.
		lp.width = screenwidth * 3 / 4;
		dialog.show();

		mOrderDo = (ImageView) DialogView
				.findViewById(R.id.convenience_order_confirm);
		// Confirming clears the form, so that a later order cannot resend the old values.
		mOrderDo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				mNameEt.setText("");
				mPhoneEt.setText("");
				mServiceEt.setText("");
			}
		});

	}

	private void ConvenienceTask(final String phoneNm, final String serviceTx,
			final String nameTx) {
		// The request runs on a plain thread because network calls are not allowed on the main
		// thread. Results go back only through the handler, which touches the views on the main
		// thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(
						Constant.BM_ORDER_URL);
				try {
					List<NameValuePair> parameters = new ArrayList<NameValuePair>();
					parameters.add(new BasicNameValuePair("name", nameTx));
					parameters.add(new BasicNameValuePair("phone", phoneNm));
					parameters.add(new BasicNameValuePair("need", serviceTx));
					HttpEntity entity = new UrlEncodedFormEntity(parameters,
							"utf-8");
					httpPost.setEntity(entity);
					HttpResponse httpResponse = httpClient.execute(httpPost);
					HttpEntity httpEntity = httpResponse.getEntity();
					// Success needs both a response body and status 200; any other status reports
					// failure.
					if (httpEntity != null
							&& httpResponse.getStatusLine().getStatusCode() == 200) {
						Message msg = new Message();
						msg.what = 0;
						hanlder.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 1;
						hanlder.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					hanlder.sendEmptyMessage(1);
				} finally {
					// The connection manager is shut down in finally, so connections are released
					// on success, failure and exception.
					httpClient.getConnectionManager().shutdown();
				}
			}
		}).start();
	}

	/*
	 * 判断手机号是否正确
	 */
	private boolean checkCellPhone(String cellPhoneNr) {
		// The pattern is a leading 1 followed by exactly 10 digits. Because matches() needs the
		// whole string, "12345678901" passes, while a 12-digit string or one starting with 2
		// fails.
		String reg = "^[1][\\d]{10}";
		return startCheck(reg, cellPhoneNr);
	}

	private boolean startCheck(String reg, String string) {
		Pattern pattern = Pattern.compile(reg);
		Matcher matcher = pattern.matcher(string);
		return matcher.matches();
	}

	/***************************************************************************
	 * Handler统一管理和解析消息
	 **************************************************************************/
	Handler hanlder = new Handler() {
		// The Handler is created with the activity on the main thread, so this method runs there
		// and may update the views.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:// 预约提交成功
				// The answer may come after the user has left the screen.
				if (isDestroyed()) {
					break;
				}
				showDialog();
				// 用InputMethodManager手动关闭软键盘
				InputMethodManager imm = (InputMethodManager) ConvenienceOrderDetail.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);

				// The window token of the service field is used to close the soft keyboard that
				// was open while typing.
				imm.hideSoftInputFromWindow(mServiceEt.getWindowToken(), 0);
				break;
			case 1:// 预约提交失败
				// On failure the fields are kept as they are, so the user can submit again without
				// retyping.
				DialogHelper.showToast(ConvenienceOrderDetail.this,
						"提交失败，请稍后重试");
				break;
			}

		};
	};

}
