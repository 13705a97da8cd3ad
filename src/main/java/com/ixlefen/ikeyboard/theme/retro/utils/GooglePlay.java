/*
 * Opens Play Store pages, either the detail page for a package or any store URL. The store app is
 * used when it is installed; otherwise the system chooses a handler, typically a browser.
 */
package com.ixlefen.ikeyboard.theme.retro.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class GooglePlay {
	private static final String STORE_PACKAGE = "com.android.vending";

	public static void gotoGooglePlay(Context context, String packageName) {
		startGooglePlayOrByBrowser(context, "https://play.google.com/store/apps/details?id=" + packageName);
	}

	// 商店应用已安装时用它打开, 否则交给浏览器
	public static void startGooglePlayOrByBrowser(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// The context may not be an Activity, and starting an activity from such a context without
		// this flag throws.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Installation is checked on every call, so a store app installed later is used from the
		// next call on.
		if (PackageUtils.checkPackageInstalled(context, STORE_PACKAGE)) {
			intent.setPackage(STORE_PACKAGE);
		}
		// Nothing checks that a handler exists; if none resolves the intent, startActivity throws
		// ActivityNotFoundException.
		context.startActivity(intent);
	}
}
