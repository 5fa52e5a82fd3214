/*
 * Brings up the desktop side of the application: startApp switches Swing to the platform look and
 * feel, then adds the injected tray icon to the system tray, logging each step with localized
 * texts.
 */
package com.sellefen.linksender.gui;

import com.sellefen.linksender.ioc.In;
import com.sellefen.linksender.ioc.Init;
import com.sellefen.linksender.ioc.Locales;
import com.sellefen.linksender.ioc.Log;
import com.sellefen.linksender.ioc.Name;

import java.awt.AWTException;
import java.awt.SystemTray;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.swing.UIManager;

@Name("gui.MainUI")
public class MainUI {

	@In private MyTrayIcon myTrayIcon;
	@Log private Logger logger;
	@Locales private ResourceBundle messages;

	@Init
	public void startApp() {
		logger.info(messages.getString("init_style"));
		initStyle();
		logger.info(messages.getString("init_tray"));
		initTray();
	}

	private void initStyle() {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	

	private void initTray() {
		try {
			// If the tray refuses the icon, the failure is logged as severe rather than rethrown,
			// so startup carries on without an icon.
			SystemTray.getSystemTray().add(myTrayIcon);
		} catch (AWTException e) {
			logger.severe(messages.getString("cannot_put_icon_in_tray")+": " + e.getMessage());
		}

	}


}
