/*
 * Tests ThemeDemoActivity through MainActivity, so the screen parses the shipped theme.json. The
 * tests cover the title and rows, store links, sharing, the follow-us fallback, the launch
 * recommendation dialog, and activating the theme, which picks a keyboard by install state and
 * version bound. Each test builds a fresh screen with open(), clicks views found by resource name,
 * and reads the started intents, broadcasts, dialogs and toasts through Robolectric shadows.
 * install() fakes installed packages in the shadow PackageManager.
 */
package com.ixlefen.ikeyboard.theme.retro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixlefen.ikeyboard.theme.retro.utils.ResUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ThemeDemoActivityTest {
	/**
	 * Prefix of the store detail URLs that GooglePlay.gotoGooglePlay builds; the tests append a
	 * package name.
	 */
	private static final String STORE = "https://play.google.com/store/apps/details?id=";
	/**
	 * Keyboard that receives the theme broadcast. In the shipped data its bound is 100: version
	 * 101 starts it, and version 100 asks for an update.
	 */
	private static final String SPECIAL = "com.qisiemoji.inputmethod";

	// Starts the app through its launcher; the regex edits the shipped data before the screen reads it.
	private ThemeDemoActivity open(String regex, String replacement) {
		Activity launcher = Robolectric.setupActivity(MainActivity.class);
		// This runs after MainActivity has filled sJson from the asset and before the screen is
		// built, so the screen parses the edited text. In replaceAll, a $ or backslash in the
		// replacement has special meaning.
		ThemeDemoActivity.sJson = ThemeDemoActivity.sJson.replaceAll(regex, replacement);
		// Builds the screen from the intent MainActivity recorded, since Robolectric does not
		// launch it.
		return Robolectric.buildActivity(ThemeDemoActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
	}

	private ThemeDemoActivity open() {
		// "^" matches the empty start of the text and is replaced by nothing, so the shipped JSON
		// stays unchanged.
		return open("^", "");
	}

	private View click(Activity activity, String id) {
		// An unknown id name gives 0, findViewById returns null, and performClick then throws
		// NullPointerException.
		View view = activity.findViewById(ResUtils.getResId(activity, "id", id));
		view.performClick();
		return view;
	}

	private Intent next() {
		// Consumes one recorded start, so repeated calls see later starts; returns null when none
		// remain.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private void install(String packageName, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionCode = versionCode;
		// After this, getPackageInfo finds the package with this versionCode, so PackageUtils and
		// IMEUtils treat it as installed.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	@Test
	public void startShowsTitleAndRecommendedApps() {
		ThemeDemoActivity activity = open();
		assertEquals("RETRO", ((TextView) activity.findViewById(ResUtils.getResId(activity, "id", "theme_title"))).getText().toString());
		RecyclerView row = (RecyclerView) activity.findViewById(ResUtils.getResId(activity, "id", "my_recycler_view"));
		// getChildCount counts only rows that were laid out, so this checks that both
		// recommend_list entries fit on screen and were bound.
		assertEquals(2, row.getChildCount());
		TextView name = (TextView) row.getChildAt(1).findViewById(ResUtils.getResId(activity, "id", "item_name"));
		assertEquals("Pixel", name.getText().toString());
	}

	@Test
	public void rowTapOpensThatAppsStorePage() {
		ThemeDemoActivity activity = open();
		((RecyclerView) activity.findViewById(ResUtils.getResId(activity, "id", "my_recycler_view"))).getChildAt(0).performClick();
		assertEquals(STORE + "com.ixlefen.ikeyboard.theme.neon", next().getDataString());
	}

	@Test
	public void moreOpensDeveloperPageInBrowserElseInStoreApp() {
		ThemeDemoActivity activity = open();
		click(activity, "get_more");
		Intent intent = next();
		assertEquals("https://play.google.com/store/apps/developer?id=Sample+Apps+Studio", intent.getDataString());
		// No package means the store app was not installed. After install() the same click targets
		// the store app, which shows that GooglePlay checks on every call.
		assertNull(intent.getPackage());
		install("com.android.vending", 1);
		click(activity, "get_more");
		assertEquals("com.android.vending", next().getPackage());
	}

	@Test
	public void shareSendsSavedPreview() {
		ThemeDemoActivity activity = open();
		click(activity, "share");
		Intent intent = next();
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertEquals("image/jpg", intent.getType());
		// The stream extra is a file Uri, and its path is read back as a local file.
		File file = new File(((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals("theme_share.jpg", file.getName());
		// A non-empty file shows that the preview was really encoded, which needs a laid-out view
		// with a size.
		assertTrue(file.length() > 0);
	}

	@Test
	public void shareThatCannotSaveToastsAndFinishes() {
		ThemeDemoActivity activity = open();
		// A directory at the target name makes FileOutputStream fail, so BitmapUtils.saveBitmap
		// returns null and the screen takes its failure path.
		new File(activity.getExternalFilesDir(null), "theme_share.jpg").mkdirs();
		click(activity, "share");
		assertEquals("Share failed!", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		// null shows that no share intent was started after the failure.
		assertNull(next());
	}

	@Test
	public void rateOpensThisAppsStorePage() {
		click(open(), "rate");
		assertEquals(STORE + "com.ixlefen.ikeyboard.theme.retro", next().getDataString());
	}

	@Test
	public void followUsFallsBackToWebPageThenToast() {
		ThemeDemoActivity activity = open();
		// With checkActivities(true), startActivity throws when nothing resolves the intent. The
		// first click has neither an app nor a web handler registered, so it ends in the error
		// toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click(activity, "facebook");
		assertEquals("error", ShadowToast.getTextOfLatestToast());
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/SampleKeyboardPage"));
		// Registering a resolver for the web address lets the fallback succeed on the second
		// click.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
		click(activity, "facebook");
		assertEquals(web.getData(), next().getData());
	}

	@Test
	public void recommendationDialogOpensStoreAndCloses() {
		ThemeDemoActivity activity = open();
		// The dialog already shows after creation because app_recommend is enabled in the shipped
		// data.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(ResUtils.getResId(activity, "id", "app_img")).performClick();
		assertEquals(STORE + "com.ixlefen.ikeyboard.theme.neon", next().getDataString());
		dialog.findViewById(ResUtils.getResId(activity, "id", "app_cancel")).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void disabledRecommendationShowsNoDialog() {
		// The pattern must match the shipped text exactly, including the one space. If it does
		// not, nothing is replaced, the dialog still appears and the test fails.
		open("\"enable\": true", "\"enable\": false");
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void newerKeyboardGetsThemeAndStarts() {
		// 101 is above the bound, so no update is needed. The second installed keyboard shows that
		// the priority order picks SPECIAL over it.
		install(SPECIAL, 101);
		install("com.sample.keyboard", 1);
		ThemeDemoActivity activity = open();
		click(activity, "active_theme");
		// The theme reaches the keyboard as a broadcast: its action is the keyboard package and
		// its extras name this theme.
		Intent broadcast = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
		assertEquals(SPECIAL, broadcast.getAction());
		assertEquals("com.ixlefen.ikeyboard.theme.retro", broadcast.getStringExtra("themepackname"));
		assertEquals("Retro Keyboard Theme", broadcast.getStringExtra("themename"));
		Intent started = next();
		assertEquals(SPECIAL + "/com.qisi.ikeyboarduirestruct.NavigationActivity", started.getComponent().flattenToString());
		assertEquals("sticker", started.getStringExtra("currentFragment"));
	}

	@Test
	public void keyboardWithoutBoundStarts() {
		install("com.sample.keyboard", 1);
		click(open(), "active_theme");
		// The data gives this package no bound, so version 1 starts without an update prompt.
		assertEquals("com.sample.keyboard", next().getComponent().getPackageName());
	}

	@Test
	public void keyboardAtBoundShowsUpdateToItsStorePage() {
		install(SPECIAL, 100);
		click(open(), "active_theme");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The alert button's listener runs from a message posted to the main looper, so the looper
		// is idled before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(STORE + SPECIAL, next().getDataString());
	}

	@Test
	public void noKeyboardShowsPopupToEntryZero() {
		ThemeDemoActivity activity = open();
		click(activity, "active_theme");
		ShadowDialog.getLatestDialog().findViewById(ResUtils.getResId(activity, "id", "get_it_now")).performClick();
		// A referrer parameter follows the package in the store link opened from this popup.
		assertTrue(next().getDataString().startsWith(STORE + SPECIAL + "&referrer="));
	}

	@Test
	public void emptyKeyboardListToasts() {
		// (?s) lets .*? cross line breaks. The lazy match runs from the "[" whose first object
		// begins with ime_name to the nearest "]", so [ {"ime_name": ...}, {...} ] becomes [].
		// This holds only while no "]" appears inside those entries.
		click(open("(?s)\\[\\s*\\{\"ime_name.*?\\]", "[]"), "active_theme");
		assertEquals("please go to google play and download our inputmethod!", ShadowToast.getTextOfLatestToast());
	}
}
