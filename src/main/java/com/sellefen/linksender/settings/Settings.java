package com.sellefen.linksender.settings;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyDescriptor;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Settings kept as a JavaBean in an XML file under the user's
 * <code>.config/&lt;applicationName()&gt;</code> folder.
 *
 * @param <T> the settings class
 */
public abstract class Settings<T> implements Serializable {
	/**
	 * Fixed so that changes to the class do not alone break reading older serialized forms.
	 */
	private static final long serialVersionUID = 1L;

	private static final Logger logger = Logger.getLogger(Settings.class
			.getName());

	protected PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(
			this);

	protected VetoableChangeSupport vetoableChangeSupport = new VetoableChangeSupport(
			this);

	/**
	 * Name of the file that load read and save writes.
	 */
	private String fileName;

	/**
	 * Name of the folder under .config that holds the settings file.
	 */
	public abstract String applicationName();

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(listener);
	}

	public void addVetoableChangeListener(VetoableChangeListener listener) {
		vetoableChangeSupport.addVetoableChangeListener(listener);
	}

	public void removeVetoableChangeListener(VetoableChangeListener listener) {
		vetoableChangeSupport.removeVetoableChangeListener(listener);
	}

	private File getFile() {
		// For example, user.home /home/u, applicationName() "app" and file name "s.xml" give
		// /home/u/.config/app/s.xml. With fileName still null, as before any load, this
		// constructor throws NullPointerException.
		return new File(System.getProperty("user.home") + File.separator
				+ ".config" + File.separator + applicationName(), fileName);
	}

	/**
	 * Reads the settings file, if there is one, and copies each read/write
	 * property into this object; with no file the defaults stay.
	 *
	 * @param fileName file name in the settings folder
	 */
	public void load(String fileName) {
		this.fileName = fileName;
		File file = getFile();
		if (!file.exists())
			return;
		try {
			XMLDecoder decoder = new XMLDecoder(new BufferedInputStream(
					new FileInputStream(file)));
			Object stored = decoder.readObject();
			decoder.close();
			// The read-only "class" property from Object is skipped by the check below.
			BeanInfo info = Introspector.getBeanInfo(getClass());
			for (PropertyDescriptor property : info.getPropertyDescriptors()) {
				if (property.getReadMethod() != null
						&& property.getWriteMethod() != null) {
					// Properties are copied one at a time, so a failure partway keeps the values
					// already copied. A stored object of another type makes invoke throw, which is
					// caught below.
					property.getWriteMethod().invoke(this,
							property.getReadMethod().invoke(stored));
				}
			}
		} catch (Exception e) {
			// A file that cannot be read, or that XMLDecoder finds broken, leaves the defaults.
			logger.log(Level.WARNING, "Cannot read " + file, e);
		}
	}

	/**
	 * Writes this object's properties to the file that load read.
	 *
	 * @throws IOException when the file cannot be written
	 */
	public void save() throws IOException {
		File file = getFile();
		// If the folder cannot be made, the FileOutputStream below throws instead.
		file.getParentFile().mkdirs();
		XMLEncoder encoder = new XMLEncoder(new BufferedOutputStream(
				new FileOutputStream(file)));
		// XMLEncoder needs the settings class to have a public no-argument constructor and writes
		// only properties that differ from a fresh instance.
		encoder.writeObject(this);
		encoder.close();
	}
}
