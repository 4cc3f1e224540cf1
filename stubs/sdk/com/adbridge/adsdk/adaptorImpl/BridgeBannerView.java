package com.adbridge.adsdk.adaptorImpl;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the ad SDK's banner: a plain, empty view.
 */
public class BridgeBannerView extends View {

	public BridgeBannerView(Context context) {
		super(context);
	}
}
