/*
 * Sleeps with an optional timing callback, waits on futures while surfacing the nearest
 * CommonException, and renames the current thread for the length of a task. The first rename saves
 * the original name in a thread-local, and a finally block restores it. waitingForStart hands a
 * task to an executor and blocks the caller until that task has begun on a worker thread.
 */
package com.company.product.util;

import com.company.product.exception.CommonException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

public final class ThreadUtils {

    /**
     * Optional hook, set by initSleepCallback, that receives each sleep's start time in
     * milliseconds and the label "sleep".
     */
    private static BiConsumer<Long, String> sleepCallback;

    /**
     * When renameThread keeps the current name, it replaces each long prefix below with its short
     * partner.
     */
    public static final String SIMPLE_THREAD_PREFIX = "simple-thread";
    public static final String SIMPLE_THREAD_SHORT_PREFIX = "st";
    public static final String TRANSPORTER_THREAD_PREFIX = "transporter-thread";
    public static final String TRANSPORTER_THREAD_SHORT_PREFIX = "tt";
    public static final String SESSION_FACTORY_THREAD_PREFIX = "session-factory-thread";
    public static final String SESSION_FACTORY_THREAD_SHORT_PREFIX = "sft";
    public static final String UNDEFINED_THREAD_PREFIX = "undefined-thread";
    public static final String READER_THREAD_NAME = "reader";
    public static final String WRITER_THREAD_NAME = "writer";
    public static final String REPORT_THREAD_NAME = "reporter";
    public static final String TRANSPORTER_THREAD_NAME = "transporter";

    /**
     * Holds the thread's name from before its first rename. Later renames never overwrite it, and
     * resetThreadName clears it.
     */
    private static final ThreadLocal<String> THREAD_NAME = new ThreadLocal<>();

    private ThreadUtils() {
    }

    public static void initSleepCallback(BiConsumer<Long, String> sleepCallback) {
        ThreadUtils.sleepCallback = sleepCallback;
    }

    public static void sleep(long milliseconds) {
        sleep(milliseconds, TimeUnit.MILLISECONDS);
    }

    public static void sleep(long time, TimeUnit unit) {
        sleep(time, unit, false, true);
    }

    public static void sleep(long time, TimeUnit unit, boolean throwable, boolean callback) {
        // A non-positive time becomes 1 in the caller's unit before conversion, so sleep(0,
        // SECONDS) sleeps 1000 ms.
        if (time <= 0) {
            time = 1L;
        }
        time = unit.toMillis(time);
        long start = DatetimeUtils.nowMillis();

        try {
            Thread.sleep(time);
        } catch (InterruptedException ex) {
            if (throwable) {
                throw CommonException.build(ex);
            }
        } finally {
            // This runs from finally, so the callback also fires after an interrupted sleep. With
            // throwable false, the interrupt just ends the sleep early.
            if (callback && Objects.nonNull(sleepCallback)) {
                sleepCallback.accept(start, "sleep");
            }
        }
    }

    public static String getName() {
        return current().getName();
    }

    public static Thread current() {
        return Thread.currentThread();
    }

    public static Thread runNewThread(Runnable run) {
        return ExecuteUtils.async(run::run);
    }

    public static void waitCompleteFuture(Future<?> future) {
        waitCompleteFutures(Collections.singletonList(future));
    }

    /**
     * Waits in list order, and the first failure stops the wait for the rest.
     */
    public static void waitCompleteFutures(List<Future<?>> futures) {
        if (org.springframework.util.CollectionUtils.isEmpty(futures)) {
            return;
        }

        try {
            for (Future<?> future : futures) {
                future.get();
            }
        } catch (Throwable th) {
            // The first CommonException in the cause chain, such as one inside an
            // ExecutionException, is rethrown as is. Any other failure is wrapped.
            Throwable ex = ThrowableUtils.getCauseClass(th, CommonException.class);
            if (Objects.nonNull(ex)) {
                throw (CommonException) ex;
            }
            throw CommonException.build(th);
        }
    }

    /**
     * Joins the shortened current name (when requested) and the non-null args with "/". A thread
     * named "session-factory-thread-3" renamed with "reader", null, 42 becomes "sft-3/reader/42".
     */
    private static void renameThread(boolean includeCurrentName, Object... args) {
        String threadName = ThreadUtils.getName();
        List<String> lst = new ArrayList<>(args.length);
        if (includeCurrentName) {
            String name = threadName;
            if (name.startsWith(SESSION_FACTORY_THREAD_PREFIX)) {
                name = SESSION_FACTORY_THREAD_SHORT_PREFIX + name.substring(name.lastIndexOf("-"));
            } else if (name.startsWith(TRANSPORTER_THREAD_PREFIX)) {
                name = TRANSPORTER_THREAD_SHORT_PREFIX + name.substring(name.lastIndexOf("-"));
            } else if (name.startsWith(SIMPLE_THREAD_PREFIX)) {
                name = SIMPLE_THREAD_SHORT_PREFIX + name.substring(name.lastIndexOf("-"));
            }
            lst.add(name);
        }
        for (Object arg : args) {
            if (!Objects.isNull(arg)) {
                lst.add(arg.toString());
            }
        }
        String name = String.join("/", lst);
        // Reached, for example, when the current name is left out and every arg is null. The case
        // goes to CommonException.ignore and the thread keeps its name.
        if (StringUtils.isEmpty(name)) {
            CommonException.ignore(CommonException.newBuilder()
                    .setMessage("Empty thread name after reset. Keep current name: \"%s\"", threadName).build());
            name = threadName;
        }

        current().setName(name);
        if (Objects.isNull(THREAD_NAME.get())) {
            THREAD_NAME.set(threadName);
        }
    }

    /**
     * If nothing was saved, the empty result keeps the current name.
     */
    private static void resetThreadName() {
        try {
            ThreadUtils.renameThread(false, THREAD_NAME.get());
        } finally {
            THREAD_NAME.remove();
        }
    }

    public static void renameThread(Runnable runnable, Object... args) {
        ThreadUtils.renameThread(() -> {
            runnable.run();
            return null;
        }, args);
    }

    /**
     * The saved name is restored even when supplier throws. The Runnable overload adapts to this
     * by returning null.
     */
    public static <T> T renameThread(Supplier<T> supplier, Object... args) {
        try {
            renameThread(true, args);
            return supplier.get();
        } finally {
            resetThreadName();
        }
    }

    public static void waitingForStart(ExecutorService executorService, Runnable runnable) {
        StartWaitingRunnable run = new StartWaitingRunnable(runnable);
        executorService.execute(run);
        run.waitForStart();
    }

    /**
     * Sets the name directly, so "reader" and "2" give "reader-2", and saves nothing for a later
     * reset.
     */
    public static void renameThread(String name, String suffix) {
        Thread.currentThread().setName(String.join("-", name, suffix));
    }

    static class StartWaitingRunnable implements Runnable {
        private final Runnable runnable;
        private volatile boolean wasRun;

        public StartWaitingRunnable(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void run() {
            // The flag and notifyAll share the waiter's lock, so a waiter either sees wasRun
            // already true or is woken here, and never misses both.
            synchronized (this) {
                notifyAll();
                wasRun = true;
            }
            runnable.run();
        }

        public void waitForStart() {
            try {
                synchronized (this) {
                    if (!wasRun) {
                        wait();
                    }
                }
            } catch (InterruptedException e) {
                throw CommonException.build(e);
            }
        }
    }
}
