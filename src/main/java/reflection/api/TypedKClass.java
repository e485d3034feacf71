/*
 * A class-type handle that also counts as a Classifier.
 */
package reflection.api;

import runtime.api.Classifier;

public interface TypedKClass<T> extends Classifier {
}
