/*
 * Edits the port through the settings editor's table. A valid value should reach both the
 * configuration and the saved file, while refused values leave the configuration and the table
 * cell unchanged. During the test user.home points at a temporary folder, and the old port and
 * home are restored in finally.
 */
package com.sellefen.linksender.settings;

import static com.sellefen.linksender.TestSupport.find;
import static com.sellefen.linksender.TestSupport.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sellefen.linksender.Configuration;
import com.sellefen.linksender.TestSupport;
import com.sellefen.linksender.gui.actions.ShowConfigurationAction;
import com.sellefen.linksender.ioc.ObjectStore;
import com.sellefen.linksender.settings.beanutils.TableValueSetterInterface;

import java.nio.file.Path;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SettingsEditorTest {

	@Test
	void takesAndSavesAValidPortAndRefusesOthers(@TempDir Path home) throws Exception {
		ObjectStore store = TestSupport.startProgram();
		Configuration configuration = store.getObject(Configuration.class);
		Integer port = configuration.getPort();
		String realHome = System.getProperty("user.home");
		// Redirected so the save below writes under the temporary folder, where a fresh
		// Configuration then loads it.
		System.setProperty("user.home", home.toString());
		SettingsEditor editor = store.getObject(SettingsEditor.class);
		try {
			onEdt(() -> store.getObject(ShowConfigurationAction.class).actionPerformed(null));
			assertTrue(editor.isVisible());
			JTable table = find(editor.getContentPane(), JTable.class).get(0);
			// The row is found by the name in column 0, so the test does not depend on row order.
			int row = 0;
			while (!"port".equals(table.getModel().getValueAt(row, 0)))
				row++;
			TableValueSetterInterface model = (TableValueSetterInterface) table.getModel();

			assertTrue(model.tryToSetValueAt("7100", row, 1));
			assertEquals(7100, configuration.getPort());
			Configuration fresh = new Configuration();
			fresh.load("configuration.xml");
			assertEquals(7100, fresh.getPort());

			// Both a number the editor refuses and text that is no number should return false and
			// leave the value at 7100.
			assertFalse(model.tryToSetValueAt("80", row, 1));
			assertFalse(model.tryToSetValueAt("not a number", row, 1));
			assertEquals(7100, configuration.getPort());
			assertEquals(7100, table.getModel().getValueAt(row, 1));
		} finally {
			configuration.setPort(port);
			System.setProperty("user.home", realHome);
			onEdt(() -> editor.setVisible(false));
		}
	}
}
