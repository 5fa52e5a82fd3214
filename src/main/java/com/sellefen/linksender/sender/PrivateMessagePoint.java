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
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

/**
 * Private message sender. Manages incoming and outgoing messages using a UDP
 * link. It asynchronously waits for a new incoming messages and reads them.
 * After decoding packet to message, it notifies all registered listeners
 * clients.
 *
 */
@Name("sender.PrivateMessagePoint")
public class PrivateMessagePoint implements Runnable {

    /**
     * Message buffer size.
     */
    private static final int BUFFER_SIZE = 4096;
    @Log
    private Logger logger;
    @Locales
    private ResourceBundle messages;
    private DatagramSocket socket;
    private int port;
    private volatile boolean started;
    private List<MessageListener> listeners;

    /**
     * Initiates server.
     *
     * @param port port to use
     */
    public void setServer(int port) {
        this.port = port;
        // Must run before listeners are added; calling it again discards existing listeners.
        listeners = new CopyOnWriteArrayList<MessageListener>();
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
     * Waits for message packages. After receiving it sends a notification to
     * listeners. Stops when the server is stopped.
     *
     * After stopServer() started variable equals to false.
     */
    public void run() {
        try {
            // Binds the same port used as the destination port in sendMessage, so all nodes must
            // share it. The socket is made before it binds, so that on a taken port it is still
            // there to send from another port and to be closed by stopServer.
            socket = new DatagramSocket(null);
            socket.bind(new InetSocketAddress(port));
            logger.info(messages.getString("private_server_started"));
            started = true;
            byte[] buf = new byte[BUFFER_SIZE];
            DatagramPacket recv = new DatagramPacket(buf, buf.length);
            // The 100 ms timeout lets the loop recheck the started flag without relying only on
            // close to break receive.
            socket.setSoTimeout(100);
            while (started) {
                try {
                    socket.receive(recv);
                    // A failed decode dispatches no message event; getMessage has reported it.
                    Message message = getMessage(recv);
                    if (message != null)
                        sendEvent(new MessageEvent(message));
                } catch (SocketException ex) {
                    // This method has to break wait when socket closes.
                } catch (SocketTimeoutException ste) {
                    // Waits.
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Get server status. True, if server is turned on.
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
        socket.close();
        logger.info(messages.getString("private_server_stopped"));
        started = false;
    }

    /**
     * Sends a message to all registered listeners.
     *
     * @param event event to be send
     */
    private void sendEvent(MessageEvent event) {
        // The list is copied on each change, so registration while dispatching is safe.
        for (MessageListener listener : listeners) {
            listener.messageSend(event);
        }
    }

    /**
     * Sends a message.
     *
     * @param message a message to send
     * @param destination address of the receiver
     */
    public synchronized void sendMessage(Message message, InetAddress destination) {
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream(BUFFER_SIZE);
            ObjectOutputStream oo = new ObjectOutputStream(bo);
            // Marks the caller's message object itself as private, so the flag stays set if that
            // object is reused later.
            message.setFlags(message.getFlags() | Message.MESSAGE_FLAG_PRIVATE);
            oo.writeObject(message);
            oo.flush();
            oo.close();
            DatagramPacket packet = new DatagramPacket(bo.toByteArray(),
                    bo.size(), destination, port);
            socket.send(packet);
            bo.close();
            if ((message.getFlags() & Message.MESSAGE_FLAG_HIDDEN) > 0) {
                logger.finest(messages.getString("message_sent") + " "
                        + message);
            } else {
                logger.info(messages.getString("message_sent") + " " + message);
            }
        } catch (IOException ex) {
            sendEvent(new MessageEvent(MessageEvent.EventType.INFO, "system", ex
                    .getMessage()));
        }
    }

    /**
     * Get message for this site.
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
            // The transient sender address is filled from the datagram so a reply can be sent back
            // to it.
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
        // Bounded by offset and length so leftover bytes in the shared receive buffer are not
        // parsed.
        return new ObjectInputStream(new ByteArrayInputStream(packet.getData(),
                packet.getOffset(), packet.getLength())) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc)
                    throws IOException, ClassNotFoundException {
                String name = desc.getName();
                // Any class other than Message or Date is refused before it is loaded.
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
