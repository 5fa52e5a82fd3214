/*
 * Checks that values set on one ConfigurationOld are still there in a second instance built
 * afterwards. It also checks that defaults passed to get and getInt for missing keys are stored,
 * so later reads without a default return them.
 */
package com.sellefen.linksender;

import static com.sellefen.linksender.TestSupport.newStore;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import org.junit.jupiter.api.Test;

class ConfigurationOldTest {

	@Test
	void keepsSetValuesAndStoresDefaultsForMissingKeys() throws Exception {
		File file = new File(System.getProperty("user.home"), ".linksender");
		file.getParentFile().mkdirs();
		// Deleting the .linksender file in the home folder makes the first instance start with no
		// stored values.
		file.delete();
		ConfigurationOld first = newStore().getObject(ConfigurationOld.class);
		first.set("name", "value");
		first.setInt("count", 3);
		assertEquals("fallback", first.get("absent", "fallback"));
		assertEquals(7, first.getInt("missing", 7));

		ConfigurationOld second = newStore().getObject(ConfigurationOld.class);
		assertEquals("value", second.get("name"));
		assertEquals(3, second.getInt("count"));
		assertEquals("fallback", second.get("absent"));
		assertEquals(7, second.getInt("missing"));
	}
}
