/*
 * Checks the object store's injection rules on small annotated classes. Fields marked @In are
 * filled by type or, when given a name, from an object added under that name, and this must happen
 * before the @Init method runs. A class with @Name gets one shared instance, a @Prototype class
 * gets a new one per request, and a class without @Name is refused.
 */
package com.sellefen.linksender.ioc;

import static com.sellefen.linksender.TestSupport.newStore;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ObjectStoreTest {

	@Name("test.Engine")
	public static class Engine {
	}

	@Name("test.Car")
	public static class Car {
		@In
		Engine engine;
		@In(name = "test.wheel")
		Object wheel;
		/**
		 * Set by init from the two injected fields, so it is true only if both were filled before
		 * init ran.
		 */
		boolean injectedBeforeInit;

		@Init
		public void init() {
			injectedBeforeInit = engine != null && wheel != null;
		}
	}

	@Name("test.Ticket")
	@Prototype
	public static class Ticket {
	}

	public static class Unnamed {
	}

	/**
	 * Chicken and Egg inject each other; the test expects each to hold the other's shared
	 * instance.
	 */
	@Name("test.Chicken")
	public static class Chicken {
		@In
		Egg egg;
	}

	@Name("test.Egg")
	public static class Egg {
		@In
		Chicken chicken;
	}

	@Test
	void injectsByTypeAndByNameBeforeInit() throws Exception {
		ObjectStore store = newStore();
		Object wheel = new Object();
		store.addObject("test.wheel", wheel);
		Car car = store.getObject(Car.class);
		assertSame(store.getObject(Engine.class), car.engine);
		assertSame(wheel, car.wheel);
		assertTrue(car.injectedBeforeInit);
	}

	@Test
	void sharesNamedInstancesMakesPrototypesAnewAndRefusesUnnamed() throws Exception {
		ObjectStore store = newStore();
		assertSame(store.getObject(Engine.class), store.getObject(Engine.class));
		assertNotSame(store.getObject(Ticket.class), store.getObject(Ticket.class));
		assertThrows(IllegalStateException.class, () -> store.getObject(Unnamed.class));
	}

	@Test
	void classesThatInjectEachOtherGetEachOthersSharedInstance() throws Exception {
		ObjectStore store = newStore();
		Chicken chicken = store.getObject(Chicken.class);
		assertSame(chicken, chicken.egg.chicken);
		assertSame(store.getObject(Egg.class), chicken.egg);
	}
}
