/*
 * Builds, once at initialization, the fonts and button icons that message labels share, and hands
 * them out through getters. The three fonts take their name, style and size from the injected
 * configuration. The four icons are loaded from images stored beside the class on the classpath.
 * The getters return null until init has run.
 */
package com.sellefen.linksender.gui;

import com.sellefen.linksender.Configuration;
import com.sellefen.linksender.ioc.In;
import com.sellefen.linksender.ioc.Init;
import com.sellefen.linksender.ioc.Name;

import java.awt.Font;

import javax.swing.Icon;
import javax.swing.ImageIcon;

@Name("gui.fontstore")
public class ResourceStore {
	@In
	private Configuration config;

	private Font authorLabelFont;
	private Font dateLabelFont;
	private Font messageLabelFont;
	private Icon openIcon;
	private Icon removeIcon;
	private Icon copyIcon;
	private Icon replyIcon;

	@Init
	public void init() {
		authorLabelFont = new Font(config.getAuthorLabelFontName(), config
				.getAuthorLabelFontStyle().get(), config
				.getAuthorLabelFontSize());
		dateLabelFont = new Font(config.getDateLabelFontName(), config
				.getDateLabelFontStyle().get(), config.getDateLabelFontSize());
		messageLabelFont = new Font(config.getMessageLabelFontName(), config
				.getMessageLabelFontStyle().get(), config
				.getMessageLabelFontSize());

		// getClass().getResource resolves these relative names against this class's package, under
		// a resources folder.
		copyIcon = new ImageIcon(getClass().getResource("resources/edit-copy.png"));
		openIcon = new ImageIcon(getClass().getResource("resources/document-open.png"));
		removeIcon = new ImageIcon(getClass().getResource("resources/edit-delete.png"));
		replyIcon = new ImageIcon(getClass().getResource("resources/mail-reply-sender.png"));
	}

	public Font getAuthorLabelFont() {
		return authorLabelFont;
	}

	public Font getDateLabelFont() {
		return dateLabelFont;
	}

	public Font getMessageLabelFont() {
		return messageLabelFont;
	}

	public Icon getCopyIcon() {
		return copyIcon;
	}
	
	public Icon getOpenIcon() {
		return openIcon;
	}
	public Icon getRemoveIcon() {
		return removeIcon;
	}
	public Icon getReplyIcon() {
		return replyIcon;
	}

}
