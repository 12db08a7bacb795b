/*
 * Two sort directions, ascending and descending, as constants.
 */
package com.company.product.data;

public enum Ordering {
    ASC, DESC
}
