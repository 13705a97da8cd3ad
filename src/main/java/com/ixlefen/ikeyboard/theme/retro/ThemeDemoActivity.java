/*
 * Shows a theme's preview screen and hands the theme to an installed keyboard app. onCreate parses
 * the static sJson into mData, picks the first installed keyboard from its priority list, wires
 * the preview, share, rate, follow and activate controls, fills a horizontal recommendation list
 * and may show an app-recommend dialog. Activating does one of three things: it broadcasts the
 * theme and opens the keyboard's own activity, it asks for a keyboard update, or it points the
 * user to the store to install a keyboard. mFirstHitInstalledIme is chosen once in onCreate and is
 * shared by the activate path, the broadcast and the update dialog.
 */
package com.ixlefen.ikeyboard.theme.retro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlefen.ikeyboard.theme.adapter.MyAdapter;
import com.ixlefen.ikeyboard.theme.dataparse.JsonParsTool;
import com.ixlefen.ikeyboard.theme.domain.PriorityIMEItem;
import com.ixlefen.ikeyboard.theme.domain.ThemeAPKOnlineDataStructure;
import com.ixlefen.ikeyboard.theme.retro.ads.GoogleAdsUtil;
import com.ixlefen.ikeyboard.theme.retro.utils.BitmapUtils;
import com.ixlefen.ikeyboard.theme.retro.utils.GooglePlay;
import com.ixlefen.ikeyboard.theme.retro.utils.IMEUtils;
import com.ixlefen.ikeyboard.theme.retro.utils.PackageUtils;
import com.ixlefen.ikeyboard.theme.retro.utils.ResUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Locale;

