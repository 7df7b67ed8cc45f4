/*
 * Static helpers used across the app: date and duration formatting, file and database file
 * deletion, keyboard and toast display, network and SIM checks, input validation, HTML table
 * stripping, and the logged-in session's offline time and logout flow. lastClickTime is shared
 * process-wide by isDoubleClick. logout runs clearUserData before closing all activities and
 * reopening SubjectChooseActivity. Preference and database work goes through app singletons such
 * as AppPrefs, PreferenceHelper, DatabaseUtil and BoxDao.
 */
package com.obdera.med.exam.bank.app.utils;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.android.volley.Response;
import com.obdera.frame.account.OfflineUseTimeRequest;
import com.obdera.frame.account.PreferenceHelper;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.database.DatabaseUtil;
import com.obdera.frame.device.NetworkUtil;
import com.obdera.frame.device.StringUtils;
import com.obdera.frame.device.ValidateUtil;
import com.obdera.frame.logging.Logger2;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;
import com.obdera.med.exam.bank.app.ui.ModelApplication;
import com.obdera.med.exam.bank.app.ui.SubjectChooseActivity;
import com.obdera.med.exam.bank.box.db.BoxDao;
import com.obdera.med.exam.bank.jpush.JPushHistoryContentProvider;

import java.io.File;
import java.io.FileFilter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;

public class CommonUtils {

	/**
	 * Time in ms of the previous isDoubleClick call; it is updated on every call and shared by all
	 * callers.
	 */
	public static long lastClickTime;

	private static final String split = "";

	/**
	 * Whole days from begin to end, both in yyyy-MM-dd. The millisecond difference is divided by
	 * 86,400,000 with integer division, so a reversed pair gives a negative count and an
	 * unparsable string returns 0.
	 */
	public static long daysBetween(String begin, String end) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		long between_days = 0;
		try {
			Date beginDate = sdf.parse(begin);
			Date endDate = sdf.parse(end);
			between_days = (endDate.getTime() - beginDate.getTime())
					/ (1000 * 3600 * 24);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return between_days;
	}

	/**
	 * 秒数转换为"时:分:秒"格式
	 * 
	 * @param duration 秒数
	 */
	public static String formatDuration(long duration) {
		// Seconds are scaled to ms, then each unit is peeled off by subtracting the larger ones.
		// For example, 3725 gives hour 1, minute 2, second 5 and the text 1:02:05. Minutes and
		// seconds are padded to two digits; hours are not.
		long million = duration * 1000;
		long day = million / 86400000;
		long hour = (million - day * 86400000) / 3600000;
		long minute = (million - day * 86400000 - hour * 3600000)
				/ 60000;
		long second = (million - day * 86400000 - hour * 3600000 - minute
				* 60000)
				/ 1000;
		long mSecond = million - day * 86400000 - hour * 3600000
				- minute * 60000 - second * 1000;
		String sDay = day < 10 ? "" + day : "" + day;
		String sHour = hour < 10 ? "" + hour : "" + hour;
		String sMinute = minute < 10 ? "0" + minute : "" + minute;
		String sSecond = second < 10 ? "0" + second : "" + second;
		String sMSecond = mSecond < 10 ? "0" + mSecond : "" + mSecond;
		sMSecond = mSecond < 100 ? "0" + sMSecond : "" + sMSecond;
		String timeFormat = "";
		if ("00".equals(sHour)) {
			timeFormat = sMinute + ":" + sSecond;
		} else {
			timeFormat = sHour + ":" + sMinute + ":" + sSecond;
		}
		return timeFormat;
	}
	/**
	 * Takes seconds and keeps only hours and minutes, each padded to two digits; under 60 seconds
	 * both are 0. For 3725, m=62 and then h=1, m=2, giving "01" and "02". When the hour text is
	 * "00", only the minute part is emitted.
	 */
	public static String formatMinutes(long duration){
		StringBuffer sb = new StringBuffer();
		StringBuffer hourSB = new StringBuffer();
		StringBuffer minuteSB = new StringBuffer();
		
		long m = 0;
		long s = 0;
		long h = 0;
		if(duration >= 60){
			m = duration / 60;
			s = duration % 60;
		}
		
		if(m >= 60){
			h = m / 60;
			m %= 60;
		}
		if(h < 10){
			hourSB.append("0").append(String.valueOf(h));
		}else {
			hourSB.append(String.valueOf(h));
		}
		
		if(m < 10){
			minuteSB.append("0").append(String.valueOf(m));
		}else {
			minuteSB.append(String.valueOf(m));
		}
		
		if(("00".equals(hourSB.toString()))){
			sb.append(minuteSB).append(split);
		}else {
			sb.append(hourSB).append(split).append(minuteSB).append(split);
		}
		
		return sb.toString();
	}

