/*
 * Holds the application's user settings as bean properties, each with a default, a getter and a
 * setter that notifies listeners through the change-support objects inherited from Settings. Most
 * setters first offer the new value to vetoable listeners and only then assign it and fire an
 * ordinary property change, so a rejected value leaves the field and the other listeners
 * untouched. The inner listener is registered in init after the saved settings are loaded. It
 * checks the address, font names, font sizes, nick and port by property name. The colour and
 * loopback setters skip the veto step and accept any value.
 */
package com.sellefen.linksender;

import com.sellefen.linksender.ioc.Init;
import com.sellefen.linksender.ioc.Locales;
import com.sellefen.linksender.ioc.Log;
import com.sellefen.linksender.ioc.Name;
import com.sellefen.linksender.settings.Settings;
import com.sellefen.linksender.settings.beanutils.FontStyles;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.io.File;
import java.util.ResourceBundle;
import java.util.logging.Logger;

/**
 * Настройки представлены в виде JavaBean.
 * Некорректные значения отклоняются через VetoableChangeListener.
 */
@Name("linksender.Configuration")
public class Configuration extends Settings<Configuration> {
	private static final long serialVersionUID = 1426477255620776047L;
	private static final String confFile = System.getProperty("user.home") + File.separator + ".linksender";
	
	@Log
	private Logger logger;
	
	@Locales
	private ResourceBundle messages;
	
	@Init
	public void init() {
		load("configuration.xml");
		// The listener is added only after load returns, so it checks changes made from this point
		// on, not anything load applied before it was registered.
		addVetoableChangeListener(new MyVetoableChangeListener());
	}
	
	
	@Override
	public String applicationName() {
		return "linksender";
	}
	
	/**
	 * Cache of the font family names installed on this machine, null until the first font-name
	 * change is checked, then reused by every later check.
	 */
	String fontNames[] = null;
	
