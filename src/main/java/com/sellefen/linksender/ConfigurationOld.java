package com.sellefen.linksender;

import com.sellefen.linksender.ioc.Init;
import com.sellefen.linksender.ioc.Locales;
import com.sellefen.linksender.ioc.Log;
import com.sellefen.linksender.ioc.Name;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.logging.Logger;

/**
 * LinkSender configuration data. Keep configuration in the local file.
 */
@Name("linksender/configurationOld")
public class ConfigurationOld {
	/**
	 * Configuration file name
	 */
	private static final String confFile = System.getProperty("user.home")
			+ File.separator + ".linksender";

	/**
	 * Configuration settings are kept here.
	 */
	private Properties properties = new Properties();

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
	 * A missing or unreadable file is only logged, leaving the properties empty.
	 */
	@Init
	public void init() {
		try (FileReader reader = new FileReader(confFile)) {
			properties.load(reader);
		} catch (FileNotFoundException e) {
			logger.warning(messages.getString("configuration_not_found"));
		} catch (IOException e) {
			logger.warning(messages
					.getString("configuration_file_cannot_be_loaded"));
		}
	}

	/**
	 * Retrieve configuration value as string
	 * 
	 * @param name
	 *            Property name
	 * @return Property value
	 */
	public String get(String name) {
		return properties.getProperty(name);
	}

	/**
	 * Retrieve configuration value as integer
	 * 
	 * @param name
	 *            Property name
	 * @return Property value
	 */
	public int getInt(String name) {
		// Throws NumberFormatException when the key is absent (parseInt(null)) or the value is not
		// an integer.
		return Integer.parseInt(properties.getProperty(name));
	}

	/**
	 * Retrieve configuration value as string with default value. If no given
	 * value returned the default value should be set and returned.
	 * 
	 * @param name
	 *            Property name
	 * @param defVal
	 *            Default value
	 * @return Property value
	 */
	public String get(String name, String defVal) {
		// A missing key stores the default, which also writes the file to disk. Calling this with
		// a null defVal throws in setProperty.
		String value = get(name);
		if (value == null) {
			set(name, defVal);
			return defVal;
		}
		return value;
	}

	/**
	 * Retrieve configuration value as integer with default value. If no given
	 * value returned the default value should be set and returned.
	 * 
	 * @param name
	 *            Property name
	 * @param defVal
	 *            Default value
	 * @return Property value
	 */
	public int getInt(String name, int defVal) {
		String value = get(name);
		if (value == null) {
			setInt(name, defVal);
			return defVal;
		}
		// A stored value that is not numeric throws NumberFormatException instead of falling back
		// to the default.
		return Integer.parseInt(value);
	}

	/**
	 * Set configuration value as string
	 * 
	 * @param name
	 *            Property name
	 * @param value
	 *            Property value
	 */
	public void set(String name, String value) {
		// Every set rewrites the whole file. A failed write is only logged, and the in-memory
		// value stays changed.
		properties.setProperty(name, value);
		try (FileWriter writer = new FileWriter(confFile)) {
			properties.store(writer, "");
		} catch (FileNotFoundException e) {
			logger.warning(messages.getString("configuration_not_found"));
		} catch (IOException e) {
			logger.warning(messages
					.getString("configuration_file_cannot_be_stored"));
		}
	}

	/**
	 * Set configuration value as integer
	 * 
	 * @param name
	 *            Property name
	 * @param value
	 *            Property value
	 */
	public void setInt(String name, int value) {
		set(name, Integer.toString(value));
	}
}
