/*
 * Checks CommonUtils helpers: null and blank defaults, reads that fall back on failure, map key
 * differences, and error descriptions. It also checks polling with time limits and reads of
 * command-line arguments from the system properties that CommandLineArgumentNames maps them to.
 */
package com.company.product.util;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class CommonUtilsTest {

    @Test
    void defaultsAndReads() {
        assertEquals("d", CommonUtils.valueOrDefault(null, "d"));
        assertEquals("v", CommonUtils.valueOrDefault("v", () -> "d"));
        // A blank string counts as empty and gives "". A null list gives an empty list.
        assertEquals("", CommonUtils.valueOrEmpty("  "));
        assertEquals(List.of(), CommonUtils.valueOrEmpty((List<String>) null));
        assertEquals(5, CommonUtils.readValue(() -> 5, 0));
        // When the supplier throws, the default 0 is returned instead.
        assertEquals(0, CommonUtils.readValue(() -> {
            throw new IllegalStateException("read failed");
        }, 0));
        // A varargs array that holds a null is still accepted, but a null array is not.
        assertTrue(CommonUtils.isNotNullArg(null, 1));
        assertFalse(CommonUtils.isNotNullArg((Object[]) null));
        assertEquals(String.valueOf(ProcessHandle.current().pid()), CommonUtils.getJavaProcessId());
        // Returns the entries of the second map whose keys are missing from the first. Here only
        // c=3; b's 9 is dropped because b exists in the first map.
        assertEquals(Map.of("c", 3), CommonUtils.getMapByKeyDifference(Map.of("a", 1, "b", 2), Map.of("b", 9, "c", 3)));
        assertEquals("msg", CommonUtils.getErrorDescription(new RuntimeException("msg")));
        // With no message, the description falls back to the class name.
        assertEquals("java.lang.RuntimeException", CommonUtils.getErrorDescription(new RuntimeException()));
        assertTrue(CommonUtils.isContainingMaxNumber("Maximum number reached"));
        // The check is case-sensitive: "maximum" in lower case does not match.
        assertFalse(CommonUtils.isContainingMaxNumber("maximum number reached"));
    }

    @Test
    void waitsWithinTime() {
        assertTrue(CommonUtils.waitForTrueWithinSpecifiedTime(1, TimeUnit.SECONDS, () -> true));
        // The supplier sleeps one second against a 20 ms limit, so the call returns false.
        assertFalse(CommonUtils.waitForTrueWithinSpecifiedTime(20, TimeUnit.MILLISECONDS, () -> {
            ThreadUtils.sleep(1_000);
            return true;
        }));
        // An exception from the supplier surfaces as a RuntimeException rather than false.
        assertThrows(RuntimeException.class, () -> CommonUtils.waitForTrueWithinSpecifiedTime(1, TimeUnit.SECONDS, () -> {
            throw new IllegalStateException();
        }));

        final AtomicInteger calls = new AtomicInteger();
        // Retries every millisecond within 1,000 ms: null, null, then "ready", which makes three
        // calls. A supplier that always returns null gives null once 5 ms pass.
        assertEquals("ready", CommonUtils.tryToGetNotNullResult(() -> calls.incrementAndGet() < 3 ? null : "ready", TimeUnit.MILLISECONDS, 1_000, 1));
        assertEquals(3, calls.get());
        assertNull(CommonUtils.tryToGetNotNullResult(() -> null, TimeUnit.MILLISECONDS, 5, 1));
    }

    @Test
    void commandLineProperties() {
        try {
            // The enum name MAX_HEAP_SIZE_MEGABYTE is read from the property
            // "max.heap.size.megabyte".
            System.setProperty("max.heap.size.megabyte", "512");
            assertEquals(512, CommonUtils.readIntegerCommandLineArgument("MAX_HEAP_SIZE_MEGABYTE"));
            assertEquals(512L, CommonUtils.readLongCommandLineArgument("MAX_HEAP_SIZE_MEGABYTE", 1L));
            assertEquals(512L, CommonUtils.readLongFromSystemProperty("max.heap.size.megabyte"));
            // A non-numeric value falls back to the default 64. Once the property is cleared, the
            // read gives null.
            System.setProperty("max.heap.size.megabyte", "lots");
            assertEquals(64, CommonUtils.readIntegerCommandLineArgument("MAX_HEAP_SIZE_MEGABYTE", 64));
            System.clearProperty("max.heap.size.megabyte");
            assertNull(CommonUtils.readLongCommandLineArgument("MAX_HEAP_SIZE_MEGABYTE"));
            assertNull(CommonUtils.readIntegerFromSystemProperty("missing"));
            // An empty name gives null, while a name that matches no constant throws
            // IllegalArgumentException.
            assertNull(CommonUtils.readIntegerCommandLineArgument(""));
            assertThrows(IllegalArgumentException.class, () -> CommonUtils.readIntegerCommandLineArgument("NO_SUCH"));
        } finally {
            // Clears the property so it does not leak into other tests in the JVM.
            System.clearProperty("max.heap.size.megabyte");
        }
    }
}
