/*
 * Closes, flushes and loads resources, ignoring null arguments. close and throwClose both use
 * releaseResource, which tries every non-null closeable even after one fails. close discards the
 * failure, while throwClose rethrows it.
 */
package com.company.product.util;

import com.company.product.exception.CommonException;

import java.io.Flushable;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

public final class ResourceUtils {

    private ResourceUtils() {

    }

    public static void close(AutoCloseable... closeables) {
        releaseResource(closeables);
    }

    public static void throwClose(AutoCloseable... closeables) {

        Throwable th = releaseResource(closeables);

        if (Objects.nonNull(th)) {
            throw CommonException.build(th);
        }
    }

    private static Throwable releaseResource(AutoCloseable... closeables) {

        Throwable th = null;

        for (AutoCloseable closeable : closeables) {

            // Null elements are skipped, so callers can pass resources that were never opened.
            if (Objects.isNull(closeable)) {
                continue;
            }

            try {
                closeable.close();
            } catch (Exception ex) {
                // A later failure overwrites an earlier one, so if the first and third closeables
                // both fail, only the third exception is returned.
                th = ex;
            }

        }

        return th;
    }

    public static void flush(Flushable flush) {

        if (Objects.isNull(flush)) {
            return;
        }

        try {
            flush.flush();
        } catch (IOException ex) {
            throw CommonException.build(ex);
        }
    }

    public static InputStream read(String path) {
        ClassLoader classLoader = ResourceUtils.class.getClassLoader();
        // The path is resolved from the classpath root without a leading slash, and the method
        // returns null when no resource is found there.
        return classLoader.getResourceAsStream(path);
    }

}
