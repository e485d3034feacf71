/*
 * A Runnable that, when run, sets the month picker of the given date picker to a fixed value, so
 * the update can be posted for later.
 */
package app.picker;

import ir.hamsaa.persiandatepicker.PersianDatePicker;

public class MonthValueUpdater implements Runnable {
   public final int value;
   public final PersianDatePicker picker;

   @Override
   public void run() {
      this.picker.monthPicker.setValue(this.value);
   }

   public MonthValueUpdater(PersianDatePicker picker, int value) {
      this.picker = picker;
      this.value = value;
   }
}
