// Stand-in for the ad service, which is not rebuilt here: it shows no ad and cancels nothing.
package com.ixlefen.ikeyboard.theme.retro.ads;

import android.app.Activity;

public class GoogleAdsUtil {
	public static void showAds(Activity activity) {
	}

	public static void cancelAD() {
	}
}
