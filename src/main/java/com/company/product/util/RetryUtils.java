/*
 * Runs a task repeatedly until it succeeds or its retries run out, sleeping for delay milliseconds
 * between attempts. The value-returning form throws RETRYING_FAILED. The void form returns the
 * last failure, and throwRetry turns that failure into an exception.
 */
package com.company.product.util;

import com.company.product.exception.CommonException;
import com.company.product.exception.ExceptionCode;
import com.company.product.util.wrapper.CallTask;
import com.company.product.util.wrapper.VoidTask;

import java.util.Objects;

public final class RetryUtils {

    private RetryUtils() {

    }

    public static <T> T retry(int attempts, long delay, CallTask<T> call) {
        if (attempts <= 0) {
            throw CommonException.newBuilder().setCode(ExceptionCode.BAD_PARAM).setMessage("Attempts to repeat should be greater than 0").build();
        }

        for (;;) {
            try {
                // Throwable is caught, so errors as well as exceptions trigger a retry.
                return call.call();
            } catch (Throwable th) {
                // The post-decrement tests the value before it drops. With attempts = 2 the task
                // runs three times with two sleeps: the checks see 2, then 1, then 0, and throw on
                // 0.
                if (attempts-- == 0) {
                    throw CommonException.newBuilder().setCode(ExceptionCode.RETRYING_FAILED).setCause(th).build();
                }

                if (delay > 0) {
                    ThreadUtils.sleep(delay);
                }
            }
        }
    }

    public static void throwRetry(int attempts, long delay, VoidTask task) {
        // Passing a VoidTask selects the overload below, which returns the last failure instead of
        // throwing.
        Throwable th = retry(attempts, delay, task);

        if (Objects.nonNull(th)) {
            throw CommonException.newBuilder().setCode(ExceptionCode.RETRYING_FAILED).setCause(th).build();
        }
    }

    public static Throwable retry(int attempts, long delay, VoidTask task) {
        if (attempts <= 0) {
            throw CommonException.newBuilder().setCode(ExceptionCode.BAD_PARAM).setMessage("Attempts to repeat should be greater than 0").build();
        }

        for (;;) {
            try {
                task.run();
                return null;
            } catch (Throwable ex) {
                // The counting matches the CallTask form, so attempts + 1 runs are made before the
                // last failure is returned.
                if (attempts-- == 0) {
                    return ex;
                }

                if (delay > 0) {
                    ThreadUtils.sleep(delay);
                }
            }
        }
    }

}
