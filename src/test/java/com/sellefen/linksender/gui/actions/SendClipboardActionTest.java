/*
 * Checks the action that sends the clipboard's text to the group. With text on the system
 * clipboard it should send a message under the configured nick, and with content offering no data
 * flavour it should send nothing. A group point on its own port, with a recorder listener, serves
 * as the receiving end and is stopped in finally.
 */
package com.sellefen.linksender.gui.actions;

import static com.sellefen.linksender.TestSupport.newStore;
import static com.sellefen.linksender.TestSupport.startGroupPoint;
import static com.sellefen.linksender.TestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sellefen.linksender.Configuration;
import com.sellefen.linksender.TestSupport.Recorder;
import com.sellefen.linksender.ioc.ObjectStore;
import com.sellefen.linksender.sender.MessagePoint;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import org.junit.jupiter.api.Test;

class SendClipboardActionTest {

	@Test
	void sendsClipboardTextUnderTheNickAndNothingWithoutText() throws Exception {
		ObjectStore store = newStore();
		Recorder recorder = new Recorder();
		MessagePoint point = startGroupPoint(store, 6805, recorder);
		try {
			SendClipboardAction action = store.getObject(SendClipboardAction.class);
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			clipboard.setContents(new StringSelection("clipped"), null);
			action.actionPerformed(null);
			waitFor(() -> recorder.withText("clipped") != null);
			assertEquals(store.getObject(Configuration.class).getNick(),
					recorder.withText("clipped").getMessage().getSender());

			// Offers no flavours and throws on any request, so there is no text the action could
			// read.
			clipboard.setContents(new Transferable() {
				@Override
				public DataFlavor[] getTransferDataFlavors() {
					return new DataFlavor[0];
				}

				@Override
				public boolean isDataFlavorSupported(DataFlavor flavor) {
					return false;
				}

				@Override
				public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
					throw new UnsupportedFlavorException(flavor);
				}
			}, null);
			int before = recorder.events.size();
			action.actionPerformed(null);
			// Nothing should arrive, so a fixed half-second wait comes before the event count is
			// compared with the one taken before the call.
			Thread.sleep(500);
			assertEquals(before, recorder.events.size());
		} finally {
			point.stopServer();
		}
	}
}
