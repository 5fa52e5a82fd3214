/*
 * Starts the application: sets the system look and feel, gives the object store its message
 * bundle, obtains the configuration and the two message points, points them at the configured
 * address and ports, attaches listeners and starts each point and the pinger on its own thread.
 * The main thread then polls until the public message point reports it has started, and only then
 * asks the store for the main UI. Listeners are attached before the point threads start, except
 * the ping listener, which is added afterwards.
 */
package com.sellefen.linksender;

import com.sellefen.linksender.gui.MainUI;
import com.sellefen.linksender.gui.PingListener;
import com.sellefen.linksender.gui.PopupPanel;
import com.sellefen.linksender.history.HistoryKeeper;
import com.sellefen.linksender.ioc.ObjectStore;
import com.sellefen.linksender.sender.MessagePoint;
import com.sellefen.linksender.sender.Pinger;
import com.sellefen.linksender.sender.PrivateMessagePoint;

import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.UIManager;

public class Main {
	public static ObjectStore objStore;

	/**
	 * Program entry
	 * 
	 * @param args
	 * @throws IOException
	 */
	public static void main(String[] args) throws IOException {
		try {
			// Failure to set the system look and feel is ignored, and Swing keeps its default.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
		}

		// Object store initialization
		objStore = ObjectStore.getInstance();
		objStore.setMessageBundle(ResourceBundle
				.getBundle("com.sellefen.linksender.resources.locale"));

		// Retrieve configuration
		Configuration config = objStore.getObject(Configuration.class);

		// Message points and UI
		MessagePoint msgPoint = objStore.getObject(MessagePoint.class);
		PrivateMessagePoint privPoint = objStore
				.getObject(PrivateMessagePoint.class);
		PopupPanel popupPanel = objStore.getObject(PopupPanel.class);

		msgPoint.setServer(config.getAddress(), config.getPort());
		// The private point listens on the next port up: with the default 6789 it uses 6790.
		privPoint.setServer(config.getPort() + 1);
		msgPoint.setLoopbackMode(config.isLoopbackMode());

		// Add message listeners
		msgPoint.addMessageListener(objStore.getObject(HistoryKeeper.class));
		msgPoint.addMessageListener(popupPanel);
		privPoint.addMessageListener(popupPanel);
		privPoint.addMessageListener(objStore.getObject(HistoryKeeper.class));

		Thread thread = new Thread(msgPoint);
		thread.start();

		thread = new Thread(privPoint);
		thread.start();

		// Run pinger services
		PingListener pingListener = objStore.getObject(PingListener.class);
		msgPoint.addMessageListener(pingListener);
		Pinger pinger = objStore.getObject(Pinger.class);

		thread = new Thread(pinger);
		thread.start();

		// Wait for message point initialization
		while (true) {
			try {
				// Polls every 50 ms; an interrupt ends the process with exit status -1 instead of
				// continuing to wait.
				Thread.sleep(50);
			} catch (InterruptedException ex) {
				System.exit(-1);
			}
			if (msgPoint.isStarted())
				break;
		}

		// Create main UI
		objStore.getObject(MainUI.class);
	}
}
