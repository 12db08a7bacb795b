/*
 * Integer helpers that delegate defaults, random values and range checks to CommonUtils,
 * DoubleUtils and LongUtils.
 */
package com.company.product.util;

public final class IntegerUtils {

    public static final int ZERO = 0;

    private IntegerUtils() {
    }

    public static int toPrimitive(final Integer value) {
        return toPrimitive(value, ZERO);
    }

    public static int toPrimitive(final Integer value, final int def) {
        return CommonUtils.valueOrDefault(value, def);
    }

    public static int random(final int max) {
        return randomRange(ZERO, max);
    }

    /**
     * Truncates a double in [min, max) toward zero, so max is excluded unless min equals max;
     * random(3) yields 0, 1 or 2.
     */
    public static int randomRange(final int min, final int max) {
        return (int) DoubleUtils.randomRange(min, max);
    }

    public static int randomValue() {
        return randomRange(ZERO, Integer.MAX_VALUE);
    }

    public static boolean inRange(final int value, final int min, final int max) {
        return LongUtils.inRange(value, min, max);
    }
}
