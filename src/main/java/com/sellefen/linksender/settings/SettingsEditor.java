/*
 * Shows every read/write property of the Configuration bean as a table with a name column and a
 * value column, and writes edits back. The inner model reads each value through its getter
 * whenever the cell is asked for. Typed text is converted with ValueOfParser and passed to the
 * setter; if the setter throws, the error is reported, otherwise the configuration is saved and
 * the cell is refreshed. Colour cells cannot be edited in place: a double click on their row opens
 * a colour chooser, and the chosen colour goes through the same setValueAt path.
 */
package com.sellefen.linksender.settings;

import com.sellefen.linksender.Configuration;
import com.sellefen.linksender.ioc.In;
import com.sellefen.linksender.ioc.Init;
import com.sellefen.linksender.ioc.Locales;
import com.sellefen.linksender.ioc.Name;
import com.sellefen.linksender.settings.beanutils.ArrayRenderer;
import com.sellefen.linksender.settings.beanutils.IconRenderer;
import com.sellefen.linksender.settings.beanutils.NumberRenderer;
import com.sellefen.linksender.settings.beanutils.TableValueSetterInterface;
import com.sellefen.linksender.settings.beanutils.ValueOfParser;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * Window with a table of the configuration's properties, one row each, the
 * value editable. Each accepted change is saved.
 */
@Name("settings.SettingsEditor")
public class SettingsEditor extends JFrame {

	@Locales
	private ResourceBundle messages;
	@In
	private Configuration configuration;

	private SettingsTableModel model;
	private final NumberRenderer numberRenderer = new NumberRenderer();
	private final IconRenderer iconRenderer = new IconRenderer();

	@Init
	public void init() throws IntrospectionException {
		setTitle(messages.getString("conf_open"));
		model = new SettingsTableModel();
		// The renderer is chosen by the cell's value and not by its column, because column 1 holds
		// values of mixed types. A null value falls through to the default renderer.
		final JTable table = new JTable(model) {
			@Override
			public TableCellRenderer getCellRenderer(int row, int column) {
				Object value = getValueAt(row, column);
				if (value instanceof Number)
					return numberRenderer;
				if (value instanceof Icon)
					return iconRenderer;
				// A new ArrayRenderer is made on each call, typed by the array's element type; for
				// example, a String[] value gets a renderer for String.
				if (value != null && value.getClass().isArray())
					return new ArrayRenderer<Object>(value.getClass()
							.getComponentType());
				return super.getCellRenderer(row, column);
			}
		};
		// Colours, which ValueOfParser can't parse, are picked with a double click.
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int row = table.rowAtPoint(e.getPoint());
				// rowAtPoint returns -1 for a click below the last row, so the row check has to
				// come before properties.get.
				if (e.getClickCount() == 2 && row >= 0
						&& model.properties.get(row).getPropertyType() == Color.class) {
					Color color = JColorChooser.showDialog(SettingsEditor.this,
							(String) model.getValueAt(row, 0),
							(Color) model.getValueAt(row, 1));
					// The chooser returns null when it is cancelled, and the property is then left
					// unchanged.
					if (color != null)
						model.setValueAt(color, row, 1);
				}
			}
		});
		add(new JScrollPane(table));
		setPreferredSize(new Dimension(500, 450));
		pack();
		setLocationRelativeTo(null);
	}

	public void showSettings() {
		setVisible(true);
	}

	private class SettingsTableModel extends AbstractTableModel implements
			TableValueSetterInterface {

		/**
		 * Filled once in the constructor, so row i always stands for properties.get(i).
		 */
		private List<PropertyDescriptor> properties = new ArrayList<PropertyDescriptor>();
		/**
		 * Why the last value was refused.
		 */
		private String error;

		public SettingsTableModel() throws IntrospectionException {
			for (PropertyDescriptor property : Introspector.getBeanInfo(
					Configuration.class).getPropertyDescriptors()) {
				// Properties without both a getter and a setter are left out, such as the
				// read-only class property that every bean has. This way every row can be both
				// shown and set.
				if (property.getReadMethod() != null
						&& property.getWriteMethod() != null)
					properties.add(property);
			}
		}

		@Override
		public int getRowCount() {
			return properties.size();
		}

		@Override
		public int getColumnCount() {
			return 2;
		}

		@Override
		public String getColumnName(int column) {
			return messages.getString(column == 0 ? "settings_name"
					: "settings_value");
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			PropertyDescriptor property = properties.get(rowIndex);
			if (columnIndex == 0)
				return property.getName();
			try {
				// The value is read on every call, so the table always shows the configuration's
				// current value. A getter that throws shows as an empty cell.
				return property.getReadMethod().invoke(configuration);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Colour cells are refused here so that no text editor opens on them; the mouse
			// listener in init handles colours instead.
			return columnIndex == 1
					&& properties.get(rowIndex).getPropertyType() != Color.class;
		}

		@Override
		public boolean tryToSetValueAt(Object aValue, int rowIndex,
				int columnIndex) {
			PropertyDescriptor property = properties.get(rowIndex);
			try {
				// Typed text becomes the property's type; a picked colour is set as it is.
				Object value = aValue instanceof String ? ValueOfParser.valueOf(
						(String) aValue, property.getPropertyType()) : aValue;
				property.getWriteMethod().invoke(configuration, value);
			} catch (InvocationTargetException e) {
				// A veto, or text that the type's valueOf refuses.
				error = property.getName() + ": " + e.getCause().getMessage();
				return false;
			} catch (Exception e) {
				// Any other failure, from the parser or from reflection, is reported by the
				// exception's toString, which includes its class name.
				error = property.getName() + ": " + e;
				return false;
			}
			try {
				// The setter has already run at this point, so if saving fails the new value stays
				// set in memory while the edit is still reported as refused.
				configuration.save();
			} catch (IOException e) {
				error = messages.getString("configuration_file_cannot_be_stored")
						+ ": " + e.getMessage();
				return false;
			}
			fireTableCellUpdated(rowIndex, columnIndex);
			return true;
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// When the edit is refused, the dialog shows the text that tryToSetValueAt left in
			// error; a successful edit only fires the cell update.
			if (!tryToSetValueAt(aValue, rowIndex, columnIndex))
				JOptionPane.showMessageDialog(SettingsEditor.this, error,
						getTitle(), JOptionPane.ERROR_MESSAGE);
		}
	}
}
