/*
 * Treats null Long values as a default or as zero, checks inclusive ranges, and produces random
 * longs by truncating DoubleUtils results.
 */
package com.company.product.util;

import java.util.Objects;

public final class LongUtils {

    public static final long ZERO = 0L;

    private LongUtils() {

    }

    public static long toPrimitive(Long value) {
        return toPrimitive(value, ZERO);
    }

    public static long toPrimitive(Long value, long def) {
        return CommonUtils.valueOrDefault(value, def);
    }

    public static long random(long max) {
        return randomRange(0, max);
    }

    public static long randomRange(long min, long max) {
        // The cast truncates the double result toward zero.
        return (long) DoubleUtils.randomRange(min, max);
    }

    public static long randomValue() {
        return randomRange(0, Long.MAX_VALUE);
    }

    /**
     * Both bounds are inclusive: inRange(5, 5, 10) and inRange(10, 5, 10) return true, and
     * inRange(11, 5, 10) returns false.
     */
    public static boolean inRange(long value, long min, long max) {

        if (value < min) {
            return false;
        }
        return value <= max;
    }

    /**
     * Nulls count as zero, so longSum(null, 7) returns 7. The addition wraps on overflow like any
     * long addition.
     */
    public static long longSum(Long a, Long b) {

        if (Objects.isNull(a)) {
            a = 0L;
        }

        if (Objects.isNull(b)) {
            b = 0L;
        }

        return a + b;
    }

}
