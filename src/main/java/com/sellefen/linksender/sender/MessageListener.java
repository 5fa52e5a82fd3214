package com.sellefen.linksender.sender;

/**
 * Listens the client-server messages. Needs to be registered in MessagePoint
 * 
 * 
 */
public interface MessageListener {
    /** Listener for any message event. */
    public void messageSend(MessageEvent msg);

    /**
     * Listener for server-client messages. This event sends only one client -
     * server that started this event.
     */
    public void serverInfo(MessageEvent msg);

}
