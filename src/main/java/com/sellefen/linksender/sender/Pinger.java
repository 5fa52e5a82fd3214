package com.sellefen.linksender.sender;

import com.sellefen.linksender.Configuration;
import com.sellefen.linksender.ioc.In;
import com.sellefen.linksender.ioc.Locales;
import com.sellefen.linksender.ioc.Log;
import com.sellefen.linksender.ioc.Name;

import java.util.Date;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class sends small hidden message to group to check if everybody is
 * online.
 *
 */
@Name("sender.Pinger")
public class Pinger implements Runnable {

    public static final String PONGMESSAGE = "pong";
    @Locales
    private ResourceBundle messages;
    @In
    private MessagePoint msgPoint;
    @In
    private Configuration config;
    @Log
    private Logger logger;
    private Message msg;

    /**
     * Runs until the group point reports stopped; the message object is reused and refreshed each
     * round.
     */
    public void run() {
        try {
            msg = new Message();
            // Hidden, so receivers log the ping only at finest level.
            msg.setFlags(Message.MESSAGE_FLAG_HIDDEN);
            msg.setMessage(PONGMESSAGE);
            logger.info(messages.getString("pinger_start"));
            // A ping needs the message point's socket, so a slow start is waited for.
            while (!msgPoint.isStarted())
                Thread.sleep(50);

            // Sends 2 sec pauses for the first time, then switches to 10 sec.
            for (int i = 0; i < 5; i++) {
                // Five quick pings 2 seconds apart, about 10 seconds in all, then one every 10
                // seconds.
                Thread.sleep(2000);
                // Nick and date are reread every time so a nick change shows in the next ping.
                msg.setSender(config.getNick());
                msg.setDate(new Date());
                msgPoint.sendMessage(msg);
            }
            // Checked before each send, so a ping may still go out up to 10 seconds after the
            // server stops.
            while (msgPoint.isStarted()) {
                msg.setSender(config.getNick());
                msg.setDate(new Date());
                msgPoint.sendMessage(msg);
                Thread.sleep(10000);
            }
        } catch (InterruptedException ex) {
            // Interruption ends pinging; the finally block still logs the stop.
            logger.log(Level.SEVERE, null, ex);
        } finally {
            logger.info(messages.getString("pinger_stop"));
        }
    }
}
