/*
 * A property reference with a fixed name of "count" and a signature of getCount()I. Only the owner
 * varies between instances.
 */
package reflection.impl;

import runtime.api.Classifier;

public class CountPropertyReference extends ComputablePropertyReference {

    public final Classifier owner;

    @Override
    public Classifier getOwner() {
        return owner;
    }

    @Override
    public String getName() {
        return "count";
    }

    @Override
    public String getSignature() {
        return "getCount()I";
    }

    public CountPropertyReference(Classifier owner, String name, String sig) {
        this.owner = owner;
    }
}
