// Stands in for nl.dionsegijn.steppertouch.StepperCounter of the steppertouch library, which no
// registry serves. Written from its callers in delegates/ObservableProperty: the count delegate
// (StepperCounter$a), the delegated-property table n, the step callbacks m and the counter text view.
package nl.dionsegijn.steppertouch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import callback.ChangeListener;
import reflection.api.TypedKProperty;
import reflection.impl.ClassReference;
import reflection.impl.CountPropertyReference;

public class StepperCounter extends FrameLayout {
    /**
     * The delegated properties of this class; n[0] is count.
     */
    public static final TypedKProperty[] n = {
            new CountPropertyReference(new ClassReference(StepperCounter.class), "count", "getCount()I")
    };

    /**
     * Told of every new count, with whether it went up.
     */
    public final List<ChangeListener> m = new ArrayList<>();

    private final StepperCounter$a countDelegate = new StepperCounter$a(0, this);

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
        return countDelegate.getValue(this, n[0]);
    }

    /**
     * Shows the new count and tells the callbacks, through the delegate.
     */
    public void setCount(int count) {
        countDelegate.setValue(this, n[0], count);
    }
}
