/*
 * Wraps a Java Class as a TypedKClass and a DeclarationContainer. Equality and hashCode both go
 * through JavaClassKt.javaObjectType, and toString shows the wrapped class with a note that Kotlin
 * reflection is unavailable.
 */
package reflection.impl;

import app.picker.JavaClassKt;
import reflection.api.TypedKClass;
import runtime.reflection.impl.NullChecks;

public final class ClassReference implements TypedKClass<Object>, DeclarationContainer {

    public final Class<?> jClass;

    /**
     * Equal only to another ClassReference whose JavaClassKt.javaObjectType value matches. hashCode uses the same
     * value, so the two stay consistent.
     */
    public boolean equals(Object other) {
        return (other instanceof ClassReference) && JavaClassKt.javaObjectType(this).equals(JavaClassKt.javaObjectType((TypedKClass) other));
    }

    public int hashCode() {
        return JavaClassKt.javaObjectType(this).hashCode();
    }

    public ClassReference(Class<?> jClass) {
        // A null class is rejected through NullChecks, followed by throw null.
        if (jClass == null) {
            NullChecks.checkParameterIsNotNull("jClass");
            throw null;
        }
        this.jClass = jClass;
    }

    public String toString() {
        return getJClass().toString() + " (Kotlin reflection is not available)";
    }

    @Override
    public Class<?> getJClass() {
        return this.jClass;
    }
}
