/*
 * Names the java.awt.Font style flags; BOLDITALIC adds the BOLD and ITALIC bits, and get returns
 * that int.
 */
package com.sellefen.linksender.settings.beanutils;

import java.awt.Font;

public enum FontStyles {

    PLAIN(Font.PLAIN),
    BOLD(Font.BOLD),
    ITALIC(Font.ITALIC),
    BOLDITALIC(Font.BOLD + Font.ITALIC);

    private final int value;

    FontStyles(int value) {
        this.value = value;
    }
    
    public int get() {
        return value;
    }
}
