/*
 * Supplies helpers for primitive and object arrays: new empty arrays, linear search, arrays filled
 * with one value, unboxing of wrapper arrays and joining strings with spaces. The boolean search
 * overloads call the matching searchIndex overload and compare its result with
 * Constants.INDEX_NOT_FOUND, so both families share one matching rule, Objects.equals on boxed
 * values. No method keeps state. Null array arguments are not checked and fail with
 * NullPointerException, except in empty, which throws through CommonException.
 */
package com.company.product.util;

import com.company.product.exception.CommonException;
import lombok.experimental.UtilityClass;

import java.util.Arrays;
import java.util.Objects;

@UtilityClass
public final class ArrayUtils {

	/**
	 * Each call allocates a new zero-length array instead of reusing a shared one; the other
	 * emptyX methods below do the same.
	 */
	public static int[] emptyInt() {
		return new int[0];
	}

	public static long[] emptyLong() {
		return new long[0];
	}

	public static double[] emptyDouble() {
		return new double[0];
	}

	public static short[] emptyShort() {
		return new short[0];
	}

	public static float[] emptyFloat() {
		return new float[0];
	}

	public static byte[] emptyByte() {
		return new byte[0];
	}

	public static char[] emptyChar() {
		return new char[0];
	}

	public static boolean[] emptyBoolean() {
		return new boolean[0];
	}

	/**
	 * Called with no arguments, the compiler creates an empty array of the inferred element type,
	 * which is returned as it is; a null array or any element makes it throw what
	 * CommonException.build returns.
	 */
	public static <T> T[] empty(final T... args) {
		if (Objects.isNull(args)) {
			throw CommonException.build("Args can not be null");
		}
		if (args.length == 0) {
			return args;
		} else {
			throw CommonException.build("Args must be empty");
		}
	}

	/**
	 * True exactly when searchIndex finds a match; each search overload below follows this pattern
	 * for its own element type.
	 */
	public static boolean search(final int[] values, final int findValue) {
		return searchIndex(values, findValue) != Constants.INDEX_NOT_FOUND;
	}

	public static boolean search(final long[] values, final long findValue) {
		return searchIndex(values, findValue) != Constants.INDEX_NOT_FOUND;
	}

	public static boolean search(final double[] values, final double findValue) {
		return searchIndex(values, findValue) != Constants.INDEX_NOT_FOUND;
	}

	public static boolean search(final short[] values, final short findValue) {
		return searchIndex(values, findValue) != Constants.INDEX_NOT_FOUND;
	}

	public static boolean search(final float[] values, final float findValue) {
		return searchIndex(values, findValue) != Constants.INDEX_NOT_FOUND;
	}

	public static boolean search(final byte[] values, final byte findValue) {
		return searchIndex(values, findValue) != Constants.INDEX_NOT_FOUND;
	}

	public static boolean search(final char[] values, final char findValue) {
		return searchIndex(values, findValue) != Constants.INDEX_NOT_FOUND;
	}

	public static boolean search(final boolean[] values, final boolean findValue) {
		return searchIndex(values, findValue) != Constants.INDEX_NOT_FOUND;
	}

	public static <T> boolean search(final T[] values, final T findValue) {
		return searchIndex(values, findValue) != Constants.INDEX_NOT_FOUND;
	}

	/**
	 * A linear scan from index 0 returns the first matching position, so with duplicates the
	 * lowest index wins: {4, 7, 7} searched for 7 gives 1, and a miss gives
	 * Constants.INDEX_NOT_FOUND.
	 */
	public static int searchIndex(final int[] values, final int findValue) {
		for (int i = 0; i < values.length; i++) {
			if (Objects.equals(values[i], findValue)) {
				return i;
			}
		}
		return Constants.INDEX_NOT_FOUND;
	}

	public static int searchIndex(final long[] values, final long findValue) {
		for (int i = 0; i < values.length; i++) {
			if (Objects.equals(values[i], findValue)) {
				return i;
			}
		}
		return Constants.INDEX_NOT_FOUND;
	}

	/**
	 * Matching goes through Double.equals on the boxed values, so NaN finds NaN, while 0.0 and
	 * -0.0 do not match each other, unlike with ==.
	 */
	public static int searchIndex(final double[] values, final double findValue) {
		for (int i = 0; i < values.length; i++) {
			if (Objects.equals(values[i], findValue)) {
				return i;
			}
		}
		return Constants.INDEX_NOT_FOUND;
	}

	public static int searchIndex(final short[] values, final short findValue) {
		for (int i = 0; i < values.length; i++) {
			if (Objects.equals(values[i], findValue)) {
				return i;
			}
		}
		return Constants.INDEX_NOT_FOUND;
	}

	/**
	 * Float uses the same boxed equality: NaN matches NaN, and 0.0f does not match -0.0f.
	 */
	public static int searchIndex(final float[] values, final float findValue) {
		for (int i = 0; i < values.length; i++) {
			if (Objects.equals(values[i], findValue)) {
				return i;
			}
		}
		return Constants.INDEX_NOT_FOUND;
	}

