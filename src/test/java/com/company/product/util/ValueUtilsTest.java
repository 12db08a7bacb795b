/*
 * Covers small value helpers: array search and construction, boolean conversion and comparison
 * predicates, random ranges, null-safe number conversion, and enum lookup or casting by constant.
 * The nested Direction enum gives EnumUtils.cast a source type that shares DESC with Ordering but
 * has UP, which Ordering lacks.
 */
package com.company.product.util;

import com.company.product.data.BlobPrefix;
import com.company.product.data.OperatingSystem;
import com.company.product.data.Ordering;
import com.company.product.exception.CommonException;

import java.util.Set;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ValueUtilsTest {

    @Test
    void arrays() {
        // The first match wins (index 1, not 2), and a miss returns INDEX_NOT_FOUND.
        assertEquals(1, ArrayUtils.searchIndex(new int[]{4, 5, 5}, 5));
        assertEquals(Constants.INDEX_NOT_FOUND, ArrayUtils.searchIndex(new long[]{4L}, 5L));
        // Doubles are compared so that NaN finds NaN and 0.0 does not match -0.0, as Double.equals
        // behaves, unlike ==.
        assertTrue(ArrayUtils.search(new double[]{Double.NaN}, Double.NaN));
        assertFalse(ArrayUtils.search(new double[]{0.0}, -0.0));
        // A null element can be searched for and is found by index.
        assertEquals(1, ArrayUtils.searchIndex(new String[]{"a", null}, null));
        assertEquals(0, ArrayUtils.empty(new String[0]).length);
        // Only a zero-length array passes. The single vararg "a" and a null array both throw.
        assertThrows(CommonException.class, () -> ArrayUtils.empty("a"));
        assertThrows(CommonException.class, () -> ArrayUtils.empty((Object[]) null));
        assertArrayEquals(new int[]{1, 2}, ArrayUtils.toPrimitive(new Integer[]{1, 2}));
        assertArrayEquals(new char[]{'x', 'x'}, ArrayUtils.primitiveChar(2, 'x'));
        assertArrayEquals(new boolean[2], ArrayUtils.primitiveBoolean(2));
        assertEquals(0, ArrayUtils.emptyInt().length);
        // Elements are joined with spaces, and null is written as "null".
        assertEquals("a null b", ArrayUtils.toString(new String[]{"a", null, "b"}));
    }

    @Test
    void booleansAndComparisons() {
        // A null Boolean becomes false, or the given default. A null array contains no false.
        assertFalse(BooleanUtils.toPrimitive(null));
        assertTrue(BooleanUtils.toPrimitive(null, true));
        assertFalse(BooleanUtils.containsFalse(null));
        assertTrue(BooleanUtils.containsFalse(new boolean[]{true, false}));
        assertFalse(BooleanUtils.containsTrue(new boolean[]{false}));
        assertEquals("Y", BooleanUtils.toYNFlag(true));
        assertEquals(0, BooleanUtils.toInt(false));
        assertTrue(BooleanUtils.invert(false));

        // Two nulls count as equal, and also as >= each other, but gt with one null operand
        // throws.
        assertTrue(CheckUtils.eq(null, null));
        assertTrue(CheckUtils.ne(1, 2));
        assertTrue(CheckUtils.gtZero(1));
        assertFalse(CheckUtils.gtZero(0));
        assertTrue(CheckUtils.geZero(0));
        assertTrue(CheckUtils.ltZero(-1));
        assertTrue(CheckUtils.leZero(0));
        assertTrue(CheckUtils.ge(null, null));
        assertThrows(NullPointerException.class, () -> CheckUtils.gt(null, 1));
    }

    @Test
    void numbersAndRandomValues() {
        // Fifty draws check that upper bounds are exclusive and that DoubleUtils accepts reversed
        // bounds, still drawing from [1.0, 2.0).
        for (int i = 0; i < 50; i++) {
            final int value = IntegerUtils.randomRange(3, 6);
            assertTrue(value >= 3 && value < 6);
            final double swapped = DoubleUtils.randomRange(2.0, 1.0);
            assertTrue(swapped >= 1.0 && swapped < 2.0);
            assertTrue(LongUtils.random(10L) < 10L);
        }
        // Equal bounds return that bound.
        assertEquals(4.0, DoubleUtils.randomRange(4.0, 4.0));
        // The lower bound 5 is inside the range; 7 is outside [5, 6].
        assertTrue(IntegerUtils.inRange(5, 5, 6));
        assertFalse(IntegerUtils.inRange(7, 5, 6));
        assertEquals(7L, LongUtils.toPrimitive(null, 7L));
        assertEquals(0, IntegerUtils.toPrimitive(null));
        assertEquals(3L, LongUtils.longSum(null, 3L));
        // null counts as 0, and MAX_VALUE + 1 wraps to MIN_VALUE as plain long addition does.
        assertEquals(Long.MIN_VALUE, LongUtils.longSum(Long.MAX_VALUE, 1L));
    }

    @Test
    void enums() {
        // The constant is found by its String value. An unknown value gives null for BlobPrefix,
        // but for Ordering it throws with the enum's class name in the message.
        assertEquals(BlobPrefix.OFFICE365_TEAM_CHANNEL, EnumUtils.findConstant(BlobPrefix.class, String.class, "tm_ch_"));
        assertNull(EnumUtils.findConstant(BlobPrefix.class, String.class, "none_"));
        final RuntimeException ex = assertThrows(RuntimeException.class, () -> EnumUtils.findConstant(Ordering.class, String.class, "x"));
        assertTrue(ex.getMessage().contains(Ordering.class.getName()));
        // Casting goes by constant name: DESC exists in both enums, while UP has no Ordering
        // counterpart and throws.
        assertEquals(Ordering.DESC, EnumUtils.cast(Ordering.class, Direction.DESC));
        assertThrows(CommonException.class, () -> EnumUtils.cast(Ordering.class, Direction.UP));
        assertTrue(Set.of(Ordering.values()).contains(EnumUtils.random(Ordering.class)));
        assertEquals(OperatingSystem.MAC, EnumUtils.anyConstant(OperatingSystem.MAC));
    }

    enum Direction {
        UP, DESC
    }
}
