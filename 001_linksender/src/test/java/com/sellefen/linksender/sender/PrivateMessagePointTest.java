package com.sellefen.linksender.sender;

import static com.sellefen.linksender.TestSupport.newStore;
import static com.sellefen.linksender.TestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sellefen.linksender.TestSupport.Recorder;

import java.net.InetAddress;

import org.junit.jupiter.api.Test;

class PrivateMessagePointTest {

	@Test
	void messageArrivesAtTheAddressWithThePrivateFlag() throws Exception {
		PrivateMessagePoint point = newStore().getObject(PrivateMessagePoint.class);
		point.setServer(6803);
		Recorder recorder = new Recorder();
		point.addMessageListener(recorder);
		new Thread(point).start();
		waitFor(point::isStarted);
		try {
			point.sendMessage(new Message("erin", "only you"), InetAddress.getLoopbackAddress());
			waitFor(() -> recorder.withText("only you") != null);
			Message received = recorder.withText("only you").getMessage();
			assertEquals("erin", received.getSender());
			assertTrue((received.getFlags() & Message.MESSAGE_FLAG_PRIVATE) > 0);
		} finally {
			point.stopServer();
		}
	}
}
