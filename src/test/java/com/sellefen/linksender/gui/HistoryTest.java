/*
 * Tests the history window and the keeper behind it. The first test feeds three events straight
 * into the running program's keeper and opens the window through its action on the event thread,
 * then reads the table rows. The second test makes two threads call a fresh keeper's messageSend
 * at the same time and expects no message to be lost.
 */
package com.sellefen.linksender.gui;

import static com.sellefen.linksender.TestSupport.find;
import static com.sellefen.linksender.TestSupport.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sellefen.linksender.TestSupport;
import com.sellefen.linksender.gui.actions.ShowHistoryAction;
import com.sellefen.linksender.history.HistoryKeeper;
import com.sellefen.linksender.ioc.ObjectStore;
import com.sellefen.linksender.sender.Message;
import com.sellefen.linksender.sender.MessageEvent;

import java.util.Date;
import java.util.concurrent.CyclicBarrier;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;

class HistoryTest {

	@Test
	void showsTheKeptMessagesAndNotThePing() throws Exception {
		ObjectStore store = TestSupport.startProgram();
		HistoryKeeper keeper = store.getObject(HistoryKeeper.class);
		keeper.messageSend(new MessageEvent(new Message("ann", "group text")));
		keeper.messageSend(new MessageEvent(new Message("ann", new Date(), "private text", Message.MESSAGE_FLAG_PRIVATE)));
		// The keeper is expected to drop this hidden pong: the row count equals the keeper's size,
		// and the last two rows are the group text and the private text.
		keeper.messageSend(new MessageEvent(new Message("ann", new Date(), "pong", Message.MESSAGE_FLAG_HIDDEN)));

		onEdt(() -> store.getObject(ShowHistoryAction.class).actionPerformed(null));
		History history = store.getObject(History.class);
		assertTrue(history.isVisible());
		// The columns are 0 for the date, 1 for the sender and 2 for the text, in the order
		// History.init creates them.
		TableModel model = find(history.getContentPane(), JTable.class).get(0).getModel();
		int rows = model.getRowCount();
		assertEquals(keeper.size(), rows);
		assertEquals("ann", model.getValueAt(rows - 2, 1));
		assertEquals("group text", model.getValueAt(rows - 2, 2));
		assertEquals("private text", model.getValueAt(rows - 1, 2));
		onEdt(() -> history.setVisible(false));
	}

	@Test
	void messagesArrivingOnBothPointsAtOnceAreAllKept() throws Exception {
		HistoryKeeper keeper = TestSupport.newStore().getObject(HistoryKeeper.class);
		MessageEvent event = new MessageEvent(new Message("ann", "text"));
		// The barrier releases both loops together, so their calls to messageSend overlap.
		CyclicBarrier bothReceiving = new CyclicBarrier(2);
		Runnable receiving = () -> {
			try {
				bothReceiving.await();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			for (int i = 0; i < 2000000; i++)
				keeper.messageSend(event);
		};
		Thread group = new Thread(receiving);
		group.start();
		// The test thread runs the same loop as the group thread; 2,000,000 calls from each thread
		// add up to 4,000,000 only if no addition is lost.
		receiving.run();
		group.join();
		assertEquals(4000000, keeper.size());
	}
}
