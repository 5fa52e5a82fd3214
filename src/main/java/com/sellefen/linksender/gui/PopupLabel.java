/*
 * Shows one message as a panel: a top row with the sender and formatted date on the left and four
 * icon buttons on the right, above a single line of message text. createButton tags each button
 * with its command and a localized tooltip, and every button shares buttonListener. That listener
 * fires the command again as a new ActionEvent whose source is the panel, to each listener
 * registered through addActionListener, so a receiver can call getMessage on the source to learn
 * which message was meant. init must run before setMessage, because setMessage fills the labels
 * that init creates.
 */
package com.sellefen.linksender.gui;

import com.sellefen.linksender.Configuration;
import com.sellefen.linksender.ioc.In;
import com.sellefen.linksender.ioc.Init;
import com.sellefen.linksender.ioc.Locales;
import com.sellefen.linksender.ioc.Name;
import com.sellefen.linksender.ioc.Prototype;
import com.sellefen.linksender.sender.Message;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * One message in the popup panel: sender, date and text, with buttons that
 * send the commands OPEN, COPY, REPLY and REMOVE to the label's action
 * listeners.
 */
@Name("gui.PopupLabel")
@Prototype
public class PopupLabel extends JPanel {

	@In
	private ResourceStore resourceStore;
	@In
	private Configuration configuration;
	@Locales
	private ResourceBundle messages;

	/**
	 * Set only by setMessage, so getMessage returns null for a label that was never filled.
	 */
	private Message message;
	private JLabel authorLabel;
	private JLabel dateLabel;
	private JLabel messageLabel;

	/**
	 * Passes a button's command on, with this label as the source.
	 */
	private ActionListener buttonListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			// Making the panel the source lets a listener cast it to PopupLabel and read its
			// message; the button as source would carry no message.
			ActionEvent event = new ActionEvent(PopupLabel.this,
					ActionEvent.ACTION_PERFORMED, e.getActionCommand());
			// listenerList is the EventListenerList inherited from JComponent, the same list that
			// addActionListener fills.
			for (ActionListener listener : listenerList
					.getListeners(ActionListener.class)) {
				listener.actionPerformed(event);
			}
		}
	};

	@Init
	public void init() {
		setLayout(new BorderLayout());
		setBorder(new EmptyBorder(2, 4, 2, 4));
		setBackground(configuration.getPopupPanelColor());

		authorLabel = new JLabel();
		authorLabel.setFont(resourceStore.getAuthorLabelFont());
		dateLabel = new JLabel();
		dateLabel.setFont(resourceStore.getDateLabelFont());
		// The single space gives the label a text height before any message is set, so the
		// preferred height read a few lines below is one line high and not zero.
		messageLabel = new JLabel(" ");
		messageLabel.setFont(resourceStore.getMessageLabelFont());
		// Message text is shown as it is, never as HTML.
		authorLabel.putClientProperty("html.disable", Boolean.TRUE);
		messageLabel.putClientProperty("html.disable", Boolean.TRUE);
		// Only the height counts: the text is cut to the panel's width, and OPEN shows it whole.
		messageLabel.setPreferredSize(new Dimension(0, messageLabel
				.getPreferredSize().height));

		JPanel names = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
		// The inner panels are not opaque, so the configured panel colour set above shows through
		// behind the names and buttons.
		names.setOpaque(false);
		names.add(authorLabel);
		names.add(dateLabel);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 0));
		buttons.setOpaque(false);
		buttons.add(createButton(resourceStore.getOpenIcon(), "OPEN"));
		buttons.add(createButton(resourceStore.getCopyIcon(), "COPY"));
		buttons.add(createButton(resourceStore.getReplyIcon(), "REPLY"));
		buttons.add(createButton(resourceStore.getRemoveIcon(), "REMOVE"));
		JPanel top = new JPanel(new BorderLayout());
		top.setOpaque(false);
		top.add(names, BorderLayout.WEST);
		top.add(buttons, BorderLayout.EAST);
		add(top, BorderLayout.NORTH);
		add(messageLabel, BorderLayout.CENTER);
	}

	private JButton createButton(Icon icon, String command) {
		JButton button = new JButton(icon);
		button.setMargin(new Insets(0, 0, 0, 0));
		button.setActionCommand(command);
		// For example, the command REPLY looks up popup_reply; a key missing from the bundle makes
		// getString throw MissingResourceException.
		button.setToolTipText(messages.getString("popup_"
				+ command.toLowerCase()));
		button.addActionListener(buttonListener);
		return button;
	}

	public void setMessage(Message message) {
		this.message = message;
		authorLabel.setText(message.getSender());
		dateLabel.setText(SimpleDateFormat.getDateTimeInstance().format(
				message.getDate()));
		messageLabel.setText(message.getMessage());
	}

	public Message getMessage() {
		return message;
	}

	public void addActionListener(ActionListener listener) {
		listenerList.add(ActionListener.class, listener);
	}
}
