package com.adbridge.adsdk;

import android.app.Activity;
import android.util.Log;

import com.adbridge.adsdk.adaptorImpl.BridgeBannerView;

/**
 * Stand-in for the ad SDK, with only the calls the game makes. Each call writes one log line
 * under the tag AdStart naming itself; no ad is shown and nothing is fetched.
 */
public class AdStart {

	public enum StoreType {
		GOOGLE
	}

	public static void initialize(Activity activity, String appId, StoreType storeType) {
		Log.i("AdStart", "initialize " + appId + " " + storeType);
	}

	public static void setUpInGameInterstitial(Activity activity) {
		Log.i("AdStart", "setUpInGameInterstitial");
	}

	public static BridgeBannerView getBanner(Activity activity) {
		Log.i("AdStart", "getBanner");
		return new BridgeBannerView(activity);
	}

	public static void showInterstitial() {
		Log.i("AdStart", "showInterstitial");
	}

	public static void showInGameInterstitial() {
		Log.i("AdStart", "showInGameInterstitial");
	}
}
