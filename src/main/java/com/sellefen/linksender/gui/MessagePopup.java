package com.sellefen.linksender.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedList;

import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * Small always-on-top windows in the bottom right corner of the screen, each
 * new one stacked above those still open. A click closes one.
 */
public class MessagePopup {

	/**
	 * Popups still open; used only on the event thread.
	 */
	private static final LinkedList<JWindow> popups = new LinkedList<JWindow>();

	/**
	 * Shows an HTML fragment in a new popup.
	 */
	public static void showPopup(final String html) {
		// The popup is built on the event thread, which keeps popups confined to it whatever
		// thread calls showPopup.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				final JWindow window = new JWindow();
				JLabel label = new JLabel("<html><body style='width: 250px'>"
						+ html + "</body></html>");
				label.setBorder(new CompoundBorder(new LineBorder(Color.BLACK),
						new EmptyBorder(4, 4, 4, 4)));
				label.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseClicked(MouseEvent e) {
						// The closed popup leaves the list, so a later popup can take its place.
						popups.remove(window);
						window.dispose();
					}
				});
				window.add(label);
				window.pack();
				Dimension screenSize = Toolkit.getDefaultToolkit()
						.getScreenSize();
				// The new popup goes above the highest one still open.
				int bottom = screenSize.height - 50;
				for (JWindow open : popups)
					bottom = Math.min(bottom, open.getY());
				// The popup sits 50 pixels in from the right edge. For example, on a 1920 wide
				// screen a 300 wide popup starts at x 1570.
				window.setLocation(screenSize.width - window.getWidth() - 50,
						bottom - window.getHeight());
				window.setAlwaysOnTop(true);
				popups.add(window);
				window.setVisible(true);
			}
		});
	}
}
