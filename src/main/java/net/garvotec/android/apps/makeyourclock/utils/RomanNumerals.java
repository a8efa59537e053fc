/*
 * Converts an int to Roman numerals by greedy subtraction over a fixed value table.
 */
package net.garvotec.android.apps.makeyourclock.utils;

/**
 * A positive number in Roman numerals: 14 gives "XIV". Numbers below 1 stay digits.
 */
public class RomanNumerals {

    /**
     * VALUES and SYMBOLS run in parallel from largest to smallest. The subtractive pairs such as
     * 900 "CM" are included so the greedy loop never needs to look ahead.
     */
    private static final int[] VALUES = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
    private static final String[] SYMBOLS = {"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};

    public static String toRoman(int number) {
        if (number < 1) {
            return Integer.toString(number);
        }
        final StringBuilder result = new StringBuilder();
        for (int i = 0; i < VALUES.length; i++) {
            // Greedy steps: 1994 takes M, CM, XC and IV, giving MCMXCIV.
            while (number >= VALUES[i]) {
                result.append(SYMBOLS[i]);
                number -= VALUES[i];
            }
        }
        return result.toString();
    }
}
