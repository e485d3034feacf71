/*
 * Contract for delegates that read and write one property's value.
 */
package delegates;

import reflection.api.TypedKProperty;

public interface ReadWriteProperty<R, T> {

    void setValue(R thisRef, TypedKProperty<?> property, T value);

    T getValue(R thisRef, TypedKProperty<?> property);
}
