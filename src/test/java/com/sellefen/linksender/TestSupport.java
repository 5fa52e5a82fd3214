package com.sellefen.linksender;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sellefen.linksender.ioc.ObjectStore;
import com.sellefen.linksender.sender.MessageEvent;
import com.sellefen.linksender.sender.MessageListener;
import com.sellefen.linksender.sender.MessagePoint;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

/**
 * Starts the program once, as a user does, and gives tests stores, points and waits.
 */
public final class TestSupport {

	/**
	 * Read and written only inside the synchronized startProgram, so Main.main runs at most once.
	 */
	private static boolean started;

	private TestSupport() {
	}

	/** Runs Main.main once for all tests and returns the store it wired. */
	public static synchronized ObjectStore startProgram() throws Exception {
		if (!started) {
			Main.main(new String[0]);
			started = true;
		}
		return ObjectStore.getInstance();
	}

	/** A store of its own, so that a test's points use their own ports. */
	public static ObjectStore newStore() throws Exception {
		// The constructor is not public, so it is opened by reflection to get a store apart from
		// the program's.
		Constructor<ObjectStore> constructor = ObjectStore.class.getDeclaredConstructor();
		constructor.setAccessible(true);
		ObjectStore store = constructor.newInstance();
		// A bare store has no message bundle, so the program's locale bundle is given to it.
		store.setMessageBundle(ResourceBundle.getBundle("com.sellefen.linksender.resources.locale"));
		return store;
	}

	/** Starts the store's group point on the port, in loopback mode, as Main does. */
	public static MessagePoint startGroupPoint(ObjectStore store, int port, MessageListener listener)
			throws InterruptedException {
		final MessagePoint point = store.getObject(MessagePoint.class);
		// Loopback mode makes the point receive its own messages, so a test can send and listen on
		// one point.
		point.setServer("224.5.6.7", port);
		point.setLoopbackMode(true);
		point.addMessageListener(listener);
		// The point runs on its own thread; isStarted is polled before the point is handed out.
		new Thread(point).start();
		waitFor(point::isStarted);
		return point;
	}

	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Waits at most 10 seconds, polling every 50 ms; running out fails the test with "timed
		// out".
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			Thread.sleep(50);
		}
	}

	/** Runs on the event thread and waits, so that what was queued before is done too. */
	public static void onEdt(Runnable runnable) throws Exception {
		SwingUtilities.invokeAndWait(runnable);
	}

	public static <T extends Component> List<T> find(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// Searches the whole tree depth-first, so components nested at any depth are found, in
		// layout order.
		for (Component child : root.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(find((Container) child, type));
		}
		return found;
	}

	/** Takes itself off a point at its first message, as a one-time listener does. */
	public static class OneShot implements MessageListener {
		private final Consumer<MessageListener> remove;

		public OneShot(Consumer<MessageListener> remove) {
			this.remove = remove;
		}

		@Override
		public void messageSend(MessageEvent event) {
			remove.accept(this);
		}

		@Override
		public void serverInfo(MessageEvent event) {
		}
	}

	/** Keeps every event that a point hands on. */
	public static class Recorder implements MessageListener {
		/**
		 * Points deliver on their own threads, so the list is synchronized, and withText iterates
		 * under its lock.
		 */
		public final List<MessageEvent> events = Collections.synchronizedList(new ArrayList<MessageEvent>());

		@Override
		public void messageSend(MessageEvent event) {
			events.add(event);
		}

		@Override
		public void serverInfo(MessageEvent event) {
			events.add(event);
		}

		/** The received message with this text, or null. */
		public MessageEvent withText(String text) {
			synchronized (events) {
				for (MessageEvent event : events)
					if (event.getMessage() != null && text.equals(event.getMessage().getMessage()))
						return event;
			}
			return null;
		}
	}
}
