package cn.jpush.protocol.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;

import cn.jpush.android.service.DownloadService;
import cn.jpush.android.service.PushReceiver;
import cn.jpush.protocol.packet.PacketResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.obdera.med.exam.bank.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class Message2Test {

	/** The protocol classes load (their blanked strings no longer throw) and a service request parses into its packet; the SDK's service and receiver are declared. */
	@Test
	public void serviceRequestParsesIntoPacketAndSdkPartsAreDeclared() {
		Message2 request = Message2.parse("{\"g\":7,\"h_3\":30,\"a\":42,\"d_3\":2,\"b\":\"alias\",\"c_3\":\"tag\"}", 5);
		PacketResult result = request.toResult("reg");
		assertEquals(7, result.sessionId);
		assertEquals(5, result.packet.getType());
		assertNull(Message2.parse("{}", 99));

		Application app = RuntimeEnvironment.getApplication();
		assertNotNull(app.getPackageManager().resolveService(new Intent(app, DownloadService.class), 0));
		assertEquals(1, app.getPackageManager().queryBroadcastReceivers(new Intent(app, PushReceiver.class), 0).size());
	}
}
