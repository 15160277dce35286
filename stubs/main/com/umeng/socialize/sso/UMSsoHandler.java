package com.umeng.socialize.sso;

import android.content.Intent;

/** Stand-in for the social SDK's single sign-on handler (sign-in is not rebuilt here). */
public class UMSsoHandler {
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