	/**
	 * Validates proposed values by comparing the event's property name with the same literals that
	 * the PROP_ constants hold. Changing a constant's value without changing the matching literal
	 * here would let that property through unchecked. Throwing PropertyVetoException aborts the
	 * setter before it assigns, and properties not named here pass without any check.
	 */
	private class MyVetoableChangeListener implements VetoableChangeListener {
		/**
		 * Проверка новых значений свойств перед их изменением
		 */
		@Override
		public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
			if ("address".equals(evt.getPropertyName())) {
				String value = (String) evt.getNewValue();
				if(!value.matches("(([0-1]?[0-9]{1,2}\\.)|(2[0-4][0-9]\\.)|(25[0-5]\\.)){3}(([0-1]?[0-9]{1,2})|(2[0-4][0-9])|(25[0-5]))")) {
					throw new PropertyVetoException("IP address out of range", evt);
				}
			}
			else if ("authorLabelFontName".equals(evt.getPropertyName()) ||
					"dateLabelFontName".equals(evt.getPropertyName()) ||
					"messageLabelFontName".equals(evt.getPropertyName())) {
				// Both the candidate and each installed family name are lower-cased, so "arial"
				// matches an installed "Arial". The setter still stores the caller's original
				// casing, since only this local copy is lowered.
				String value = ((String) evt.getNewValue()).toLowerCase();
				if (fontNames==null) {
					GraphicsEnvironment gEnv = GraphicsEnvironment.getLocalGraphicsEnvironment();
					fontNames = gEnv.getAvailableFontFamilyNames();
				}
				boolean found = false;
				// Linear search that stops at the first case-insensitive match. Only a whole
				// family name counts, so a partial name such as "Ari" is rejected.
				for(String font : fontNames) {
					if (font.toLowerCase().equals(value)) {
						found = true;
						break;
					}
				}
				if (!found) {
					throw new PropertyVetoException("Font name not found", evt);
				}
			}
			else if ("authorLabelFontSize".equals(evt.getPropertyName()) ||
					"dateLabelFontSize".equals(evt.getPropertyName()) ||
					"messageLabelFontSize".equals(evt.getPropertyName())) {
				Integer value = (Integer) evt.getNewValue();
				// Bounds are inclusive: 3 and 100 pass, while 2 and 101 are vetoed. The same range
				// applies to all three label sizes.
				if (value < 3 || value > 100) {
					throw new PropertyVetoException("Font size out of range", evt);
				}
			}
			else if ("nick".equals(evt.getPropertyName())) {
				String value = (String) evt.getNewValue();
				// Trimming first means a nick made only of spaces, such as "   ", is rejected like
				// an empty one. " bob " passes and is stored with its spaces.
				if (value.trim().equals("")) {
					throw new PropertyVetoException("Nick must not be empty", evt);
				}
			}
			else if ("port".equals(evt.getPropertyName())) {
				Integer value = (Integer) evt.getNewValue();
				// Inclusive range 1024 to 65535: the default 6789 passes, while 80 or 70000 are
				// vetoed.
				if (value < 1024 || value > 65535) {
					throw new PropertyVetoException("Port value out of range", evt);
				}
			}
		}
	}
	
	
	private String messageLabelFontName = "Arial";
	public static final String PROP_MESSAGELABELFONTNAME = "messageLabelFontName";
	
	public String getMessageLabelFontName() {
		return this.messageLabelFontName;
	}
	
	public void setMessageLabelFontName(String messageLabelFontName) throws PropertyVetoException {
		String oldMessageLabelFontName = this.messageLabelFontName;
		// Veto first, then assign, then notify. If a listener vetoes, the exception leaves this
		// method before the field changes and before any property-change listener hears of it. The
		// same three steps repeat in every vetoable setter below.
		vetoableChangeSupport.fireVetoableChange(PROP_MESSAGELABELFONTNAME, oldMessageLabelFontName, messageLabelFontName);
		this.messageLabelFontName = messageLabelFontName;
		propertyChangeSupport.firePropertyChange(PROP_MESSAGELABELFONTNAME, oldMessageLabelFontName, messageLabelFontName);
	}
	
	private int messageLabelFontSize = 10;
	public static final String PROP_MESSAGELABELFONTSIZE = "messageLabelFontSize";
	
	public int getMessageLabelFontSize() {
		return this.messageLabelFontSize;
	}
	
	public void setMessageLabelFontSize(int messageLabelFontSize) throws PropertyVetoException {
		int oldMessageLabelFontSize = this.messageLabelFontSize;
		vetoableChangeSupport.fireVetoableChange(PROP_MESSAGELABELFONTSIZE, oldMessageLabelFontSize, messageLabelFontSize);
		this.messageLabelFontSize = messageLabelFontSize;
		propertyChangeSupport.firePropertyChange(PROP_MESSAGELABELFONTSIZE, oldMessageLabelFontSize, messageLabelFontSize);
	}
	
	private FontStyles messageLabelFontStyle = FontStyles.PLAIN;
	public static final String PROP_MESSAGELABELFONTSTYLE = "messageLabelFontStyle";
	
	public FontStyles getMessageLabelFontStyle() {
		return this.messageLabelFontStyle;
	}
	
	public void setMessageLabelFontStyle(FontStyles messageLabelFontStyle) throws PropertyVetoException {
		FontStyles oldMessageLabelFontStyle = this.messageLabelFontStyle;
		vetoableChangeSupport.fireVetoableChange(PROP_MESSAGELABELFONTSTYLE, oldMessageLabelFontStyle, messageLabelFontStyle);
		this.messageLabelFontStyle = messageLabelFontStyle;
		propertyChangeSupport.firePropertyChange(PROP_MESSAGELABELFONTSTYLE, oldMessageLabelFontStyle, messageLabelFontStyle);
	}
	
	private String authorLabelFontName = "Arial";
	public static final String PROP_AUTHORLABELFONTNAME = "authorLabelFontName";
	
	public String getAuthorLabelFontName() {
		return this.authorLabelFontName;
	}
	
	public void setAuthorLabelFontName(String authorLabelFontName) throws PropertyVetoException {
		String oldAuthorLabelFontName = this.authorLabelFontName;
		vetoableChangeSupport.fireVetoableChange(PROP_AUTHORLABELFONTNAME, oldAuthorLabelFontName, authorLabelFontName);
		this.authorLabelFontName = authorLabelFontName;
		propertyChangeSupport.firePropertyChange(PROP_AUTHORLABELFONTNAME, oldAuthorLabelFontName, authorLabelFontName);
	}
	
	private FontStyles authorLabelFontStyle = FontStyles.BOLD;
	public static final String PROP_AUTHORLABELFONTSTYLE = "authorLabelFontStyle";
	
	public FontStyles getAuthorLabelFontStyle() {
		return this.authorLabelFontStyle;
	}
	
	public void setAuthorLabelFontStyle(FontStyles authorLabelFontStyle) throws PropertyVetoException {
		FontStyles oldAuthorLabelFontStyle = this.authorLabelFontStyle;
		vetoableChangeSupport.fireVetoableChange(PROP_AUTHORLABELFONTSTYLE, oldAuthorLabelFontStyle, authorLabelFontStyle);
		this.authorLabelFontStyle = authorLabelFontStyle;
		propertyChangeSupport.firePropertyChange(PROP_AUTHORLABELFONTSTYLE, oldAuthorLabelFontStyle, authorLabelFontStyle);
	}
	
	private int authorLabelFontSize = 10;
	public static final String PROP_AUTHORLABELFONTSIZE = "authorLabelFontSize";
	
	public int getAuthorLabelFontSize() {
		return this.authorLabelFontSize;
	}
	
	public void setAuthorLabelFontSize(int authorLabelFontSize) throws PropertyVetoException {
		int oldAuthorLabelFontSize = this.authorLabelFontSize;
		vetoableChangeSupport.fireVetoableChange(PROP_AUTHORLABELFONTSIZE, oldAuthorLabelFontSize, authorLabelFontSize);
		this.authorLabelFontSize = authorLabelFontSize;
		propertyChangeSupport.firePropertyChange(PROP_AUTHORLABELFONTSIZE, oldAuthorLabelFontSize, authorLabelFontSize);
	}
	
	private int dateLabelFontSize = 8;
	public static final String PROP_DATELABELFONTSIZE = "dateLabelFontSize";
	
	public int getDateLabelFontSize() {
		return this.dateLabelFontSize;
	}
	
	public void setDateLabelFontSize(int dateLabelFontSize) throws PropertyVetoException {
		int oldDateLabelFontSize = this.dateLabelFontSize;
		vetoableChangeSupport.fireVetoableChange(PROP_DATELABELFONTSIZE, oldDateLabelFontSize, dateLabelFontSize);
		this.dateLabelFontSize = dateLabelFontSize;
		propertyChangeSupport.firePropertyChange(PROP_DATELABELFONTSIZE, oldDateLabelFontSize, dateLabelFontSize);
	}
	
	private FontStyles dateLabelFontStyle = FontStyles.PLAIN;
	public static final String PROP_DATELABELFONTSTYLE = "dateLabelFontStyle";
	
	public FontStyles getDateLabelFontStyle() {
		return this.dateLabelFontStyle;
	}
	
	public void setDateLabelFontStyle(FontStyles dateLabelFontStyle) throws PropertyVetoException {
		FontStyles oldDateLabelFontStyle = this.dateLabelFontStyle;
		vetoableChangeSupport.fireVetoableChange(PROP_DATELABELFONTSTYLE, oldDateLabelFontStyle, dateLabelFontStyle);
		this.dateLabelFontStyle = dateLabelFontStyle;
		propertyChangeSupport.firePropertyChange(PROP_DATELABELFONTSTYLE, oldDateLabelFontStyle, dateLabelFontStyle);
	}
	
	private String dateLabelFontName = "Arial";
	public static final String PROP_DATELABELFONTNAME = "dateLabelFontName";
	
	public String getDateLabelFontName() {
		return this.dateLabelFontName;
	}
	
	public void setDateLabelFontName(String dateLabelFontName) throws PropertyVetoException {
		String oldDateLabelFontName = this.dateLabelFontName;
		vetoableChangeSupport.fireVetoableChange(PROP_DATELABELFONTNAME, oldDateLabelFontName, dateLabelFontName);
		this.dateLabelFontName = dateLabelFontName;
		propertyChangeSupport.firePropertyChange(PROP_DATELABELFONTNAME, oldDateLabelFontName, dateLabelFontName);
	}
	
	private Color popupPanelColor = new Color(255, 255, 192);
	public static final String PROP_POPUPPANELCOLOR = "popupPanelColor";
	
	public Color getPopupPanelColor() {
		return this.popupPanelColor;
	}
	
	/**
	 * There is no vetoable step here, so any Color is stored and announced without validation. The
	 * same holds for the private message colour.
	 */
	public void setPopupPanelColor(Color popupPanelColor) {
		Color oldPopupPanelColor = this.popupPanelColor;
		this.popupPanelColor = popupPanelColor;
		propertyChangeSupport.firePropertyChange(PROP_POPUPPANELCOLOR, oldPopupPanelColor, popupPanelColor);
	}
	
	private Color privateMessageColor = new Color(192, 255, 192);
	public static final String PROP_PRIVATEMESSAGECOLOR = "privateMessageColor";
	
	public Color getPrivateMessageColor() {
		return this.privateMessageColor;
	}
	
	public void setPrivateMessageColor(Color privateMessageColor) {
		Color oldPrivateMessageColor = this.privateMessageColor;
		this.privateMessageColor = privateMessageColor;
		propertyChangeSupport.firePropertyChange(PROP_PRIVATEMESSAGECOLOR, oldPrivateMessageColor, privateMessageColor);
	}
	
	/**
	 * Default that satisfies the address pattern checked by the listener; Main passes it to the
	 * message point together with the port.
	 */
	private String address = "224.5.6.7";
	public static final String PROP_ADDRESS = "address";
	
	public String getAddress() {
		return this.address;
	}
	
	public void setAddress(String address) throws PropertyVetoException {
		String oldAddress = this.address;
		vetoableChangeSupport.fireVetoableChange(PROP_ADDRESS, oldAddress, address);
		this.address = address;
		propertyChangeSupport.firePropertyChange(PROP_ADDRESS, oldAddress, address);
	}
	
	/**
	 * Boxed Integer, unlike the int font sizes, and the listener unboxes it for the range check.
	 * Main also uses port+1 for the private message point, so 6789 gives 6790.
	 */
	private Integer port = 6789;
	public static final String PROP_PORT = "port";
	
	public Integer getPort() {
		return this.port;
	}
	
	public void setPort(Integer port) throws PropertyVetoException {
		Integer oldPort = this.port;
		vetoableChangeSupport.fireVetoableChange(PROP_PORT, oldPort, port);
		this.port = port;
		propertyChangeSupport.firePropertyChange(PROP_PORT, oldPort, port);
	}
	
	private boolean loopbackMode = true;
	public static final String PROP_LOOPBACKMODE = "loopbackMode";
	
	public boolean isLoopbackMode() {
		return this.loopbackMode;
	}
	
	/**
	 * Like the colour setters, this one has no veto step. Main passes the value to the message
	 * point at startup.
	 */
	public void setLoopbackMode(boolean loopbackMode) {
		boolean oldLoopbackMode = this.loopbackMode;
		this.loopbackMode = loopbackMode;
		propertyChangeSupport.firePropertyChange(PROP_LOOPBACKMODE, oldLoopbackMode, loopbackMode);
	}
	
	protected String nick = "anonymous";
	public static final String PROP_NICK = "nick";
	
	public String getNick() {
		return this.nick;
	}
	
	public void setNick(String nick) throws PropertyVetoException {
		String oldNick = this.nick;
		vetoableChangeSupport.fireVetoableChange(PROP_NICK, oldNick, nick);
		this.nick = nick;
		propertyChangeSupport.firePropertyChange(PROP_NICK, oldNick, nick);
	}
	
	
	
}
