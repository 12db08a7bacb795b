/*
 * Small boolean helpers: negation, a random flag, null-tolerant unboxing, membership checks on
 * arrays through ArrayUtils.search, and conversion to "Y"/"N" or 1/0.
 */
package com.company.product.util;

import lombok.experimental.UtilityClass;

import java.util.Objects;

@UtilityClass
public final class BooleanUtils {

	private static final double HALF = 0.5;

	public static boolean invert(final boolean flag) {
		return !flag;
	}

	/**
	 * True only when DoubleUtils.randomValue() is above HALF; a value of exactly 0.5 gives false.
	 */
	public static boolean anyBoolean() {
		return DoubleUtils.randomValue() > HALF;
	}

	public static boolean toPrimitive(final Boolean value) {
		return toPrimitive(value, false);
	}

	/**
	 * A null value yields def through CommonUtils.valueOrDefault; the one-argument form uses
	 * false.
	 */
	public static boolean toPrimitive(final Boolean value, final boolean def) {
		return CommonUtils.valueOrDefault(value, def);
	}

	/**
	 * A null array gives false instead of throwing; containsTrue does the same.
	 */
	public static boolean containsFalse(final boolean[] booleans) {
		if (Objects.isNull(booleans)) {
			return false;
		}
		return ArrayUtils.search(booleans, false);
	}

	public static boolean containsTrue(final boolean[] booleans) {
		if (Objects.isNull(booleans)) {
			return false;
		}
		return ArrayUtils.search(booleans, true);
	}

	public static String toYNFlag(final boolean flag) {
		return flag ? "Y" : "N";
	}

	public static int toInt(final boolean flag) {
		return flag ? 1 : 0;
	}

}
