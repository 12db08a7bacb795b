/*
 * Names three operating system families plus an UNDEFINED value.
 */
package com.company.product.data;

public enum OperatingSystem {
    WINDOWS,
    LINUX,
    MAC,
    UNDEFINED;
}
