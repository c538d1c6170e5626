/*
 * Measures files, folders and bitmaps in bytes. It converts the count either to a number in a unit
 * chosen by the UNIT_ constants or to a string with an automatically chosen unit. Both path
 * methods sum folders recursively or read a single file's length, and report 0 bytes if anything
 * throws. A path that does not exist is created as an empty file as a side effect of measuring it.
 */
package com.zalnotra.cn.utils;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/***
 * 获取文件、文件夹、图片大小
 */

public class FileSizeUtil {
	// 大小单位类型：1为B、2为KB、3为MB、4为GB

	public static final int UNIT_B = 1;
	public static final int UNIT_KB = 2;
	public static final int UNIT_MB = 3;
	public static final int UNIT_GB = 4;

	/**
	 * 获取文件指定文件的大小
	 * 
	 * @param filePath
	 *            文件路径
	 * @param sizeType
	 *            获取大小的类型1为B、2为KB、3为MB、4为GB
	 * @return double值的大小
	 */
	public static double getFileSize(String filePath, int sizeType) {

		File file = new File(filePath);
		long blockSize = 0;
		try {
			if (file.isDirectory()) {
				blockSize = getDirectorySize(file);
			} else {
				blockSize = getFileLength(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("获取文件大小", "获取失败!");
		}
		// If measuring failed, blockSize is still 0, so the result is 0 in every unit.
		return convertToUnit(blockSize, sizeType);
	}

	/**
	 * 获取指定文件(文件夹)的大小,并自动换算为带单位的格式化String
	 * 
	 * @param filePath
	 *            文件路径
	 * @return 换算过的格式化String
	 */
	public static String getFormattedFileSize(String filePath) {

		File file = new File(filePath);
		long blockSize = 0;
		try {
			if (file.isDirectory()) {
				blockSize = getDirectorySize(file);
			} else {
				blockSize = getFileLength(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("获取文件大小", "获取失败!");
		}
		return formatSize(blockSize);
	}

	/**
	 * 获取文件大小，文件不存在时创建该文件
	 */
	private static long getFileLength(File file) throws Exception {

		long size = 0;
		if (file.exists()) {
			FileInputStream fis = null;
			// The size is the stream channel's size read right after opening; finally closes
			// the stream even if that call throws.
			fis = new FileInputStream(file);
			try {
				size = fis.getChannel().size();
			} finally {
				fis.close();
			}
		} else {
			// A missing file is created empty and counted as 0 bytes.
			file.createNewFile();
			Log.e("获取文件大小", "文件不存在!");
		}
		return size;
	}

	/**
	 * 获取文件夹大小
	 * 
	 * @param f
	 *            File实例
	 * @return long值文件夹大小
	 * @throws Exception
	 */
	private static long getDirectorySize(File f) throws Exception {

		long size = 0;
		File flist[] = f.listFiles();

		// A null listing, such as for an unreadable folder, throws a NullPointerException here,
		// which the public callers catch and turn into 0.
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getDirectorySize(flist[i]);
			} else {
				size = size + getFileLength(flist[i]);
			}
		}
		return size;
	}

	/**
	 * 自动进行单位换算，以B为单位的size换算为文件实际大小的格式化String
	 * 
	 * @param size
	 *            带出转换的size,以B为单位
	 * @return 换算过的格式化String
	 */
	public static String formatSize(long size) {
		// 使用的单位
		String unit = "B";
		// Pattern #.00 always prints two decimals, with the default half-even rounding. For
		// example, 512 gives "512.00B" and 1536 gives "1.50KB"; 0 is handled separately as "0B".
		DecimalFormat decimalFormat = new DecimalFormat("#.00");

		if (size != 0) {
			if (size < 1024) {
				unit = "B";
				return decimalFormat.format((double) size) + unit;
			} else {
				if (size < 1024 * 1024) {
					unit = "KB";
					return decimalFormat.format((double) size / 1024)
							+ unit;
				} else {
					if (size < 1024 * 1024 * 1024) {
						unit = "MB";
						return decimalFormat.format((double) size / (1024 * 1024))
								+ unit;
					} else {
						unit = "GB";
						return decimalFormat.format((double) size / (1024 * 1024 * 1024))
								+ unit;
					}
				}
			}
		} else {
			return "0B";
		}
	}

	/**
	 * 以B为单位的long型大小转换
	 * 
	 * @param blockSize
	 *            带出转换的long型值
	 * @param sizeType
	 *            转换的单位int型1(B),2(KB),3(MB),4(GB)
	 * @return 转换后的double值
	 */
	private static double convertToUnit(long blockSize, int sizeType) {
		// Rounds to two decimals by formatting to a string and parsing it back. For example, 1536
		// with UNIT_KB gives "1.50", which becomes 1.5. A value below 1 formats as ".50", which
		// still parses to 0.5. A sizeType that matches no case returns 0.
		double size = 0;
		DecimalFormat decimalFormat = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
		switch (sizeType) {
			case UNIT_B:
				size = Double.valueOf(decimalFormat.format((double) blockSize));
				break;
			case UNIT_KB:
				size = Double.valueOf(decimalFormat.format((double) blockSize / 1024));
				break;
			case UNIT_MB:
				size = Double.valueOf(decimalFormat.format((double) blockSize / (1024 * 1024)));
				break;
			case UNIT_GB:
				size = Double.valueOf(decimalFormat
						.format((double) blockSize / (1024 * 1024 * 1024)));
				break;
		}
		return size;
	}

	/**
	 * 获取指定bitmap的大小
	 *
	 * @param bitmap
	 *            计算大小的目标bitmap
	 * @param sizeType
	 *            计算的大小单位：1(B)、2(KB)、3(MB)、4(GB)
	 * @return 转换单位后的大小
	 */
	public static Double getBitmapSize(Bitmap bitmap, int sizeType) {

		long blockSize = 0;
		// From API 12, getByteCount is used; older versions multiply row bytes by height instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			blockSize = bitmap.getByteCount();
		} else {
			blockSize = bitmap.getRowBytes() * bitmap.getHeight();
		}
		double size = 0;
		DecimalFormat decimalFormat = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
		// Applies the same two-decimal unit conversion as convertToUnit, but returns a boxed
		// Double.
		switch (sizeType) {
			case UNIT_B:
				size = Double.valueOf(decimalFormat.format((double) blockSize));
				break;
			case UNIT_KB:
				size = Double.valueOf(decimalFormat.format((double) blockSize / 1024));
				break;
			case UNIT_MB:
				size = Double.valueOf(decimalFormat.format((double) blockSize / (1024 * 1024)));
				break;
			case UNIT_GB:
				size = Double.valueOf(decimalFormat
						.format((double) blockSize / (1024 * 1024 * 1024)));
				break;
		}
		return size;
	}

}
