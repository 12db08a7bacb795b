package com.company.product.api.transporter;

/**
 * Names of the system properties that CommonUtils reads as command-line arguments.
 */
public final class CommandLineArgumentNames {

    private CommandLineArgumentNames() {
    }

    /**
     * Callers pass the constant's name, e.g. "MAX_HEAP_SIZE_MEGABYTE". getValue gives the system
     * property key that is read.
     */
    public enum ARGUMENT_NAME {
        MAX_HEAP_SIZE_MEGABYTE("max.heap.size.megabyte");

        private final String value;

        ARGUMENT_NAME(final String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
