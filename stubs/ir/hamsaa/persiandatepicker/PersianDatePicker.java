// Stands in for ir.hamsaa.persiandatepicker.PersianDatePicker of the Persian date picker library,
// which no registry serves (JitPack only). Written from its callers in app/picker: the
// Year/Month/DayValueUpdater Runnables set the year, month and day pickers, and the
// Year/Month/DayFormatter take the picker in their constructors.
package ir.hamsaa.persiandatepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import app.picker.DayFormatter;
import app.picker.MonthFormatter;
import app.picker.YearFormatter;

public class PersianDatePicker extends LinearLayout {
    /**
     * The year, month and day pickers, shown in that order.
     */
    public final NumberPicker yearPicker;
    public final NumberPicker monthPicker;
    public final NumberPicker dayPicker;

    public PersianDatePicker(Context context) {
        this(context, null);
    }

    public PersianDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        yearPicker = addPicker(context, 1300, 1500, new YearFormatter(this));
        monthPicker = addPicker(context, 1, 12, new MonthFormatter(this));
        dayPicker = addPicker(context, 1, 31, new DayFormatter(this));
    }

    private NumberPicker addPicker(Context context, int min, int max, NumberPicker.Formatter formatter) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setFormatter(formatter);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }
}
