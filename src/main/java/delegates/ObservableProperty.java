/*
 * Keeps a property's value in the public value field, and setValue also drives a stepper counter.
 * setValue stores the new value, then treats this delegate as a CountDelegate. It writes the new
 * count into the stepper's count view when that view exists, and calls each step callback with the
 * count and whether it rose. getValue only returns the field.
 */
package delegates;

import android.widget.TextView;

import callback.ChangeListener;

import nl.dionsegijn.steppertouch.StepperCounter;
import nl.dionsegijn.steppertouch.StepperCounter.CountDelegate;
import reflection.api.TypedKProperty;
import runtime.reflection.impl.NullChecks;

import java.util.Iterator;

public abstract class ObservableProperty<T> implements ReadWriteProperty<Object, T> {
    public T value;

    // Stores the new count, shows it on the stepper and notifies the stepper's listeners
    @Override
    public void setValue(Object thisRef, TypedKProperty<?> property, T value) {
        // A null property goes through NullChecks and then throw null, so this path never returns
        // normally.
        if (property == null) {
            NullChecks.checkParameterIsNotNull("property");
            throw null;
        }

        T oldValue = this.value;
        this.value = value;

        // Assumes this delegate is a CountDelegate holding Number values. Any other subclass
        // fails this cast.
        CountDelegate counterProperty = (CountDelegate) this;
        int newCount = ((Number) value).intValue();
        // Both the old and new values must be non-null Numbers. intValue truncates, so 2.9 becomes
        // 2.
        int oldCount = ((Number) oldValue).intValue();
        StepperCounter counter = counterProperty.stepper;
        TextView viewStepCounter = counter.getViewStepCounter();
        if (viewStepCounter != null) {
            viewStepCounter.setText(String.valueOf(newCount));
        }
        // An unchanged or lower count gives false. For example, 5 to 5 is false and 5 to 6 is
        // true.
        boolean positive = newCount > oldCount;
        Iterator<ChangeListener> iterator = counter.stepCallbacks.iterator();
        while (iterator.hasNext()) {
            iterator.next().notifyChanged(newCount, positive);
        }
    }

    @Override
    public T getValue(Object thisRef, TypedKProperty<?> property) {
        if (property == null) {
            NullChecks.checkParameterIsNotNull("property");
            throw null;
        }
        return this.value;
    }

    public ObservableProperty(T initialValue) {
        value = initialValue;
    }
}
