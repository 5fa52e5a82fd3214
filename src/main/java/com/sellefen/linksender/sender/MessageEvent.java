/*
 * Wraps a Message with a type that tells listeners whether it is an ordinary chat message
 * (MESSAGE) or a status notice (INFO).
 */
package com.sellefen.linksender.sender;

/**
 * Event that contains message.
 * 
 * 
 */
public class MessageEvent {

    public enum EventType {

        MESSAGE, INFO
    };
    private EventType event;
    private Message message;

    public MessageEvent(EventType event, Message message) {
        this.event = event;
        this.message = message;
    }

    public MessageEvent(EventType event, String sender, String message) {
        this.event = event;
        // Builds the message with the current time and no flags.
        this.message = new Message(sender, message);
    }

    public MessageEvent(Message message) {
        // Defaults to MESSAGE.
        this.event = EventType.MESSAGE;
        this.message = message;
    }

    public EventType getEvent() {
        return event;
    }

    public Message getMessage() {
        return this.message;
    }
}
