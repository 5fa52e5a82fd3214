/*
 * Exercises Configuration through fresh stores. The first test checks that each setter refuses
 * values outside its rules with a PropertyVetoException and keeps its earlier value, then accepts
 * a valid one. The second test saves proxy settings in a temporary home folder and checks which of
 * them a newly wired Configuration copies into the http.proxy system properties.
 */
package com.sellefen.linksender;

import static com.sellefen.linksender.TestSupport.newStore;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.beans.PropertyVetoException;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigurationTest {

	@Test
	void validatorRefusesValuesOutsideTheRulesAndTakesThoseInside() throws Exception {
		Configuration configuration = newStore().getObject(Configuration.class);

		assertThrows(PropertyVetoException.class, () -> configuration.setAddress("256.1.2.3"));
		assertEquals("224.5.6.7", configuration.getAddress());
		configuration.setAddress("224.1.2.3");
		assertEquals("224.1.2.3", configuration.getAddress());

		// 1023 is refused and 65535, the largest port number, is accepted.
		assertThrows(PropertyVetoException.class, () -> configuration.setPort(1023));
		assertEquals(6789, configuration.getPort());
		configuration.setPort(65535);
		assertEquals(65535, configuration.getPort());

		assertThrows(PropertyVetoException.class, () -> configuration.setNick("  "));
		assertEquals("anonymous", configuration.getNick());
		configuration.setNick("frank");
		assertEquals("frank", configuration.getNick());

		assertThrows(PropertyVetoException.class, () -> configuration.setMessageLabelFontName("No Such Font"));
		assertEquals("Arial", configuration.getMessageLabelFontName());
		configuration.setMessageLabelFontName("dialog");
		assertEquals("dialog", configuration.getMessageLabelFontName());

		assertThrows(PropertyVetoException.class, () -> configuration.setDateLabelFontSize(2));
		assertEquals(8, configuration.getDateLabelFontSize());
		configuration.setDateLabelFontSize(100);
		assertEquals(100, configuration.getDateLabelFontSize());
	}

	/**
	 * Uses a plain Configuration, not one from a store, so the helper only loads the file, changes
	 * the two proxy values and saves the result for the next store to read.
	 */
	private static void saveProxy(String host, int port) throws Exception {
		Configuration configuration = new Configuration();
		configuration.load("configuration.xml");
		configuration.setProxyHost(host);
		configuration.setProxyPort(port);
		configuration.save();
	}

	@Test
	void proxyIsCopiedOnlyWithAHostAndAPositivePort(@TempDir Path home) throws Exception {
		String realHome = System.getProperty("user.home");
		// With user.home pointing at the temporary folder, configuration.xml is read and written
		// there. The finally block restores the home folder and clears both proxy properties so
		// that later tests see neither.
		System.setProperty("user.home", home.toString());
		try {
			// A host with port 0 must copy nothing, so both properties stay unset.
			saveProxy("proxy.test", 0);
			newStore().getObject(Configuration.class);
			assertNull(System.getProperty("http.proxyHost"));
			assertNull(System.getProperty("http.proxyPort"));

			saveProxy("proxy.test", 3128);
			newStore().getObject(Configuration.class);
			assertEquals("proxy.test", System.getProperty("http.proxyHost"));
			assertEquals("3128", System.getProperty("http.proxyPort"));
		} finally {
			System.setProperty("user.home", realHome);
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}
}
