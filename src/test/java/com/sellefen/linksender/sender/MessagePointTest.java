/*
 * Tests the group message point over real sockets. Each test starts a point on a port no other
 * test here uses, with a recorder listener, sends through the point itself, waits for the recorder
 * to hear it, and stops the server in finally. The tests cover what a received message keeps, how
 * a packet holding another serialized class is reported, and that receiving goes on afterwards.
 */
package com.sellefen.linksender.sender;

import static com.sellefen.linksender.TestSupport.newStore;
import static com.sellefen.linksender.TestSupport.startGroupPoint;
import static com.sellefen.linksender.TestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sellefen.linksender.TestSupport.OneShot;
import com.sellefen.linksender.TestSupport.Recorder;
import com.sellefen.linksender.ioc.ObjectStore;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Date;

import org.junit.jupiter.api.Test;

class MessagePointTest {

	@Test
	void groupMessageComesBackWithSenderTextDateAndAddress() throws Exception {
		Recorder recorder = new Recorder();
		MessagePoint point = startGroupPoint(newStore(), 6801, recorder);
		try {
			// A fixed date rather than the current time, so equality shows the date travelled with
			// the message instead of being set on arrival.
			Date date = new Date(1234567890L);
			point.sendMessage(new Message("dave", date, "to the group"));
			waitFor(() -> recorder.withText("to the group") != null);
			Message received = recorder.withText("to the group").getMessage();
			assertEquals("dave", received.getSender());
			assertEquals(date, received.getDate());
			assertNotNull(received.getAddressOfSender());
		} finally {
			point.stopServer();
		}
	}

	@Test
	void packetOfAnotherClassIsRefusedAsInfoFromSystemAndReceivingGoesOn() throws Exception {
		Recorder recorder = new Recorder();
		MessagePoint point = startGroupPoint(newStore(), 6802, recorder);
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(Integer.valueOf(42));
			out.close();
			try (DatagramSocket socket = new DatagramSocket()) {
				socket.send(new DatagramPacket(bytes.toByteArray(), bytes.size(),
						InetAddress.getByName("224.5.6.7"), 6802));
			}
			waitFor(() -> !recorder.events.isEmpty());
			MessageEvent event = recorder.events.get(0);
			assertEquals(MessageEvent.EventType.INFO, event.getEvent());
			assertEquals("system", event.getMessage().getSender());
			assertTrue(event.getMessage().getMessage().contains("java.lang.Integer"));

			// The point goes on receiving after the refused packet.
			point.sendMessage(new Message("dave", "still here"));
			waitFor(() -> recorder.withText("still here") != null);
			// Two events, the INFO for the refused packet and the message after it, so the refused
			// packet produced exactly one event.
			assertEquals(2, recorder.events.size());
		} finally {
			point.stopServer();
		}
	}

	@Test
	void aListenerTakenOffDuringDispatchLeavesReceivingOn() throws Exception {
		Recorder recorder = new Recorder();
		MessagePoint point = startGroupPoint(newStore(), 6806, recorder);
		try {
			// The extra listener is given removeMessageListener so it can take itself off while
			// messages are handed out; the wait below passes only if "second" still reaches the
			// recorder.
			point.addMessageListener(new OneShot(point::removeMessageListener));
			point.sendMessage(new Message("dave", "first"));
			point.sendMessage(new Message("dave", "second"));
			waitFor(() -> recorder.withText("second") != null);
		} finally {
			point.stopServer();
		}
	}
}
