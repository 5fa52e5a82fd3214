/*
 * Defines the tray icon, whose right-click menu and left-click both lead to injected Swing
 * actions. The image is read once from a classpath resource when the class loads. initPopupMenu
 * then builds an AWT popup menu from the injected actions, in groups divided by separators, and
 * adds a mouse listener that opens the message dialog on a primary-button click. Each menu item
 * takes its label from its action's NAME and forwards clicks to that action.
 */
package com.sellefen.linksender.gui;

import com.sellefen.linksender.gui.actions.ExitAction;
import com.sellefen.linksender.gui.actions.HideAllMessageEventsAction;
import com.sellefen.linksender.gui.actions.SendClipboardAction;
import com.sellefen.linksender.gui.actions.SendMessageAction;
import com.sellefen.linksender.gui.actions.SendMessageDialogAction;
import com.sellefen.linksender.gui.actions.ShowActiveUsersAction;
import com.sellefen.linksender.gui.actions.ShowConfigurationAction;
import com.sellefen.linksender.gui.actions.ShowHistoryAction;
import com.sellefen.linksender.ioc.In;
import com.sellefen.linksender.ioc.Init;
import com.sellefen.linksender.ioc.Name;

import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.TrayIcon;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.Action;

@Name("gui.MyTrayIcon")
public class MyTrayIcon extends TrayIcon {

	private static final Image icon;
	static {
		// A read failure is rethrown as IllegalStateException, which makes initialization of the
		// class fail.
		try {
			icon = ImageIO.read(MyTrayIcon.class.getResourceAsStream("resources/icon.png"));
		} catch (IOException ex) {
			throw new IllegalStateException(ex);
		}
	}
	@In
	private SendClipboardAction sendClipboardAction;

	@In
	private ExitAction exitAction;

	@In
	private SendMessageAction sendMessageAction;
	@In
	private ShowHistoryAction showHistoryAction;
	@In
	private HideAllMessageEventsAction hideAllMessageEventsAction;

	@In
	private ShowConfigurationAction showConfigurationAction;
	@In
	private ShowActiveUsersAction showActiveUsersAction;

	@In
	private SendMessageDialogAction sendMessageDialogAction;

	public MyTrayIcon() {
		super(icon);
	}

	/**
	 * Every action field is dereferenced here, so this must run only after they have been filled.
	 */
	@Init
	public void initPopupMenu() {
		PopupMenu menu = new PopupMenu();
		menu.add(createMenuItem(sendClipboardAction));
		menu.add(createMenuItem(sendMessageAction));
		menu.add(createMenuItem(sendMessageDialogAction));
		menu.addSeparator();
		menu.add(createMenuItem(hideAllMessageEventsAction));
		menu.add(createMenuItem(showHistoryAction));
		menu.add(createMenuItem(showActiveUsersAction));
		menu.addSeparator();
		menu.add(createMenuItem(showConfigurationAction));
		menu.addSeparator();
		menu.add(createMenuItem(exitAction));
		setPopupMenu(menu);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
			// Only the primary button opens the dialog, and the action is called with a null event
			// because no menu item is the source here.
			if (e.getButton() == MouseEvent.BUTTON1)
				sendMessageDialogAction.actionPerformed(null);
			}
		});
			
	}

	private MenuItem createMenuItem(Action action) {
		// The label is the action's NAME value cast to String, and the action itself becomes the
		// item's listener, so a menu click calls its actionPerformed.
		MenuItem menuItem = new MenuItem((String) action.getValue(Action.NAME));
		menuItem.addActionListener(action);
		return menuItem;
	}
}
