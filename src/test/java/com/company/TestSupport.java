/*
 * Builds one Spring context, lazily, and shares it with every test in the JVM. It carries a
 * property source of fixed test values and the beans that ApplicationContextProvider's getters
 * return. The loggers it supplies record each call as a text line instead of writing anywhere.
 * Lines sent to the ignored-exceptions logger collect in IGNORED, where tests can count them.
 * fileLogger and logFile let tests create a real per-job log file and find it on disk.
 */
package com.company;

import com.company.core.ApplicationContextProvider;
import com.company.core.util.LoggerUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.helpers.MessageFormatter;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.convert.ConversionService;
import org.springframework.core.convert.support.DefaultConversionService;
import org.springframework.core.env.MapPropertySource;

/**
 * The one Spring context that ApplicationContextProvider keeps for the whole test JVM, and loggers
 * that record what they are given.
 */
public final class TestSupport {

    /**
     * This list is shared by all tests and never cleared, so a test must filter by a message only
     * it uses. CopyOnWriteArrayList accepts adds from any thread.
     */
    public static final List<String> IGNORED = new CopyOnWriteArrayList<>();

    private static AnnotationConfigApplicationContext context;

    private TestSupport() {
    }

    /**
     * Synchronized so that concurrent first calls still build a single context. Every later call
     * returns that same instance.
     */
    public static synchronized AnnotationConfigApplicationContext context() {
        if (context == null) {
            context = new AnnotationConfigApplicationContext();
            // addFirst puts these values ahead of every other property source. "big" is outside
            // int range, so only the long getters can read it.
            context.getEnvironment().getPropertySources().addFirst(new MapPropertySource("test",
                    Map.of("flag", "true", "count", "7", "big", "9000000000", "names", "a,b")));
            context.registerBean(ApplicationContextProvider.class);
            context.registerBean(ObjectMapper.class);
            context.registerBean(ApplicationContextProvider.CONVERSION_SERVICE_BEAN_NAME, ConversionService.class, DefaultConversionService::new);
            context.registerBean(ApplicationContextProvider.SESSION_FACTORY_EXECUTOR_SERVICE, ExecutorService.class, () -> Executors.newCachedThreadPool());
            context.registerBean(LoggerUtils.ERROR_LOGGER_BEAN_NAME, Logger.class, () -> capture(new CopyOnWriteArrayList<>()));
            context.registerBean(LoggerUtils.ACTIVITY_LOGGER_BEAN_NAME, Logger.class, () -> capture(new CopyOnWriteArrayList<>()));
            // Only this logger feeds the shared IGNORED list. The other two loggers each get a
            // fresh list that nothing reads.
            context.registerBean(LoggerUtils.IGNORED_EXCEPTIONS_LOGGER_BEAN_NAME, Logger.class, () -> capture(IGNORED));
            context.refresh();
        }
        return context;
    }

    /**
     * A logger that adds "level message" to lines for each call.
     */
    public static Logger capture(final List<String> lines) {
        // Every Logger method goes through this handler. Methods returning boolean, such as level
        // checks, answer true. Methods returning String, such as getName, answer "capture". All
        // other methods are treated as logging calls.
        return (Logger) Proxy.newProxyInstance(Logger.class.getClassLoader(), new Class<?>[]{Logger.class}, (proxy, method, args) -> {
            if (method.getReturnType() == boolean.class) {
                return true;
            }
            if (method.getReturnType() == String.class) {
                return "capture";
            }
            // The varargs form passes an Object[] as the second argument, which is used as is.
            // Otherwise every argument after the format becomes a parameter. For example, error("x
            // {}", 5) gives rest [5] and adds the line "error x 5".
            final Object[] rest = args.length == 2 && args[1] instanceof Object[] array ? array : Arrays.copyOfRange(args, 1, args.length);
            lines.add(method.getName() + " " + MessageFormatter.arrayFormat(String.valueOf(args[0]), rest).getMessage());
            return null;
        });
    }

    /**
     * initLogger builds no file while a JUnit frame is on the stack, so it runs on a thread of its
     * own here.
     */
    public static Logger fileLogger(final String name, final boolean debugging) throws InterruptedException {
        final AtomicReference<Logger> logger = new AtomicReference<>();
        // The AtomicReference carries the logger out of the thread. join waits for the thread, so
        // the value has been set before get reads it.
        final Thread thread = new Thread(() -> logger.set(LoggerUtils.initLogger(name, debugging)));
        thread.start();
        thread.join();
        return logger.get();
    }

    public static File logFile(final String name) {
        // The name is appended to LOG_FOLDER_PATH with no separator, so this relies on the folder
        // path ending in a slash, as the "../bh-logs/" pattern in LoggerUtilsTest shows.
        return new File(LoggerUtils.LOG_FOLDER_PATH + name + ".log");
    }
}
