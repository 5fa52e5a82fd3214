/*
 * Tests the point that sends a message to one address. The start helper takes a point from a fresh
 * store, sets its port, attaches the recorder, runs it on its own thread and waits until it
 * reports started, and stopServer in finally ends it. Messages go to the loopback address, so the
 * point receives what it sent.
 */
package com.sellefen.linksender.sender;

import static com.sellefen.linksender.TestSupport.newStore;
import static com.sellefen.linksender.TestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sellefen.linksender.TestSupport.OneShot;
import com.sellefen.linksender.TestSupport.Recorder;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.jupiter.api.Test;

class PrivateMessagePointTest {

	private static PrivateMessagePoint start(int port, Recorder recorder) throws Exception {
		PrivateMessagePoint point = newStore().getObject(PrivateMessagePoint.class);
		point.setServer(port);
		point.addMessageListener(recorder);
		new Thread(point).start();
		waitFor(point::isStarted);
		return point;
	}

	@Test
	void messageArrivesAtTheAddressWithThePrivateFlag() throws Exception {
		Recorder recorder = new Recorder();
		PrivateMessagePoint point = start(6803, recorder);
		try {
			point.sendMessage(new Message("erin", "only you"), InetAddress.getLoopbackAddress());
			waitFor(() -> recorder.withText("only you") != null);
			Message received = recorder.withText("only you").getMessage();
			assertEquals("erin", received.getSender());
			// The private flag is expected on arrival even though the message was built without
			// it.
			assertTrue((received.getFlags() & Message.MESSAGE_FLAG_PRIVATE) > 0);
		} finally {
			point.stopServer();
		}
	}

	@Test
	void aListenerTakenOffDuringDispatchLeavesReceivingOn() throws Exception {
		Recorder recorder = new Recorder();
		PrivateMessagePoint point = start(6807, recorder);
		try {
			// The extra listener is given removeMessageListener so it can take itself off during
			// dispatch; the wait passes only if "second" still arrives.
			point.addMessageListener(new OneShot(point::removeMessageListener));
			point.sendMessage(new Message("erin", "first"), InetAddress.getLoopbackAddress());
			point.sendMessage(new Message("erin", "second"), InetAddress.getLoopbackAddress());
			waitFor(() -> recorder.withText("second") != null);
		} finally {
			point.stopServer();
		}
	}

	@Test
	void onATakenPortItStillSendsAndStops() throws Exception {
		// Binding the port first keeps the point from opening its own socket there.
		try (DatagramSocket taken = new DatagramSocket(6808)) {
			PrivateMessagePoint point = newStore().getObject(PrivateMessagePoint.class);
			point.setServer(6808);
			Thread thread = new Thread(point);
			thread.start();
			// Waits up to ten seconds for run to end; afterwards the point must not report
			// started.
			thread.join(10000);
			assertFalse(point.isStarted());

			// Sending is expected to work without a listening socket, and the packet to reach the
			// socket holding the port; receive throws if nothing comes within ten seconds, failing
			// the test.
			point.sendMessage(new Message("erin", "from another port"), InetAddress.getLoopbackAddress());
			taken.setSoTimeout(10000);
			taken.receive(new DatagramPacket(new byte[4096], 4096));
			point.stopServer();
		}
	}
}
