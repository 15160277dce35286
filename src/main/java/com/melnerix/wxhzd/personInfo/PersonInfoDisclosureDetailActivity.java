/*
 * Shows one disclosure passed from the list screen as a JSON string. onCreate parses the
 * "disclosure" extra, findView wires the title bar and the share button, and initView fills in the
 * text, decodes the image with a sample size picked from the file's byte length, and shows a video
 * button when a video URI is present. onActivityResult forwards results to the share library's SSO
 * handler, and onDestroy recycles the decoded bitmap.
 */
package com.melnerix.wxhzd.personInfo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.MediaColumns;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnerix.wxhzd.R;
import com.melnerix.wxhzd.util.share.um.UMShareUtil;
import com.mobclick.android.MobclickAgent;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的爆料
 */
public class PersonInfoDisclosureDetailActivity extends Activity {
	private final String TAG = PersonInfoDisclosureDetailActivity.class.getSimpleName();
	/**
	 * Parsed once in onCreate. If parsing fails it stays null, and the later getString calls would
	 * then fail.
	 */
	private JSONObject disclosure;
	private TextView content,time;
	private ImageView image;
	private Button get_video;
	/**
	 * Decoded image, kept so onDestroy can recycle it. It stays null when the record has no image.
	 */
	private Bitmap bitmap;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disclosure_detail);
		try {
			disclosure = new JSONObject(getIntent().getStringExtra("disclosure"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		findView();
		initView();
	}

	/**
	 * 友盟统计需要
	 */
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
	/**
	 * 友盟统计需要
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		// Frees the decoded pixels when the screen goes away. The ImageView must not be drawn
		// after this.
		if(bitmap != null)
			bitmap.recycle();
		super.onDestroy();
	}

	private void findView() {
		((TextView) findViewById(R.id.top_title)).setText("我的爆料");
		Button back = (Button) findViewById(R.id.top_bt_left);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		Button share = (Button)findViewById(R.id.top_bt_right);
		share.setVisibility(View.VISIBLE);
		share.setBackgroundResource(R.drawable.disclosure_bt_share);
		share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// Shares the disclosure text with a fixed suffix naming the client and its
					// download address. The null argument means no image is attached.
					UMShareUtil.getInstance().share("我的爆料", PersonInfoDisclosureDetailActivity.this, null, disclosure.getString("content") + " 来自示例报业集团无线客户端（免费下载）app.example/app/");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		content = (TextView)findViewById(R.id.content);
		time = (TextView)findViewById(R.id.happen_time);
		image = (ImageView)findViewById(R.id.image);
		get_video = (Button)findViewById(R.id.get_video);
	}
	
	private void initView(){
		try {
			// The two tabs indent the first line of the body text.
			content.setText("\t\t" + disclosure.getString("content"));
			time.setText(disclosure.getString("happen_time"));
			
			String imageUrlString = disclosure.getString("image_uri");
			// The string "0" marks a record with no image. Any other value is parsed as a URI.
			if(!"0".equals(imageUrlString)){
			    image.setVisibility(View.VISIBLE);
			    BitmapFactory.Options ops = new BitmapFactory.Options();
			    String filePathString;
			    Uri uri =Uri.parse(imageUrlString);
			    // A content URI is resolved to a file path through the MediaStore DATA column. Any
			    // other scheme, such as file, uses the URI's path directly. The path is needed
			    // because the size check and decodeFile both work on files.
			    if(uri.getScheme().equals("content")){
			    	String[] proj = { MediaColumns.DATA };
                    Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
                    actualimagecursor.moveToFirst();
                    filePathString = actualimagecursor.getString(0); 
			    }else{
			    	filePathString = uri.getPath();
			    }
			    File file = new File(filePathString);
			    Log.i(TAG, "uri===>"+uri);
			    Log.i(TAG, filePathString);
			    // The sample size grows with file size. For example, a 300 KB file (307200 bytes)
			    // fails the first test (262144) but passes the second (524288), so it gets
			    // inSampleSize 2, and each dimension is decoded at half size.
			    if(file.length() < 1024*256){
			    	ops.inSampleSize = 1;
			    }else if(file.length() < 1024*512){
			    	ops.inSampleSize = 2;
			    }else if(file.length() < 1024*1024*2){
			    	ops.inSampleSize = 3;
			    }else if(file.length() < 1024*1024*6){
			    	ops.inSampleSize = 4;
			    }else {
			    	ops.inSampleSize = 5;
			    }
			    bitmap = BitmapFactory.decodeFile(filePathString, ops);
			    image.setImageBitmap(bitmap);
			}
			// Android's JSONObject.put drops the key when the value is null, so this is true only
			// when the row's video_uri column held a value.
			if(disclosure.has("video_uri")){
                get_video.setVisibility(View.VISIBLE);
                get_video.setBackgroundResource(R.drawable.disclosure_detail_get_video);
                get_video.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);  
                        try {
							intent.setDataAndType(Uri.parse(disclosure.getString("video_uri")), "video/*");  
						} catch (JSONException e) {
							e.printStackTrace();
						}  
                        startActivity(intent);
					}
				});
            }            
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/**使用SSO授权必须添加如下代码 */
 		UMSsoHandler ssoHandler = UMShareUtil.getInstance().getSocialService().getConfig().getSsoHandler(requestCode) ;
 		if(ssoHandler != null){
 		   ssoHandler.authorizeCallBack(requestCode, resultCode, data);
 		}
	}
	
}
