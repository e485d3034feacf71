package runtime.reflection.impl;

/**
 * Failure for a parameter that must not be null.
 */
public final class NullChecks {

    /**
     * Always throws. Callers reach it only after they found the named parameter null, and follow it
     * with their own throw, which is never reached.
     */
    public static void checkParameterIsNotNull(String paramName) {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        String method = trace.length > 1 ? trace[1].getClassName() + "." + trace[1].getMethodName() : "?";
        throw new IllegalArgumentException("Parameter specified as non-null is null: method " + method + ", parameter " + paramName);
    }
}
