package com.sellefen.linksender.settings.beanutils;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer do komórki Table Cella, 
 * wyświetlający zawartość wyrównaną do prawej,
 * jak liczby.
 */
public class NumberRenderer extends DefaultTableCellRenderer.UIResource {

    public NumberRenderer() {
        super();
        // Right alignment matches how numbers line up in a column.
        setHorizontalAlignment(SwingConstants.RIGHT);
    }
}
