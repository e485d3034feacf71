package converter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Spells whole numbers in Persian words. A number is split into groups of three digits;
 * each group is spelled with groupToWords and followed by its scale word from words.get(4)
 * (index 0 = units, 1 = thousand, 2 = million, ...); parts are joined with separator.
 * Example: 1200005 gives "یک میلیون و دویست هزار و پنج".
 */
public class NumberToWords {
    public String separator = " و ";

    /** 0: ones, 1: ten to nineteen, 2: tens, 3: hundreds, 4: scale words (with a leading space). */
    public List<List<String>> words = Arrays.asList(
            Arrays.asList("", "یک", "دو", "سه", "چهار", "پنج", "شش", "هفت", "هشت", "نه"),
            Arrays.asList("ده", "یازده", "دوازده", "سیزده", "چهارده", "پانزده", "شانزده", "هفده", "هجده", "نوزده"),
            Arrays.asList("", "", "بیست", "سی", "چهل", "پنجاه", "شصت", "هفتاد", "هشتاد", "نود"),
            Arrays.asList("", "صد", "دویست", "سیصد", "چهارصد", "پانصد", "ششصد", "هفتصد", "هشتصد", "نهصد"),
            Arrays.asList("", " هزار", " میلیون", " میلیارد", " تریلیون", " کوادریلیون", " کوینتیلیون",
                    " سکستیلیون", " سپتیلیون", " اکتیلیون", " نونیلیون", " دسیلیون", " آندسیلیون",
                    " دودسیلیون", " تریدسیلیون", " کواتوردسیلیون", " کویندسیلیون", " سکسدسیلیون",
                    " سپتندسیلیون", " اکتودسیلیون", " نومدسیلیون", " ویجینتیلیون"));

    /**
     * Splits the whole part of a number into groups of three digits, most significant first;
     * the first group may be shorter. "1200005" gives ["1", "200", "005"].
     */
    public ArrayList<String> splitGroups(String number) {
        int dot = number.indexOf('.');
        String digits = dot >= 0 ? number.substring(0, dot) : number;
        ArrayList<String> groups = new ArrayList<>();
        int first = digits.length() % 3;
        if (first > 0) {
            groups.add(digits.substring(0, first));
        }
        for (int i = first; i < digits.length(); i += 3) {
            groups.add(digits.substring(i, i + 3));
        }
        return groups;
    }

    /** Spells one group of up to three digits; "000" gives "". */
    public String groupToWords(String group) {
        int n = Integer.parseInt(group);
        ArrayList<String> parts = new ArrayList<>();
        if (n >= 100) {
            parts.add(words.get(3).get(n / 100));
            n %= 100;
        }
        if (n >= 10 && n < 20) {
            parts.add(words.get(1).get(n - 10));
        } else {
            if (n >= 20) {
                parts.add(words.get(2).get(n / 10));
                n %= 10;
            }
            if (n > 0) {
                parts.add(words.get(0).get(n));
            }
        }
        StringBuilder result = new StringBuilder();
        for (String part : parts) {
            if (result.length() > 0) {
                result.append(separator);
            }
            result.append(part);
        }
        return result.toString();
    }
}
