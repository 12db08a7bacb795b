/*
 * Checks logger lookup in LoggerUtils and the LoggerService mixin, whose default methods write
 * through whatever getLogger returns. Without an override, that is the "com.company" logger.
 */
package com.company.util.logger;

import com.company.TestSupport;
import com.company.product.util.FileUtils;

import java.io.IOException;

import org.junit.jupiter.api.Test;
import org.slf4j.Logger;

import static org.junit.jupiter.api.Assertions.*;

class LoggerServiceTest {

    @Test
    void namedLoggers() {
        assertEquals("a.b", LoggerUtils.getLogger("a.b").getName());
        assertEquals("com.company", LoggerUtils.getDefaultLogger().getName());
        assertEquals("ROOT", LoggerUtils.getRootLogger().getName());
        assertEquals("com.company", new LoggerService() { }.getLogger().getName());
    }

    @Test
    void mixinWritesThroughItsLogger() throws Exception {
        // The file logger lets the test read back exactly what each level wrote. The expected
        // lines show debug enabled and trace not.
        final Logger file = TestSupport.fileLogger("service-log", true);
        final LoggerService service = new LoggerService() {
            @Override
            public Logger getLogger() {
                return file;
            }
        };
        service.info("info {}", 1);
        service.warn("warn {}", 2);
        service.debug("debug {}", 3);
        service.trace("trace {}", 4);
        // An error logged from a Throwable uses the exception message as the text and also writes
        // the exception line; a null Throwable throws.
        service.error(new IOException("broken"));

        final String text = FileUtils.readAllAsString(TestSupport.logFile("service-log"));
        assertTrue(text.contains("INFO  service-log - info 1"));
        assertTrue(text.contains("WARN  service-log - warn 2"));
        assertTrue(text.contains("DEBUG service-log - debug 3"));
        assertFalse(text.contains("trace 4"));
        assertTrue(text.contains("ERROR service-log - broken"));
        assertTrue(text.contains("java.io.IOException: broken"));
        assertThrows(NullPointerException.class, () -> service.error((Throwable) null));
    }
}
