package app.picker.calendar;

public class PersianDigits {
   /**
    * Replaces each ASCII digit with the Persian digit of the same value (U+06F0 to U+06F9), e.g.
    * "1402" gives "۱۴۰۲". Other characters are kept.
    */
   public static String toPersianDigits(String text) {
      StringBuilder result = new StringBuilder(text.length());
      for (int i = 0; i < text.length(); ++i) {
         char c = text.charAt(i);
         if (c >= '0' && c <= '9') {
            result.append((char)('\u06F0' + (c - '0')));
         } else {
            result.append(c);
         }
      }
      return result.toString();
   }
}
