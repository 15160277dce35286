package com.wxsz.http;

/**
 * Replacement for the maker's async HTTP client (not served anywhere): the answer's callbacks,
 * all called on the main thread.
 */
public class AsyncHttpResponseHandler {
	public void onStart() {
	}

	public void onSuccess(String content) {
	}

	public void onFailure(Throwable error, String content) {
	}

	public void onFinish() {
	}
}
