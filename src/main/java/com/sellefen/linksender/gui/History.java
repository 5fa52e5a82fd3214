/*
 * Shows a read-only table with the date, sender and text of each message the history keeper holds.
 * init builds the window once, taking its title and column names from the message bundle, so those
 * fields must be set before it runs. showHistory empties the model, refills it from the keeper and
 * then shows the window, so each call shows the keeper as it stands at that moment.
 */
package com.sellefen.linksender.gui;

import com.sellefen.linksender.history.HistoryKeeper;
import com.sellefen.linksender.ioc.In;
import com.sellefen.linksender.ioc.Init;
import com.sellefen.linksender.ioc.Locales;
import com.sellefen.linksender.ioc.Name;
import com.sellefen.linksender.sender.Message;

import java.awt.Dimension;
import java.text.SimpleDateFormat;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Window listing the messages that the HistoryKeeper has kept.
 */
@Name("gui.History")
public class History extends JFrame {

	@Locales
	private ResourceBundle messages;
	@In
	private HistoryKeeper historyKeeper;

	private DefaultTableModel model;

	@Init
	public void init() {
		setTitle(messages.getString("history"));
		model = new DefaultTableModel(new Object[] {
				messages.getString("history_date"),
				messages.getString("history_sender"),
				messages.getString("history_message") }, 0) {
			// Rows are only ever replaced as a whole by showHistory, so no cell may be edited.
			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		add(new JScrollPane(new JTable(model)));
		setPreferredSize(new Dimension(600, 400));
		pack();
		setLocationRelativeTo(null);
	}

	/**
	 * Shows the messages as they stand now.
	 */
	public void showHistory() {
		// Without emptying the model first, each call would append every message again below the
		// earlier rows.
		model.setRowCount(0);
		for (int i = 0; i < historyKeeper.size(); i++) {
			Message message = historyKeeper.get(i).getMessage();
			model.addRow(new Object[] {
					SimpleDateFormat.getDateTimeInstance().format(
							message.getDate()), message.getSender(),
					message.getMessage() });
		}
		setVisible(true);
	}
}
