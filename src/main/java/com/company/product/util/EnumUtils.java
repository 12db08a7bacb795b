/*
 * Picks, converts or looks up enum constants using the constants the enum class declares, with
 * random choice delegated to IntegerUtils.random.
 */
package com.company.product.util;

import com.company.product.exception.CommonException;
import com.company.util.reflection.ReflectionUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.slf4j.LoggerFactory;

public final class EnumUtils {

    private EnumUtils() {
    }

    /**
     * IntegerUtils.random truncates a double in [0, length) to an index from 0 to length-1. An
     * enum with no constants gives length 0, random returns 0, and the indexing throws
     * ArrayIndexOutOfBoundsException.
     */
    public static <T extends Enum> T random(final Class<T> clazz) {
        final T[] constants = clazz.getEnumConstants();
		return constants[IntegerUtils.random(constants.length)];
	}

    public static <T extends Enum> T anyConstant(final T... constants) {
        return constants[IntegerUtils.random(constants.length)];
    }

    /**
     * Matches by name only, so constants of two enum types correspond when they are spelled the
     * same. A null enumeration throws NullPointerException, and no match throws a CommonException
     * with no code or message.
     */
    public static <T extends Enum> T cast(final Class<T> clazz, final Enum enumeration) {
        final T[] constants = clazz.getEnumConstants();
        for (final T constant : constants) {
            if (Objects.equals(constant.name(), enumeration.name())) {
                return constant;
            }
        }
        throw CommonException.newBuilder().build();
    }

    /**
     * Invokes the method that ReflectionUtils.getMethod selects for clazz and type on every
     * constant and keeps those whose result equals value. Returns null when none match; when
     * several match, it logs a warning and returns the first in declaration order.
     */
    public static <T extends Enum> T findConstant(final Class<T> clazz, final Class type, final Object value) {
        final List<T> foundedConstants = new ArrayList<>();
        final T[] constants = clazz.getEnumConstants();

        final Method method = ReflectionUtils.getMethod(clazz, type);
        for (final T constant : constants) {
            Object o = ReflectionUtils.callMethod(method, constant);
            if (Objects.equals(o, value)) {
                foundedConstants.add(constant);
            }
        }
        if (foundedConstants.isEmpty()) {
            return null;
        }
        if (foundedConstants.size() > 1) {
            LoggerFactory.getLogger(EnumUtils.class)
                    .warn("Found multiple constants with the same value ({})", StringUtils.asString(foundedConstants));
        }
        return foundedConstants.get(0);
    }
}
