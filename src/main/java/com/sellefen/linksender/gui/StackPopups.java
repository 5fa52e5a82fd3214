/*
 * Turns every message event into a popup. Normal messages show the sender in bold, the
 * default-locale date and time in italics, and then the text. Server info shows an Error heading
 * above the text. Sender and text are HTML-escaped first, so they appear literally instead of
 * being read as markup.
 */
package com.sellefen.linksender.gui;

import com.sellefen.linksender.sender.Message;
import com.sellefen.linksender.sender.MessageEvent;
import com.sellefen.linksender.sender.MessageListener;

import java.text.SimpleDateFormat;

public class StackPopups implements MessageListener {

	@Override
	public void messageSend(MessageEvent event) {
		Message msg = event.getMessage();
		MessagePopup.showPopup("<b>" + escapeHtml(msg.getSender()) + "</b> " + "<i>"
				+ SimpleDateFormat.getDateTimeInstance().format(msg.getDate())
				+ "</i>" + ": " + escapeHtml(msg.getMessage()));
	}

	/**
	 * Replaces the five HTML special characters with entities, so a<b becomes a&lt;b, while null
	 * input is returned as null.
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	@Override
	public void serverInfo(MessageEvent event) {
		Message msg = event.getMessage();
		MessagePopup.showPopup("<h3>Error</h3>" + escapeHtml(msg.getMessage()));
	}

}
