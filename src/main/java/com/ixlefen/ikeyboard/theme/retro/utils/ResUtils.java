/*
 * Resolves resources by name at runtime, so a missing name gives 0 instead of a build error.
 */
package com.ixlefen.ikeyboard.theme.retro.utils;

import android.content.Context;

public class ResUtils {
	// 按类型和名字查找本应用包中的资源id
	public static int getResId(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
