/*
 * Runs a VoidTask on a newly created, named thread and returns that Thread so callers can join or
 * interrupt it.
 */
package com.company.product.util;

import com.company.product.util.wrapper.VoidTask;

public final class ExecuteUtils {

    private ExecuteUtils() {
    }

    public static Thread async(final VoidTask task) {
        final Thread thread = new Thread(task::run, "ExecuteUtils-async-thread");
        thread.start();
        return thread;
    }
}
