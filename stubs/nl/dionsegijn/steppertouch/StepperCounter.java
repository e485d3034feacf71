// Stands in for nl.dionsegijn.steppertouch.StepperCounter of the steppertouch library, which no
// registry serves. Written from its callers in delegates/ObservableProperty: the count delegate
// (CountDelegate), the delegated-property table, the step callbacks and the counter text view.
package nl.dionsegijn.steppertouch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import callback.ChangeListener;
import delegates.ObservableProperty;
import reflection.api.TypedKProperty;
import reflection.impl.ClassReference;
import reflection.impl.CountPropertyReference;

public class StepperCounter extends FrameLayout {
    /**
     * The delegated properties of this class; delegatedProperties[0] is count.
     */
    public static final TypedKProperty[] delegatedProperties = {
            new CountPropertyReference(new ClassReference(StepperCounter.class), "count", "getCount()I")
    };

    /**
     * Told of every new count, with whether it went up.
     */
    public final List<ChangeListener> stepCallbacks = new ArrayList<>();

    private final CountDelegate countDelegate = new CountDelegate(0, this);

    private final TextView viewStepCounter;

    public StepperCounter(Context context) {
        this(context, null);
    }

    public StepperCounter(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewStepCounter = new TextView(context);
        viewStepCounter.setGravity(Gravity.CENTER);
        viewStepCounter.setText(String.valueOf(0));
        addView(viewStepCounter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public TextView getViewStepCounter() {
        return viewStepCounter;
    }

    public int getCount() {
        return countDelegate.getValue(this, delegatedProperties[0]);
    }

    /**
     * Shows the new count and tells the callbacks, through the delegate.
     */
    public void setCount(int count) {
        countDelegate.setValue(this, delegatedProperties[0], count);
    }

    /**
     * Stands in for the library's delegate of count. Written from its caller
     * delegates/ObservableProperty, which casts itself to this class and reads the owning stepper.
     */
    public static final class CountDelegate extends ObservableProperty<Integer> {
        public final StepperCounter stepper;

        public CountDelegate(Integer initialValue, StepperCounter counter) {
            super(initialValue);
            this.stepper = counter;
        }
    }
}
