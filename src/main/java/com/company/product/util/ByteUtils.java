/*
 * Turns a Serializable object into Java serialization bytes and wraps any IOException in a
 * CommonException.
 */
package com.company.product.util;

import com.company.product.exception.CommonException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public final class ByteUtils {

    private ByteUtils() {
    }

    /**
     * Java serialization of the object, the form that FileUtils.read reads back.
     */
    public static byte[] bytes(final Serializable object) {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try (final ObjectOutputStream oos = new ObjectOutputStream(baos)) {
            oos.writeObject(object);
        } catch (final IOException ex) {
            throw CommonException.build(ex);
        }
        // The bytes are read only after try-with-resources has closed the ObjectOutputStream,
        // which flushes its buffered data into baos.
        return baos.toByteArray();
    }
}
