/*
 * Loads the full Kotlin reflection factory by class name when it is present. If the class is
 * missing, cannot be cast, or cannot be instantiated, it falls back to a plain ReflectionFactory.
 * Either way reflectionFactory ends up non-null, which ComputablePropertyReference.compute checks
 * with requireNonNull.
 */
package reflection.impl;

import reflection.api.TypedKClass;

public class ReflectionHolder {

    public static final ReflectionFactory reflectionFactory;

    public static final TypedKClass[] EMPTY_ARRAY = new TypedKClass[0];

    static {
        ReflectionFactory factory;
        // Uses the full reflection implementation when it is on the classpath
        try {
            factory = (ReflectionFactory) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        } catch (ClassCastException | ClassNotFoundException e) {
            factory = null;
        } catch (InstantiationException e) {
            factory = null;
        } catch (IllegalAccessException e) {
            factory = null;
        }
        reflectionFactory = factory == null ? new ReflectionFactory() : factory;
    }
}
