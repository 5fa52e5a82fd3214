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

@Name("sender.Pinger")
public class Pinger implements Runnable {

    @Locales
    private ResourceBundle messages;
    @In
    private MessagePoint msgPoint;
    @In
    private Configuration config;
    @Log
    private Logger logger;
    /**
     * One message object is reused, so each loop rewrites sender and date before sending.
     */
    private Message msg;
    public final static String PONGMESSAGE = "pong";

    @Override
    public void run() {
        try {
            msg = new Message();
            msg.setFlags(1);
            msg.setMessage(PONGMESSAGE);
            // The first ping goes out one second after start, or once the message point has
            // started if that takes longer; after that one every ten seconds until it stops.
            Thread.sleep(1000);
            while (!msgPoint.isStarted())
                Thread.sleep(50);
            while (msgPoint.isStarted()) {
                // The nick is read on every loop, so a changed nick shows up on the next ping.
                msg.setSender(config.getNick());
                msg.setDate(new Date());
                msgPoint.sendMessage(msg);

                Thread.sleep(10000);

            }
        } catch (InterruptedException ex) {
            logger.log(Level.SEVERE, null, ex);
        }
    }  
}
