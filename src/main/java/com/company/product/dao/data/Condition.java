/*
 * Immutable wrapper around one value of any type, possibly null, created only through the static
 * create factory.
 */
package com.company.product.dao.data;

public final class Condition {
    private final Object value;

    private Condition(final Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public static Condition create(final Object value) {
        return new Condition(value);
    }
}
