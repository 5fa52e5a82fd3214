/*
 * Shows incoming visible messages as a stack of labels in an undecorated, always-on-top window
 * near the lower-right corner of the screen. messageSend moves itself onto the event thread, skips
 * hidden messages, takes a label from the object store, colours private ones and queues the label.
 * showPopupLabels then places the new labels at the top and sizes the window to a quarter of the
 * screen's width and at most half its height. An inner listener handles each label's commands,
 * which remove, reply to, copy or open the message.
 */
package com.sellefen.linksender.gui;

import com.sellefen.linksender.Configuration;
import com.sellefen.linksender.gui.actions.SendMessageDialogAction;
import com.sellefen.linksender.ioc.In;
import com.sellefen.linksender.ioc.Init;
import com.sellefen.linksender.ioc.Locales;
import com.sellefen.linksender.ioc.Log;
import com.sellefen.linksender.ioc.Name;
import com.sellefen.linksender.ioc.ObjectStore;
import com.sellefen.linksender.sender.Message;
import com.sellefen.linksender.sender.MessageEvent;
import com.sellefen.linksender.sender.MessageListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JWindow;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

@Name("gui.PopupPanel")
public class PopupPanel extends JPanel implements MessageListener {

	@Locales
	private ResourceBundle messages;
	@Log
	private Logger logger;

	@In
	private Configuration configuration;

	@In
	private ClipboardUtils clipboardUtils;

	@In
	private SendMessageDialogAction sendMessageDialogAction;

	/**
	 * Labels in arrival order; the first addedLabels of them are already children of this panel,
	 * so each layout run adds only the rest.
	 */
	private LinkedList<PopupLabel> labels;
	private JWindow frame;
	private JScrollPane scrollPane;
	private int addedLabels;

	@Init
	public void init() {
		labels = new LinkedList<PopupLabel>();
		frame = new JWindow();
		frame.setLayout(new BorderLayout());
		// The panel itself is the scrolled view, so the window scrolls once the labels grow past
		// the height cap.
		scrollPane = new JScrollPane(this);
		scrollPane.setBorder(new EmptyBorder(0,0,0,0));
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.getVerticalScrollBar().setUnitIncrement(16);
		JPanel blackPanel = new JPanel(new BorderLayout());
		blackPanel.setBorder(new LineBorder(Color.BLACK));
		blackPanel.add(scrollPane);
		frame.add(blackPanel);
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		setBackground(configuration.getPopupPanelColor());
		frame.setAlwaysOnTop(true);
		setOpaque(true);
		addedLabels = 0;
	}

	@Override
	public void messageSend(final MessageEvent event) {
		// The labels and their list are only touched on the event thread, so a message from a
		// receiving thread is handed over to it.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					messageSend(event);
				}
			});
			return;
		}
		// flag 1 marks ping messages, flag 2 private ones
		if ((event.getMessage().getFlags() & Message.MESSAGE_FLAG_HIDDEN) <= 0) {
			PopupLabel pl = ObjectStore.getInstance().getObject(
					PopupLabel.class);
			// Private messages get the configured private colour before the message is set on the
			// label.
			if ((event.getMessage().getFlags() & Message.MESSAGE_FLAG_PRIVATE) > 0)
				pl.setBackground(configuration.getPrivateMessageColor());

			pl.setMessage(event.getMessage());
			pl.addActionListener(new LabelActionListener(this));
			labels.add(pl);
			showPopupLabels();
		}

	}

	@Override
	public void serverInfo(MessageEvent event) {
	}

	private class LabelActionListener implements ActionListener {

		private PopupPanel pp;

		public LabelActionListener(PopupPanel pp) {
			this.pp = pp;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			PopupLabel popupLabel = (PopupLabel) e.getSource();
			
			// Removal also lowers addedLabels, keeping it equal to the number of labels already in
			// the panel before the relayout.
			if (e.getActionCommand().equals("REMOVE")) {
				synchronized (pp) {
					pp.labels.remove(popupLabel);
					pp.addedLabels--;
					pp.remove(popupLabel);
					pp.showPopupLabels();
				}
			}
			if (e.getActionCommand().equals("REPLY")) {
				// The reply action receives this same event, whose source is the label.
				sendMessageDialogAction.actionPerformed(e);
			}
			if (e.getActionCommand().equals("COPY")) {
				clipboardUtils.copyText(popupLabel.getMessage().getMessage());
			}
			if (e.getActionCommand().equals("OPEN")) {
				MessageWindow window = ObjectStore.getInstance().getObject(MessageWindow.class);
				window.setMessage(popupLabel.getMessage());
				window.setVisible(true);
			}
		}

	}

	public void showPopupLabels() {
		// With no labels left the window is hidden at once, without a queued layout.
		if (labels.size() == 0) {
			frame.setVisible(false);
			return;
		}

		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				int heightCounter = 2;
				// Labels that arrive while this runs are left to the next run.
				int size = labels.size();

				for (int i = addedLabels; i < size; i++) {
					PopupLabel pl = labels.get(i);
					// Index 0 puts each newer label above the older ones, so the newest message
					// appears at the top.
					add(pl, 0);
					heightCounter += pl.getPreferredSize().getHeight();
				}

				validate();

				for (int i = 0; i < addedLabels; i++) {
					PopupLabel pl = labels.get(i);

					heightCounter += pl.getPreferredSize().getHeight();

				}
				addedLabels = size;
				Dimension screenSize = Toolkit.getDefaultToolkit()
						.getScreenSize();
				Dimension dmin = new Dimension(screenSize.width / 4, 20);
				// Example: on a 1920x1080 screen with labels totalling 700 pixels, the window is
				// fixed at 480 wide and min(702, 540) = 540 high, and the panel scrolls.
				Dimension dmax = new Dimension(screenSize.width / 4, Math.min(
						heightCounter, screenSize.height / 2));

				// The window is packed, given the quarter-width bounds, and then packed again so
				// the new preferred size takes effect.
				frame.pack();
				frame.setMinimumSize(dmin);
				frame.setMaximumSize(dmax);
				frame.setPreferredSize(dmax);
				frame.pack();
				Point point = null;
				if (point == null) {
					// This puts the window's lower-right corner 50 pixels in from the right and
					// bottom edges of the screen.
					point = new Point(
							screenSize.width - frame.getWidth() - 50,
							screenSize.height - frame.getHeight() - 50);
				} else {
					point.x = Math.min(screenSize.width - frame.getWidth() - 30,
							point.x);
					point.y = Math.min(screenSize.height - frame.getHeight()
							- 30, point.y);
				}
				frame.setLocation(point.x, point.y);
				frame.setVisible(true);
			}

		});

	}

	/**
	 * Hides the window and drops every label, resetting the counter so the next message starts a
	 * new stack.
	 */
	public void hidePopupLabels() {
		frame.setVisible(false);
		labels.clear();
		this.removeAll();
		addedLabels = 0;
	}

}
