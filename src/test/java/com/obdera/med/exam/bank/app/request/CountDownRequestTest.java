/*
 * Exercises CountDownRequest against StandInServer, used as the HTTP proxy. A practice report is
 * first uploaded through ShareInfoRequest so the server has a question count for the week. The
 * countdown is then loaded online, and loaded again with the proxy made unreachable. Every
 * callback appends to one answers list, and each step waits for the list to reach the next size.
 * The steps must therefore run in this order, and each index holds one step's result.
 */
package com.obdera.med.exam.bank.app.request;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Message;

import com.google.gson.Gson;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.Await;
import com.obdera.med.exam.bank.app.entity.CountDownAndQuesStatBean;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;
import com.obdera.med.exam.bank.app.utils.AppProperties;
import com.obdera.med.exam.bank.app.utils.DataDecoder;
import com.obdera.med.exam.bank.exam.callback.MessageCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.obdera.med.exam.bank.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(AppTestRunner.class)
public class CountDownRequestTest {

	/** Days to the exam and this week's count online; offline the copy kept in the prefs. */
	@Test
	public void countDownOnlineThenKeptCopyOffline() throws Exception {
		StandInServer.startAsProxy();
		Context context = RuntimeEnvironment.getApplication();
		final List<Object> answers = new ArrayList<Object>();
		// a practice report of this week (as AnswerResultActivity uploads it) holds 12 questions of subject 101
		String report = "{\"userID\":\"400003\",\"totalNum\":\"12\",\"pointList\":\"[{\\\"pointID\\\":\\\"10021\\\",\\\"afterMaster\\\":\\\"50\\\"}]\"}";
		// The report is encoded with DataDecoder and then URL-encoded because it travels as the
		// paramValue query parameter. A message whose what is 1 is taken as the accepted upload.
		new ShareInfoRequest(AppProperties.getMemberApi() + "/newApi/qzbank/version3.1/saveReportParam.shtm?paramValue="
				+ java.net.URLEncoder.encode(DataDecoder.encode(report), "UTF-8"), new MessageCallback() {
					public void onMessage(Message msg) {
						answers.add(msg.what);
					}
				}, context).send();
		Await.until("the answer", () -> answers.size() == 1);
		assertEquals(1, answers.get(0));

		CountDownRequest.CountDownCallback callback = new CountDownRequest.CountDownCallback() {
			public void onSuccess(CountDownAndQuesStatBean bean) {
				answers.add(bean);
			}

			public void onError() {
				answers.add("error");
			}
		};
		new CountDownRequest(context, "400003", "101", callback).loadCountDown();
		Await.until("the answer", () -> answers.size() == 2);
		CountDownAndQuesStatBean online = (CountDownAndQuesStatBean) answers.get(1);
		// The expected text is computed from today's date, so it is the whole number of days from
		// now to the server's exam date.
		assertEquals(String.valueOf(ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse("2027-06-20"))),
				online.getCountDownText());
		// 12 is the totalNum of the report uploaded above.
		assertEquals(12, online.getQuesStatCount());

		String port = System.getProperty("http.proxyPort");
		// Port 9 points the proxy where nothing is expected to answer, so the request fails. The
		// finally block puts the old port back so later requests reach the server again.
		System.setProperty("http.proxyPort", "9");
		try {
			new CountDownRequest(context, "400003", "101", callback).loadCountDown();
			Await.until("the answer", () -> answers.size() == 3);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		assertEquals("error", answers.get(2));
		// SubjectFragment's offline fallback
		CountDownAndQuesStatBean kept = new Gson().fromJson(
				AppPrefs.getInstance2().getString("countDownAndQuesStat101", ""), CountDownAndQuesStatBean.class);
		assertEquals(online.getCountDownText(), kept.getCountDownText());
		assertEquals(12, kept.getQuesStatCount());
	}
}
