/*
 * Produces random doubles in a range from Math.random, accepting reversed bounds.
 */
package com.company.product.util;

import com.company.product.exception.CommonException;
import com.company.product.exception.ExceptionCode;

public final class DoubleUtils {

    public static final double ZERO = 0d;

    private DoubleUtils() {
    }

    public static double random(final double max) {
        return randomRange(ZERO, max);
    }

    /**
     * The result lies in [min, max); equal bounds return that value. Reversed bounds are swapped
     * after a warning stack trace is printed, so (5, 2) yields a value in [2, 5).
     */
    public static double randomRange(double min, double max) {
        if (min == max) {
            return max;
        }
        if (min > max) {
            double tmp = max;
            max = min;
            min = tmp;
            CommonException.newBuilder().setCode(ExceptionCode.BAD_PARAM).setMessage("[WARN] Max and min swapped.").build().printStackTrace();
        }
        return randomValue() * (max - min) + min;
    }

    public static double randomValue() {
        return Math.random();
    }

}
