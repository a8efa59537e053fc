/*
 * Converts non-negative longs to and from base-62 text, using digits, then uppercase, then
 * lowercase letters, with the most significant digit first.
 */
package net.garvotec.android.encoding;

public class Base62 {

  static String alphabet = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
  private static final int base = alphabet.length();

  public static long decode(String encoded) {
      long value = 0;
      for (int i = 0; i < encoded.length(); i++) {
          char c = encoded.charAt(i);

          int digit = alphabet.indexOf(c);
          if (digit < 0) {
              // Any character outside the alphabet, such as a sign or whitespace, is rejected.
              throw new RuntimeException("Invalid character " + c);
          }
          // Horner's rule: for 1Z, value becomes 0*62+1 = 1, then 1*62+35 = 97.
          value *= base;
          value += digit;
      }

      return value;
  }

  public static String encode(long value) {
      if (value == 0) {
          return "0";
      }
      String encoded = "";
      // Negative values never enter this loop. For 97: 97 % 62 = 35 gives Z, 97 / 62 = 1 gives 1,
      // so the result is 1Z.
      while (value > 0) {
          int digit = (int) (value % base);
          encoded = alphabet.charAt(digit) + encoded;
          value /= base;
      }
      return encoded;
  }
}
