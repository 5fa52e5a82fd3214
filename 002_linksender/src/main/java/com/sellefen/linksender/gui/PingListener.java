/*
 * Tracks which users are online from the pong messages they send. messageSend stores each pong's
 * date and sender address under the sender's nick. getActiveUsers first drops entries whose last
 * pong is more than 15 seconds old, then lists the remaining nicks. init must run before any other
 * call, because it creates the map.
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
     * Keyed by sender nick; the value holds the Date of the last pong at index 0 and the sender's
     * InetAddress at index 1. A newer pong replaces the older entry.
     */
    private HashMap<String, Object[]> ziomy;
    private long lastFiltered;

    @Init
    public void init() {
        ziomy = new HashMap<String, Object[]>();
        lastFiltered = System.currentTimeMillis();
    }

    @Override
    public synchronized void messageSend(MessageEvent event) {

        Message m = event.getMessage();
        // Only bit 0 of the flags is tested, so flags 1 or 3 pass and flags 2 fails.
        if ((m.getFlags() & 1) > 0 && Pinger.PONGMESSAGE.equals(m.getMessage())) {
            logger.finest(messages.getString("message_recieved") + " " + m);
            ziomy.put(m.getSender(), new Object[]{m.getDate(), m.getAddressOfSender()});
        }
    }

    @Override
    public void serverInfo(MessageEvent event) {
    }

    /**
     * Runs only from the synchronized getActiveUsers, and prunes at most once every 20 seconds. A
     * stale entry can therefore stay listed for up to about 20 seconds after it passes the 15
     * second limit.
     */
    private void filterInactiveUsers() {
        double ss = 0.001 * (System.currentTimeMillis() - lastFiltered);
        logger.finest("Last filtered " + ss + " sec ago");
        if (ss > 20) {
            lastFiltered = System.currentTimeMillis();
            for (Iterator<String> it = ziomy.keySet().iterator(); it.hasNext();) {
                String g = it.next();
                Date d = (Date) ziomy.get(g)[0];
                ss = 0.001 * (lastFiltered - d.getTime());
                logger.finest(g + " last visible " + ss + " sec ago");
                if ((lastFiltered - d.getTime()) > 15000) {
                    logger.finer(g + " is offline");
                    // Removing through the iterator keeps the loop over keySet valid.
                    it.remove();
                }
            }
        }
    }

    public synchronized ArrayList<String> getActiveUsers() {
        filterInactiveUsers();
        ArrayList<String> lista = new ArrayList<String>(ziomy.size());
        for (String nick : ziomy.keySet()) {
            lista.add(nick);
        }
        return lista;
    }

    /**
     * Gives null for an unknown nick. No pruning happens here, so a user who has gone quiet but is
     * not yet removed still resolves.
     */
    public synchronized InetAddress getAddressOfUser(String nick) {
        Object[] o = ziomy.get(nick);
        if (o == null) {
            return null;
        }
        return (InetAddress) o[1];
    }
}
