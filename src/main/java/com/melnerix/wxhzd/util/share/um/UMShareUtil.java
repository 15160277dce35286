/*
 * Wraps one UMSocialService in a lazily created singleton, so every share goes through the same
 * service instance.
 */
package com.melnerix.wxhzd.util.share.um;

import android.app.Activity;

import com.umeng.socialize.controller.UMSocialService;

/** Shares a text through the social SDK. */
public class UMShareUtil {
	private static UMShareUtil instance;
	private final UMSocialService socialService = new UMSocialService();

	/**
	 * synchronized so two first callers cannot create two instances.
	 */
	public static synchronized UMShareUtil getInstance() {
		if (instance == null) {
			instance = new UMShareUtil();
		}
		return instance;
	}

	public UMSocialService getSocialService() {
		return socialService;
	}

	/** Shares the content under the title; image is an optional image address (none is sent here). */
	public void share(String title, Activity activity, String image, String content) {
		// The content is set on the shared service, then the share panel opens under the title.
		socialService.setShareContent(content);
		socialService.openShare(activity, title);
	}
}
