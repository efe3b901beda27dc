/*
 * Does decimal arithmetic on numeric strings through BigDecimal (division, addition,
 * multiplication, subtraction and rounding), with float and int variants used by BleUtil.
 * formatStringToFloat is the shared guard: any string it cannot parse counts as 0. Zero, empty or
 * unparsable inputs therefore take early returns, or are replaced with "0" before a BigDecimal is
 * built. Every rounding step uses half-up.
 */
package com.brirotix.bluetooth.util;

import android.text.TextUtils;

import java.math.BigDecimal;

public class CalculationUtil {

    /**
     * Returns 0 for null, since Float.parseFloat throws NullPointerException, which is caught
     * here, and for any text that does not parse.
     */
    static float formatStringToFloat(String value) {
        float s;
        try {
            s = Float.parseFloat(value);
        } catch (Exception e) {
            s = 0;
        }
        return s;
    }

    public static String divide(String multiplicand, String multiplier, int n) {
        if (TextUtils.isEmpty(multiplicand)) {
            return null;
        }
        // A zero or unparsable divisor returns null before BigDecimal can throw on division by
        // zero.
        if (formatStringToFloat(multiplier) == 0) {
            return null;
        }

        BigDecimal b1 = new BigDecimal(multiplicand);
        BigDecimal b2 = new BigDecimal(multiplier);
        try {
            // Rounds to n decimals half-up, e.g. divide("30.0", "1.609", 1) gives "18.6".
            return b1.divide(b2, n, BigDecimal.ROUND_HALF_UP).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static float divideFloat(String multiplicand, String multiplier, int n) {
        if (TextUtils.isEmpty(multiplicand)) {
            return 0;
        }
        if (formatStringToFloat(multiplier) == 0) {
            return 0;
        }

        BigDecimal b1 = new BigDecimal(multiplicand);
        BigDecimal b2 = new BigDecimal(multiplier);
        try {
            // Uses the same rounding as divide but returns a float; failures give 0 instead of
            // null.
            return b1.divide(b2, n, BigDecimal.ROUND_HALF_UP).floatValue();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String add(String a, String b) {
        if (TextUtils.isEmpty(a)) {
            // An empty operand returns the other one unchanged, so two empty operands return the
            // second argument as it is.
            return b;
        }
        if (TextUtils.isEmpty(b)) {
            return a;
        }

        BigDecimal b1 = new BigDecimal(b);
        BigDecimal b2 = new BigDecimal(a);
        return b1.add(b2).toString();


    }

    /**
     * 乘法
     */
    public static String multiply(String a, String b) {
        // A zero in either factor short-circuits to "0" without building BigDecimals, which also
        // turns unparsable input into "0".
        if (formatStringToFloat(b) == 0 || formatStringToFloat(a) == 0) return "0";
        BigDecimal b1 = new BigDecimal(b);
        BigDecimal b2 = new BigDecimal(a);
        return b1.multiply(b2).toString();


    }

    public static float multiplyFloat(String a, String b) {
        if (formatStringToFloat(b) == 0 || formatStringToFloat(a) == 0) return 0;
        BigDecimal b1 = new BigDecimal(b);
        BigDecimal b2 = new BigDecimal(a);
        return b1.multiply(b2).floatValue();


    }

    public static String subtract(String minuend, String subtrahend) {
        // Zero or unparsable operands become "0", so subtract("abc", "2") gives "-2".
        if (formatStringToFloat(minuend) == 0) minuend = "0";
        if (formatStringToFloat(subtrahend) == 0) subtrahend = "0";
        BigDecimal b1 = new BigDecimal(minuend);
        BigDecimal b2 = new BigDecimal(subtrahend);
        return b1.subtract(b2).toString();


    }

    public static String format(String s, int i) {
        if (formatStringToFloat(s) == 0) s = "0";
        BigDecimal b1 = new BigDecimal(s);
        // setScale pads or rounds, e.g. format("2.345", 2) gives "2.35" and format("2", 2) gives
        // "2.00".
        return b1.setScale(i, BigDecimal.ROUND_HALF_UP).toString();

    }

    public static String format0(String s) {
        if (formatStringToFloat(s) == 0) s = "0";
        BigDecimal b1 = new BigDecimal(s);
        return b1.setScale(0, BigDecimal.ROUND_HALF_UP).toString();

    }

    public static float formatFloat1(String s) {
        // Rounds to one decimal, e.g. "384.00003" gives 384.0 and "0.05" gives 0.1.
        if (formatStringToFloat(s) == 0) s = "0.0";
        BigDecimal b1 = new BigDecimal(s);
        return b1.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

    }

    public static int formatInt(String s) {
        if (formatStringToFloat(s) == 0) s = "0";
        BigDecimal b1 = new BigDecimal(s);
        // Rounds half-up to a whole number, e.g. "2.5" gives 3.
        return b1.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();

    }


}
