/*
 * Reads UTF-8 text into a list of lines or a single string. The close methods delegate to
 * ResourceUtils.
 */
package com.company.product.util;

import com.company.product.exception.CommonException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

public final class StreamUtils {

    private StreamUtils() {

    }

    public static void close(AutoCloseable... closeables) {
        ResourceUtils.close(closeables);
    }

    public static void throwClose(AutoCloseable... closeables) {
        ResourceUtils.throwClose(closeables);
    }

    public static List<String> lines(String content) {
        return lines(new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)));
    }

    public static List<String> lines(InputStream is) {

        // Closing the reader also closes the caller's stream, so the stream is fully consumed and
        // closed after the call.
        try (BufferedReader br = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
            // Line terminators (\n, \r or \r\n) are removed from each line.
            return br.lines().collect(Collectors.toList());
        } catch (IOException ex) {
            throw CommonException.build(ex);
        }
    }

    public static String toString(InputStream is) {
        // Lines are rejoined with the platform separator, so "a\r\nb" becomes "a\nb" on Linux and
        // a trailing newline is dropped.
        return lines(is).stream().collect(Collectors.joining(System.lineSeparator()));
    }

}
