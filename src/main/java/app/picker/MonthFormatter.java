/*
 * Formats each month value of the picker as its decimal text converted to Persian digits; the
 * picker argument is unused.
 */
package app.picker;

import android.widget.NumberPicker;

import app.picker.calendar.PersianDigits;
import ir.hamsaa.persiandatepicker.PersianDatePicker;

public class MonthFormatter implements NumberPicker.Formatter {
   public MonthFormatter(PersianDatePicker picker) {}

   @Override
   public String format(int value) {
      return PersianDigits.toPersianDigits("" + value);
   }
}
