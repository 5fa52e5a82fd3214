/*
 * Holds the application's settings (multicast address and port, nick, loopback flag, proxy, popup
 * colours and label font names, sizes and styles) as bean properties that notify listeners on
 * change. init loads stored values from "configuration.xml" through the inherited load, then
 * registers the inner validator on the vetoable-change support, and finally copies a usable proxy
 * host and port into the JVM system properties. Most setters follow one order: fire a vetoable
 * change so a listener can reject the value, store it, then fire a property change. The two colour
 * setters and the loopback setter skip the veto step.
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
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.io.File;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.logging.Logger;

/**
 * LinkSender configuration data.
 */
@Name("linksender.Configuration")
public class Configuration
		extends
			Settings<Configuration> {
	private static final long serialVersionUID = 1426477255620776047L;
	/**
	 * Configuration file name
	 */
	private static final String confFile = System.getProperty("user.home")
			+ File.separator + ".linksender";

	/**
	 * {@link Logger}
	 */
	@Log
	private Logger logger;
	/**
	 * Message bundle
	 */
	@Locales
	private ResourceBundle messages;

	/**
	 * The validator is added only after load returns, so any setter call made while loading is not
	 * checked by it.
	 */
	@Init
	public void init() {
		load("configuration.xml");
		// Registers through the overridden addVetoableChangeListener, that is, on this class's own
		// vetoableChangeSupport; from here on every vetoable setter call passes through
		// MyVetoableChangeListener.vetoableChange.
		addVetoableChangeListener(new MyVetoableChangeListener());

		// Configure system properties
		Properties sp = System.getProperties();
		// Both proxy values must be present and the port positive; with the port null or 0 the
		// system properties are left as they were. Example: host "proxy" and port 8080 set
		// http.proxyHost to "proxy" and http.proxyPort to "8080".
		if ((getProxyHost()!=null) && (getProxyPort()!=null)
				&& (getProxyPort() > 0)) {
			sp.setProperty("http.proxyHost", getProxyHost());
			// Concatenating with the empty string turns the Integer into its decimal text, since
			// system properties hold only strings.
			sp.setProperty("http.proxyPort", "" + getProxyPort());
		}
	}

	@Override
	public String applicationName() {
		return "linksender";
	}

	/**
	 * Validator for configuration
	 */
	private class MyVetoableChangeListener
			implements
				VetoableChangeListener {
		/**
		 * Called by vetoableChangeSupport before a vetoable setter stores its value; throwing
		 * PropertyVetoException aborts the setter, so the field keeps its old value and no
		 * property change is fired. Property names not tested below, such as the font styles,
		 * proxyHost and proxyPort, pass unchecked. Each branch casts getNewValue to the type its
		 * setter passes in, a String or a boxed Integer.
		 */
		@Override
		public void vetoableChange(PropertyChangeEvent evt)
				throws PropertyVetoException {
			if ("address".equals(evt.getPropertyName())) {
				String value = (String) evt.getNewValue();
				if (!value
						.matches("(([0-1]?[0-9]{1,2}\\.)|(2[0-4][0-9]\\.)|(25[0-5]\\.)){3}(([0-1]?[0-9]{1,2})|(2[0-4][0-9])|(25[0-5]))")) {
					throw new PropertyVetoException(
							"IP address out of range", evt);
				}
			}
			else if ("authorLabelFontName".equals(evt.getPropertyName())
					|| "dateLabelFontName".equals(evt.getPropertyName())
					|| "messageLabelFontName".equals(evt.getPropertyName())) {
				// Lower-cased so the match against installed families ignores case: "arial" is
				// accepted when "Arial" is installed.
				String value = ((String) evt.getNewValue()).toLowerCase();
				// The installed family list is fetched only on the first font-name check and kept
				// in the outer fontNames field for later checks.
				if (fontNames == null) {
					GraphicsEnvironment gEnv = GraphicsEnvironment
							.getLocalGraphicsEnvironment();
					fontNames = gEnv.getAvailableFontFamilyNames();
				}
				boolean found = false;
				// Linear scan; the first case-insensitive equal name ends the search, and no match
				// at all vetoes the change.
				for (String font : fontNames) {
					if (font.toLowerCase().equals(value)) {
						found = true;
						break;
					}
				}
				if (!found)
					throw new PropertyVetoException(
							"Font name not found", evt);
			} else if ("authorLabelFontSize".equals(evt.getPropertyName())
					|| "dateLabelFontSize".equals(evt.getPropertyName())
					|| "messageLabelFontSize".equals(evt.getPropertyName())) {
				Integer value = (Integer) evt.getNewValue();
				// Sizes 3 to 100 inclusive are accepted; 2 or 101 is vetoed.
				if ((value.intValue() < 3) || (value.intValue() > 100)) {
					throw new PropertyVetoException(
							"Font size out of range", evt);
				}
			} else if ("nick".equals(evt.getPropertyName())) {
				String value = (String) evt.getNewValue();
				// The value is trimmed before the test, so a nick made only of spaces, such as "
				// ", is rejected as empty.
				if (value.trim().equals("")) {
					throw new PropertyVetoException(
							"Nick must not be empty", evt);
				}
			} else
			if ("port".equals(evt.getPropertyName())) {
				Integer value = (Integer) evt.getNewValue();
				// Ports 1024 to 65535 inclusive are accepted; the default 6789 passes, while 80 is
				// vetoed.
				if ((value.intValue() < 1024) || (value.intValue() > 65535)) {
					throw new PropertyVetoException(
							"Port value out of range", evt);
				}
			};
		}
	};

	/**
	 * Cache of installed font family names shared by all three font-name checks; null until the
	 * first of them runs.
	 */
	String[] fontNames = null;
	public static final String PROP_MESSAGELABELFONTNAME = "messageLabelFontName";
	private String messageLabelFontName = "Arial";

	public String getMessageLabelFontName() {
		return messageLabelFontName;
	}

	public void setMessageLabelFontName(String messageLabelFontName)
			throws PropertyVetoException {
		String oldMessageLabelFontName = this.messageLabelFontName;
		// The veto is fired before the field is assigned, so a rejected name leaves
		// messageLabelFontName unchanged and no property change is sent; each vetoable setter
		// below repeats this order.
		vetoableChangeSupport.fireVetoableChange(PROP_MESSAGELABELFONTNAME,
				oldMessageLabelFontName, messageLabelFontName);
		this.messageLabelFontName = messageLabelFontName;
		propertyChangeSupport.firePropertyChange(PROP_MESSAGELABELFONTNAME,
				oldMessageLabelFontName, messageLabelFontName);
	}

	public static final String PROP_MESSAGELABELFONTSIZE = "messageLabelFontSize";
	private int messageLabelFontSize = 10;

	public int getMessageLabelFontSize() {
		return messageLabelFontSize;
	}

	public void setMessageLabelFontSize(int messageLabelFontSize)
			throws PropertyVetoException {
		int oldMessageLabelFontSize = this.messageLabelFontSize;
		// The event carries the old and new sizes as Integer objects, which is the type the
		// validator's font-size branch casts getNewValue to.
		vetoableChangeSupport.fireVetoableChange(PROP_MESSAGELABELFONTSIZE,
				oldMessageLabelFontSize, messageLabelFontSize);
		this.messageLabelFontSize = messageLabelFontSize;
		propertyChangeSupport.firePropertyChange(PROP_MESSAGELABELFONTSIZE,
				oldMessageLabelFontSize, messageLabelFontSize);
	}

	public static final String PROP_MESSAGELABELFONTSTYLE = "messageLabelFontStyle";
	private FontStyles messageLabelFontStyle = FontStyles.PLAIN;

	public FontStyles getMessageLabelFontStyle() {
		return messageLabelFontStyle;
	}

	public void setMessageLabelFontStyle(FontStyles messageLabelFontStyle)
			throws PropertyVetoException {
		FontStyles oldMessageLabelFontStyle = this.messageLabelFontStyle;
		vetoableChangeSupport.fireVetoableChange(PROP_MESSAGELABELFONTSTYLE,
				oldMessageLabelFontStyle, messageLabelFontStyle);
		this.messageLabelFontStyle = messageLabelFontStyle;
		propertyChangeSupport.firePropertyChange(PROP_MESSAGELABELFONTSTYLE,
				oldMessageLabelFontStyle, messageLabelFontStyle);
	}

	public static final String PROP_AUTHORLABELFONTNAME = "authorLabelFontName";
	private String authorLabelFontName = "Arial";

	public String getAuthorLabelFontName() {
		return authorLabelFontName;
	}

	public void setAuthorLabelFontName(String authorLabelFontName)
			throws PropertyVetoException {
		String oldAuthorLabelFontName = this.authorLabelFontName;
		vetoableChangeSupport.fireVetoableChange(PROP_AUTHORLABELFONTNAME,
				oldAuthorLabelFontName, authorLabelFontName);
		this.authorLabelFontName = authorLabelFontName;
		propertyChangeSupport.firePropertyChange(PROP_AUTHORLABELFONTNAME,
				oldAuthorLabelFontName, authorLabelFontName);
	}

	public static final String PROP_AUTHORLABELFONTSTYLE = "authorLabelFontStyle";
	private FontStyles authorLabelFontStyle = FontStyles.BOLD;

	public FontStyles getAuthorLabelFontStyle() {
		return authorLabelFontStyle;
	}

	public void setAuthorLabelFontStyle(FontStyles authorLabelFontStyle)
			throws PropertyVetoException {
		FontStyles oldAuthorLabelFontStyle = this.authorLabelFontStyle;
		vetoableChangeSupport.fireVetoableChange(PROP_AUTHORLABELFONTSTYLE,
				oldAuthorLabelFontStyle, authorLabelFontStyle);
		this.authorLabelFontStyle = authorLabelFontStyle;
		propertyChangeSupport.firePropertyChange(PROP_AUTHORLABELFONTSTYLE,
				oldAuthorLabelFontStyle, authorLabelFontStyle);
	}

	public static final String PROP_AUTHORLABELFONTSIZE = "authorLabelFontSize";
	private int authorLabelFontSize = 10;

	public int getAuthorLabelFontSize() {
		return authorLabelFontSize;
	}

	public void setAuthorLabelFontSize(int authorLabelFontSize)
			throws PropertyVetoException {
		int oldAuthorLabelFontSize = this.authorLabelFontSize;
		vetoableChangeSupport.fireVetoableChange(PROP_AUTHORLABELFONTSIZE,
				oldAuthorLabelFontSize, authorLabelFontSize);
		this.authorLabelFontSize = authorLabelFontSize;
		propertyChangeSupport.firePropertyChange(PROP_AUTHORLABELFONTSIZE,
				oldAuthorLabelFontSize, authorLabelFontSize);
	}

	public static final String PROP_DATELABELFONTSIZE = "dateLabelFontSize";
	private int dateLabelFontSize = 8;

	public int getDateLabelFontSize() {
		return dateLabelFontSize;
	}

	public void setDateLabelFontSize(int dateLabelFontSize)
			throws PropertyVetoException {
		int oldDateLabelFontSize = this.dateLabelFontSize;
		vetoableChangeSupport.fireVetoableChange(PROP_DATELABELFONTSIZE,
				oldDateLabelFontSize, dateLabelFontSize);
		this.dateLabelFontSize = dateLabelFontSize;
		propertyChangeSupport.firePropertyChange(PROP_DATELABELFONTSIZE,
				oldDateLabelFontSize, dateLabelFontSize);
	}

	public static final String PROP_DATELABELFONTSTYLE = "dateLabelFontStyle";
	private FontStyles dateLabelFontStyle = FontStyles.PLAIN;

	public FontStyles getDateLabelFontStyle() {
		return dateLabelFontStyle;
	}

	public void setDateLabelFontStyle(FontStyles dateLabelFontStyle)
			throws PropertyVetoException {
		FontStyles oldDateLabelFontStyle = this.dateLabelFontStyle;
		vetoableChangeSupport.fireVetoableChange(PROP_DATELABELFONTSTYLE,
				oldDateLabelFontStyle, dateLabelFontStyle);
		this.dateLabelFontStyle = dateLabelFontStyle;
		propertyChangeSupport.firePropertyChange(PROP_DATELABELFONTSTYLE,
				oldDateLabelFontStyle, dateLabelFontStyle);
	}

	public static final String PROP_DATELABELFONTNAME = "dateLabelFontName";
	private String dateLabelFontName = "Arial";

	public String getDateLabelFontName() {
		return dateLabelFontName;
	}

	public void setDateLabelFontName(String dateLabelFontName)
			throws PropertyVetoException {
		String oldDateLabelFontName = this.dateLabelFontName;
		vetoableChangeSupport.fireVetoableChange(PROP_DATELABELFONTNAME,
				oldDateLabelFontName, dateLabelFontName);
		this.dateLabelFontName = dateLabelFontName;
		propertyChangeSupport.firePropertyChange(PROP_DATELABELFONTNAME,
				oldDateLabelFontName, dateLabelFontName);
	}

	public static final String PROP_POPUPPANELCOLOR = "popupPanelColor";
	private Color popupPanelColor = new Color(255, 255, 192);

	public Color getPopupPanelColor() {
		return popupPanelColor;
	}

	/**
	 * No vetoable event is fired here, so colours never reach the validator; listeners are told
	 * only after the new colour is stored.
	 */
	public void setPopupPanelColor(Color popupPanelColor) {
		Color oldPopupPanelColor = this.popupPanelColor;
		this.popupPanelColor = popupPanelColor;
		propertyChangeSupport.firePropertyChange(PROP_POPUPPANELCOLOR,
				oldPopupPanelColor, popupPanelColor);
	}

	public static final String PROP_PRIVATEMESSAGECOLOR = "privateMessageColor";
	private Color privateMessageColor = new Color(192, 255, 192);

	public Color getPrivateMessageColor() {
		return privateMessageColor;
	}

	public void setPrivateMessageColor(Color privateMessageColor) {
		Color oldPrivateMessageColor = this.privateMessageColor;
		this.privateMessageColor = privateMessageColor;
		propertyChangeSupport.firePropertyChange(PROP_PRIVATEMESSAGECOLOR,
				oldPrivateMessageColor, privateMessageColor);
	}

	public static final String PROP_PROXYHOST = "proxyHost";
	/**
	 * Defaults to the http.proxyHost the JVM had when this object was built; null if unset, which
	 * keeps init from writing proxy properties.
	 */
	private String proxyHost = System.getProperties()
			.getProperty("http.proxyHost");

	public String getProxyHost() {
		return proxyHost;
	}

	public void setProxyHost(String proxyHost) throws PropertyVetoException {
		String oldProxyHost = this.proxyHost;
		vetoableChangeSupport.fireVetoableChange(PROP_PROXYHOST, oldProxyHost,
				proxyHost);
		this.proxyHost = proxyHost;
		propertyChangeSupport.firePropertyChange(PROP_PROXYHOST, oldProxyHost,
				proxyHost);
	}

	/**
	 * Instance field initialisers run in declaration order right after the superclass constructor,
	 * so this support exists before init and before any setter call that follows construction.
	 */
	private VetoableChangeSupport vetoableChangeSupport = new VetoableChangeSupport(
			this);

	@Override
	public void addVetoableChangeListener(VetoableChangeListener listener) {
		vetoableChangeSupport.addVetoableChangeListener(listener);
	}

	@Override
	public void removeVetoableChangeListener(VetoableChangeListener listener) {
		vetoableChangeSupport.removeVetoableChangeListener(listener);
	}

	public static final String PROP_PROXYPORT = "proxyPort";
	/**
	 * Integer.getInteger yields null when http.proxyPort is unset or not a decimal number, which
	 * likewise skips the proxy setup in init.
	 */
	private Integer proxyPort = Integer.getInteger("http.proxyPort");

	public Integer getProxyPort() {
		return proxyPort;
	}

	public void setProxyPort(Integer proxyPort) throws PropertyVetoException {
		Integer oldProxyPort = this.proxyPort;
		vetoableChangeSupport.fireVetoableChange(PROP_PROXYPORT, oldProxyPort,
				proxyPort);
		this.proxyPort = proxyPort;
		propertyChangeSupport.firePropertyChange(PROP_PROXYPORT, oldProxyPort,
				proxyPort);
	}

	private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(
			this);

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(listener);
	}

	public static final String PROP_ADDRESS = "address";
	private String address = "224.5.6.7";

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) throws PropertyVetoException {
		String oldAddress = this.address;
		vetoableChangeSupport
				.fireVetoableChange(PROP_ADDRESS, oldAddress, address);
		this.address = address;
		propertyChangeSupport.firePropertyChange(PROP_ADDRESS, oldAddress,
				address);
	}

	public static final String PROP_PORT = "port";
	/**
	 * The default lies inside the validator's 1024 to 65535 range; Main also opens port + 1, here
	 * 6790.
	 */
	private Integer port = 6789;

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) throws PropertyVetoException {
		Integer oldPort = this.port;
		vetoableChangeSupport.fireVetoableChange(PROP_PORT, oldPort, port);
		this.port = port;
		propertyChangeSupport.firePropertyChange(PROP_PORT, oldPort, port);
	}

	public static final String PROP_LOOPBACKMODE = "loopbackMode";
	private boolean loopbackMode = true;

	public boolean isLoopbackMode() {
		return loopbackMode;
	}

	/**
	 * Like the colour setters, the loopback flag has no veto step and is stored unconditionally.
	 */
	public void setLoopbackMode(boolean loopbackMode) {
		boolean oldLoopbackMode = this.loopbackMode;
		this.loopbackMode = loopbackMode;
		propertyChangeSupport.firePropertyChange(PROP_LOOPBACKMODE,
				oldLoopbackMode, loopbackMode);
	}

	/**
	 * Nick name
	 */
	protected String nick = "anonymous";

	// Nick
	public static final String PROP_NICK = "nick";

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) throws PropertyVetoException {
		String oldNick = this.nick;

		vetoableChangeSupport.fireVetoableChange(PROP_NICK, oldNick, nick);

		this.nick = nick;
		// PropertyChangeSupport sends nothing when old and new values are equal and non-null, so
		// setting the same nick twice notifies listeners only once.
		propertyChangeSupport.firePropertyChange(PROP_NICK, oldNick, nick);
	}
}
