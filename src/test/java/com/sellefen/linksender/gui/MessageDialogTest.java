/*
 * Drives the send dialog in a running program and checks what reaches the history. The send helper
 * opens the dialog through its action, picks a recipient in the first combo box, types into the
 * first text area and clicks the button labelled Send, all on the event thread. Each step notes
 * the history size before sending, waits for it to grow, then reads the last entry.
 */
package com.sellefen.linksender.gui;

import static com.sellefen.linksender.TestSupport.find;
import static com.sellefen.linksender.TestSupport.onEdt;
import static com.sellefen.linksender.TestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sellefen.linksender.Configuration;
import com.sellefen.linksender.TestSupport;
import com.sellefen.linksender.gui.actions.SendMessageDialogAction;
import com.sellefen.linksender.history.HistoryKeeper;
import com.sellefen.linksender.ioc.ObjectStore;
import com.sellefen.linksender.sender.Message;

import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

class MessageDialogTest {

	/** Opens the dialog as the tray does, lets the test fill it, and presses its button. */
	private static void send(ObjectStore store, String text, Consumer<JComboBox<?>> choose) throws Exception {
		// The action is fired with a null event, and the dialog fetched next is the shared
		// instance it has just shown.
		onEdt(() -> store.getObject(SendMessageDialogAction.class).actionPerformed(null));
		MessageDialog dialog = store.getObject(MessageDialog.class);
		onEdt(() -> {
			choose.accept(find(dialog.getContentPane(), JComboBox.class).get(0));
			find(dialog.getContentPane(), JTextArea.class).get(0).setText(text);
			for (JButton button : find(dialog.getContentPane(), JButton.class))
				if ("Send".equals(button.getText()))
					button.doClick();
		});
	}

	/**
	 * Called only after a wait has seen the history grow, so there is at least one entry to read.
	 */
	private static Message lastMessage(HistoryKeeper history) {
		return history.get(history.size() - 1).getMessage();
	}

	@Test
	void sendsToEveryoneOrToOneActiveUser() throws Exception {
		ObjectStore store = TestSupport.startProgram();
		HistoryKeeper history = store.getObject(HistoryKeeper.class);
		String nick = store.getObject(Configuration.class).getNick();

		int before = history.size();
		// Index 0 is treated as the whole group: the checks below expect a message sent from there
		// to carry no private bit.
		send(store, "to everyone", box -> box.setSelectedIndex(0));
		waitFor(() -> history.size() > before);
		assertEquals("to everyone", lastMessage(history).getMessage());
		assertEquals(nick, lastMessage(history).getSender());
		// Masking with the private flag gives 0 when that bit is clear, whatever other flags are
		// set.
		assertEquals(0, lastMessage(history).getFlags() & Message.MESSAGE_FLAG_PRIVATE);

		// The own nick is an active user once the pinger's pong is back.
		PingListener pingListener = store.getObject(PingListener.class);
		waitFor(() -> pingListener.getActiveUsers().contains(nick));
		int beforePrivate = history.size();
		send(store, "just to you", box -> box.setSelectedItem(nick));
		waitFor(() -> history.size() > beforePrivate);
		assertEquals("just to you", lastMessage(history).getMessage());
		assertTrue((lastMessage(history).getFlags() & Message.MESSAGE_FLAG_PRIVATE) > 0);

		int beforeEmpty = history.size();
		// Empty text must not be sent; with no event to wait for, a fixed half-second pause comes
		// before the size is compared.
		send(store, "", box -> box.setSelectedIndex(0));
		Thread.sleep(500);
		assertEquals(beforeEmpty, history.size());
		// Hidden so the dialog is not left open after the test.
		onEdt(() -> store.getObject(MessageDialog.class).setVisible(false));
	}
}
