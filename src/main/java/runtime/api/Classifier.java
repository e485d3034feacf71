package runtime.api;

/**
 * Marker for anything that declares members: a class reference or another declaration container.
 */
public interface Classifier {
}
