/*
 * Starts the application. After setting the system look and feel, it pulls the message points,
 * settings, popup panel and listeners from the shared ObjectStore, configures the points from
 * Configuration and registers the listeners. It then runs the public and private message points
 * and the pinger on their own threads. It waits for the public point to report that it has
 * started, and only then obtains MainUI.
 */
package com.sellefen.linksender;

import com.sellefen.linksender.gui.MainUI;
import com.sellefen.linksender.gui.PingListener;
import com.sellefen.linksender.gui.PopupPanel;
import com.sellefen.linksender.history.HistoryKeeper;
import com.sellefen.linksender.ioc.ObjectStore;
import com.sellefen.linksender.sender.MessagePoint;
import com.sellefen.linksender.sender.Pinger;
import com.sellefen.linksender.sender.PrivateMessagePoint;

import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.UIManager;

public class Main {
	public static ObjectStore objStore;
	
	public static void main(String[] args) throws IOException {
		try {
			// A failure to set the system look and feel is ignored, leaving Swing's default.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) { }
		
		objStore = ObjectStore.getInstance();
		
		// Загружаем ресурсы
		objStore.setMessageBundle(ResourceBundle.getBundle("com.sellefen.linksender.resources.locale"));
		
		// Получаем точку обмена
		MessagePoint msgPoint = objStore.getObject(MessagePoint.class);
		PrivateMessagePoint privPoint = objStore.getObject(PrivateMessagePoint.class);
		
		// Получаем настройки
		Configuration config = objStore.getObject(Configuration.class);
		
		// Получаем всплывающее окошко
		PopupPanel popupPanel = objStore.getObject(PopupPanel.class);
		
		// Передаем настройки точке обмена
		msgPoint.setServer(config.getAddress(), config.getPort());
		// The private point listens on the next port up, for example 6790 when the configured port
		// is 6789.
		privPoint.setServer(config.getPort()+1);
		msgPoint.setLoopbackMode(config.isLoopbackMode());
		
		// Добавляем слушателей в точку обмена
		msgPoint.addMessageListener(objStore.getObject(HistoryKeeper.class));
		msgPoint.addMessageListener(popupPanel);
		privPoint.addMessageListener(popupPanel);
		
		privPoint.addMessageListener(objStore.getObject(HistoryKeeper.class));
		
		// Запускаем точку обмена
		Thread thread = new Thread(msgPoint);
		thread.start();
		thread = new Thread(privPoint);
		thread.start();
		
		// Создаем слушателя получения сигнала присутствия
		PingListener pingListener = objStore.getObject(PingListener.class);
		
		// Добавляем слушателя в точку обмена
		msgPoint.addMessageListener(pingListener);
		
		// Создаем и запускаем пингатель
		Pinger pinger = objStore.getObject(Pinger.class);
		thread = new Thread(pinger);
		thread.start();
		
		// Дожидаемся запуска
		while(true) {
			try {
				Thread.sleep(50);
				if (msgPoint.isStarted()) break;
			} catch (InterruptedException e) {
				System.exit(-1);
			}
		}
		
		// Запускаем GUI
		objStore.getObject(MainUI.class);
	}

}
