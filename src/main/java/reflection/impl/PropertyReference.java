/*
 * Equality and hashing for property references. Against another PropertyReference, equals compares
 * owner, name, signature and receiver. Against any other TypedKProperty, it compares that object
 * with the lazily computed reflected value. hashCode uses owner, name and signature only. That
 * stays consistent with equals, since references that are equal by the first test share those
 * three.
 */
package reflection.impl;

import runtime.api.Reflective;
import reflection.api.TypedKProperty;

public abstract class PropertyReference extends CallableReference implements TypedKProperty {

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (other instanceof PropertyReference) {
            PropertyReference propertyReference = (PropertyReference) other;

            if (getOwner().equals(propertyReference.getOwner()) && getName().equals(propertyReference.getName()) && getSignature().equals(propertyReference.getSignature())) {
                Object receiver = this.receiver;
                Object otherReceiver = propertyReference.receiver;
                if (receiver == null ? otherReceiver == null : receiver.equals(otherReceiver)) {
                    return true;
                }
            }
            return false;
        } else if (other instanceof TypedKProperty) {
            // compute runs only on first need, and its result is cached in reflected for later
            // calls.
            Reflective reflected = this.reflected;
            if (reflected == null) {
                reflected = compute();
                this.reflected = reflected;

            }
            return other.equals(reflected);
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        Reflective reflected = this.reflected;
        if (reflected == null) {
            reflected = compute();
            this.reflected = reflected;
        }

        // When compute returned this reference, there is no richer description, so the fallback
        // text is built from getName.
        if (reflected != this) {
            return reflected.toString();
        } else {
            return "property " + getName() + " (Kotlin reflection is not available)";
        }
    }

    @Override
    public int hashCode() {
        // Example: with hashes o, n and s, the result is (o*31 + n)*31 + s, which overflows
        // silently as int arithmetic.
        return (((getOwner().hashCode() * 31) + getName().hashCode()) * 31) + getSignature().hashCode();
    }
}
