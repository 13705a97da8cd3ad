/*
 * Turns the theme JSON text into a ThemeAPKOnlineDataStructure in one pass: first the keyboard
 * list, then the recommended apps, then the launch-time recommendation. As a side effect it fills
 * the static IMEUtils.sVersionCodeMap, which keeps entries from earlier parses.
 */
package com.ixlefen.ikeyboard.theme.dataparse;

import com.ixlefen.ikeyboard.theme.domain.AppRecommend;
import com.ixlefen.ikeyboard.theme.domain.PriorityIMEItem;
import com.ixlefen.ikeyboard.theme.domain.RecommendApp;
import com.ixlefen.ikeyboard.theme.domain.ThemeAPKOnlineDataStructure;
import com.ixlefen.ikeyboard.theme.retro.utils.IMEUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParsTool {
	// 解析主题数据; 键盘带的界限版本号记入IMEUtils.sVersionCodeMap
	public static ThemeAPKOnlineDataStructure parseJson(String json) {
		ThemeAPKOnlineDataStructure data = new ThemeAPKOnlineDataStructure();
		try {
			JSONObject root = new JSONObject(json);
			// Every key read with a get method is required. A missing key or a wrong type ends the
			// parse through the catch below, but version codes already put into the map stay
			// there.
			JSONArray imes = root.getJSONArray("priority_ime_list");
			for (int i = 0; i < imes.length(); i++) {
				JSONObject ime = imes.getJSONObject(i);
				String imeName = ime.getString("ime_name");
				data.mPriorityImeList.add(new PriorityIMEItem(imeName));
				// version_code is optional, and a keyboard without it gets no map entry. If a name
				// is listed twice, the list keeps both items and the map keeps the later code.
				if (ime.has("version_code")) {
					IMEUtils.sVersionCodeMap.put(imeName, ime.getInt("version_code"));
				}
			}
			JSONArray apps = root.getJSONArray("recommend_list");
			for (int i = 0; i < apps.length(); i++) {
				JSONObject app = apps.getJSONObject(i);
				data.mRecommendList.add(new RecommendApp(app.getString("name"), app.getString("icon"), app.getString("package")));
			}
			JSONObject recommend = root.getJSONObject("app_recommend");
			data.mAppRecommend = new AppRecommend(recommend.getBoolean("enable"), recommend.getString("img"), recommend.getString("package"));
		} catch (JSONException e) {
			// Rethrown unchecked, so callers get no partial result.
			throw new IllegalArgumentException(e);
		}
		return data;
	}
}
