/*
 * Checks the stacked popups for incoming messages: each message gets its own borderless window
 * whose label holds HTML, with the sender in bold and the text escaped, and a later popup sits
 * above an earlier one.
 */
package com.sellefen.linksender.gui;

import static com.sellefen.linksender.TestSupport.find;
import static com.sellefen.linksender.TestSupport.onEdt;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sellefen.linksender.sender.Message;
import com.sellefen.linksender.sender.MessageEvent;

import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JWindow;

import org.junit.jupiter.api.Test;

class MessagePopupTest {

	private static JWindow popupWith(String text) {
		for (Window window : Window.getWindows())
			if (window instanceof JWindow && window.isVisible())
				for (JLabel label : find((JWindow) window, JLabel.class))
					if (label.getText() != null && label.getText().contains(text))
						return (JWindow) window;
		return null;
	}

	@Test
	void stackPopupsShowsEachMessageAboveTheLast() throws Exception {
		StackPopups popups = new StackPopups();
		popups.messageSend(new MessageEvent(new Message("carol", "1 < 2 & 3")));
		popups.messageSend(new MessageEvent(new Message("carol", "second")));
		// Run only for its wait, so the windows queued by the two calls exist before they are
		// searched.
		onEdt(() -> {
		});
		// Both popups show carol in bold, so this returns the one Window.getWindows lists first;
		// the escaping check below expects that to be the first message.
		JWindow first = popupWith("<b>carol</b>");
		assertNotNull(first);
		assertTrue(find(first, JLabel.class).get(0).getText().contains("1 &lt; 2 &amp; 3"));
		JWindow second = popupWith("second");
		// The bottom edge of the second window is at or above the top of the first, so the newer
		// popup is stacked over the older.
		assertTrue(second.getY() + second.getHeight() <= first.getY());
	}
}
