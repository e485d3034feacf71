// Stands in for the delegate of StepperCounter.count in the steppertouch library, which no registry
// serves. Written from its caller delegates/ObservableProperty, which casts itself to this class and
// reads the owning stepper from val$c.
package nl.dionsegijn.steppertouch;

import delegates.ObservableProperty;

public final class StepperCounter$a extends ObservableProperty<Integer> {
    public final StepperCounter val$c;

    public StepperCounter$a(Integer initialValue, StepperCounter counter) {
        super(initialValue);
        this.val$c = counter;
    }
}
