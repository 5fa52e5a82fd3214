/*
 * Process-wide registry that creates, wires and caches application objects under the key in their
 * Name annotation. getObject builds an object by reflection, fills its In fields (creating unnamed
 * dependencies recursively), then its Locales and Log fields, then runs its Init methods.
 * addObject registers ready-made objects under a key. setMessageBundle must be called before
 * creating any object whose Init reads the bundle.
 */
package com.sellefen.linksender.ioc;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ObjectStore {

    private final static Logger logger = Logger.getLogger(ObjectStore.class
            .getName());

    /**
     * Keyed by Name value, not by class; holds both created objects and those registered through
     * addObject.
     */
    private Map<String, Object> objMap = new HashMap<String, Object>();

    /**
     * Null until setMessageBundle is called; while it is null, Locales fields are left untouched.
     */
    private ResourceBundle messages;

    private static ObjectStore instance;

    private ObjectStore() {
    }

    /**
     * Created lazily on first call; the method is synchronized so concurrent first calls share one
     * store.
     */
    public static synchronized ObjectStore getInstance() {
        if (instance == null) {
            instance = new ObjectStore();
        }
        return instance;
    }

    /**
     * Returns the cached instance if one exists. Otherwise it creates the object, caches it unless
     * it is a Prototype, injects its fields, then runs its Init methods. Returns null on
     * reflection failure.
     */
    public <K> K getObject(Class<K> klass) {
        Name name = klass.getAnnotation(Name.class);
        if (name == null)
            throw new IllegalStateException("Class " + klass.getName()
                    + " not annotated");

        // On a hit the cached object is returned; if a different class shares the key, the cast
        // throws ClassCastException.
        Object obj = objMap.get(name.value());
        if (obj != null)
            return klass.cast(obj);
        try {
            // Needs an accessible no-argument constructor. When this call fails nothing has been
            // cached yet, so the InstantiationException branch has nothing to remove.
            obj = klass.newInstance();
            // The object is cached before its dependencies are injected and its Init methods run,
            // so a dependency cycle gets the same instance back, even though it is not yet
            // initialised.
            if (!klass.isAnnotationPresent(Prototype.class))
                objMap.put(name.value(), obj);
            resolveDependencies(klass, obj);

            // run init methods
            for (Method method : klass.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Init.class)) {
                    // Init methods take no arguments and run in the order getDeclaredMethods
                    // returns them, which is not fixed; only methods declared on the class itself
                    // are found.
                    method.invoke(obj);
                }
            }

            return klass.cast(obj);
        } catch (InstantiationException e) {
            logger.log(Level.SEVERE, "Cannot instantiate class", e);
            return null;
        } catch (IllegalAccessException e) {
            logger.log(Level.SEVERE, "Cannot instantiate class", e);
            // A half-initialised object is not handed out later.
            objMap.remove(name.value());
            return null;
        } catch (InvocationTargetException e) {
            // Also covers an exception thrown inside an Init method, for example an action's init
            // calling getString while no bundle has been injected.
            logger.log(Level.SEVERE, "Cannot instantiate class", e);
            objMap.remove(name.value());
            return null;
        }
    }

    private <K> void resolveDependencies(Class<K> klass, Object obj)
            throws IllegalAccessException {
        // Only fields declared on the class itself are handled. Example: for SendMessageAction,
        // the In field of type ShowActiveUsersAction calls getObject, which creates, caches, wires
        // and initialises that action before this field is set.
        for (Field field : klass.getDeclaredFields()) {
            if (field.isAnnotationPresent(In.class)) {
                In inAnnotation = field.getAnnotation(In.class);
                // A named In only reads the map and never creates anything, so the named object
                // must have been added or created before.
                Object value = "".equals(inAnnotation.name()) ? getObject(field
                        .getType()) : objMap.get(inAnnotation.name());
                if (value == null) {
                    logger.warning("Injecting null in " + klass.getName() + "."
                            + field.getName());
                }

                field.setAccessible(true);
                field.set(obj, value);
            }

            // Runs for every field, annotated or not; the special annotations are checked inside.
            resolveSpecialDependencies(klass, field, obj);
        }
    }

    private <K> void resolveSpecialDependencies(Class<K> klass, Field field,
            Object obj) throws IllegalArgumentException, IllegalAccessException {
        if (messages != null && field.isAnnotationPresent(Locales.class)) {
            field.setAccessible(true);
            field.set(obj, messages);
        }
        if (field.isAnnotationPresent(Log.class)) {
            field.setAccessible(true);
            field.set(obj, Logger.getLogger(klass.getName()));
        }
    }

    public void addObject(String name, Object value) {
        // A duplicate name only logs a warning, and the new value replaces the old one.
        if (objMap.containsKey(name)) {
            logger.warning("Object " + name + "  already added.");
        }
        objMap.put(name, value);
    }

    /**
     * Affects only objects created afterwards; objects already built keep the bundle they were
     * given, or none.
     */
    public void setMessageBundle(ResourceBundle resourceBundle) {
        this.messages = resourceBundle;
    }
}
