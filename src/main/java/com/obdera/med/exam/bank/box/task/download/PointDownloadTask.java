/*
 * Downloads a subject's knowledge points page by page and saves each page in one database
 * transaction. run marks the point item LOADING, builds the fixed parameters once, then loops
 * while the network is up. On each pass it waits while the second task pool is busy, signs a
 * request for the page at startRow, saves the returned points and advances to the page's endRow.
 * An empty page stores the run's start time as the next updateTime and reports success. A bad
 * code, an empty reply, a save error, a lost network or an exception reports a fail.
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
import com.obdera.med.exam.bank.box.entity.DownPointBean;
import com.obdera.med.exam.bank.box.entity.DownloadStatus;
import com.obdera.med.exam.bank.box.util.RequestUtils;
import com.obdera.med.exam.bank.exam.util.HttpTextFetcher;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class PointDownloadTask implements Runnable {

	private String subjectId, majorId;
	private String pointFlag;
	/**
	 * First row of the next page to request; it starts at 1 and takes each saved page's endRow,
	 * e.g. 1, then 41 if the first page reports endRow 41.
	 */
	private int startRow = 1;
	private Properties properties;
	private AppPrefs dataCache;

	public PointDownloadTask(String majorId, String subjectId, String pointFlag) {
		this.majorId = majorId;
		this.subjectId = subjectId;
		this.pointFlag = pointFlag;
		properties = ConfigManager.getInstance().getProperties();
		dataCache = AppPrefs.getInstance2();
	}

	@Override
	public void run() {
		// 设置成正在下载状态
		DownloadDao.getInstance().updateItemStatus(subjectId, "point",
				DownloadStatus.LOADING);

		// ConcurrentHashMap rejects null values, so each value put below must be non-null or the
		// put throws NullPointerException before the try.
		Map<String, String> params = new ConcurrentHashMap<String, String>();
		// Taken once at the start; it is sent on every page and stored as the next updateTime on
		// success.
		String time = DateUtils.getTimeString();
		String ltime = PageExtra.getExamId();
		// Holds the personal_key property, not the signature; the signed value is pkeyString
		// below.
		String pkey = properties.getProperty("personal_key");
		String userId = dataCache.getUserUid();
		String token = PageExtra.getToken();
		String platformSource = properties.getProperty("platformsource");
		String version = AppInfo.getVersionName(BaseApplication.getInstance());
		// Time stored by the last finished point download of this subject, empty on the first; it
		// is sent as updateTime and signed.
		String calToken = dataCache.getStringValue("down_point_date"
				+ subjectId, "");

		params.put("userID", userId);
		params.put("courseID", subjectId);
		params.put("pointflag", pointFlag);
		params.put("updateTime", calToken);
		params.put("platformSource", platformSource);
		params.put("version", version);
		params.put("time", time);
		params.put("ltime", ltime);

		try {
			while (NetworkUtils
					.isNetworkAvailable(BaseApplication.getInstance())) {
				// 等待
				if (TaskPoolManager.getSecondPool().isBusy()) {
					// Retries after 100 ms while the second pool holds a use or runs a task; an
					// interrupt here throws InterruptedException into the outer catch.
					Thread.sleep(100);
					continue;
				}
				params.put("starRow", startRow + "");
				// Rebuilt per page because startRow is part of it; the joined order is userId,
				// subjectId, calToken, startRow, pointFlag, personal key, token.
				String key = userId + subjectId + calToken + startRow
						+ pointFlag + pkey + token;
				String pkeyString = EncryptUtils.encrypt(key);
				params.put("pkey", pkeyString);
				String url = (properties.getProperty("memberapi") + "/newApi/qzbank/version2.0/getPointToDown.shtm");
				url = StringUtils.appendParams(url, params);
				String jsonStr = HttpTextFetcher.newInstance().fetch(url);
				// Logged after the request returns, so a request that throws leaves no URL in the
				// log.
				Logger2.info("checkdown", "下载知识点subjectId="
						+ subjectId + "url" + url);
				if (!StringUtils.isEmpty(jsonStr)) {
					JSONObject jsonObject = new JSONObject(jsonStr);
					// optInt yields 0 when code is missing, which falls into the fail branch.
					int code = jsonObject.optInt("code");
					if (code == 1) {
						String param = jsonObject.optString("paramValue");
						String result = DataDecoder.decode(param);
						DownPointBean downPointBean = parsePoint(result);
						// Either empty decoded text or an empty pointList ends the download.
						if (StringUtils.isEmpty(result)
								|| RequestUtils.isListEmpty(downPointBean.pointList)) {
							Logger2.info("checkdown",
									"subjectId=" + subjectId + "*point-Finish");
							// Stores the time captured at the run's start, not the finish time.
							dataCache.setStringValue(
									"down_point_date" + subjectId,
									time);
							DownloadNotifier.notifySuccess(majorId,
									subjectId, "point");
							return;
						} else {
							try { 
								DownloadDao.getInstance().beginTransaction();
								DownloadDao.getInstance().savePoints(subjectId,
										downPointBean);
								DownloadDao.getInstance()
										.setTransactionSuccessful();
							} catch (Exception e) {
								// A save error sends fail and stops the download, so startRow
								// does not advance and no update time is stored.
								e.printStackTrace();
								DownloadNotifier.notifyFail(majorId,
										subjectId, "point");
								return;
							} finally {
								// Closes the transaction on both the commit path and the failing
								// path.
								DownloadDao.getInstance().endTransaction();
							}
							// Reports this page's point count only, not a running total.
							DownloadNotifier.notifyProgress(majorId,
									subjectId, "point",
									downPointBean.pointList.size());
							startRow = downPointBean.endRow;
						}
					} else {
						Logger2.info("checkdown", "subjectId="
								+ subjectId + "point-响应码出错 code=" + code);
						DownloadNotifier.notifyFail(majorId, subjectId,
								"point");
						return;
					}
				} else {
					Logger2.info("checkdown", "subjectId="
							+ subjectId + "point-服务器无响应");
					DownloadNotifier.notifyFail(majorId, subjectId,
							"point");
					return;
				}
			}
			// Reached only when the loop stops because the network check failed.
			DownloadNotifier.notifyFail(majorId, subjectId, "point");
		} catch (Exception e) {
			e.printStackTrace();
			// Catches JSON, decode and interrupt errors from the loop and reports them as a fail.
			Logger2.info("checkdown", "subjectId=" + subjectId
					+ "point失败-捕获异常");
			DownloadNotifier.notifyFail(majorId, subjectId, "point");
		}

	}

	/**
	 * Maps the decoded text onto DownPointBean; its pointList and endRow drive the end test and
	 * the paging in run.
	 */
	private DownPointBean parsePoint(String jsonStr) {
		return RequestUtils.getGson().fromJson(jsonStr,
				DownPointBean.class);
	}

}
