/*
 * Builds a random 8-4-4-4-12 string of lowercase hex digits, each digit drawn separately from
 * Math.random() * 16 truncated to 0-15.
 */
package com.valtarex.ia.customcode.jni;

public class RandomGUID {
  public static String genGuid() {
    return gen(8) + "-" + gen(4) + "-" + gen(4) + "-" + gen(4) + "-" + gen(12);
  }

  private static String gen(int len)  {
    String s = "";
    for (int i = 0; i < len; i++)
      s += Integer.toHexString((int) (Math.random() * 16));
    return s;
  }

  public static void main(String[] args)  {
  }
}
