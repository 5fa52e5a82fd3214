package com.sellefen.linksender.sender;

import com.sellefen.linksender.ioc.Locales;
import com.sellefen.linksender.ioc.Log;
import com.sellefen.linksender.ioc.Name;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

/**
 * Group message sender. Manages incoming and outgoing messages using a
 * multicast UDP group. It asynchronously waits for a new incoming messages and
 * reads them. After decoding packet to message, it notifies all registered
 * listeners instant messager clients.
 *
 */
@Name("sender.MessagePoint")
public class MessagePoint implements Runnable {
    /**
     * Message buffer size.
     */
    private static final int BUFFER_SIZE = 4096;

    @Log
    private Logger logger;
    @Locales
    private ResourceBundle messages;
    private MulticastSocket socket;
    private InetAddress group;
    private int port;
    /**
     * Messages from this server wouldn't come.
     */
    private boolean loopbackMode = true;
    private volatile boolean started;
    private List<MessageListener> listeners;

    /**
     * Init group chat.
     *
     * @param addr address of sever
     * @param port port to use
     */
    public void setServer(String addr, int port) {
        try {
            group = InetAddress.getByName(addr);
        } catch (UnknownHostException e) {
            // An unresolvable address surfaces as an unchecked exception, so the caller gets no
            // checked error to handle.
            throw new IllegalArgumentException(e);
        }
        this.port = port;
        // Must run before any listener is added, and calling it again drops all registered
        // listeners.
        listeners = new CopyOnWriteArrayList<MessageListener>();
    }

    /**
     * If loopbackmode equals true it will send own messages to.
     *
     * @param mode looping loopbackmode
     */
    public void setLoopbackMode(boolean mode) {
        // The value is inverted because the socket's loopback flag means disable; passing true
        // here lets own messages come back.
        loopbackMode = !mode;
    }

    /**
     * Adds new message listener to send messages.
     *
     * @param listener
     */
    public void addMessageListener(MessageListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * Removes message listener that listens incoming messages.
     *
     * @param listener
     */
    public void removeMessageListener(MessageListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Wait for message packages. After receiving it send a notification to
     * listeners. Stops when the server is stopped.
     *
     * after stopServer() started variable equals to false.
     * <div><code>while (socket waiting) {<br> try {<br> socket.receive();<br>
     * sendEvent(readMessage());<br> } catch (SocketException) { }<br> }</code>
     * </div>
     */
    public void run() {
        try {
            // The socket exists only once run() starts, so sendMessage and stopServer before that
            // hit a null socket.
            socket = new MulticastSocket(port);
            socket.joinGroup(group);
            // Must follow socket creation and uses whatever mode was set before run() began; later
            // changes have no effect.
            socket.setLoopbackMode(loopbackMode);
            logger.info(messages.getString("server_started"));
            started = true;
            byte[] buf = new byte[BUFFER_SIZE];
            DatagramPacket recv = new DatagramPacket(buf, buf.length);
            // Only stopServer clears this flag, and its close makes the blocked receive throw so
            // the loop can exit.
            while (started) {
                try {
                    socket.receive(recv);
                    // A packet that failed to decode yields no message event; getMessage has
                    // reported it already.
                    Message message = getMessage(recv);
                    if (message != null)
                        sendEvent(new MessageEvent(message));
                } catch (SocketException ex) {
                    // do nothing, this method has to break waiting if closed.
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Get server status. True, if server is started and got messages.
     *
     * @return server status
     */
    public boolean isStarted() {
        return started;
    }

    /**
     * Stops server. No new messages get read.
     */
    public void stopServer() {
        try {
            socket.leaveGroup(group);
            socket.close();
            logger.info(messages.getString("server_stopped"));
        } catch (IOException e) {
            e.printStackTrace();

        }
        // Set after closing, so one more SocketException from the waiting receive is swallowed
        // before the loop sees false.
        started = false;
    }

    /**
     * Sends a message to all registered listeners.
     *
     * @param event event to be send
     */
    private void sendEvent(MessageEvent event) {
        // The list is copied on each change, so adding or removing a listener during dispatch
        // leaves this loop on the listeners it started with.
        for (MessageListener listener : listeners) {
            listener.messageSend(event);
        }
    }

    /**
     * Sends a message.
     *
     * @param message the message to send
     */
    public synchronized void sendMessage(Message message) {
        try {
            // Only the initial capacity; a message serializing past 4096 bytes is still sent but
            // cannot fit the receive buffer.
            ByteArrayOutputStream bo = new ByteArrayOutputStream(BUFFER_SIZE);
            ObjectOutputStream oo = new ObjectOutputStream(bo);
            oo.writeObject(message);
            oo.flush();
            oo.close();
            DatagramPacket packet = new DatagramPacket(bo.toByteArray(),
                    bo.size(), group, port);
            socket.send(packet);
            bo.close();
            // Hidden messages such as pings are logged at finest so they do not flood the info
            // log.
            if ((message.getFlags() & Message.MESSAGE_FLAG_HIDDEN) > 0) {
                logger.finest(messages.getString("message_sent") + " "
                        + message);
            } else {
                logger.info(messages.getString("message_sent") + " " + message);
            }
        } catch (IOException ex) {
            // Send failures go to listeners as an INFO event instead of being thrown to the
            // caller.
            sendEvent(new MessageEvent(MessageEvent.EventType.INFO, "system", ex
                    .getMessage()));
        }
    }

    /**
     * Read message from packet for all clients.
     *
     * @param packet a packet
     * @return a message
     */
    private Message getMessage(DatagramPacket packet) {
        try {
            ObjectInputStream oi = openMessageStream(packet);
            Object o = oi.readObject();
            if (!(o instanceof Message)) {
                logger.info(messages.getString("message_recieved") + " " + o);
                logger.severe(messages.getString("wrong_packet"));
                oi.close();
                return null;
            }
            oi.close();
            Message message = (Message) o;
            // Rebuilt from the datagram because the field is transient and arrives null.
            message.setAddressOfSender(packet.getAddress());
            if ((message.getFlags() & Message.MESSAGE_FLAG_HIDDEN) > 0) {
                logger.finest(messages.getString("message_recieved") + " "
                        + message);
            } else {
                logger.info(messages.getString("message_recieved") + " "
                        + message);
            }
            return message;
        } catch (IOException ex) {
            // A malformed or rejected packet, including a class refused by the filtered stream,
            // ends up here and is reported as INFO.
            sendEvent(new MessageEvent(MessageEvent.EventType.INFO, "system", ex
                    .getMessage()));
            return null;
        } catch (ClassNotFoundException ex) {
            logger.severe(messages.getString("wrong_packet") + ": "
                    + ex.getMessage());
            return null;
        }
    }

    /**
     * Opens a stream over the packet data that only resolves message classes.
     *
     * @param packet a packet
     * @return an object stream
     */
    private static ObjectInputStream openMessageStream(DatagramPacket packet)
            throws IOException {
        // Uses the packet's offset and length so stale bytes from a longer earlier packet in the
        // reused buffer are ignored.
        return new ObjectInputStream(new ByteArrayInputStream(packet.getData(),
                packet.getOffset(), packet.getLength())) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc)
                    throws IOException, ClassNotFoundException {
                String name = desc.getName();
                // Only Message and Date may be resolved; any other class in the stream aborts
                // reading with InvalidClassException.
                if (!name.equals(Message.class.getName())
                        && !name.equals(Date.class.getName())) {
                    throw new InvalidClassException(name,
                            "Unexpected class in message packet");
                }
                return super.resolveClass(desc);
            }
        };
    }
}
