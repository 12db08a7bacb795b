/*
 * Non-instantiable class with no members beyond its private constructor.
 */
package com.company.product.util;

public final class VerifyUtils {

    private VerifyUtils() {
    }
}
