/*
 * Reads theme.json from the assets into ThemeDemoActivity.sJson, starts that screen and then
 * closes itself.
 */
package com.ixlefen.ikeyboard.theme.retro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;
import java.util.Scanner;

// 启动界面: 把随应用发布的主题数据交给ThemeDemoActivity, 然后打开它
public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try (Scanner scanner = new Scanner(getAssets().open("theme.json"), "UTF-8")) {
			// With the \A delimiter, next() returns the whole file as one token; an empty asset
			// makes it throw NoSuchElementException. sJson must be set before startActivity below,
			// because the new screen reads it.
			ThemeDemoActivity.sJson = scanner.useDelimiter("\\A").next();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		startActivity(new Intent(this, ThemeDemoActivity.class));
		finish();
	}
}
