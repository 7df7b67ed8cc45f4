/*
 * Background sync that pulls wrong and collected questions for the current user and subject from
 * the member API page by page, stores them through BoxDao, and broadcasts per-type counts to
 * FavErrorReceiver listeners. Each intent pauses the download pool, then runs syncFromNet when
 * online and the last success is older than four hours, and otherwise broadcasts the cached
 * counts. The last-success timestamp and the per-type save times live in AppPrefs and drive the
 * next run's isSyncDue check and updateTime parameters.
 */
package com.obdera.med.exam.bank.box.task;

import android.app.IntentService;
import android.content.Intent;

import com.obdera.frame.account.ConfigManager;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.device.AppInfo;
import com.obdera.frame.device.NetworkUtil;
import com.obdera.frame.device.StringUtils;
import com.obdera.frame.logging.Logger2;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;
import com.obdera.med.exam.bank.app.utils.CommonUtils;
import com.obdera.med.exam.bank.app.utils.DataDecoder;
import com.obdera.med.exam.bank.app.utils.DateUtils;
import com.obdera.med.exam.bank.box.db.BoxDao;
import com.obdera.med.exam.bank.box.entity.ErrorQuesInfos;
import com.obdera.med.exam.bank.box.task.download.TaskPoolManager;
import com.obdera.med.exam.bank.box.util.RequestUtils;
import com.obdera.med.exam.bank.exam.util.HttpTextFetcher;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 同步收藏和错题的服务，在检测题库首页数据还OK的情况下，还需和服务端对比收藏和错题的数据时候一致，如果不一致，需同步数据
 *
 */
public class GetErrorCollectService extends IntentService {
	/** 广播相关 */
	public static final String ACTION_ERROR_FAV = "com.obdera.med.exam.bank.box.efav";
	/**
	 * Extra keys read by FavErrorReceiver; EXTRA_COUNTS carries the stored question count for the
	 * type named by the status.
	 */
	public static final String EXTRA_STATUS = "status";
	public static final String EXTRA_COUNTS = "counts";
	/**
	 * status
	 */
	public static final int STATUS_ERROR_SUCCESS = 0x100;
	public static final int STATUS_ERROR_FAILED = 0x101;
	public static final int STATUS_COLLECT_SUCCESS = 0x200;
	public static final int STATUS_COLLECT_FAILED = 0x201;
	/** 4小时检测一次 */
	private static final long CHECK_INTERVAL = 4 * 60 * 60 * 1000;
	/** 请求的开始行，主要针对错题和收藏数据海量*/
	private int errorStartRow = 1;
	/**
	 * These are instance fields, so a page position survives between intents handled by the same
	 * service instance; each goes back to 1 only when a run reaches an empty page. Page starts
	 * step by 100: 1, 101, 201.
	 */
	private int collectStartRow = 1;
	private AppPrefs userInfo;
	private Properties properties;
	/** Whether this run has resumed the downloads it paused. */
	private boolean downloadsResumed;

	public GetErrorCollectService() {
		super("getcollect");
		userInfo = AppPrefs.getInstance2();
		properties = ConfigManager.getInstance().getProperties();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Downloads stay paused until the first success status is broadcast or the run ends,
		// whichever comes first, and are resumed once.
		TaskPoolManager.getInstance().pauseDownloads();
		downloadsResumed = false;
		// Sync needs a connection, a due check and a false result from CommonUtils.checkWifi; in
		// any other case the stored counts are broadcast as successes.
		if (NetworkUtil.isConnected(this) && isSyncDue() && !CommonUtils.checkWifi(this, false)) {
			syncFromNet();
		} else {
			sendCachedStatus();
		}
		if (!downloadsResumed)
			TaskPoolManager.getInstance().resumeDownloads();

	}

