/*
 * Downloads a subject's questions page by page and saves each page in one database transaction.
 * run marks the ques item LOADING, reads the user id, token and personal key once, then loops
 * while the network is up. On each pass it waits while the second task pool is busy, sends a
 * signed request for the page at startRow, saves the returned questions and moves to the page's
 * endRow. An empty page stores the finish time as the next updateTime and reports success; every
 * other outcome reports a fail.
 */
package com.obdera.med.exam.bank.box.task.download;

import com.obdera.analysis.util.NetworkUtils;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.device.AppInfo;
import com.obdera.frame.device.StringUtils;
import com.obdera.frame.logging.Logger2;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;
import com.obdera.med.exam.bank.app.utils.AppProperties;
import com.obdera.med.exam.bank.app.utils.DataDecoder;
import com.obdera.med.exam.bank.app.utils.DateUtils;
import com.obdera.med.exam.bank.box.db.DownloadDao;
import com.obdera.med.exam.bank.box.entity.DownQuestionBean;
import com.obdera.med.exam.bank.box.entity.DownloadStatus;
import com.obdera.med.exam.bank.box.util.RequestUtils;
import com.obdera.med.exam.bank.exam.util.HttpTextFetcher;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class QuestionDownloadTask implements Runnable {

	private String courseId, majorId;
	private String quesFlag;
	/**
	 * First row of the next page to request; it starts at 1 and takes each saved page's endRow.
	 */
	private int startRow = 1;

	public QuestionDownloadTask(String majorId, String courseId, String quesFlag) {
		this.majorId = majorId;
		this.courseId = courseId;
		this.quesFlag = quesFlag;
	}

	@Override
	public void run() {
		// 设置成正在下载状态
		DownloadDao.getInstance().updateItemStatus(courseId,
				"ques", DownloadStatus.LOADING);

		// ConcurrentHashMap rejects null values, so each value put below must be non-null or the
		// put throws NullPointerException before the try.
		Map<String, String> params = new ConcurrentHashMap<String, String>();
		String version = AppInfo.getVersionName(BaseApplication.getInstance());
		// Empty on the first question download of this subject; it is sent as updateTime and is
		// part of every signature.
		String updateTime = AppPrefs.getInstance2().getStringValue(
				"down_question_date" + courseId, "");

		// Read once before the loop, so every page of this run is signed with the same user id,
		// token and key.
		String userId = PageExtra.getUserId();
		String token = PageExtra.getToken();
		String key = AppProperties.getPersonalKey();

		params.put("userID", userId);
		params.put("courseID", courseId);
		params.put("quesflag", quesFlag);
		params.put("updateTime", updateTime);
		// The platform source is fixed to 1 here instead of being read from configuration.
		params.put("platformSource", "1");
		params.put("version", version);
		params.put("time", DateUtils.getTimeString());
		params.put("ltime", PageExtra.getExamId());

		try {
			while (NetworkUtils
					.isNetworkAvailable(BaseApplication.getInstance())) {
				if (TaskPoolManager.getSecondPool().isBusy()) {
					// Logs each 100 ms wait while the second pool holds a use or runs a task.
					Logger2.debug("DbTest", "其他操作正在占用db...");
					Thread.sleep(100);
					continue;
				}
				params.put("starRow", startRow + "");
				// Rebuilt per page because startRow is part of it; the joined order is userId,
				// courseId, updateTime, startRow, quesFlag, key, token.
				String pkey = userId + courseId + updateTime + startRow
						+ quesFlag + key + token;
				pkey = EncryptUtils.encrypt(pkey);
				params.put("pkey", pkey);

				String url = AppProperties.getMemberApi()
						+ "/newApi/qzbank/version2.0/getQuesToDown.shtm";

				// The parameters go to fetchWithParams instead of being appended to the URL here.
				String jsonStr = HttpTextFetcher.newInstance().fetchWithParams(url, params);
				// Logged after the request returns, with the startRow this page was asked for.
				Logger2.info("checkdown", "userId=" + userId
						+ "**subjectId=" + courseId + "time=" + updateTime
						+ "\nstarRow=" + startRow + "*flag=" + quesFlag);

				if (!StringUtils.isEmpty(jsonStr)) {
					JSONObject jsonObject = new JSONObject(jsonStr);
					// optInt yields 0 when code is missing, which falls into the fail branch.
					int code = jsonObject.optInt("code");
					if (code == 1) {
						String param = jsonObject.optString("paramValue");
						String result = DataDecoder.decode(param);
						DownQuestionBean downQuestionBean = RequestUtils
								.getGson().fromJson(result,
										DownQuestionBean.class);
						if (StringUtils.isEmpty(result)
								|| RequestUtils
										.isListEmpty(downQuestionBean.quesList)) {
							Logger2.info("checkdown",
									"subjectId=" + courseId + "*quesFinish");
							// The stored time is taken at finish, not at the run's start.
							AppPrefs.getInstance2().setStringValue(
									"down_question_date" + courseId,
									DateUtils.getTimeString());
							DownloadNotifier.notifySuccess(majorId,
									courseId, "ques");
							return;
						} else {
							try { 
								DownloadDao.getInstance().beginTransaction();
								DownloadDao.getInstance().saveQuestions(
										courseId, downQuestionBean);
								DownloadDao.getInstance()
										.setTransactionSuccessful();
							} catch (Exception e) {
								// A save error stops the download and reports it as failed.
								e.printStackTrace();
								DownloadNotifier.notifyFail(majorId, courseId,
										"ques");
								return;
							} finally {
								// Closes the transaction on both the commit path and the failing
								// path.
								DownloadDao.getInstance().endTransaction();
							}
							// Reports this page's question count only, not a running total.
							DownloadNotifier.notifyProgress(majorId,
									courseId, "ques",
									downQuestionBean.quesList.size());
							// The next request asks for the page starting at this row.
							startRow = downQuestionBean.endRow;
						}
					} else {
						Logger2.info("checkdown", "subjectId="
								+ courseId + "ques-响应码出错 code=" + code);
						DownloadNotifier.notifyFail(majorId, courseId,
								"ques");
						return;
					}
				} else {
					Logger2.info("checkdown", "subjectId="
							+ courseId + "ques-服务器无响应");
					DownloadNotifier.notifyFail(majorId, courseId,
							"ques");
					return;
				}
			}
			// Reached only when the loop stops because the network check failed.
			DownloadNotifier.notifyFail(majorId, courseId, "ques");
		} catch (Exception e) {
			e.printStackTrace();
			// Catches JSON, decode and interrupt errors from the loop and reports them as a fail.
			Logger2.info("checkdown", "subjectId=" + courseId
					+ "ques失败-捕获异常");
			DownloadNotifier.notifyFail(majorId, courseId, "ques");
		}
	}
}