public class ThemeDemoActivity extends Activity{
	private ImageLoader mImageLoader;
	private RecyclerView mRecyclerView;
	/**
	 * Must hold the theme JSON before this activity is created, because onCreate parses it first
	 * and every later setup step reads the parsed result.
	 */
	public static String sJson = null;
	private ThemeAPKOnlineDataStructure mData;
	/**
	 * Package name of the first installed IME in the priority list, or null when none is
	 * installed. It also serves as the broadcast action in sendEnableThemeBroadCast.
	 */
	private String mFirstHitInstalledIme;
	private String mIMGFileName;
	private ImageView mImageView;
	/**
	 * Path returned by BitmapUtils.saveBitmap; an empty or null value is treated as a failed save
	 * in shareImage.
	 */
	private String mImageFileAbsPath;
	private Button mActiveThemeButton;
	private ImageView mShareImageView;
	private TextView mThemeTitle;
	private TextView mTextViewGetMore;
	private ImageView mRateImageView;
	private ImageView mFacebookImageView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//去掉Activity的标题栏  
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResUtils.getResId(this,"layout","activity_theme_domo"));
		// Parsing has to come first, since the keyboard check, both UI setups and the recommend
		// check all read mData.
		mData=JsonParsTool.parseJson(sJson);		
		checkDownloadKeyboardHitted();
		initThemeDetailUI();
		initRecommendListView();
		// Has to run before startAppRecommendDialog, which calls mImageLoader.displayImage; placed
		// after it, the field would still be null there.
		initImageLoader();
		if(mData.mAppRecommend.getIsEnable()){
			startAppRecommendDialog();
		}
		// Set after the UI is wired; it is only read when the share button is tapped, which cannot
		// happen before onCreate returns.
		mIMGFileName = "theme_share.jpg";
	}

	private void initRecommendListView() {
		int recyclerViewId = ResUtils.getResId(this, "id","my_recycler_view"); 
		mRecyclerView = (RecyclerView)findViewById(recyclerViewId);
		// Fixed size lets the RecyclerView skip remeasuring itself when the adapter's items
		// change.
		mRecyclerView.setHasFixedSize(true);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
		mRecyclerView.setLayoutManager(layoutManager);
		MyAdapter myAdapter = new MyAdapter(this,mData.mRecommendList);
		mRecyclerView.setAdapter(myAdapter);
		
		// 初始化"更多"文本视图
		int get_moreId = ResUtils.getResId(this, "id","get_more"); 
		mTextViewGetMore = (TextView)findViewById(get_moreId);
		mTextViewGetMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String url = "https://play.google.com/store/apps/developer?id=Sample+Apps+Studio";
				// Apps whose package starts with the sticker prefix link to a different developer
				// page; all others keep the default URL.
				if (getPackageName().startsWith("com.ikeyboard.emoji.sticker")) {
					url = "https://play.google.com/store/apps/developer?id=Sample+Themes+Studio";
				}
				GooglePlay.startGooglePlayOrByBrowser(ThemeDemoActivity.this, url);
			}
		});
	}
	
	// 加载 App推荐 界面的视图
	private void startAppRecommendDialog() {
		int recomendAppLayoutId = ResUtils.getResId(this, "layout", "app_recommend_layout");
		View recomendView = LayoutInflater.from(this).inflate(recomendAppLayoutId, null);
		int imgId = ResUtils.getResId(this, "id", "app_img");
		int recomendAppCancelId = ResUtils.getResId(this, "id", "app_cancel");
		ImageView appImageView = (ImageView) recomendView.findViewById(imgId);
		ImageView cancelImageView = (ImageView) recomendView.findViewById(recomendAppCancelId);
	
		ImageView imageView = new ImageView(this);
		// Layouts, ids and styles are looked up by name through ResUtils rather than R constants,
		// so the names used here must match the resource files.
		final Dialog dialog = new Dialog(this, ResUtils.getResId(this, "style", "MyDialog"));
		dialog.setContentView(recomendView);
		// Loads the recommended app's image from the URL in the parsed data into the dialog's
		// image view.
		mImageLoader.displayImage(mData.mAppRecommend.getImg(), appImageView);
		appImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GooglePlay.gotoGooglePlay(ThemeDemoActivity.this, mData.mAppRecommend.getPackageName());
			}
		});
		cancelImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	// 初始化去往谷歌商店 的弹窗提示 以及响应的点击事件		
	private void initPopupWindow() {
		int popupWindowId = ResUtils.getResId(this, "layout", "goto_google_pupop_window");
		View view = LayoutInflater.from(this).inflate(popupWindowId, null);
		int styleId = ResUtils.getResId(this, "style", "MyDialog");
		int title = ResUtils.getResId(this, "id", "wallpaper_pick_dialog_title");
		// Only sticker-prefixed packages replace the dialog title; others keep the text from the
		// layout.
		if (getPackageName().startsWith("com.ikeyboard.emoji.sticker")) {
			((TextView) view.findViewById(title)).setText("This sticker requires\n iKeyboard - GIF Free");
		}
		final Dialog dialog = new Dialog(ThemeDemoActivity.this,styleId);
		
		dialog.setContentView(view);		
		getWindowManager();		
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();		
		dialogWindow.setGravity(Gravity.CENTER_VERTICAL);		
		dialogWindow.setAttributes(lp);
		dialog.show();
		MobclickAgent.onEvent(ThemeDemoActivity.this, "GOTO_GOOGLE_POPUP_WINDOW", "Show_Dialog");
		int no_now = ResUtils.getResId(this, "id", "not_now");
		View no_now_view = view.findViewById(no_now);
		int get_it_now = ResUtils.getResId(this, "id", "get_it_now");
		View get_now_view = view.findViewById(get_it_now);
		no_now_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				MobclickAgent.onEvent(ThemeDemoActivity.this, "GOTO_GOOGLE_POPUP_WINDOW", "NOT_NOW");
			}
		});
		get_now_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Index 0 is reached only because the activate handler opens this popup when
				// mPriorityImeList is non-empty.
				String toDownLoadImeName = mData.mPriorityImeList.get(0).getImeName();
				// One specific package gets a fixed store URL with referrer parameters, opened in
				// the store or a browser; any other name is passed to gotoGooglePlay as a package
				// id.
				if (toDownLoadImeName != null && toDownLoadImeName.equals("com.qisiemoji.inputmethod")) {
					toDownLoadImeName = "https://play.google.com/store/apps/details?id=com.qisiemoji.inputmethod&referrer=utm_source%3DEmojiOne%26utm_medium%3Dcpc%26utm_campaign%3DEmojioneKeyboard";
					GooglePlay.startGooglePlayOrByBrowser(ThemeDemoActivity.this, toDownLoadImeName);
				} else {
					GooglePlay.gotoGooglePlay(ThemeDemoActivity.this, toDownLoadImeName);
				}
				MobclickAgent.onEvent(ThemeDemoActivity.this, "GOTO_GOOGLE_POPUP_WINDOW", "GET_IT_NOW");
				dialog.dismiss();
			}
		});
	}

	// 初始化主题 详情界面
	private void initThemeDetailUI() {
		// 查找所有控件
		int themeTitleId = ResUtils.getResId(this, "id","theme_title"); 
		int shareId = ResUtils.getResId(this, "id","share"); 
		int activeId = ResUtils.getResId(this, "id","active_theme"); 
		int rateId = ResUtils.getResId(this, "id","rate"); 
		int facebookId = ResUtils.getResId(this, "id","facebook"); 
		int imgViewID = ResUtils.getResId(this, "id","preview_img"); 
		mImageView = (ImageView)findViewById(imgViewID);
		mThemeTitle = (TextView)findViewById(themeTitleId);
		mShareImageView = (ImageView)findViewById(shareId);		
		mActiveThemeButton = (Button)findViewById(activeId);
		mRateImageView = (ImageView)findViewById(rateId);
		mFacebookImageView = (ImageView)findViewById(facebookId);
		
		// 根据包名设置标题
		mThemeTitle.setText(getPackageName().substring(getPackageName().lastIndexOf(".")+1).toUpperCase(Locale.getDefault()));
		mShareImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareImage();
			}
		});
		mActiveThemeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 1. 判断是否已经安装过列表中的input method
				// 2. 根据前面的安装函数进行下一步处理
				if(mFirstHitInstalledIme != null){
					boolean enable = IMEUtils.isImeEnabled(ThemeDemoActivity.this, mFirstHitInstalledIme);
					Log.d("active", mFirstHitInstalledIme);
					boolean invoked = IMEUtils.isImeCurrentInvoked(ThemeDemoActivity.this,mFirstHitInstalledIme);
					int curVersionCode = IMEUtils.getImeVersionCode(ThemeDemoActivity.this,mFirstHitInstalledIme);
					// Looks up a per-IME version bound; a missing entry means no version
					// requirement applies.
					Integer boundVersionCode = IMEUtils.sVersionCodeMap.get(mFirstHitInstalledIme);
					
					// With a bound of 100, an installed version 101 starts the keyboard, while 100
					// or lower shows the update dialog; a null bound always starts it.
					if(boundVersionCode == null || (curVersionCode > boundVersionCode)){
						startKeyboard();
					}else{
						dialog();
					}
				}else{// 没有安装过input method
					// An empty priority list leaves no keyboard to suggest, so only a toast is
					// shown.
					if(mData.mPriorityImeList.size()!=0){//如果存在
						initPopupWindow();	
					}else{//如果不存在
						Toast.makeText(ThemeDemoActivity.this, "please go to google play and download our inputmethod!", Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		mRateImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rate();
			}
		});
		mFacebookImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				followUs();
			}
		});
	}

	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);  
        builder.setMessage("Need to update Keyboard to enable this feature.");  
        builder.setTitle("Update");  
        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {  
                @Override  
                public void onClick(DialogInterface dialog, int which) {  
                	// Opens the store page of the installed IME so the user can update it.
                	GooglePlay.gotoGooglePlay(ThemeDemoActivity.this, mFirstHitInstalledIme);
                    dialog.dismiss();  
                }  
            });  
              
        builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {  
            @Override  
            public void onClick(DialogInterface dialog, int which) {  
                dialog.dismiss();    
            }  
        });  
          
        builder.create().show();  
		
	}

	// 初始化Image加载器
	private void initImageLoader() {
		mImageLoader = ImageLoader.getInstance();
		// The ImageLoader singleton is set up once per process; this check skips setting it up
		// again when another screen already did.
		if(!mImageLoader.isInited()){
			BitmapUtils.InitImageLoader(this);
		}
	}

	// 发送启用主题的广播
	private void sendEnableThemeBroadCast() {
		int appNameId = ResUtils.getResId(this, "string","app_name");
		Intent intent = new Intent();
		intent.putExtra("themepackname",getPackageName());
		String appName = getString(appNameId);
		intent.putExtra("themename", appName);
		// The action is the IME's package name, so the broadcast reaches receivers registered for
		// that action, with this theme's package and app name as extras.
		intent.setAction(mFirstHitInstalledIme);
		sendBroadcast(intent);
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}

	// 检查优先级列表中的keyboard是否已经被安装
	// 返回值: 如果已经被安装过返回true 否则返回false
	// mFirstHitInstalledIme: 记录第一个被安装过的Input Method
	private boolean checkDownloadKeyboardHitted() {
		// List order is priority order: with [A, B, C] where B and C are installed, B is chosen
		// and the loop stops.
		for(int i = 0; i < mData.mPriorityImeList.size(); i++){
			PriorityIMEItem priorityIMEItem = mData.mPriorityImeList.get(i);
			String imeName = priorityIMEItem.getImeName();
			boolean isInstalled = PackageUtils.checkPackageInstalled(this, imeName);
			if(isInstalled){
				mFirstHitInstalledIme = imeName;
				return true;
			}
		}
		// Reset to null so the activate button takes the install path instead of the launch path.
		mFirstHitInstalledIme = null;
		return false;
	}

	private void startKeyboard() {
		// Checked again because the IME may have been removed since onCreate chose it.
		boolean installed = PackageUtils.checkPackageInstalled(this, mFirstHitInstalledIme);
		if(!installed){
			Toast.makeText(this, "Inputmethod is not installed!", Toast.LENGTH_SHORT).show();
		}else{
			MobclickAgent.onEvent(ThemeDemoActivity.this, "Enable Theme");
			// The theme broadcast is sent first, then the IME's navigation activity is opened with
			// a "sticker" extra naming the fragment to show.
			sendEnableThemeBroadCast();
			Intent intent = new Intent();
			intent.setAction("android.intent.action.MAIN");
			// The class name is fixed, so launching works only if the IME package contains that
			// activity.
			intent.setClassName(mFirstHitInstalledIme, "com.qisi.ikeyboarduirestruct.NavigationActivity");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("currentFragment", "sticker");
			startActivity(intent);
		}
	}

	// 分享主题图片的操作
	// 1. 保存图片
	// 2. 分享
	public void shareImage() {
		
		// Captures the current preview view and refreshes mImageFileAbsPath from the save result.
		saveBitmapToStorage();
		// A failed save shows a toast and also closes this activity.
		if(TextUtils.isEmpty(mImageFileAbsPath)){
			Toast.makeText(this, "Share failed!", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		Intent intent=new Intent(Intent.ACTION_SEND);
		File imgFile = new  File(mImageFileAbsPath);
		// Shares only when the path names an existing regular file; otherwise a toast is shown.
		if(imgFile != null && imgFile.exists() && imgFile.isFile()){
			intent.setType("image/jpg");
			// The saved image is passed as a file Uri in EXTRA_STREAM with a jpg MIME type.
			Uri u=Uri.fromFile(imgFile);
			intent.putExtra(Intent.EXTRA_STREAM, u);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);				
			startActivity(intent);
		}else{
			Toast.makeText(this, "Share failed!", Toast.LENGTH_SHORT).show();
		}
	}
	
	// 将预览图视图保存为图片文件
	private void saveBitmapToStorage() {
		// Renders the preview ImageView into a bitmap and saves it under mIMGFileName.
		mImageFileAbsPath = BitmapUtils.saveBitmap(this,BitmapUtils.convertViewToBitmap(mImageView),mIMGFileName);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Returns true without inflating any items, so the menu has nothing in it.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return super.onOptionsItemSelected(item);
	}
	
	private void followUs(){
		// Tries the app deep link first; startActivity throws when no installed app handles that
		// scheme, which falls through to the web page.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/1234567890123456"));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (Exception e) {
			//no Facebook app on device
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/SampleKeyboardPage"));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (Exception ex) {
				// Reached only when both the deep link and the web page fail to launch.
				Toast.makeText(this, "error", Toast.LENGTH_SHORT).show();
			}
		}
	}
	private void rate(){
		// Opens the store page of this theme's own package.
		GooglePlay.gotoGooglePlay(this, getPackageName());
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Ads are shown on every start and cancelled in onStop.
		GoogleAdsUtil.showAds(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// After cancelling ads, onStop finishes the activity and ends the process. Any activity
		// that fully covers this one, such as the share target or a store page, therefore closes
		// the app instead of returning to it.
		GoogleAdsUtil.cancelAD();
		finish();
		System.exit(0);
	}
}