	/** 更新错题和收藏 */
	private void syncFromNet() {
		Map<String, String> allProperties = new ConcurrentHashMap<String, String>();
		String subjectId = userInfo.getSubject();
		String unitTime = DateUtils.getUnitTime();
		String ltime = PageExtra.getLtime();
		String personalKey = properties.getProperty("personal_key");
		String userId = userInfo.getUserUid();
		String token = PageExtra.getToken();
		String platformSource = properties.getProperty("platformsource");
		String version = AppInfo.getVersionName(BaseApplication.getInstance());
		// ---------------errorSave-----------------------------------------------------
		String errorSave = userInfo.getString("errorsave" + userId + "subjectId" + subjectId, "");
		allProperties.put("userID", userId);
		allProperties.put("courseID", subjectId);
		allProperties.put("flag", "1");
		allProperties.put("updateTime", errorSave);
		allProperties.put("platformSource", platformSource);
		allProperties.put("version", version);
		allProperties.put("time", unitTime);
		allProperties.put("ltime", ltime);
		// The pkey covers only user, subject, personal key and token, not the time, so both
		// loops reuse the same value.
		allProperties.put("pkey", EncryptUtils.encrypt(userId + subjectId + personalKey + token));
		String url;
		String result;
		String code;
		String paramValue;
		try {
			for (;;) {
				// starRow is overwritten on each pass, so the same map serves every page.
				allProperties.put("starRow", "" + errorStartRow);
				url = StringUtils.buildUrl(properties.getProperty("memberapi") +
						"/newApi/qzbank/version2.0/getErrorOrFavQuesInfo.shtm", allProperties);
				
				HttpTextFetcher httpTextFetcher = HttpTextFetcher.newInstance();
				result = httpTextFetcher.fetch(url);

				// An empty reply or a non-1 code stops the loop and broadcasts the stored count
				// with the failed status; the saved time and page position stay as they were.
				if (StringUtils.isEmpty(result)) {
					broadcastCount(STATUS_ERROR_FAILED, "error_ques");
					break;
				}

				JSONObject json = new JSONObject(result);
				code = json.optInt("code") + "";
				paramValue = json.optString("paramValue");
				Logger2.debug("getDetailFromNet", "code = " + code + ", result = " + paramValue);
				if (!"1".equals(code)) {
					broadcastCount(STATUS_ERROR_FAILED, "error_ques");
					break;
				}
				//如果内容为空，则不需要更新
				if (StringUtils.isEmpty(paramValue)) {
					// An empty page means all pages are stored: the request time becomes the next
					// updateTime, and the status timestamp used by isSyncDue is refreshed.
					userInfo.putString("errorsave" + userId + "subjectId" + subjectId, unitTime); // 将当前时间记入
					int counts = BoxDao.getInstance().countErrorQuestionsBySubject(userId, subjectId, "error_ques");
					broadcastStatus(counts, STATUS_ERROR_SUCCESS);
					userInfo.putLong(userInfo.getUid() + "status" + userInfo.getSubject(),System.currentTimeMillis());
					errorStartRow = 1;
					//请求完后重置起始行
					break;
				}
				String errorInfo = DataDecoder.decode(paramValue);
				ErrorQuesInfos errorQuesInfos = RequestUtils.getGson().fromJson(errorInfo, ErrorQuesInfos.class);
				// Here the start row advances before the page is saved; in the collect loop it
				// advances after.
				errorStartRow = errorStartRow + 100;
				saveQuestions(errorQuesInfos, "error_ques");//row value是100 
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including JSON or decode errors, reports the error type as failed,
			// and the collect pass below still runs.
			broadcastCount(STATUS_ERROR_FAILED, "error_ques");
		}
		// ---------------collectSave-----------------------------------------------------
		allProperties.clear();
		// The collect pass rebuilds the map with flag 0 and its own saved time, reusing the same
		// request time and pkey inputs.
		String collectSave = userInfo.getString("collectsave" + userId + "subjectId" + subjectId, "");
		allProperties.put("userID", userId);
		allProperties.put("courseID", subjectId);
		allProperties.put("flag", "0");
		allProperties.put("updateTime", collectSave);
		allProperties.put("platformSource", platformSource);
		allProperties.put("version", version);
		allProperties.put("time", unitTime);
		allProperties.put("ltime", ltime);
		allProperties.put("pkey", EncryptUtils.encrypt(userId + subjectId + personalKey + token));
		try {
			for (;;) {
				allProperties.put("starRow", "" + collectStartRow);
				url = StringUtils.buildUrl(properties.getProperty("memberapi") +
						"/newApi/qzbank/version2.0/getErrorOrFavQuesInfo.shtm", allProperties);
				
				HttpTextFetcher httpTextFetcher = HttpTextFetcher.newInstance();
				result = httpTextFetcher.fetch(url);
				
				Logger2.info("response", result);
				if (StringUtils.isEmpty(result)) {
					broadcastCount(STATUS_COLLECT_FAILED, "collect_ques");
					break;
				}

				JSONObject json = new JSONObject(result);
				code = json.optInt("code") + "";
				paramValue = json.optString("paramValue");

				if (!"1".equals(code)) {
					broadcastCount(STATUS_COLLECT_FAILED, "collect_ques");
					break;
				}
				if (StringUtils.isEmpty(paramValue)) {
					userInfo.putString("collectsave" + userId + "subjectId" + subjectId, unitTime); // 将当前时间记入
					int counts = BoxDao.getInstance().countErrorQuestionsBySubject(userId, subjectId, "collect_ques");
					broadcastStatus(counts, STATUS_COLLECT_SUCCESS);
					userInfo.putLong(userInfo.getUid() + "status" + userInfo.getSubject(),System.currentTimeMillis());
					collectStartRow = 1;
					//请求完后重置起始行
					break;
				}
				String errorInfo =DataDecoder.decode(paramValue);
				ErrorQuesInfos errorQuesInfos = RequestUtils.getGson().fromJson(errorInfo, ErrorQuesInfos.class);
				saveQuestions(errorQuesInfos, "collect_ques");
				collectStartRow = collectStartRow +100;
			
			}
		} catch (Exception e) {
			e.printStackTrace();
			broadcastCount(STATUS_COLLECT_FAILED, "collect_ques");
		}
	}

	/** 发送缓存中获取到的更新状态 */
	private void sendCachedStatus() {
		// Used when no sync runs: both types are reported as successes with their stored counts,
		// and this also resumes downloads through broadcastStatus.
		int counts = BoxDao.getInstance().countErrorQuestionsBySubject(userInfo.getUserUid(), userInfo.getSubject(), "error_ques");
		broadcastStatus(counts, STATUS_ERROR_SUCCESS);
		counts = BoxDao.getInstance().countErrorQuestionsBySubject(userInfo.getUserUid(), userInfo.getSubject(), "collect_ques");
		broadcastStatus(counts, STATUS_COLLECT_SUCCESS);
	}

	/** 广播相关信息 */
	private void broadcastCount(int status, String type) {
		// Failures still carry the stored count for the type.
		int count = BoxDao.getInstance().countErrorQuestionsBySubject(userInfo.getUserUid(), userInfo.getSubject(), type);
		broadcastStatus(count, status);
	}

	/** 广播相关信息 */
	private void broadcastStatus(int counts, int status) {
		Intent intent = new Intent(ACTION_ERROR_FAV);
		intent.putExtra(EXTRA_COUNTS, counts);
		intent.putExtra(EXTRA_STATUS, status);
		sendBroadcast(intent);
		// The first success status resumes downloads; after failures they resume when the run ends.
		if ((status == STATUS_COLLECT_SUCCESS || status == STATUS_ERROR_SUCCESS) && !downloadsResumed) {
			downloadsResumed = true;
			TaskPoolManager.getInstance().resumeDownloads();
		}
	}

	/** 把数据保存到数据库中 */
	private void saveQuestions(ErrorQuesInfos errorQuesInfos, String type) {
			// Delegates to BoxDao with the user and subject read at save time.
			BoxDao.getInstance().saveErrorQuestions(userInfo.getUserUid(), userInfo.getSubject(), type, errorQuesInfos);
	}



	/** 规定时间就去同步一次收藏和错题 */
	private boolean isSyncDue() {
		// The key is uid plus status plus subject. A missing value reads as 0, so the first run is
		// always due. A success 3 hours ago gives 10,800,000 ms, which is not over 14,400,000, so
		// no sync runs.
		long lastTime = AppPrefs.getInstance2().getLong(userInfo.getUid() + "status" + userInfo.getSubject(), 0);
		return (System.currentTimeMillis() - lastTime) > CHECK_INTERVAL;
	}
}
