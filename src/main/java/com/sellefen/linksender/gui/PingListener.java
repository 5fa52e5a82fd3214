/*
 * Keeps a table of the users seen answering pings, so callers can ask who is online and at which
 * address. messageSend records each hidden message whose text equals the pong text, keyed by
 * sender, with its date and sender address. getActiveUsers first drops entries not seen for more
 * than 15 seconds, checking at most once every 20 seconds, and then lists the remaining names.
 * Access to the map is guarded by locking on the map itself, and init must run before any message
 * arrives.
 */
package com.sellefen.linksender.gui;

import com.sellefen.linksender.ioc.Init;
import com.sellefen.linksender.ioc.Locales;
import com.sellefen.linksender.ioc.Log;
import com.sellefen.linksender.ioc.Name;
import com.sellefen.linksender.sender.Message;
import com.sellefen.linksender.sender.MessageEvent;
import com.sellefen.linksender.sender.MessageListener;
import com.sellefen.linksender.sender.Pinger;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.logging.Logger;

@Name("sender.PingLister")
public class PingListener implements MessageListener {
	@Log
	private Logger logger;
	@Locales
	private ResourceBundle messages;

	/**
	 * Maps a sender name to a two-element array: the Date of that sender's latest pong, then the
	 * sender's InetAddress.
	 */
	private HashMap<String, Object[]> ziomy;
	private long lastFiltered;

	@Init
	public void init() {
		ziomy = new HashMap<String, Object[]>();
		lastFiltered = System.currentTimeMillis();
	}

	@Override
	public void messageSend(MessageEvent event) {

		Message message = event.getMessage();

		// flag 1 marks ping messages
		if ((message.getFlags() & Message.MESSAGE_FLAG_HIDDEN) > 0
				&& Pinger.PONGMESSAGE.equals(message.getMessage())) {
			logger.finest(messages.getString("message_recieved")+" " + message);
			synchronized (ziomy) {
				ziomy.put(message.getSender(), new Object[] { message.getDate(),
						message.getAddressOfSender() });
			}
		}

	}

	/**
	 * Called only from getActiveUsers, with the map's lock already held.
	 */
	private void filterInactiveUsers() {
		double delta = 1E-3 * (System.currentTimeMillis() - lastFiltered);

		logger.finest("Last filtered " + delta + " sec ago");
		if (delta > 20) {
			lastFiltered = System.currentTimeMillis();
			for (Iterator<String> it = ziomy.keySet().iterator(); it.hasNext();) {
				String guy = it.next();
				Date lastVisible = (Date) ziomy.get(guy)[0];
				delta = 1E-3 * (lastFiltered - lastVisible.getTime());
				logger.finest(guy + " last visible " + delta + " sec ago");
				// Example: filtered at 100000 ms and last seen at 80000 ms gives 20000 > 15000, so
				// the user is removed.
				if (lastFiltered - lastVisible.getTime() > 15000) {
					logger.finer(guy + " is offline");
					it.remove();
				}
			}
		}
	}

	public ArrayList<String> getActiveUsers() {
		ArrayList<String> list;
		synchronized (ziomy) {
			filterInactiveUsers();
			list = new ArrayList<String>(ziomy.size());
			for (String guy : ziomy.keySet())
				list.add(guy);
		}
		return list;
	}

	public InetAddress getAddressOfUser(String nick) {
		Object[] info;
		synchronized (ziomy) {
			info = ziomy.get(nick);
		}
		// An unknown nick, or one already dropped as inactive, gives null.
		if (info == null) {
			return null;
		}
		return (InetAddress) info[1];

	}

	@Override
	public void serverInfo(MessageEvent event) {
		// nie jestesmy interesownai takimi rzeczami
	}

}
