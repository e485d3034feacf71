package reflection.impl;

import app.picker.g_2;
import reflection.api.TypedKClass;

public final class ClassReference implements TypedKClass<Object>, DeclarationContainer {

    public final Class<?> jClass;

    /**
     * Equal only to another ClassReference whose g_2.a value matches. hashCode uses the same
     * value, so the two stay consistent.
     */
    public boolean equals(Object other) {
        return (other instanceof ClassReference) && g_2.a(this).equals(g_2.a((TypedKClass) other));
    }

    public int hashCode() {
        return g_2.a(this).hashCode();
    }

    public ClassReference(Class<?> jClass2) {
        // A null class is rejected before anything is stored.
        if (jClass2 == null) {
            NullChecks.checkParameterIsNotNull("jClass");
            throw null;
        }
        this.jClass = jClass2;
    }

    public String toString() {
        return getJClass().toString() + " (Kotlin reflection is not available)";
    }

    @Override
    public Class<?> getJClass() {
        return this.jClass;
    }
}
