/*
 * Walks a throwable's cause chain to find a root cause or causes of a given type, prints a stack
 * trace to a string, and runs a task while swallowing one exact exception class.
 */
package com.company.product.util;

import com.company.product.exception.CommonException;
import com.company.product.util.wrapper.ThrowableTask;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class ThrowableUtils {

    private ThrowableUtils() {
    }

    public static void silentlyContinue(ThrowableTask proc, Class<? extends Throwable> clazz) {
        try {
            proc.run();
        } catch (Throwable th) {
            // Only an exact class match is swallowed, not a subclass. A null clazz swallows
            // everything, and other failures are rethrown wrapped.
            if (Objects.nonNull(clazz) && !Objects.equals(th.getClass(), clazz)) {
                throw CommonException.build(th);
            }
        }
    }

    public static Throwable getReason(Throwable th) {
        return getCauseClass(th, null);
    }

    /**
     * With a null clazz, returns the deepest cause. Otherwise returns the first instance found
     * from the outer throwable inward, or null if none matches.
     */
    public static Throwable getCauseClass(Throwable th, Class<? extends Exception> clazz) {
        Throwable reason = th;
        while (Objects.nonNull(reason.getCause())
                && (!Objects.nonNull(clazz) || !clazz.isInstance(reason))) {
            reason = reason.getCause();
        }
        if (Objects.nonNull(clazz) && !clazz.isInstance(reason)) {
            return null;
        }
        return reason;
    }

    public static String stackToString(Throwable th) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw, true);
        th.printStackTrace(pw);
        return sw.getBuffer().toString();
    }

    /**
     * Works like getCauseClass with a type, but accepts a null throwable and returns the match
     * already cast.
     */
    public static <T> T getTypifiedThrowable(Throwable throwable, Class<T> cls) {
        T typifiedException = null;
        while (Objects.nonNull(throwable)) {
            if (cls.isInstance(throwable)) {
                typifiedException = cls.cast(throwable);
                break;
            }
            throwable = throwable.getCause();
        }
        return typifiedException;
    }

    /**
     * Collects every matching throwable in the chain, outermost first. The list is empty when none
     * match or throwable is null.
     */
    public static <T> List<T> getTypifiedThrowableList(Throwable throwable, Class<T> cls) {
        List<T> typifiedThrowableList = new ArrayList<>();
        while (Objects.nonNull(throwable)) {
            if (cls.isInstance(throwable)) {
                typifiedThrowableList.add(cls.cast(throwable));
            }
            throwable = throwable.getCause();
        }

        return typifiedThrowableList;
    }
}
