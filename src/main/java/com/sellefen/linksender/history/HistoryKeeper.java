/*
 * Listener that records each sent message event not marked hidden, in arrival order, and lets
 * readers walk the record by index. Adding, size and get all lock on the keeper, but a caller
 * combining size and get may see the list grow between the two calls.
 */
package com.sellefen.linksender.history;

import com.sellefen.linksender.ioc.Init;
import com.sellefen.linksender.ioc.Locales;
import com.sellefen.linksender.ioc.Log;
import com.sellefen.linksender.ioc.Name;
import com.sellefen.linksender.sender.Message;
import com.sellefen.linksender.sender.MessageEvent;
import com.sellefen.linksender.sender.MessageListener;

import java.util.LinkedList;
import java.util.ResourceBundle;
import java.util.logging.Logger;

@Name("history.HistoryKeeper")
public class HistoryKeeper implements MessageListener {

    @Locales
    private ResourceBundle messages;

    @Log
    private Logger logger;

    private LinkedList<MessageEvent> history;

    @Init
    public void init() {
        // The list is created here, so messageSend, size and get all need init to have run first.
        history = new LinkedList<MessageEvent>();
    }

    @Override
    public synchronized void messageSend(MessageEvent event) {
        if ((event.getMessage().getFlags() & Message.MESSAGE_FLAG_HIDDEN) == 0)
            // skip messages with flag bit 1 set
            history.add(event);
    }

    @Override
    public void serverInfo(MessageEvent event) {
    }

    public synchronized int size() {
        return history.size();
    }

    public synchronized MessageEvent get(int index) {
        // index must lie between 0 and size()-1, otherwise LinkedList throws
        // IndexOutOfBoundsException; lookup walks the list, so cost grows with the index.
        return history.get(index);
    }
}
