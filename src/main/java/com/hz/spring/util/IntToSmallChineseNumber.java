/*
 * Spells an integer in Chinese numerals by reading the thousands, hundreds, tens and ones digits
 * from the top, writing one 零 for each run of zeros between non-zero digits and dropping trailing
 * zeros.
 */
package com.hz.spring.util;

/**
 * 0 到 9999 的整数转小写中文数字：1→一，10→十，21→二十一，105→一百零五
 */
public class IntToSmallChineseNumber {

    private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] UNITS = {"千", "百", "十", ""};
    private static final int[] POWERS = {1000, 100, 10, 1};

    public static String ToCH(int number) {
        if (number == 0) {
            return DIGITS[0];
        }
        StringBuilder sb = new StringBuilder();
        boolean zero = false;
        for (int i = 0; i < POWERS.length; i++) {
            // Gets the digit at this place: for 1050 with i=1, 1050/100%10 gives 0.
            int d = number / POWERS[i] % 10;
            if (d == 0) {
                // A zero counts only after something has been written, so leading zeros add
                // nothing, and 1005 gets a single 零 (一千零五).
                zero = sb.length() > 0;
            } else {
                if (zero) sb.append(DIGITS[0]);
                zero = false;
                // A leading ten is written 十, not 一十: 15 gives 十五, but 115 gives 一百一十五.
                if (!(d == 1 && i == 2 && sb.length() == 0)) sb.append(DIGITS[d]);
                sb.append(UNITS[i]);
            }
        }
        return sb.toString();
    }

    /**
     * 同ToCH
     */
    public static String GetCH(int number) {
        return ToCH(number);
    }
}
