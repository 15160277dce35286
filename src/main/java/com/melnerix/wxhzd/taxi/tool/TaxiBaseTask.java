/*
 * Wraps AsyncTask so subclasses write a blocking getData() and get back either its string or the
 * exception text on the main thread.
 */
package com.melnerix.wxhzd.taxi.tool;

import android.content.Context;
import android.os.AsyncTask;

/** Runs getData() off the main thread; its result goes to onBackData, or its failure to onStateError. */
public abstract class TaxiBaseTask extends AsyncTask<Void, Void, String> {
	private Exception mError;

	public TaxiBaseTask(Context context) {
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			return getData();
		} catch (Exception e) {
			// The exception is kept for onPostExecute, which runs on the main thread; a null
			// returned by getData itself still goes to onBackData.
			mError = e;
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (mError != null) {
			onStateError(mError.toString());
		} else {
			onBackData(result);
		}
	}

	public abstract String getData() throws Exception;

	public abstract void onBackData(String successResult);

	public abstract void onStateError(String errorResult);
}
