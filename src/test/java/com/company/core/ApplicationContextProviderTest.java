/*
 * Checks that ApplicationContextProvider's static getters return the beans and properties of the
 * shared test context. Missing keys must yield defaults. A context handed over later must not
 * replace the first one.
 */
package com.company.core;

import com.company.TestSupport;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.concurrent.ExecutorService;

import org.junit.jupiter.api.Test;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.convert.ConversionService;

import static org.junit.jupiter.api.Assertions.*;

class ApplicationContextProviderTest {

    @Test
    void givesBeansPropertiesAndLoggersOfTheFirstContext() {
        // Builds the shared context on first use, or returns it if it already exists. From then on
        // the provider's getters answer from it.
        final var context = TestSupport.context();

        assertSame(context.getBean(ObjectMapper.class), ApplicationContextProvider.getObjectMapper());
        assertSame(context.getBean(ApplicationContextProvider.CONVERSION_SERVICE_BEAN_NAME), ApplicationContextProvider.getConversionService());
        assertSame(context.getBean(ExecutorService.class), ApplicationContextProvider.getExecutorService());
        assertSame(context.getBean("errorLogger"), ApplicationContextProvider.getErrorLogger());
        assertSame(context.getBean("activityLogger"), ApplicationContextProvider.getActivityLogger());
        assertSame(context.getBean("ignoredExceptionsLogger"), ApplicationContextProvider.getIgnoredExceptionsLogger());
        // The default logger is not a registered bean; it is looked up by the package name.
        assertEquals("com.company", ApplicationContextProvider.getDefaultLogger().getName());
        assertNotNull(ApplicationContextProvider.getBean(ConversionService.class));

        assertTrue(ApplicationContextProvider.getBoolProperty("flag"));
        // A missing key gives a default rather than an error: false, 0, an empty array or null.
        // Only getRequiredProperty throws, with IllegalStateException.
        assertFalse(ApplicationContextProvider.getBoolProperty("missing"));
        assertTrue(ApplicationContextProvider.getBoolProperty("missing", true));
        assertEquals(7, ApplicationContextProvider.getIntProperty("count"));
        assertEquals(0, ApplicationContextProvider.getIntProperty("missing"));
        // 9,000,000,000 exceeds Integer.MAX_VALUE (2,147,483,647), so only the long getter can
        // read it. The default 1L goes unused because the key exists.
        assertEquals(9_000_000_000L, ApplicationContextProvider.getLongEnvironmentProperty("big", 1L));
        // The value "a,b" is split on the comma into two elements.
        assertArrayEquals(new String[]{"a", "b"}, ApplicationContextProvider.getStringEnvironmentProperties("names"));
        assertArrayEquals(new String[0], ApplicationContextProvider.getStringEnvironmentProperties("missing"));
        assertNull(ApplicationContextProvider.getProperty("missing"));
        assertEquals("x", ApplicationContextProvider.getProperty("missing", String.class, "x"));
        // The stored text "7" is converted to a Long on request.
        assertEquals(7L, ApplicationContextProvider.getRequiredProperty("count", Long.class));
        assertThrows(IllegalStateException.class, () -> ApplicationContextProvider.getRequiredProperty("missing"));

        // Handing a second context to a new provider instance leaves the static one unchanged, so
        // the first context set stays in place.
        final GenericApplicationContext second = new GenericApplicationContext();
        new ApplicationContextProvider().setApplicationContext(second);
        assertSame(context, ApplicationContextProvider.getApplicationContext());
    }
}
