/*
 * Tests how presence is tracked from pongs. The ping listener should count a sender as active only
 * for a message with the text pong that carries the hidden flag, and keep that sender's address.
 * The list is read both directly and through the active-users action's formatted text, and the
 * last test reads it while pongs are still being added.
 */
package com.sellefen.linksender.sender;

import static com.sellefen.linksender.TestSupport.newStore;
import static com.sellefen.linksender.TestSupport.startGroupPoint;
import static com.sellefen.linksender.TestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.sellefen.linksender.Configuration;
import com.sellefen.linksender.gui.PingListener;
import com.sellefen.linksender.gui.actions.ShowActiveUsersAction;
import com.sellefen.linksender.ioc.ObjectStore;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

class PresenceTest {

	@Test
	void runningPingerMakesItsNickActiveWithItsAddress() throws Exception {
		ObjectStore store = newStore();
		PingListener listener = store.getObject(PingListener.class);
		MessagePoint point = startGroupPoint(store, 6804, listener);
		try {
			// The pinger runs on its own thread; its pong comes back through the group point,
			// which has the listener attached.
			new Thread(store.getObject(Pinger.class)).start();
			String nick = store.getObject(Configuration.class).getNick();
			waitFor(() -> listener.getActiveUsers().contains(nick));
			assertNotNull(listener.getAddressOfUser(nick));
		} finally {
			point.stopServer();
		}
	}

	@Test
	void onlyFlaggedPongsCountAndTheListSaysWho() throws Exception {
		ObjectStore store = newStore();
		PingListener listener = store.getObject(PingListener.class);
		ShowActiveUsersAction action = store.getObject(ShowActiveUsersAction.class);
		// The text shown before any pong has arrived.
		assertEquals("Active users:\nNo active users", action.getFormattedListOfUsers());

		// Of these three, only the last has both the pong text and the hidden flag, and only it is
		// expected in the list.
		listener.messageSend(new MessageEvent(new Message("plain", new Date(), "pong", 0)));
		listener.messageSend(new MessageEvent(new Message("hidden", new Date(), "hello", Message.MESSAGE_FLAG_HIDDEN)));
		listener.messageSend(new MessageEvent(new Message("pinger", new Date(), "pong", Message.MESSAGE_FLAG_HIDDEN)));
		assertEquals(List.of("pinger"), listener.getActiveUsers());
		assertEquals("Active users:\n- pinger", action.getFormattedListOfUsers());
	}

	@Test
	void pongsArrivingWhileTheListIsReadAreAllKept() throws Exception {
		PingListener listener = newStore().getObject(PingListener.class);
		// Adds 3000 distinct users from a second thread while the test thread keeps reading the
		// list, so an update lost to the overlap would show in the final count.
		Thread pongs = new Thread(() -> {
			for (int i = 0; i < 3000; i++)
				listener.messageSend(new MessageEvent(new Message("user" + i, new Date(), "pong", Message.MESSAGE_FLAG_HIDDEN)));
		});
		pongs.start();
		while (pongs.isAlive())
			listener.getActiveUsers();
		assertEquals(3000, listener.getActiveUsers().size());
	}
}
