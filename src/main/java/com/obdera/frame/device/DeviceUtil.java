/*
 * Reads device details: build fields, the date string, memory, CPU frequency and first cpuinfo
 * line, storage capacity and screen size class. Memory comes from /proc/meminfo and
 * ActivityManager, CPU data from sysfs and procfs, and storage from StatFs. Most methods return
 * display strings, falling back to a default when a read fails. The two memory methods are
 * instance methods needing a Context; the rest are static.
 */
package com.obdera.frame.device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import com.obdera.frame.logging.Logger2;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Date;

/**
 * 设备工具类
 */
public class DeviceUtil {
	private static final String TAG = "DEVICEUTIL";

	/**
	 * 获取手机型号
	 * 
	 * @return 手机型号
	 */
	public static String getModel() {
		return Build.MODEL;
	}

	/**
	 * 获取sdk版本号
	 * 
	 * @return sdk版本号
	 */
	public static String getSdkVersion() {
		return Build.VERSION.SDK;
	}

	/**
	 * 获取操作系统版本号
	 * 
	 * @return Operation version
	 */
	public static String getReleaseVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 获取系统当前时间
	 * 
	 * @return 当前时间
	 */
	public static String getCurrentDate() {
		String now = DateUtil.format(new Date());
		return now;
	}

	/**
	 * 获取手机物理内存大小
	 * 
	 * @return 物理内存大小
	 */
	public String getTotalMemory(Context context) {
		long totalMemory = 0;

		try {
			FileReader fileReader = new FileReader("/proc/meminfo");
			BufferedReader reader = new BufferedReader(
					fileReader, 8192);
			// Only the first line of /proc/meminfo is read, expected in the form "MemTotal:
			// 3844384 kB".
			String firstLine = reader.readLine();
			String[] tokens = firstLine.split("\\s+");
			for (String num : tokens) {
				Logger2.debug(firstLine, num + "\t");
			}
			// tokens[1] is the kB count; times 1024 gives bytes, so 3844384 kB becomes 3936649216
			// bytes. On IOException totalMemory stays 0 and is formatted as zero size.
			totalMemory = Long.valueOf(tokens[1]).longValue() * 1024;
			reader.close();
		} catch (IOException e) {
			Logger2.error(TAG, e.getMessage());
		}
		return Formatter.formatFileSize(context, totalMemory);
	}

	/**
	 * 获取可用内存
	 */
	public String getAvailableMemory(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// availMem is in bytes, and Formatter turns it into a locale-aware size string.
		return Formatter.formatFileSize(context, mi.availMem);
	}

	/**
	 * 获取CPU主频
	 * 
	 * @return CPU主频
	 */
	public static String getCpuFrequency() {
		// "N/A" survives when the file cannot be read, and the parse below then fails and returns
		// it unchanged.
		String CpuFrequency = "N/A";
		try {
			FileReader localFileReader = new FileReader(
					"/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
			BufferedReader localBufferedReader = new BufferedReader(
					localFileReader);
			String str1 = localBufferedReader.readLine().trim();
			CpuFrequency = str1;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Logger2.error(TAG, e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			Logger2.error(TAG, e.getMessage());
		}

		float frequency;
		try {
			frequency = Float.valueOf(CpuFrequency.trim()).floatValue();
		} catch (NumberFormatException e) {
			// frequency could not be read, return "N/A"
			return CpuFrequency;
		}
		// scaling_cur_freq is in kHz, so multiplying by 0.001 gives MHz to match the suffix;
		// 1804800 becomes 1804.8.
		frequency = (float) (frequency * 0.001);
		CpuFrequency = String.valueOf(frequency) + "MHz";
		return CpuFrequency;
	}

	/**
	 * 获取CPU相关信息
	 */
	public static String getCpuInfo() {
		String cpuInfo = null;
		try {
			FileReader fr = new FileReader("/proc/cpuinfo");
			BufferedReader br = new BufferedReader(fr);
			String text = br.readLine();
			// Splitting on a colon plus whitespace with limit 2 keeps any further colons in the
			// value, so "Processor\t: AArch64 Processor" yields "AArch64 Processor". cpuInfo stays
			// null if reading fails.
			String[] array = text.split(":\\s+", 2);
			for (int i = 0; i < array.length; i++) {

			}
			cpuInfo = array[1];
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Logger2.error(TAG, e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			Logger2.error(TAG, e.getMessage());
		}
		return cpuInfo;
	}

	/**
	 * 获取存储空间的总容量 GB
	 */
	public static String getTotalStorage(String storagePath) {
		StatFs statfs = null;
		// "0GB" is returned when the path is empty or the primary external storage is not mounted;
		// that mount check ignores which path was passed.
		String totalSize = "0GB";
		if (StringUtils.isNotEmpty(storagePath)
				&& Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
			statfs = new StatFs(storagePath);
			// Floats keep block size times count from overflowing int. 4096-byte blocks times
			// 7864320 blocks divided by 1024³ gives 30, formatted as "30.00GB"; "#.00" drops the
			// leading zero, so 0.5 becomes ".50GB".
			float size = statfs.getBlockSize();
			float stocks = statfs.getBlockCount();

			float result = size * stocks / 1024 / 1024 / 1024;
			totalSize = new DecimalFormat("#.00").format(result) + "GB";
		}
		return totalSize;
	}

	/**
	 * 获取存储空间的可用容量 GB
	 */
	public static String getAvailableStorage(String storagePath) {
		StatFs statfs = null;
		String totalSize = "0GB";
		if (StringUtils.isNotEmpty(storagePath)
				&& Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
			statfs = new StatFs(storagePath);
			float size = statfs.getBlockSize();
			// Same arithmetic as the total, but counting only blocks available to the app.
			float totalStocks = statfs.getAvailableBlocks();

			float result = size * totalStocks / 1024 / 1024 / 1024;
			totalSize = new DecimalFormat("#.00").format(result) + "GB";
		}
		return totalSize;
	}

	/**
	 * 判断当前屏幕是否是平板
	 */
	public static boolean isLargeScreen(Context context) {
		int screenLayout = context.getResources().getConfiguration().screenLayout;
		boolean isLargeScreen = false;
		// The mask isolates the size class, and XLARGE is numerically above LARGE, so both count
		// as large while SMALL and NORMAL do not.
		int temp = screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		if (temp >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
			isLargeScreen = true;
		}
		return isLargeScreen;
	}

}
