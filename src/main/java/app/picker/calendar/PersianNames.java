package app.picker.calendar;

public class PersianNames {
   // The Persian week starts on Saturday: index 0 = Saturday, 1 = Sunday ... 6 = Friday.
   public static String[] weekdayNames = new String[]{"شنبه", "یکشنبه", "دوشنبه", "سه\u200Cشنبه", "چهارشنبه", "پنجشنبه", "جمعه"};
   // Farvardin to Esfand, by the 0-based month of PersianCalendar.
   public static String[] monthNames = new String[]{"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور", "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
}
