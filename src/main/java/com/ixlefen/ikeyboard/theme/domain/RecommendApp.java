/*
 * Immutable entry of recommend_list: the name shown, the icon address ImageLoader loads, and the
 * package whose store page a tap opens.
 */
package com.ixlefen.ikeyboard.theme.domain;

// 推荐应用列表中的一项
public class RecommendApp {
	private String mName;
	private String mIcon;
	private String mPackageName;

	public RecommendApp(String name, String icon, String packageName) {
		mName = name;
		mIcon = icon;
		mPackageName = packageName;
	}

	public String getName() {
		return mName;
	}

	public String getIcon() {
		return mIcon;
	}

	public String getPackageName() {
		return mPackageName;
	}
}
