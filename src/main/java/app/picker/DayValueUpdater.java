/*
 * A Runnable that, when run, sets the day picker of the given date picker to a fixed value, so the
 * update can be posted for later.
 */
package app.picker;

import ir.hamsaa.persiandatepicker.PersianDatePicker;

public class DayValueUpdater implements Runnable {
   public final int value;
   public final PersianDatePicker picker;

   @Override
   public void run() {
      this.picker.dayPicker.setValue(this.value);
   }

   public DayValueUpdater(PersianDatePicker picker, int value) {
      this.picker = picker;
      this.value = value;
   }
}
