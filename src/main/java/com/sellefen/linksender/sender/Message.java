/*
 * A serializable chat record that holds a sender name, a timestamp, the text and a bit set of
 * flags. Each constructor chains down to the four-argument one, so missing values get defaults:
 * the current time for the date and 0 for the flags. The sender's network address is transient, so
 * it is not written when the object is serialized and stays null after reading until it is set.
 */
package com.sellefen.linksender.sender;

import java.io.Serializable;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Message that is send from one node to another.
 * 
 * 
 */
public class Message implements Serializable {

    private static final long serialVersionUID = -5768244745712783468L;
    private String sender;
    /**
     * Left out of serialization, so a receiver must fill it in from the packet it came in.
     */
    transient InetAddress addressOfSender;
    private Date date;
    private String message;
    /**
     * Flags are single bits: combine them with OR and test them with AND, so a message can be both
     * hidden and private (value 3).
     */
    public static final int MESSAGE_FLAG_HIDDEN = 0x1;
    public static final int MESSAGE_FLAG_PRIVATE = 0x2;
    private int flags;

    public Message() {
        // Sender and text start null, but the date is still set to the current time by the next
        // constructor.
        this(null, null);
    }

    public Message(String sender, String message) {
        this(sender, new Date(), message);
    }

    public Message(String sender, Date date, String message) {
        this(sender, date, message, 0);
    }

    public Message(String sender, Date date, String message, int flags) {
        this.sender = sender;
        this.message = message;
        this.date = date;
        this.flags = flags;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public InetAddress getAddressOfSender() {
        return addressOfSender;
    }

    public void setAddressOfSender(InetAddress addressOfSender) {
        this.addressOfSender = addressOfSender;
    }

    @Override
    public String toString() {
        // Formats the date with the default locale's date-time style, giving text such as
        // "nick@<date time>: hello".
        return sender + "@" + SimpleDateFormat.getDateTimeInstance().format(date) + ": " + message;
    }
}
