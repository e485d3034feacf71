/*
 * compute checks that ReflectionHolder's factory exists and returns this reference itself. So
 * PropertyReference.toString takes its fallback text.
 */
package reflection.impl;

import java.util.Objects;

import runtime.api.Reflective;
import reflection.api.TypedKProperty;

public abstract class ComputablePropertyReference extends PropertyReference implements TypedKProperty {

    @Override
    public Reflective compute() {
        Objects.requireNonNull(ReflectionHolder.reflectionFactory);
        return this;
    }
}
