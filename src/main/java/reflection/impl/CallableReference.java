/*
 * Base for callable references. receiver is fixed to the shared NO_RECEIVER sentinel. reflected
 * caches what compute returns and is transient, so it is left out of serialization.
 */
package reflection.impl;

import java.io.Serializable;

import runtime.api.Reflective;

public abstract class CallableReference implements Reflective, Serializable {

    public final Object receiver = NoReceiver.NO_RECEIVER;

    public static class NoReceiver implements Serializable {
        public static final NoReceiver NO_RECEIVER = new NoReceiver();

        // Deserializing gives back the shared instance, so receivers still compare equal.
        private Object readResolve() {
            return NO_RECEIVER;
        }
    }

    public transient Reflective reflected;

    public abstract Reflective compute();
}
