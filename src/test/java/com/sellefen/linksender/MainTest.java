/*
 * Starts the whole program once through TestSupport and checks what it has set up. It expects
 * exactly one tray icon of the program's own type, with the expected English menu labels. A group
 * message sent through the multicast point must reach both the history and the popup panel, and
 * the program's own nick must appear among the active users. Each wait polls for up to ten
 * seconds, because delivery happens on other threads.
 */
package com.sellefen.linksender;

import static com.sellefen.linksender.TestSupport.find;
import static com.sellefen.linksender.TestSupport.onEdt;
import static com.sellefen.linksender.TestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sellefen.linksender.gui.MyTrayIcon;
import com.sellefen.linksender.gui.PingListener;
import com.sellefen.linksender.gui.PopupLabel;
import com.sellefen.linksender.gui.PopupPanel;
import com.sellefen.linksender.history.HistoryKeeper;
import com.sellefen.linksender.ioc.ObjectStore;
import com.sellefen.linksender.sender.Message;
import com.sellefen.linksender.sender.MessagePoint;

import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class MainTest {

	@Test
	void startPutsTheTrayIconUpAndJoinsThePoints() throws Exception {
		ObjectStore store = TestSupport.startProgram();

		TrayIcon[] icons = SystemTray.getSystemTray().getTrayIcons();
		// Exactly one icon means the program added its tray icon once.
		assertEquals(1, icons.length);
		assertTrue(icons[0] instanceof MyTrayIcon);
		PopupMenu menu = icons[0].getPopupMenu();
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < menu.getItemCount(); i++)
			items.add(menu.getItem(i).getLabel());
		assertEquals(List.of("Send clipboard", "Send message", "Write a message", "-",
				"Hide all messages", "History", "Active users", "-", "Configuration", "-", "Exit"), items);

		// A group message sent afterwards reaches the history and the popup panel.
		final HistoryKeeper history = store.getObject(HistoryKeeper.class);
		// Counting from the size before sending means messages kept earlier by other tests that
		// share the started program do not count.
		int before = history.size();
		store.getObject(MessagePoint.class).sendMessage(new Message("tester", "hello group"));
		waitFor(() -> history.size() > before);
		assertEquals("hello group", history.get(before).getMessage().getMessage());
		final PopupPanel panel = store.getObject(PopupPanel.class);
		final List<String> shown = new ArrayList<String>();
		waitFor(() -> {
			try {
				// The panel is searched on the event thread, and shown is rebuilt on each poll
				// from the labels present at that moment.
				onEdt(() -> {
					shown.clear();
					for (PopupLabel label : find(panel, PopupLabel.class))
						shown.add(label.getMessage().getMessage());
				});
			} catch (Exception e) {
				// invokeAndWait throws checked exceptions, which the BooleanSupplier cannot throw,
				// so they are wrapped.
				throw new IllegalStateException(e);
			}
			return shown.contains("hello group");
		});

		// The pinger's pong makes the own nick an active user.
		final PingListener pingListener = store.getObject(PingListener.class);
		String nick = store.getObject(Configuration.class).getNick();
		waitFor(() -> pingListener.getActiveUsers().contains(nick));
	}
}
