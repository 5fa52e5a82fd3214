/*
 * Exercises the popup panel that shows one label per received message. Each test starts the
 * program, takes the shared panel, clears its labels, hands it message events directly and reads
 * the labels back after the event thread has caught up. Buttons are pressed by action command, and
 * their effect is followed into the message window, the clipboard, the send dialog and the panel's
 * own window, which should stay visible while any label is left.
 */
package com.sellefen.linksender.gui;

import static com.sellefen.linksender.TestSupport.find;
import static com.sellefen.linksender.TestSupport.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sellefen.linksender.Configuration;
import com.sellefen.linksender.TestSupport;
import com.sellefen.linksender.gui.actions.HideAllMessageEventsAction;
import com.sellefen.linksender.ioc.ObjectStore;
import com.sellefen.linksender.sender.Message;
import com.sellefen.linksender.sender.MessageEvent;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PopupPanelTest {

	private ObjectStore store;
	private PopupPanel panel;
	private Configuration configuration;

	@BeforeEach
	void clearPanel() throws Exception {
		store = TestSupport.startProgram();
		panel = store.getObject(PopupPanel.class);
		configuration = store.getObject(Configuration.class);
		// Clears labels an earlier test may have left, so counts start from zero.
		onEdt(panel::hidePopupLabels);
	}

	private List<PopupLabel> labels() throws Exception {
		List<PopupLabel> labels = new ArrayList<PopupLabel>();
		// First the messages handed to the event thread, then the layout that they queue.
		onEdt(() -> {
		});
		onEdt(() -> labels.addAll(find(panel, PopupLabel.class)));
		return labels;
	}

	/**
	 * Buttons are looked up inside this one label only, so other labels with the same command are
	 * not pressed.
	 */
	private void click(PopupLabel label, String command) throws Exception {
		onEdt(() -> {
			for (JButton button : find(label, JButton.class))
				if (command.equals(button.getActionCommand()))
					button.doClick();
		});
	}

	@Test
	void groupMessageShowsALabelWhoseButtonsWork() throws Exception {
		Message message = new Message("bob", "popup text");
		panel.messageSend(new MessageEvent(message));
		List<PopupLabel> labels = labels();
		assertEquals(1, labels.size());
		PopupLabel label = labels.get(0);
		// The label is expected to hold the very message instance it was given.
		assertSame(message, label.getMessage());
		assertEquals(configuration.getPopupPanelColor(), label.getBackground());
		Window window = SwingUtilities.getWindowAncestor(panel);
		assertTrue(window.isVisible());

		click(label, "OPEN");
		MessageWindow messageWindow = store.getObject(MessageWindow.class);
		assertTrue(messageWindow.isVisible());
		assertEquals("popup text", find(messageWindow.getContentPane(), JTextArea.class).get(0).getText());
		onEdt(() -> messageWindow.setVisible(false));

		click(label, "COPY");
		assertEquals("popup text", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));

		click(label, "REPLY");
		MessageDialog dialog = store.getObject(MessageDialog.class);
		assertTrue(dialog.isVisible());
		onEdt(() -> dialog.setVisible(false));

		// The window stays while another label is left, and hides with the last.
		panel.messageSend(new MessageEvent(new Message("bob", "second")));
		click(label, "REMOVE");
		assertEquals(1, labels().size());
		assertTrue(window.isVisible());
		click(labels().get(0), "REMOVE");
		assertTrue(labels().isEmpty());
		assertFalse(window.isVisible());
	}

	@Test
	void messageFromAReceivingThreadIsShownOnTheEventThreadOnly() throws Exception {
		final Thread receiving = Thread.currentThread();
		final List<String> touched = Collections.synchronizedList(new ArrayList<String>());
		// Records each component marked for repaint from the test thread; any entry means Swing
		// was touched outside the event thread.
		RepaintManager.setCurrentManager(new RepaintManager() {
			@Override
			public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
				if (Thread.currentThread() == receiving)
					touched.add(c.getClass().getName());
				super.addDirtyRegion(c, x, y, w, h);
			}
		});
		// The manager is reset in finally so a failing assertion does not leave it installed, and
		// touched is checked only after the reset.
		try {
			panel.messageSend(new MessageEvent(new Message("bob", "from the socket")));
			// labels() waits on the event thread, so by now the label has been built there.
			assertEquals(1, labels().size());
		} finally {
			RepaintManager.setCurrentManager(null);
		}
		assertEquals(List.of(), touched);
	}

	@Test
	void privateMessageHasItsColourAndAPingShowsNothing() throws Exception {
		// A message flagged hidden, such as a ping, is expected to get no label.
		panel.messageSend(new MessageEvent(new Message("bob", new Date(), "ping", Message.MESSAGE_FLAG_HIDDEN)));
		assertTrue(labels().isEmpty());

		panel.messageSend(new MessageEvent(new Message("bob", new Date(), "secret", Message.MESSAGE_FLAG_PRIVATE)));
		assertEquals(configuration.getPrivateMessageColor(), labels().get(0).getBackground());
	}

	@Test
	void hideAllHidesTheWindowAndClearsTheLabels() throws Exception {
		panel.messageSend(new MessageEvent(new Message("bob", "one")));
		panel.messageSend(new MessageEvent(new Message("bob", "two")));
		assertEquals(2, labels().size());

		// Fired on the event thread with a null event, as a menu click would.
		onEdt(() -> store.getObject(HideAllMessageEventsAction.class).actionPerformed(null));
		assertTrue(labels().isEmpty());
		assertFalse(SwingUtilities.getWindowAncestor(panel).isVisible());
	}
}
