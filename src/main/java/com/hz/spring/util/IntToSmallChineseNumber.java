package com.hz.spring.util;

/**
 * 整数转小写中文数字：1→一，10→十，21→二十一，105→一百零五
 */
public class IntToSmallChineseNumber {

    private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] UNITS = {"千", "百", "十", ""};
    private static final int[] POWERS = {1000, 100, 10, 1};

    public static String ToCH(int number) {
        long n = number;
        if (n < 0) {
            return "负" + toCH(-n, true);
        }
        return toCH(n, true);
    }

    /**
     * 同ToCH
     */
    public static String GetCH(int number) {
        return ToCH(number);
    }

    /**
     * first：是否为最高位的一段（只有这时10到19读作“十X”）
     */
    private static String toCH(long n, boolean first) {
        if (n >= 100000000) {
            return join(toCH(n / 100000000, first) + "亿", n % 100000000, 10000000);
        }
        if (n >= 10000) {
            return join(toCH(n / 10000, first) + "万", n % 10000, 1000);
        }
        if (n == 0) {
            return DIGITS[0];
        }
        StringBuilder sb = new StringBuilder();
        boolean zero = false;
        for (int i = 0; i < POWERS.length; i++) {
            int d = (int) (n / POWERS[i] % 10);
            if (d == 0) {
                zero = sb.length() > 0;
            } else {
                if (zero) sb.append(DIGITS[0]);
                zero = false;
                if (!(first && d == 1 && i == 2 && sb.length() == 0)) sb.append(DIGITS[d]);
                sb.append(UNITS[i]);
            }
        }
        return sb.toString();
    }

    private static String join(String high, long low, long zeroBelow) {
        if (low == 0) return high;
        return high + (low < zeroBelow ? DIGITS[0] : "") + toCH(low, false);
    }
}
