/*
 * Checks DatetimeUtils parse and format round trips, null handling, time unit notations and time
 * zone shifts. It also checks ThrowableUtils cause-chain searches, stack text, and which
 * exceptions silentlyContinue swallows.
 */
package com.company.product.util;

import com.company.product.exception.CommonException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class DatetimeAndThrowableUtilsTest {

    @Test
    void datesAndTimes() {
        final String text = "2024-02-29 13:45:10";
        // Parsing to milliseconds and formatting back with the same pattern must reproduce the
        // text exactly.
        assertEquals(text, DatetimeUtils.format(new java.util.Date(DatetimeUtils.parse(text, DatetimeUtils.DATE_TIME_PATTERN)), DatetimeUtils.DATE_TIME_PATTERN));
        assertNull(DatetimeUtils.parse(null, DatetimeUtils.DATE_PATTERN));
        assertNull(DatetimeUtils.format(null, DatetimeUtils.DATE_PATTERN));
        assertThrows(CommonException.class, () -> DatetimeUtils.parse("not a date", DatetimeUtils.DATE_PATTERN));
        // A null input gives a fixed fallback date rather than null.
        assertEquals("1950-01-01", DatetimeUtils.format(DatetimeUtils.getUtcDateTime(null), DatetimeUtils.DATE_PATTERN));
        assertEquals("min", DatetimeUtils.getTimeUnitNotation(TimeUnit.MINUTES));
        // Units get short notations, for example MINUTES gives "min" and NANOSECONDS gives "nano
        // sec".
        assertEquals("nano sec", DatetimeUtils.getTimeUnitNotation(TimeUnit.NANOSECONDS));
        assertTrue(Math.abs(DatetimeUtils.now().getTime() - System.currentTimeMillis()) < 1_000);

        final TimeZone zone = TimeZone.getDefault();
        try {
            // Fixing the default zone at GMT+2 makes the shift predictable. getUtcDateTime turns
            // 12:00 into 10:00 and getDateTimeZone turns it into 14:00. The finally block restores
            // the original zone.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
            final Timestamp noonHere = Timestamp.valueOf("2024-01-01 12:00:00");
            assertEquals(Timestamp.valueOf("2024-01-01 10:00:00"), DatetimeUtils.getUtcDateTime(noonHere));
            assertEquals(Timestamp.valueOf("2024-01-01 14:00:00"), DatetimeUtils.getDateTimeZone(noonHere));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    void throwables() {
        final IOException root = new FileNotFoundException("root");
        final RuntimeException outer = new RuntimeException(new IllegalStateException(root));
        // getReason follows the chain to its deepest cause. getCauseClass returns the first cause
        // of the given class, or null if there is none.
        assertSame(root, ThrowableUtils.getReason(outer));
        assertSame(outer.getCause(), ThrowableUtils.getCauseClass(outer, IllegalStateException.class));
        assertNull(ThrowableUtils.getCauseClass(outer, InterruptedException.class));
        // FileNotFoundException is an IOException, so the root matches. A null throwable gives
        // null.
        assertSame(root, ThrowableUtils.getTypifiedThrowable(outer, IOException.class));
        assertNull(ThrowableUtils.getTypifiedThrowable(null, IOException.class));
        // Both outer and its IllegalStateException cause are RuntimeExceptions, listed outermost
        // first. The IOException root is not included.
        assertEquals(List.of(outer, outer.getCause()), ThrowableUtils.getTypifiedThrowableList(outer, RuntimeException.class));
        assertTrue(ThrowableUtils.stackToString(outer).contains("Caused by: java.io.FileNotFoundException: root"));

        // An exception of exactly the given class is swallowed, and so is any exception when the
        // class is null.
        ThrowableUtils.silentlyContinue(() -> {
            throw new IOException();
        }, IOException.class);
        ThrowableUtils.silentlyContinue(() -> {
            throw new IOException();
        }, null);
        // A FileNotFoundException is not swallowed when IOException.class is given; it comes out
        // wrapped in a CommonException.
        assertThrows(CommonException.class, () -> ThrowableUtils.silentlyContinue(() -> {
            throw new FileNotFoundException();
        }, IOException.class));
    }
}
