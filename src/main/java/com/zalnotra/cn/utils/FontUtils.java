/*
 * Loads a typeface and applies it to text views. The typeface comes either from assets, where it
 * is stored in the shared static currentTypeface, or from a raw resource copied through a
 * temporary cache file. The apply methods read currentTypeface, so loadTypeface must run first;
 * otherwise they set a null typeface.
 */
package com.zalnotra.cn.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FontUtils {

	/**
	 * 字体对象
	 */
	public static Typeface currentTypeface = null;

	/**
	 * 加载全局字体
	 */
	public static Typeface loadTypeface(Context context, String path) {
		currentTypeface = Typeface.createFromAsset(context.getAssets(), path);
		return currentTypeface;
	}

	/**
	 * 设置根布局字体
	 *
	 * @param root
	 */
	public static void applyFontToViewGroup(ViewGroup root) {
		// Recurses into nested groups. EditText and Button both extend TextView, so matching views
		// get the font and their own children are not visited.
		int count = root.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = root.getChildAt(i);
			if (view instanceof TextView || view instanceof EditText || view instanceof Button) {
				((TextView) view).setTypeface(currentTypeface);
			} else if (view instanceof ViewGroup) {
				applyFontToViewGroup((ViewGroup) view);
			}
		}
	}

	public static void applyFont(View view) {
		// Changes only this one view and never its children.
		if (view instanceof TextView || view instanceof EditText || view instanceof Button) {
			((TextView) view).setTypeface(currentTypeface);
		}
	}

	/**
	 * 加载资源中的字体库
	 * 
	 * @param context
	 * @param resId
	 *            资源文件ID
	 * @return Typeface
	 */
	public static Typeface loadTypefaceFromRaw(Context context, int resId) {
		InputStream inputStream = null;
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		try {
			inputStream = context.getResources().openRawResource(resId);
			// Typeface.createFromFile needs a file path, so the raw resource is copied to a cache
			// file whose name is made unique by the current time.
			String fontPath = context.getCacheDir() + "/tmp" + System.currentTimeMillis() + ".raw";
			fos = new FileOutputStream(fontPath);
			bos = new BufferedOutputStream(fos);
			// The buffer is sized from the first available() count, and the loop writes each chunk
			// read until read returns no more bytes.
			int size = inputStream.available();// 获取输入流可读取的字节数
			byte[] buffer = new byte[size];
			int read = 0;
			while ((read = inputStream.read(buffer)) > 0 ) {
				bos.write(buffer, 0, read);
			}
			bos.flush();
			Typeface typeface = Typeface.createFromFile(fontPath);
			// The temporary file is deleted only on success. If an exception is thrown, it stays
			// in the cache dir and the method returns null.
			new File(fontPath).delete();// 删除临时文件
			return typeface;
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The buffered stream is closed before the file stream it wraps, then the input.
			closeQuietly(bos);
			closeQuietly(fos);
			closeQuietly(inputStream);
		}
		return null;
	}

	/**
	 * Close failures are printed and not thrown, so one failed close does not stop the others in
	 * the finally block.
	 */
	private static void closeQuietly(Closeable io) {
		if (io != null) {
			try {
				io.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
