package com.sellefen.linksender.settings.beanutils;

/**
 * Interfejs ustawiania wartości w komórkach tabeli.
 */
public interface TableValueSetterInterface {
    
    /**
     * The boolean return reports whether the value was accepted.
     */
    public boolean tryToSetValueAt(Object aValue, int rowIndex, int columnIndex);
    
    public void setValueAt(Object aValue, int rowIndex, int columnIndex);
}