	/**
	 * 删除文件
	 *
	 * @param filePath
	 * @return
	 */
	public static boolean deleteFile(String filePath) {
		// result reflects only that the path named an existing regular file when delete was
		// called; directories and missing paths give false.
		boolean result = false;
		File file = new File(filePath);
		if (file.isFile() && file.exists()) {
			file.delete();
			result = true;
		}
		return result;
	}

	/**
	 * 保证文件存在 如果是目录，则保证它是一个存在的空目录
	 *
	 * @param path 全路径
	 * @param isDir 是否是目录
	 * @return
	 */
	public static File ensureFile(String path, boolean isDir) {
		// For a directory the whole chain is created. For a file only missing parent directories
		// are created, and the file itself is not created.
		File file = new File(path);
		if (isDir) {
			file.mkdirs();
		} else if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
			file = new File(file.getAbsolutePath());
		}
		return file;
	}

	/**
	 * 获取存储卡路径
	 *
	 * @return
	 */
	public static String getExternalStoragePath() {
		// Returns null when external storage is not in the mounted state.
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();
		}
		return sdDir == null ? null : sdDir.toString();
	}

	public static boolean isDoubleClick() {
		long currentTime = System.currentTimeMillis();
		// Any two calls less than 600 ms apart count as a double click. The timestamp is updated
		// either way, so a rapid third call also counts.
		if (currentTime - lastClickTime < 600) {
			lastClickTime = currentTime;
			return true;
		} else {
			lastClickTime = currentTime;
			return false;
		}
	}

	public static boolean isValidInput(Context context, String text) {
		// context is not used; the check is delegated with the limit 10.
		return ValidateUtil.isValid(text, 10);
	}

	public static boolean checkNetwork(Context context) {
		boolean isNetConnect = true;
		if (!NetworkUtil.isAvailable(context)) {
			ToastUtil.showMessage(context, R.string.no_internet);
			isNetConnect = false;
		}
		return isNetConnect;
	}

	public static void unregisterSafely(Context context, BroadcastReceiver br) {
		try {
			// Unregistering a receiver that is not registered throws IllegalArgumentException,
			// which is swallowed so callers can call this unconditionally.
			context.unregisterReceiver(br);
		} catch (IllegalArgumentException e) {

		}
	}

	public static boolean isSimReady(Context context) {

		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception, such as a null telephony service, yields false rather than
			// propagating.
			int simState = tm.getSimState();
			if (TelephonyManager.SIM_STATE_READY == simState) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	public static void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
	}

	public static Bitmap decodeBitmap(Context context, int resId) {
		Resources r = context.getResources();
		BitmapFactory.Options o = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel and drops alpha, halving memory compared with
		// ARGB_8888.
		o.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bitmap = null;
		bitmap = BitmapFactory.decodeResource(r, resId, o);
		return bitmap;
	}

	/**
	 * 向USER表插入一条record。 这个功能前期使用，方便练习题与课程视频数据交互 因没有“用户”概念，所以在登录前，默认先插入一条临时数据
	 * 
	 * @return true保存成功; false保存失败
	 */
	public static boolean insertTempUser() {
		// Inserts a fixed row with _id 1024; the boolean comes straight from execSqlChecked.
		return DatabaseUtil
				.getInstance()
				.execSqlChecked(
						"insert into USER(_id,UserName,UserPsw)  values (?,?,?)",
						new String[] { "1024", "tempName", "tempPassword" });
	}

	public static void showToastRes(Context context,int iconId,int messageId) {
		CustomToast toast = CustomToast.makeText(context,messageId, 0);
		toast.show();
		toast.setIcon(iconId);
		toast.setText(messageId);

	}

	public static void showToastText(Context context, int iconId, String text) {
		CustomToast toast = CustomToast.makeText(context,text, 0);
		toast.show();
		toast.setIcon(iconId);
		toast.setText(text);
	}

	/**
	 * 在资讯中，去掉原有的table标签
	 * 
	 * @param html
	 * @return 处理过table的标签
	 */
	public static String stripTables(String html) {
		if (html != null) {
			// Only a lower- or upper-case opening table tag triggers stripping. Jsoup's text()
			// then flattens the whole document to plain text, dropping every tag, not just tables.
			// A null input becomes an empty string.
			if (html.contains("<table") || html.contains("<TABLE")) {
				html = Jsoup.parse(html).text();
			}

		} else {
			html = "";
		}

		return html;
	}

	/** 密码: 6到16位字母或数字 */
	public static boolean matchesCode(String paramString) {
		String regex = "^[0-9a-zA-Z]{6,16}$";
		// The regex is compiled on each call; a null argument makes matcher throw
		// NullPointerException.
		return Pattern.compile(regex).matcher(paramString).matches();
	}

	/** 用户名: 4到20位字母、数字或下划线 */
	public static boolean matchesName(String paramString) {
		String regex = "^[0-9a-zA-Z_]{4,20}$";
		return Pattern.compile(regex).matcher(paramString).matches();
	}

	/** 空值和"null"显示为空串 */
	public static String toDisplayText(String text) {
		return text == null || "null".equals(text) ? "" : text;
	}

	/**
	 * 已登录用户在无网络时离线时长已用完(见WatchDog)
	 */
	public static boolean isOverdue(Context context, boolean isTip) {
		// Overdue needs all three conditions: logged in, no network, and a stored offline time of
		// 0 or less. A missing key reads as 0 and so counts as used up.
		boolean overdue = PageExtra.isLogin() && !NetworkUtil.isAvailable(context)
				&& PreferenceHelper.getInstance().getLong(PreferenceHelper.offlineUseTimeKey, 0) <= 0;
		if (overdue && isTip) {
			ToastUtil.showToast(context, "您的离线时长已用完，请联网后重新认证");
		}
		return overdue;
	}

	/**
	 * 登录成功后取离线使用时长(分钟)，存入offline_use_time供WatchDog倒数
	 */
	public static void requestOfflineUseTime(Context context) {
		// The request runs asynchronously on the app's Volley queue. Only a response with code "1"
		// updates the stored value, and a non-numeric result makes parseLong throw inside the
		// listener.
		BaseApplication.getInstance().getRequestQueue().add(new OfflineUseTimeRequest(context, null,
				new Response.Listener<ContentValues>() {
					@Override
					public void onResponse(ContentValues value) {
						if (value != null && "1".equals(value.getAsString("code"))) {
							PreferenceHelper.getInstance().putLong(PreferenceHelper.offlineUseTimeKey,
									Long.parseLong(value.getAsString("result")));
						}
					}
				}));
	}

	public static void hideSoftKeyboard(Context ctx) {
		InputMethodManager m = (InputMethodManager) ctx
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		Logger2.log("hideSoftKeyBoard", "" + m.isActive());
		// toggleSoftInput flips the current state rather than forcing a hide, so with no keyboard
		// showing it may open one.
		m.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
	}

	/**
	 * 在仅wifi模式下检测当前网络是否不是wifi网络
	 */
	public static boolean checkWifi(Context mContext, boolean isTip) {
		// Despite its name, isWifi ends up true when wifi-only mode is on, a network is available
		// and that network is not wifi, that is, when use should be blocked. With no network at
		// all it stays false.
		boolean isWifi = false;
		// 如果开启的是wifi模式,但是当前网络不是wifi就弹出提示
		if (AppPrefs.getInstance2().isOnWifiUse()
				&& NetworkUtil.isAvailable(mContext)
				&& !NetworkUtil.isWifi(mContext)) {
			isWifi = true;
			if (isTip) {
				// The toast is only made on the main thread, since Toast needs a Looper; callers
				// on other threads get the result without a message.
				if (Thread.currentThread().getId() == Looper
						.getMainLooper().getThread().getId()) {
					Toast.makeText(mContext, "请设置网络为wifi 然后继续使用软件",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
		return isWifi;
	}

    /**
     * 判断当前科目是否下载完成
     * @param paperId
     * @return
     */
    public static boolean isSubjectDownloaded(String paperId) {
        boolean isDown = false;
        String sql = "select status from down_subject where subjectId=?";
        Cursor c = BoxDao.getInstance().rawQuery(sql, new String[] { paperId });
        if (c != null && c.moveToFirst()) {
            int state = c.getInt(0);
            // 4为下载完成状态
            if (state == 4) {
                isDown = true;
            }
            c.close();
        }
        return isDown;
    }

    /**
     * 退出登录
     */
    public static void logout(Context ctx) {
		// User data is cleared first, while PageExtra still yields the current user id. Then every
		// activity is finished and SubjectChooseActivity is started, with NEW_TASK letting a
		// non-activity context start it.
		clearUserData(ctx);
		com.obdera.med.exam.bank.jpush.message.MessageCounter.setEnabled(
				ctx, false);
		ModelApplication.getInstance()
				.getActivityManager().finishAllActivities();
		Intent intent = new Intent();
		intent.setClass(ctx, SubjectChooseActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_NO_ANIMATION);
		ctx.startActivity(intent);
    }

	/**
	 * 清空用户信息
	 */
	private static void clearUserData(Context ctx) {

		// Deletes every push-history row through the content provider; the 1=1 selection matches
		// all rows, and failures are only logged.
		try {
			ctx.getContentResolver().delete(
					JPushHistoryContentProvider.CONTENT_URI,
					"1=1", null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The avatar URL is looked up by user id before clearUid, so the stored URL and its cached
		// bitmap can still be found and removed.
		String url = AppPrefs.getInstance2().getImageUrl(
				PageExtra.getUserId());
		if(StringUtils.isNotEmpty(url)){
			AppPrefs.getInstance2().setImageUrl(
					PageExtra.getUserId(), "");
			BitmapManager.getInstance().deleteBitmap(url, ctx);
		}

		AppPrefs.getInstance2().clearUid();

		PageExtra.setPracticeMode(false);
		AppPrefs.getInstance2()
				.setErrorAutoCollect(true);
		AppPrefs.getInstance2().setLongBright(false);
		AppPrefs.getInstance2().setOnWifiUse(false);
	}
	
    /**
     * 异步清除数据库
     */
    public static void deleteDatabaseAsync(final Context ctx) {
        // File work runs on a new background thread; errors are only logged and the caller gets no
        // result.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = ctx.getDatabasePath("exam.db");
                    if (file != null && file.exists()) {
                    	deleteDatabase(file);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    
    /** 删除数据库文件及以其文件名开头的相关文件 */
    public static boolean deleteDatabase(File file) {
        boolean deleted = false;
        if (file == null) {
            throw new IllegalArgumentException("file must not be null");
        }

        // deleted becomes true if any single delete succeeds, including the main file or its
        // -journal companion.
        deleted |= file.delete();
        deleted |= new File(file.getPath() + "-journal").delete();
        deleted |= new File(file.getPath() + "").delete();
        deleted |= new File(file.getPath() + "").delete();

        File dir = file.getParentFile();
        if (dir != null) {
            // Every file in the same directory whose name starts with prefix is also deleted;
            // listFiles returns null on an I/O error, and that case is skipped.
            final String prefix = file.getName() + "";
            File[] files = dir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File candidate) {
                    return candidate.getName().startsWith(prefix);
                }
            });
            if (files != null) {
                for (File masterJournal : files) {
                    deleted |= masterJournal.delete();
                }
            }
        }
        return deleted;
    }
}
