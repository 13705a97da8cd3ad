/*
 * Result of JsonParsTool.parseJson. Both lists start empty and are filled in file order, and
 * mAppRecommend stays null until it is parsed.
 */
package com.ixlefen.ikeyboard.theme.domain;

import java.util.ArrayList;
import java.util.List;

// 主题数据: 按优先级排列的键盘, 推荐应用, App推荐
public class ThemeAPKOnlineDataStructure {
	public List<PriorityIMEItem> mPriorityImeList = new ArrayList<PriorityIMEItem>();
	public List<RecommendApp> mRecommendList = new ArrayList<RecommendApp>();
	public AppRecommend mAppRecommend;
}
