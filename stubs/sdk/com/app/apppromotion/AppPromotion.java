package com.app.apppromotion;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the promotion SDK. intialize writes one log line under the tag AppPromotion; no
 * dialog is shown and nothing is fetched.
 */
public class AppPromotion {

	private final String store;

	public AppPromotion(Activity activity, String store) {
		this.store = store;
	}

	public void intialize() {
		Log.i("AppPromotion", "intialize " + store);
	}
}
