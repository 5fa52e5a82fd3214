/*
 * Lets the user write a text and send it either to the whole group through the message point or to
 * one user's address through the private point. Each time the dialog is made visible, the
 * recipient list is rebuilt from the ping listener's active users, headed by the localized
 * everyone entry. The send button calls send, which builds a Message from the configured nick,
 * routes it by the selected index, and then clears and hides the dialog.
 */
package com.sellefen.linksender.gui;

import com.sellefen.linksender.Configuration;
import com.sellefen.linksender.ioc.In;
import com.sellefen.linksender.ioc.Init;
import com.sellefen.linksender.ioc.Locales;
import com.sellefen.linksender.ioc.Name;
import com.sellefen.linksender.sender.Message;
import com.sellefen.linksender.sender.MessagePoint;
import com.sellefen.linksender.sender.PrivateMessagePoint;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Window to write a message to everyone, or to one active user.
 */
@Name("gui.MessageDialog")
public class MessageDialog extends JDialog {

	@Locales
	private ResourceBundle messages;
	@In
	private Configuration config;
	@In
	private MessagePoint msgPoint;
	@In
	private PrivateMessagePoint privPoint;
	@In
	private PingListener pingListener;

	private JComboBox<String> recipients;
	private JTextArea text;

	@Init
	public void init() {
		setTitle(messages.getString("send_message"));
		recipients = new JComboBox<String>();
		text = new JTextArea();
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		JButton send = new JButton(messages.getString("send"));
		send.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				send();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(send);
		add(recipients, BorderLayout.NORTH);
		add(new JScrollPane(text), BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
		setPreferredSize(new Dimension(350, 200));
		pack();
		setLocationRelativeTo(null);
	}

	/**
	 * Reads the active users again each time the dialog is shown.
	 */
	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			// Clearing first drops users who are no longer active and keeps repeated openings from
			// listing the same names twice.
			recipients.removeAllItems();
			recipients.addItem(messages.getString("everyone"));
			for (String user : pingListener.getActiveUsers())
				recipients.addItem(user);
		}
		super.setVisible(visible);
	}

	private void send() {
		// An empty text sends nothing, as in SendMessageAction.
		if (text.getText().equals(""))
			return;
		// The nick is read from the configuration when the message is sent, so a changed nick
		// applies to the next message. A selected index of -1, which means nothing is selected,
		// also goes to everyone because the test below is <= 0.
		Message message = new Message(config.getNick(), text.getText());
		// The first item is everyone; any other is an active user's nick.
		if (recipients.getSelectedIndex() <= 0)
			msgPoint.sendMessage(message);
		else
			privPoint.sendMessage(message, pingListener
					.getAddressOfUser((String) recipients.getSelectedItem()));
		// The text is cleared before the dialog hides, so the next opening starts empty. An empty
		// text returned above and leaves the dialog open.
		text.setText("");
		setVisible(false);
	}
}
