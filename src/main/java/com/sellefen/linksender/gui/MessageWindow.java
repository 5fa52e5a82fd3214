package com.sellefen.linksender.gui;

import com.sellefen.linksender.ioc.Init;
import com.sellefen.linksender.ioc.Name;
import com.sellefen.linksender.sender.Message;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.text.SimpleDateFormat;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Window that shows one message whole: sender, date and its full text.
 */
@Name("gui.MessageWindow")
public class MessageWindow extends JFrame {

	private JLabel header;
	private JTextArea text;

	@Init
	public void init() {
		header = new JLabel();
		text = new JTextArea();
		// Not editable, but still selectable, so parts of the text can be copied.
		text.setEditable(false);
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		add(header, BorderLayout.NORTH);
		add(new JScrollPane(text), BorderLayout.CENTER);
		setPreferredSize(new Dimension(400, 300));
		pack();
		setLocationRelativeTo(null);
	}

	public void setMessage(Message message) {
		// Both the title and the header name the sender, and the date uses the default locale's
		// format.
		setTitle(message.getSender());
		header.setText(message.getSender() + " "
				+ SimpleDateFormat.getDateTimeInstance().format(message.getDate()));
		text.setText(message.getMessage());
		// The caret goes back to the start, so a long message shows its top rather than its end.
		text.setCaretPosition(0);
	}
}
