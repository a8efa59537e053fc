package net.garvotec.android.encoding;

public class Base62 {

  static String alphabet = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
  private static final int base = alphabet.length();

  /**
   * Reads the most significant digit first, so "10" is 62. An empty string gives 0. Values past
   * Long.MAX_VALUE wrap without error.
   */
  public static long decode(String s) {
      long v = 0;
      for (int i = 0; i < s.length(); i++) {
          char c = s.charAt(i);

          int k = alphabet.indexOf(c);
          if (k < 0) {
              throw new RuntimeException("Invalid character " + c);
          }
          v *= base;
          v += k;
      }

      return v;
  }

  public static String encode(long i) {
      // The loop below yields nothing for 0, so 0 needs its own case. A negative input returns an
      // empty string.
      if (i == 0) {
          return "0";
      }
      String s = "";
      while (i > 0) {
          int k = (int) (i % base);
          s = alphabet.charAt(k) + s;
          i /= base;
      }
      return s;
  }
}
