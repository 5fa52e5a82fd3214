/*
 * Checks two settings helpers: parsing text into a given type, primitives and enums included, and
 * rendering an array as its length followed by its items.
 */
package com.sellefen.linksender.settings.beanutils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.InvocationTargetException;

import org.junit.jupiter.api.Test;

class BeanUtilsTest {

	@Test
	void valueOfParserTurnsTextIntoTheType() throws Exception {
		Integer number = ValueOfParser.valueOf("12", int.class);
		Boolean flag = ValueOfParser.valueOf("true", boolean.class);
		String text = ValueOfParser.valueOf("text", String.class);
		FontStyles style = ValueOfParser.valueOf("BOLD", FontStyles.class);
		assertEquals(12, number);
		assertEquals(true, flag);
		assertEquals("text", text);
		assertEquals(FontStyles.BOLD, style);
		// The failure to parse is expected wrapped in InvocationTargetException, the exception
		// reflective calls throw.
		assertThrows(InvocationTargetException.class, () -> ValueOfParser.valueOf("twelve", int.class));
	}

	@Test
	void arrayRendererShowsCountAndItems() {
		// A primitive int array should render like an object array, count first, then the items.
		ArrayRenderer<Integer> primitives = new ArrayRenderer<Integer>(int.class);
		primitives.setValue(new int[] { 1, 2 });
		assertEquals("2: [1, 2]", primitives.getText());
		ArrayRenderer<String> objects = new ArrayRenderer<String>(String.class);
		objects.setValue(new String[] { "a", "b", "c" });
		assertEquals("3: [a, b, c]", objects.getText());
	}
}
