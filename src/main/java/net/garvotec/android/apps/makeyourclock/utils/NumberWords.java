/*
 * Spells an int recursively: each branch handles one magnitude and recurses on the quotient and
 * the remainder.
 */
package net.garvotec.android.apps.makeyourclock.utils;

/**
 * A whole number in English words, lower case: 21 gives "twenty-one".
 */
public class NumberWords {

    private static final String[] UNITS = {"zero", "one", "two", "three", "four", "five", "six", "seven",
            "eight", "nine", "ten", "eleven", "twelve", "thirteen", "fourteen", "fifteen", "sixteen",
            "seventeen", "eighteen", "nineteen"};
    private static final String[] TENS = {"", "", "twenty", "thirty", "forty", "fifty", "sixty", "seventy",
            "eighty", "ninety"};

    public static String toWords(int number) {
        if (number < 0) {
            // Negative numbers get a "minus " prefix before the spelled magnitude: -5 gives "minus
            // five".
            return "minus " + toWords(-number);
        }
        if (number < 20) {
            return UNITS[number];
        }
        if (number < 100) {
            // TENS starts with two empty entries so number / 10 indexes it directly. 40 gives
            // "forty" with no hyphen because the remainder is 0.
            return TENS[number / 10] + (number % 10 == 0 ? "" : "-" + UNITS[number % 10]);
        }
        if (number < 1000) {
            // 105 gives "one hundred five"; no "and" is inserted.
            return UNITS[number / 100] + " hundred" + (number % 100 == 0 ? "" : " " + toWords(number % 100));
        }
        if (number < 1000000) {
            // 1234 gives "one thousand two hundred thirty-four".
            return toWords(number / 1000) + " thousand" + (number % 1000 == 0 ? "" : " " + toWords(number % 1000));
        }
        // Everything from a million up is grouped by millions, so a billion reads "one thousand
        // million".
        return toWords(number / 1000000) + " million" + (number % 1000000 == 0 ? "" : " " + toWords(number % 1000000));
    }
}
