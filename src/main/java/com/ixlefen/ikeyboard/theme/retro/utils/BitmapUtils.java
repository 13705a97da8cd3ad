/*
 * Static image helpers: a one-time default setup of the shared ImageLoader, drawing a laid-out
 * View into a Bitmap, and writing a Bitmap as a JPEG to app-specific external storage.
 */
package com.ixlefen.ikeyboard.theme.retro.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
	/**
	 * Must run before any ImageLoader.displayImage call, such as the one in MyAdapter.
	 */
	public static void InitImageLoader(Context context) {
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
	}

	public static Bitmap convertViewToBitmap(View view) {
		// The view must already be laid out: createBitmap throws IllegalArgumentException when the
		// width or height is 0.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	// 存为JPEG, 放在其他应用可读的外部存储中; 返回绝对路径, 失败返回null
	public static String saveBitmap(Context context, Bitmap bitmap, String fileName) {
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			return null;
		}
		File file = new File(dir, fileName);
		// An existing file with this name is overwritten. If a directory has this name, opening
		// the stream fails and the method returns null.
		try (FileOutputStream out = new FileOutputStream(file)) {
			// JPEG quality 90 on a 0 to 100 scale.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return file.getAbsolutePath();
		} catch (IOException e) {
			return null;
		}
	}
}
