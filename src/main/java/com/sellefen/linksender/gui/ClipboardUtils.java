/*
 * Places a string on the system clipboard as a StringSelection, which serves as both the contents
 * and the owner that is told when they are replaced.
 */
package com.sellefen.linksender.gui;

import com.sellefen.linksender.ioc.Name;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

@Name("gui.ClipboardUtils")
public class ClipboardUtils {

	/**
	 * Puts the text on the system clipboard.
	 */
	public void copyText(String text) {
		StringSelection selection = new StringSelection(text);
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection,
				selection);
	}
}
