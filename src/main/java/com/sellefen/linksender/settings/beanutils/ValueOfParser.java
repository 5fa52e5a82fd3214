package com.sellefen.linksender.settings.beanutils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reprezentuje konkretny rodzaj typu do jakiego wykonać parsowanie ciągu.
 *
 * @param <T> rodzaj obiektu do jakiego wykonywane będzie parsowanie
 */
public class ValueOfParser<T> {

    private Class<?> kind;
    private Class<?> wrappedKind;

    /**
     * Maps a primitive class to its wrapper, since only wrapper classes declare the static
     * valueOf(String) method used for parsing.
     */
    public static Class<?> bazowyDoOpakowujacego(Class<?> kind) {
        if (kind == byte.class) {
            return Byte.class;
        } else if (kind == long.class) {
            return Long.class;
        } else if (kind == short.class) {
            return Short.class;
        } else if (kind == int.class) {
            return Integer.class;
        } else if (kind == double.class) {
            return Double.class;
        } else if (kind == float.class) {
            return Float.class;
        } else if (kind == char.class) {
            return Character.class;
        } else if (kind == boolean.class) {
            return Boolean.class;
        } else {
            // Wrapper and non-primitive classes are returned unchanged.
            return kind;    // już jest opakowane lub nieproste
        }
    }

    public ValueOfParser(Class<?> kind) {
        this.kind = kind;
        this.wrappedKind = bazowyDoOpakowujacego(kind);
    }

    /**
     * Parsuje ciąg na wartość swojego typu, 
     * wywołując wzór:
     * <blockquote><pre>
     * <code>
     * T value = ?.valueOf(str);
     * </code>
     * </pre></blockquote>
     * gdzie ? jest typem ustawianym z konstruktora
     * 
     * @param s
     * @return wartość połączona z typem 
     * @throws NullPointerException
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     * @throws InvocationTargetException 
     */
    public T valueOf(String s)
            throws NullPointerException, IllegalArgumentException,
            IllegalAccessException, InvocationTargetException {

        // String needs no parsing; the same object is returned.
        if (kind == String.class) {
            return (T) s;
        } else {
            Method valueOf = null;
            // Only a static valueOf taking a single String and returning the wrapped type matches,
            // which skips overloads such as valueOf(int).
            for (Method v : wrappedKind.getDeclaredMethods()) {
                if (v.getName().equals("valueOf")
                        && v.getReturnType().equals(wrappedKind) // Klasa ma metodę o tej samej nazwie, 
                        // ale nie metodę parsującą.
                        && v.getParameterTypes().length == 1
                        && v.getParameterTypes()[0].equals(String.class)) {

                    valueOf = v;
                    break;
                }
            }
            // When no such method exists, valueOf stays null and this call throws
            // NullPointerException; for char this happens because Character has no
            // valueOf(String). Parse errors from the target method arrive wrapped in
            // InvocationTargetException.
            return (T) valueOf.invoke(null, s);
        }
    }

    /**
     * Wykonuje parsowanie dla typu wartości obliczanej w kolejności:
     * <blockquote><pre>
     * <code>
     * new ValueOfParser<T>(<b>kind</b>).valueOf(s); </code>
     * </pre></blockquote>
     *
     * @param <T> przyjęty rodzaj typu parametrowego
     * @param s ciągu do sparsowania na wartość
     * @param kind klasa typu wykonywanego parsowania
     * @return wartość połączoną z typem
     * @throws java.lang.NullPointerException
     * @throws java.lang.IllegalArgumentException
     * @throws java.lang.IllegalAccessException
     * @throws java.lang.reflect.InvocationTargetException
     *
     * @see
     * #ValueOfParser(java.lang.Class)
     */
    public static <T> T valueOf(String s, Class<?> kind)
            throws NullPointerException, IllegalArgumentException,
            IllegalAccessException, InvocationTargetException {

        // A new parser, with its own method lookup, is built on every call.
        return new ValueOfParser<T>(kind).valueOf(s);
    }
}
