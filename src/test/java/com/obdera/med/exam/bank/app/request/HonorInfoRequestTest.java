/*
 * Fetches the honor levels through HonorInfoRequest from StandInServer and checks that HonorDao
 * stores them by kind, with kinds 1 and 2 read back as separate lists. AppStart.newProcess and
 * DbOpenHelper.execute prepare a fresh process and open the database before the request, because
 * the request writes its result there.
 */
package com.obdera.med.exam.bank.app.request;

import static org.junit.Assert.assertEquals;

import com.obdera.med.exam.bank.AppStart;
import com.obdera.analysis.util.Md5Util;
import com.obdera.frame.Await;
import com.obdera.med.exam.bank.app.dao.DbOpenHelper;
import com.obdera.med.exam.bank.app.dao.HonorDao;
import com.obdera.med.exam.bank.app.entity.HonorLevel;
import com.obdera.med.exam.bank.app.utils.AppProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.obdera.med.exam.bank.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.StandInServer;

@RunWith(AppTestRunner.class)
public class HonorInfoRequestTest {

	/** The honor levels fetched (with the URL SplashActivity builds) and stored by kind. */
	@Test
	public void honorLevelsAreFetchedAndStored() throws Exception {
		StandInServer.startAsProxy();
		AppStart.newProcess();
		new DbOpenHelper(RuntimeEnvironment.getApplication()).execute();
		String time = "2026-12-13";
		// The pkey is the MD5 of platform source, version, time, the personal key and 101, joined
		// in that order. The first three also go out as query parameters.
		new HonorInfoRequest(AppProperties.getMemberApi() + "/newApi/qzbank/version3.1/getHonorInfoNew.shtm?time=" + time
				+ "&platformSource=1&version=3.2.1&pkey=" + Md5Util.md5("1" + "3.2.1" + time + AppProperties.getPersonalKey() + "101"))
				.request();
		// hasHonors turning true is the only sign that the asynchronous request has stored its
		// result.
		Await.until("the answer", () -> HonorDao.getInstance().hasHonors());

		List<HonorLevel> normal = HonorDao.getInstance().getHonors("1");
		assertEquals(2, normal.size());
		assertEquals(60, normal.get(1).getMinValue());
		assertEquals("小有所成", normal.get(1).getTitle());
		List<HonorLevel> ratio = HonorDao.getInstance().getHonors("2");
		assertEquals("学霸", ratio.get(0).getTitle());
		assertEquals(100, ratio.get(0).getMaxValue());
	}
}