	public static int searchIndex(final byte[] values, final byte findValue) {
		for (int i = 0; i < values.length; i++) {
			if (Objects.equals(values[i], findValue)) {
				return i;
			}
		}
		return Constants.INDEX_NOT_FOUND;
	}

	public static int searchIndex(final char[] values, final char findValue) {
		for (int i = 0; i < values.length; i++) {
			if (Objects.equals(values[i], findValue)) {
				return i;
			}
		}
		return Constants.INDEX_NOT_FOUND;
	}

	public static int searchIndex(final boolean[] values, final boolean findValue) {
		for (int i = 0; i < values.length; i++) {
			if (Objects.equals(values[i], findValue)) {
				return i;
			}
		}
		return Constants.INDEX_NOT_FOUND;
	}

	/**
	 * Objects.equals lets a null findValue match the first null element and otherwise uses each
	 * element's equals method.
	 */
	public static <T> int searchIndex(final T[] values, final T findValue) {
		for (int i = 0; i < values.length; i++) {
			if (Objects.equals(values[i], findValue)) {
				return i;
			}
		}
		return Constants.INDEX_NOT_FOUND;
	}

	/**
	 * A negative size throws NegativeArraySizeException from the allocation, and size 0 gives an
	 * empty array; primitiveInt(3, 9) gives {9, 9, 9}, and the other primitiveX methods work the
	 * same way.
	 */
	public static int[] primitiveInt(final int size, final int value) {
		final int[] values = new int[size];
		Arrays.fill(values, value);
		return values;
	}

	public static long[] primitiveLong(final int size, final long value) {
		final long[] values = new long[size];
		Arrays.fill(values, value);
		return values;
	}

	public static double[] primitiveDouble(final int size, final double value) {
		final double[] values = new double[size];
		Arrays.fill(values, value);
		return values;
	}

	public static short[] primitiveShort(final int size, final short value) {
		final short[] values = new short[size];
		Arrays.fill(values, value);
		return values;
	}

	public static float[] primitiveFloat(final int size, final float value) {
		final float[] values = new float[size];
		Arrays.fill(values, value);
		return values;
	}

	public static byte[] primitiveByte(final int size, final byte value) {
		final byte[] values = new byte[size];
		Arrays.fill(values, value);
		return values;
	}

	public static char[] primitiveChar(final int size, final char value) {
		final char[] values = new char[size];
		Arrays.fill(values, value);
		return values;
	}

	/**
	 * Delegates with false, which is already the default content of a new boolean array, so the
	 * fill leaves it unchanged.
	 */
	public static boolean[] primitiveBoolean(final int size) {
		return primitiveBoolean(size, false);
	}

	public static boolean[] primitiveBoolean(final int size, final boolean value) {
		final boolean[] values = new boolean[size];
		Arrays.fill(values, value);
		return values;
	}

	/**
	 * Each element is unboxed on assignment, so a null element throws NullPointerException partway
	 * through. {1, 2} gives int[] {1, 2}, and every toPrimitive overload below follows this
	 * pattern.
	 */
	public static int[] toPrimitive(final Integer[] values) {
		final int[] primitiveValues = new int[values.length];
		for (int i = 0; i < values.length; i++) {
			primitiveValues[i] = values[i];
		}
		return primitiveValues;
	}

	public static long[] toPrimitive(final Long[] values) {
		final long[] primitiveValues = new long[values.length];
		for (int i = 0; i < values.length; i++) {
			primitiveValues[i] = values[i];
		}
		return primitiveValues;
	}

	public static double[] toPrimitive(final Double[] values) {
		final double[] primitiveValues = new double[values.length];
		for (int i = 0; i < values.length; i++) {
			primitiveValues[i] = values[i];
		}
		return primitiveValues;
	}

	public static short[] toPrimitive(final Short[] values) {
		final short[] primitiveValues = new short[values.length];
		for (int i = 0; i < values.length; i++) {
			primitiveValues[i] = values[i];
		}
		return primitiveValues;
	}

	public static float[] toPrimitive(final Float[] values) {
		final float[] primitiveValues = new float[values.length];
		for (int i = 0; i < values.length; i++) {
			primitiveValues[i] = values[i];
		}
		return primitiveValues;
	}

	public static byte[] toPrimitive(final Byte[] values) {
		final byte[] primitiveValues = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			primitiveValues[i] = values[i];
		}
		return primitiveValues;
	}

	public static char[] toPrimitive(final Character[] values) {
		final char[] primitiveValues = new char[values.length];
		for (int i = 0; i < values.length; i++) {
			primitiveValues[i] = values[i];
		}
		return primitiveValues;
	}

	public static boolean[] toPrimitive(final Boolean[] values) {
		final boolean[] primitiveValues = new boolean[values.length];
		for (int i = 0; i < values.length; i++) {
			primitiveValues[i] = values[i];
		}
		return primitiveValues;
	}

	/**
	 * Joins with a single space, so {"a", "b"} gives "a b"; a null element appears as the text
	 * "null".
	 */
	public static String toString(final String[] values) {
		return String.join(" ", values);
	}

}
