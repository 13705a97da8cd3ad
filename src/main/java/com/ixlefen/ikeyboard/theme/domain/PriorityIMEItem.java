/*
 * Immutable holder of one keyboard package name from priority_ime_list.
 */
package com.ixlefen.ikeyboard.theme.domain;

public class PriorityIMEItem {
	private String mImeName;

	public PriorityIMEItem(String imeName) {
		mImeName = imeName;
	}

	public String getImeName() {
		return mImeName;
	}
}
