/*
 * Downloads a subject's chapters page by page and saves each page in one database transaction. run
 * marks the chapter item LOADING, builds the fixed request parameters once, then loops while the
 * network is up. On each pass it waits while the second task pool is busy, signs and sends a
 * request for the page at startRow, stores the returned chapters and moves startRow to the page's
 * endRow. An empty page ends the run as a success and records the run's start time as the next
 * updateTime. A bad code, an empty reply, a lost network or an exception ends it as a fail through
 * DownloadNotifier.
 */
package com.obdera.med.exam.bank.box.task.download;

import com.obdera.analysis.util.NetworkUtils;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.account.ConfigManager;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.device.AppInfo;
import com.obdera.frame.device.StringUtils;
import com.obdera.frame.logging.Logger2;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;
import com.obdera.med.exam.bank.app.utils.DataDecoder;
import com.obdera.med.exam.bank.app.utils.DateUtils;
import com.obdera.med.exam.bank.box.db.DownloadDao;
import com.obdera.med.exam.bank.box.entity.DownChapterBean;
import com.obdera.med.exam.bank.box.entity.DownloadStatus;
import com.obdera.med.exam.bank.box.util.RequestUtils;
import com.obdera.med.exam.bank.exam.util.HttpTextFetcher;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class ChapterDownloadTask implements Runnable {

	private String courseId, majorId;
	private String chapterFlag;
	/**
	 * First row of the next page to request; it starts at 1 and is replaced by each saved page's
	 * endRow, e.g. 1, then 51 if the first page reports endRow 51.
	 */
	private int startRow = 1;
	private Properties properties;
	private AppPrefs dataCache;

	public ChapterDownloadTask(String majorId, String subjectId,
			String chapterFlag) {
		this.courseId = subjectId;
		this.majorId = majorId;
		this.chapterFlag = chapterFlag;
		properties = ConfigManager.getInstance().getProperties();
		dataCache = AppPrefs.getInstance2();
	}

	@Override
	public void run() {
		// 设置成正在下载状态
		DownloadDao.getInstance().updateItemStatus(courseId,
				"chapter", DownloadStatus.LOADING);

		// ConcurrentHashMap rejects null values, so every value put below must be non-null; a null
		// throws NullPointerException, and these puts sit before the try that reports fails.
		Map<String, String> params = new ConcurrentHashMap<String, String>();
		// Taken once at the start; the same value is sent as time on every page and becomes the
		// stored updateTime when the download finishes.
		String time = DateUtils.getTimeString();
		String ltime = PageExtra.getExamId();
		String key = properties.getProperty("personal_key");
		String userId = AppPrefs.getInstance2().getUserUid();
		String token = PageExtra.getToken();
		String platformSource = properties.getProperty("platformsource");
		String version = AppInfo.getVersionName(BaseApplication.getInstance());
		// Time stored by the last finished chapter download of this subject, or empty on the
		// first; it is sent as updateTime and is part of every signature.
		String downTime = dataCache.getStringValue(
				"subjectId" + courseId, "");

		params.put("userID", userId);
		params.put("courseID", courseId);
		params.put("chapterflag", chapterFlag);
		params.put("updateTime", downTime);
		params.put("platformSource", platformSource);
		params.put("version", version);
		params.put("time", time);
		params.put("ltime", ltime);

		try {
			while (NetworkUtils
					.isNetworkAvailable(BaseApplication.getInstance())) {
				// Waits in 100 ms steps while the second pool holds a use or is running a task,
				// and the check repeats before every page.
				if (TaskPoolManager.getSecondPool().isBusy()) { 
					Thread.sleep(100);
					continue;
				}
				params.put("starRow", startRow + "");
				// Recomputed per page because startRow is part of it; the joined order is userId,
				// courseId, downTime, startRow, chapterFlag, key, token.
				String pkey = EncryptUtils.encrypt(userId + courseId
						+ downTime + startRow + chapterFlag + key
						+ token);
				params.put("pkey", pkey);
				String urlStr = properties.getProperty("memberapi")
						+ "/newApi/qzbank/version2.0/getChapterToDown.shtm";
				urlStr = StringUtils.appendParams(urlStr, params);
				Logger2.info("checkdown", "下载章节subjectId="
						+ courseId + "url" + urlStr);
				String jsonStr = HttpTextFetcher.newInstance().fetch(urlStr);
				if (!StringUtils.isEmpty(jsonStr)) {
					JSONObject jsonObject = new JSONObject(jsonStr);
					// getInt throws JSONException when code is missing or not a number, and the
					// outer catch turns that into a fail.
					int code = jsonObject.getInt("code");
					if (code == 1) {
						String param = jsonObject.optString("paramValue");
						String result = DataDecoder.decode(param);
						DownChapterBean downChapterBean = parseChapter(result);
						// The end test checks the raw paramValue, while the list test checks the
						// parsed page; either one means nothing more is left to fetch.
						if (StringUtils.isEmpty(param)
								|| RequestUtils.isListEmpty(downChapterBean.chapterList)) {
							Logger2.info("checkdown",
									"chapter-Finish");
							DownloadNotifier.notifySuccess(majorId,
									courseId, "chapter");
							// Written only on success, so after a failed run the next run sends
							// the previous updateTime again.
							dataCache.setStringValue(
									"subjectId" + courseId,
									time);
							return;
						} else {
							// If saving the page fails, the exception is passed on and the run
							// ends as a fail.
							try { 
								DownloadDao.getInstance().beginTransaction();
								DownloadDao.getInstance().saveChapters(
										courseId, downChapterBean);
								DownloadDao.getInstance()
										.setTransactionSuccessful();
							} catch (Exception e) {
								e.printStackTrace();
								throw e;
							} finally {
								// Closes the transaction on both the commit path and the throwing
								// path.
								DownloadDao.getInstance().endTransaction();
							}
							DownloadNotifier.notifyProgress(majorId,
									courseId, "chapter",
									downChapterBean.chapterList.size());
							// The next request asks for the page starting here; the progress
							// broadcast above carries this page's chapter count, not a running
							// total.
							startRow = downChapterBean.endRow;
						}
					} else {
						Logger2.info("checkdown", "subjectId="
								+ courseId + "**chapter-响应码出错 code=" + code);
						DownloadNotifier.notifyFail(majorId, courseId,
								"chapter");
						return;
					}
				} else {
					Logger2.info("checkdown", "subjectId="
							+ courseId + "**chapter-无响应");
					DownloadNotifier.notifyFail(majorId, courseId,
							"chapter");
					return;
				}
			}
			// Reached only when the loop stops because the network check failed, so a lost
			// connection ends the run as a fail.
			DownloadNotifier.notifyFail(majorId, courseId, "chapter");
		} catch (Exception e) {
			// Catches JSON, decode, save and interrupt errors from the loop, including the save
			// error rethrown above, and reports them as a fail.
			Logger2.info("checkdown", "subjectId=" + courseId
					+ "**chapter-捕获异常");
			e.printStackTrace();
			DownloadNotifier.notifyFail(majorId, courseId, "chapter");
		}
	}

	/**
	 * Maps the decoded text onto DownChapterBean with the shared Gson; its chapterList and endRow
	 * drive the end test and the paging in run.
	 */
	private DownChapterBean parseChapter(String jsonStr) {
		return RequestUtils.getGson().fromJson(jsonStr,
				DownChapterBean.class);
	}

}
