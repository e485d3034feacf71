/*
 * A property reference typed by R, built on Reflective.
 */
package reflection.api;

import runtime.api.Reflective;

public interface TypedKProperty<R> extends Reflective<R> {
}
