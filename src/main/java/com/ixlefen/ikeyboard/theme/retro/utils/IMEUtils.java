/*
 * Answers questions about keyboard packages: whether one is enabled in the system settings,
 * whether it is the current default, and which version is installed. It also holds the static map
 * of version bounds that JsonParsTool fills, which is global mutable state shared by every caller.
 */
package com.ixlefen.ikeyboard.theme.retro.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.HashMap;
import java.util.Map;

public class IMEUtils {
	// 键盘包名 -> 界限版本号: 已安装的版本不高于它时需要更新键盘
	public static Map<String, Integer> sVersionCodeMap = new HashMap<String, Integer>();

	public static boolean isImeEnabled(Context context, String packageName) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Matches by package only, so any enabled input method from that package counts.
		for (InputMethodInfo info : imm.getEnabledInputMethodList()) {
			if (info.getPackageName().equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	// 是否为当前默认输入法
	public static boolean isImeCurrentInvoked(Context context, String packageName) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
		// The setting holds an id of the form package/class. Matching the prefix together with the
		// slash stops com.a from matching com.ab/X.
		return id != null && id.startsWith(packageName + "/");
	}

	// 未安装时返回-1
	public static int getImeVersionCode(Context context, String packageName) {
		try {
			// With flags 0 only the basic package info is fetched; versionCode is the older int
			// field.
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}
}
