package com.obdera.frame.parser;

import static org.junit.Assert.assertEquals;

import com.obdera.frame.Await;
import com.obdera.frame.config.RequestType;
import com.obdera.frame.data.ListDataModel;
import com.obdera.frame.data.RequestCallback;
import com.obdera.frame.model.EventRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.obdera.med.exam.bank.AppTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

import standin.StandInServer;

@RunWith(AppTestRunner.class)
public class RecommendParserTest {

	@Test
	public void recommendListIsLoadedAndParsedInShowOrder() {
		StandInServer server = Await.server();
		ListDataModel<EventRecord> model = new ListDataModel<EventRecord>(RequestType.REQUEST_RECOMMEND);
		AtomicBoolean finished = new AtomicBoolean();
		model.addListener(new RequestCallback() {
			public void onFinish() {
				finished.set(true);
			}

			public void onError(Throwable error) {
				throw new AssertionError(error);
			}
		});
		model.load();
		Await.until("the list", finished::get);

		// server.last gives the latest call to this path, so its appKey is the one the model sent.
		assertEquals("med_exam_bank_android", server.last("/analysisApi/getReccommendList.shtm").param("appKey"));
		// The count comes from the server's own stored array, so every stored record must become
		// one item.
		assertEquals(server.store().array("recommend").size(), model.getItemCount());
		EventRecord first = (EventRecord) model.getItem(0);
		assertEquals(1, first.getOrder());
		assertEquals("com.obdera.med.exam.doctor", first.getPackageName());
		assertEquals("Doctor Exam", first.getAppName());
		assertEquals("http://manage.mobile.example/download/doctor.apk", first.getDownloadUrl());
		// Orders 1 then 2 on the first two items show the list kept its show order.
		assertEquals(2, ((EventRecord) model.getItem(1)).getOrder());
	}
}
