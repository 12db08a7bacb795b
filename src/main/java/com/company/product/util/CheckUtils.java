/*
 * Wraps equality and ordering of Integer values in named helpers; ge and le test equality with
 * Objects.equals first and only then the ordering.
 */
package com.company.product.util;

import lombok.experimental.UtilityClass;

import java.util.Objects;

@UtilityClass
public final class CheckUtils {

	public static boolean eq(final Object o1, final Object o2) {
		return Objects.equals(o1, o2);
	}

	public static boolean ne(final Object o1, final Object o2) {
		return !eq(o1, o2);
	}

	public static boolean gtZero(final Integer value) {
		return gt(value, 0);
	}

	/**
	 * Both values are unboxed, so either one being null throws NullPointerException; lt behaves
	 * the same way.
	 */
	public static boolean gt(final Integer value1, final Integer value2) {
		return value1 > value2;
	}

	public static boolean geZero(final Integer value) {
		return ge(value, 0);
	}

	/**
	 * Because eq runs first and short-circuits, ge(null, null) returns true, while a single null
	 * falls through to gt and throws; le works the same way.
	 */
	public static boolean ge(final Integer value1, final Integer value2) {
		return eq(value1, value2) || gt(value1, value2);
	}

	public static boolean ltZero(final Integer value) {
		return lt(value, 0);
	}

	public static boolean lt(final Integer value1, final Integer value2) {
		return value1 < value2;
	}

	public static boolean leZero(final Integer value) {
		return le(value, 0);
	}

	public static boolean le(final Integer value1, final Integer value2) {
		return eq(value1, value2) || lt(value1, value2);
	}

}
