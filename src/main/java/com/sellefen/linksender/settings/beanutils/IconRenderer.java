/*
 * Table cell renderer that draws an Icon value centred in the cell.
 */
package com.sellefen.linksender.settings.beanutils;

import javax.swing.Icon;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer do komórki Table Cella, 
 * wyświetlający zawartość typu Icon.
 */
public class IconRenderer extends DefaultTableCellRenderer.UIResource {

    public IconRenderer() {
        super();
        setHorizontalAlignment(SwingConstants.CENTER);
    }
    
    @Override
    public void setValue(Object value) {
        // Non-Icon values, including null, clear the icon; setText is never called here, so the
        // value adds no text.
        setIcon((value instanceof Icon) ? (Icon) value : null);
    }
}
