/*
 * Renders an array-valued table cell as its length followed by its elements in list form. It boxes
 * elements one by one when kind is a primitive type and otherwise views the value as an object
 * array.
 */
package com.sellefen.linksender.settings.beanutils;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer do komórki Table Cella, 
 * wyświetlający zawartość tablicy jako tablicę.
 * Zawiera ją do listy, dzięki czemu korzysta 
 * z metody toString() kolekcji.
 */
public class ArrayRenderer<T> extends DefaultTableCellRenderer.UIResource
        implements TableCellRenderer {

    Class<?> kind;
    
    public ArrayRenderer(Class<?> kind) {
        this.kind = kind;
    }

    @Override
    public void setValue(Object obj) {
        // obj must be a non-null array, because Array.getLength throws for null or for anything
        // that is not an array.
        final int len = Array.getLength(obj);
        final StringBuilder sb = new StringBuilder(len + ": ");

        // A primitive array cannot be cast to T[], so each element is boxed through Array.get; for
        // example int[]{1, 2} becomes "2: [1, 2]".
        if (kind == byte.class || kind == long.class || kind == short.class
                || kind == int.class
                || kind == double.class || kind == float.class
                || kind == char.class || kind == boolean.class) {

            final ArrayList<T> l = new ArrayList(len);
            for (int i = 0; i < len; ++i) {
                l.add((T) Array.get(obj, i));
            }
            sb.append(l.toString());

        } else {
            try {
                final T[] n = (T[]) obj;
                sb.append(Arrays.asList(n).toString());
            } catch (ClassCastException exc) {
                // When the cast fails, the cell shows only the length prefix, such as "3: ".
                System.err.println(exc.toString() + " dla "
                        + kind.getCanonicalName()
                );
            }
        }

        setText(sb.toString());
    }
}
