package runtime.api;

/**
 * A reflected callable, such as a property reference. R is the type of the value it yields.
 */
public interface Reflective<R> {

    Classifier getOwner();

    String getName();

    String getSignature();
}
