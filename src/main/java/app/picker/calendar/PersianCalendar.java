/*
 * Extends GregorianCalendar so that each set, setTimeInMillis and setTimeZone call also recomputes
 * Persian year, month and day from the current Gregorian date. The conversion counts days from
 * 1600 and splits them into 33-year cycles of 12053 days and 4-year blocks of 1461 days.
 * formatDateText and toString read the stored fields, so they show the last recompute rather than
 * changes made through methods that are not overridden, such as add.
 */
package app.picker.calendar;

import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class PersianCalendar extends GregorianCalendar {
   /**
    * February is listed with 28 days; computePersianDate adds the leap day separately.
    */
   public static int[] gregorianMonthLengths = new int[]{31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
   /**
    * Persian month, 0 to 11, written by computePersianDate.
    */
   public int month;
   public String separator = "/";
   public int day;
   public int year;
   /**
    * Persian month lengths; the month walk below stops at the last month, so the remaining days go
    * to it.
    */
   public static int[] persianMonthLengths = new int[]{31, 31, 31, 31, 31, 31, 30, 30, 30, 30, 30, 29};

   public void computePersianDate() {
      // Read from a copy: a get on this calendar would settle fields that a caller is still
      // setting one by one (month, then day).
      GregorianCalendar date = (GregorianCalendar) this.clone();
      int gregorianYear = date.get(YEAR);
      int gregorianMonth = date.get(MONTH);
      int gregorianDay = date.get(DAY_OF_MONTH);
      // MONTH is 0-based; a value past 11 would overrun the month-length
      // table.
      if (gregorianMonth > 11 || gregorianMonth < -11) {
         throw new IllegalArgumentException();
      }
      // Counting years from 1600, a 400-year boundary, lets the leap test below work on the offset
      // year directly.
      gregorianYear -= 1600;
      int dayOfMonthIndex = gregorianDay - 1;
      // days from 1600-01-01 to the first day of the year
      int gregorianDays = gregorianYear * 365 + (int)Math.floor((gregorianYear + 3) / 4) - (int)Math.floor((gregorianYear + 99) / 100) + (int)Math.floor((gregorianYear + 399) / 400);
      int monthIndex = 0;
      for (int i = 0; i < gregorianMonth; ++i) {
         gregorianDays += gregorianMonthLengths[i];
      }
      boolean leapYear = gregorianYear % 4 == 0 && gregorianYear % 100 != 0 || gregorianYear % 400 == 0;
      // The leap day counts only for dates from March on; subtracting 79 moves day zero to the
      // start of the Persian year.
      int persianDays = (gregorianMonth > 1 && leapYear ? gregorianDays + 1 : gregorianDays) + dayOfMonthIndex - 79;
      // For 2021-03-21 the count here is 153768: 12 cycles leave 9132, and six 1461-day blocks
      // give year 1399 with 366 days left. The step below turns that into year 1400, month 0, day
      // 1.
      int cycles = (int)Math.floor(persianDays / 12053);
      persianDays %= 12053;
      int persianYear = persianDays / 1461 * 4 + (cycles * 33 + 979);
      persianDays %= 1461;
      // The first year of each 1461-day block has 366 days; any days past it are split into
      // 365-day years.
      if (persianDays >= 366) {
         --persianDays;
         persianYear += (int)Math.floor(persianDays / 365);
         persianDays %= 365;
      }
      // Subtracts month lengths until the remainder fits; for example 40 days skip month 0 (31
      // days) and leave 9, giving month 1, day 10.
      for (; monthIndex < 11; ++monthIndex) {
         if (persianDays < persianMonthLengths[monthIndex]) {
            break;
         }
         persianDays -= persianMonthLengths[monthIndex];
      }
      this.year = persianYear;
      this.month = monthIndex;
      // The remainder is 0-based, so one is added to give the day of the month.
      this.day = persianDays + 1;
   }

   public String formatDateText() {
      StringBuilder text = new StringBuilder();
      // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Saturday maps to name index 0 and
      // Sunday to 1, and so on, while Friday and any unexpected value map to index 6.
      int dayOfWeek = this.get(DAY_OF_WEEK);
      switch(dayOfWeek) {
      case 1:
         text.append(PersianNames.weekdayNames[1]);
         break;
      case 2:
         text.append(PersianNames.weekdayNames[2]);
         break;
      case 3:
         text.append(PersianNames.weekdayNames[3]);
         break;
      case 4:
         text.append(PersianNames.weekdayNames[4]);
         break;
      case 5:
         text.append(PersianNames.weekdayNames[5]);
         break;
      case 6:
      default:
         text.append(PersianNames.weekdayNames[6]);
         break;
      case 7:
         text.append(PersianNames.weekdayNames[0]);
      }

      // Weekday, day, month name and year are joined with two spaces each, and the numbers keep
      // Western digits.
      text.append("  ");
      text.append(this.day);
      text.append("  ");
      // month is 0-based, so it indexes the month name array directly.
      text.append(PersianNames.monthNames[this.month]);
      text.append("  ");
      text.append(this.year);
      return text.toString();
   }

   @Override
   public boolean equals(Object other) {
      return super.equals(other);
   }

   @Override
   public int hashCode() {
      return super.hashCode();
   }

   /**
    * Adds a leading zero to any value below 10, so 7 becomes 07 and -3 becomes 0-3.
    */
   public final String padTwoDigits(int value) {
      String padded;
      if (value > 9) {
         padded = String.valueOf(value);
      } else {
         padded = "0" + value;
      }

      return padded;
   }

   @Override
   public void set(int field, int value) {
      // Each single-field set triggers a full recompute, so setting several fields converts the
      // date once per call.
      super.set(field, value);
      this.computePersianDate();
   }

   @Override
   public void setTimeInMillis(long millis) {
      super.setTimeInMillis(millis);
      this.computePersianDate();
   }

   @Override
   public void setTimeZone(TimeZone zone) {
      super.setTimeZone(zone);
      this.computePersianDate();
   }

   @Override
   public String toString() {
      // Drops the inherited closing bracket, appends the Persian date with the month shown
      // 1-based, then closes the bracket again, for example ,PersianDate=1400/01/01].
      String text = super.toString();
      StringBuilder builder = new StringBuilder();
      builder.append(text.substring(0, text.length() - 1));
      builder.append(",PersianDate=");
      builder.append(this.padTwoDigits(this.year));
      builder.append(this.separator);
      builder.append(this.padTwoDigits(this.month + 1));
      builder.append(this.separator);
      builder.append(this.padTwoDigits(this.day));
      builder.append("]");
      text = builder.toString();
      return text;
   }

   public PersianCalendar() {
      super(TimeZone.getDefault(), Locale.getDefault());
   }

   public PersianCalendar(long millis) {
      // The implicit superclass constructor starts from the current time; the given millis then
      // replace it, and the Persian fields are computed once.
      super.setTimeInMillis(millis);
      this.computePersianDate();
   }
}
