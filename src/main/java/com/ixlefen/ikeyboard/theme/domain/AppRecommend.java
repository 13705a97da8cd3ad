/*
 * Immutable holder of the app_recommend entry: whether it is shown, the image it displays and the
 * package it leads to.
 */
package com.ixlefen.ikeyboard.theme.domain;

// 启动时弹窗推荐的应用
public class AppRecommend {
	private boolean mIsEnable;
	private String mImg;
	private String mPackageName;

	public AppRecommend(boolean isEnable, String img, String packageName) {
		mIsEnable = isEnable;
		mImg = img;
		mPackageName = packageName;
	}

	public boolean getIsEnable() {
		return mIsEnable;
	}

	public String getImg() {
		return mImg;
	}

	public String getPackageName() {
		return mPackageName;
	}
}
