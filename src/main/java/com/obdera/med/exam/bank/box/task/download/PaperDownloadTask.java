/*
 * Downloads a subject's papers page by page and saves each page in one database transaction; one
 * class serves several paper kinds, chosen by downType. downType names the item status, the
 * request parameter that carries flagValue and the preference key for the last update time, so
 * each kind is tracked apart. The loop waits while the second task pool is busy, fetches the page
 * at startRow, saves it and moves to the page's endRow. An empty page ends the run as a success; a
 * bad code, an empty reply, a lost network or an exception ends it as a fail.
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
import com.obdera.med.exam.bank.box.entity.DownPaperBean;
import com.obdera.med.exam.bank.box.entity.DownloadStatus;
import com.obdera.med.exam.bank.box.util.RequestUtils;
import com.obdera.med.exam.bank.exam.util.HttpTextFetcher;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class PaperDownloadTask implements Runnable {
	private String courseId, majorId, flagValue;
	private int startRow = 1;
	/**
	 * Also the name of the flag parameter and part of the status and update-time keys, e.g. a
	 * downType X stores its time under X + down_paper_date + courseId.
	 */
	private String downType;

	public PaperDownloadTask(String majorId, String subjectId,
			String flagValue, String downType) {
		this.majorId = majorId;
		this.courseId = subjectId;
		this.downType = downType;
		this.flagValue = flagValue;
	}

	@Override
	public void run() {
		// 设置成正在下载状态
		DownloadDao.getInstance().updateItemStatus(courseId, downType,
				DownloadStatus.LOADING);

		Map<String, String> params = new ConcurrentHashMap<String, String>();
		String version = AppInfo.getVersionName(BaseApplication.getInstance());
		// Empty on the first download of this kind and subject; it is sent as updateTime and is
		// part of every signature.
		String updateTime = AppPrefs.getInstance2().getStringValue(
				downType + "down_paper_date" + courseId, "");

		params.put("userID", PageExtra.getUserId());
		params.put("courseID", courseId);
		// The parameter name is downType itself, so the flag travels under whichever kind this
		// task was built for.
		params.put(downType, flagValue);
		params.put("updateTime", updateTime);
		params.put("platformSource", "1");
		params.put("version", version);
		params.put("time", DateUtils.getTimeString());
		params.put("ltime", PageExtra.getExamId());

		try {
			while (NetworkUtils
					.isNetworkAvailable(BaseApplication.getInstance())) {
				if (TaskPoolManager.getSecondPool().isBusy()) {
					Thread.sleep(100);
					continue;
				}
				params.put("starRow", startRow + "");

				// Key, user id and token are read again for each page; flagValue is not part of
				// this signature.
				String key = AppProperties.getPersonalKey();
				String userId = PageExtra.getUserId();
				String token = PageExtra.getToken();
				String pkey = EncryptUtils.encrypt(userId + courseId
						+ updateTime + startRow + key + token);
				params.put("pkey", pkey);

				String urlStr = AppProperties.getMemberApi()
						+ "/newApi/qzbank/version2.0/getPaperToDown.shtm";

				// The parameters go to fetchWithParams instead of being appended to the URL here.
				String jsonStr = HttpTextFetcher.newInstance().fetchWithParams(urlStr, params);
				if (!StringUtils.isEmpty(jsonStr)) {
					JSONObject jsonObject = new JSONObject(jsonStr);
					// optInt yields 0 when code is missing, which falls into the fail branch.
					int code = jsonObject.optInt("code");
					if (code == 1) {
						String param = jsonObject.optString("paramValue");
						String result = DataDecoder.decode(param);
						DownPaperBean downPaperBean = RequestUtils.getGson()
								.fromJson(result, DownPaperBean.class);

						if (StringUtils.isEmpty(result)
								|| RequestUtils
										.isListEmpty(downPaperBean.paperList)) {
							Logger2.info("checkdown", downType
									+ "-Finish");
							// The stored time is taken at finish, not at the run's start, and is
							// written before the success broadcast.
							AppPrefs.getInstance2().setStringValue(
									downType
											+ "down_paper_date"
											+ courseId,
									DateUtils.getTimeString());
							DownloadNotifier.notifySuccess(majorId,
									courseId, downType);
							return;
						} else {
							try {
								// 等待其他线程操作db完成
								if (TaskPoolManager.getSecondPool().isBusy()) {
									Thread.sleep(100);
									continue;
								}
								DownloadDao.getInstance().beginTransaction();
								DownloadDao.getInstance().savePaper(courseId,
										downPaperBean);
								DownloadDao.getInstance()
										.setTransactionSuccessful();
							} catch (Exception e) {
								// On a save error, fail is broadcast and the download stops.
								DownloadNotifier.notifyFail(majorId,
										courseId, downType);
								e.printStackTrace();
								return;
							} finally {
								DownloadDao.getInstance().endTransaction();
							}

							// The count sent is the page's paper count times 100, e.g. 20 papers
							// send 2000.
							DownloadNotifier.notifyProgress(majorId,
									courseId, downType,
									downPaperBean.paperList.size()
											* 100);
							// The next request asks for the page starting at this row.
							startRow = downPaperBean.endRow;

						}
					} else {
						Logger2.info("checkdown", "paper-响应码出错 code="
								+ code);
						DownloadNotifier.notifyFail(majorId, courseId,
								downType);
						return;
					}
				} else {
					Logger2.info("checkdown", downType
							+ "-服务器无响应");
					DownloadNotifier.notifyFail(majorId, courseId, downType);
					return;
				}
			}
			// Reached only when the loop stops because the network check failed.
			DownloadNotifier.notifyFail(majorId, courseId, downType);
		} catch (Exception e) {
			e.printStackTrace();
			Logger2.info("checkdown", downType + "失败-捕获异常");
			DownloadNotifier.notifyFail(majorId, courseId, downType);
		}
	}

}
