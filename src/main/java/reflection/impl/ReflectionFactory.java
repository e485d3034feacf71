package reflection.impl;

/**
 * The plain factory, used when no full reflection implementation is on the classpath.
 */
public class ReflectionFactory {
}
