/*
 * Exercises ThreadUtils sleeping, temporary thread renaming, future waiting and start detection,
 * plus the retry loops in RetryUtils and the queue wrappers in QueueUtils. The sleep, offer and
 * poll callbacks are static hooks, so each test installs them inside try and resets them to null
 * in finally, keeping the recorded calls from leaking into other tests.
 */
package com.company.product.util;

import com.company.product.exception.CommonException;
import com.company.product.exception.ExceptionCode;
import com.company.product.util.wrapper.VoidTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ThreadUtilsTest {

    @Test
    void sleepReportsToItsCallback() {
        final List<String> calls = new ArrayList<>();
        try {
            // The callback receives a start value and a name. Only one of the two sleeps below
            // reports, as the single "sleep" entry shows.
            ThreadUtils.initSleepCallback((start, name) -> calls.add(name));
            final long start = System.nanoTime();
            ThreadUtils.sleep(0, TimeUnit.MILLISECONDS);
            ThreadUtils.sleep(5, TimeUnit.MILLISECONDS, false, false);
            assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(6));
            assertEquals(List.of("sleep"), calls);
        } finally {
            ThreadUtils.initSleepCallback(null);
        }
        // The interrupt flag is set before the call, so the sleep is interrupted at once, and with
        // the first flag true this surfaces as a CommonException.
        Thread.currentThread().interrupt();
        assertThrows(CommonException.class, () -> ThreadUtils.sleep(1_000, TimeUnit.MILLISECONDS, true, false));
    }

    @Test
    void renamesAndRestoresTheThread() throws Exception {
        final AtomicReference<String> inside = new AtomicReference<>();
        final AtomicReference<String> after = new AtomicReference<>();
        // A dedicated thread with a known name makes the derived name predictable.
        // "transporter-thread-3" shortens to "tt-3" (word initials plus the trailing number), then
        // the parts are joined with "/" and the null part is skipped, giving "tt-3/orders/5". The
        // original name comes back even though the task throws.
        final Thread thread = new Thread(() -> {
            assertThrows(IllegalStateException.class, () -> ThreadUtils.renameThread(() -> {
                inside.set(ThreadUtils.getName());
                throw new IllegalStateException();
            }, "orders", null, 5));
            after.set(ThreadUtils.getName());
        }, "transporter-thread-3");
        thread.start();
        // join guarantees the worker has finished and its AtomicReference writes are visible
        // before the asserts.
        thread.join();
        assertEquals("tt-3/orders/5", inside.get());
        assertEquals("transporter-thread-3", after.get());

        final String name = ThreadUtils.getName();
        // Each rename restores the name it replaced, so the nested calls return the inner value
        // and leave the caller's name unchanged.
        assertEquals("nested", ThreadUtils.renameThread(() -> ThreadUtils.renameThread(() -> "nested", "inner"), "outer"));
        assertEquals(name, ThreadUtils.getName());
    }

    @Test
    void waitsForFuturesAndStarts() throws Exception {
        final CommonException own = CommonException.build("own");
        final CompletableFuture<Object> failed = CompletableFuture.failedFuture(own);
        // A future that failed with a CommonException is rethrown as that same instance. Other
        // failures are wrapped with code DEFAULT, and a null list is simply ignored.
        assertSame(own, assertThrows(CommonException.class, () -> ThreadUtils.waitCompleteFutures(List.of(CompletableFuture.completedFuture(1), failed))));
        final CommonException other = assertThrows(CommonException.class,
                () -> ThreadUtils.waitCompleteFuture(CompletableFuture.failedFuture(new IllegalStateException("other"))));
        assertEquals(ExceptionCode.DEFAULT, other.getCode());
        ThreadUtils.waitCompleteFutures(null);

        // The single worker is busy for 50 ms with the first task, so the second task cannot start
        // before it ends. waitingForStart returns only once that task has begun, which is why
        // firstDone is already 1.
        final ExecutorService pool = Executors.newSingleThreadExecutor();
        try {
            final AtomicInteger firstDone = new AtomicInteger();
            pool.execute(() -> {
                ThreadUtils.sleep(50);
                firstDone.set(1);
            });
            final CountDownLatch ran = new CountDownLatch(1);
            ThreadUtils.waitingForStart(pool, ran::countDown);
            assertEquals(1, firstDone.get());
            assertTrue(ran.await(1, TimeUnit.SECONDS));
        } finally {
            pool.shutdownNow();
        }

        final AtomicReference<String> ran = new AtomicReference<>();
        // runNewThread returns a thread that has already started and carries a fixed name; join
        // comes before reading the name it recorded.
        ThreadUtils.runNewThread(() -> ran.set(Thread.currentThread().getName())).join();
        assertEquals("ExecuteUtils-async-thread", ran.get());
        final Future<?> done = CompletableFuture.runAsync(() -> { });
        ThreadUtils.waitCompleteFuture(done);
        assertTrue(done.isDone());
    }

    @Test
    void retriesCountCalls() {
        final AtomicInteger calls = new AtomicInteger();
        // retry(2, ...) makes the first call plus two retries, 3 calls in all. After the last
        // failure it throws RETRYING_FAILED with the last exception as its cause.
        final CommonException ex = assertThrows(CommonException.class, () -> RetryUtils.retry(2, 1, () -> {
            calls.incrementAndGet();
            throw new IllegalStateException("again");
        }));
        assertEquals(3, calls.get());
        assertEquals(ExceptionCode.RETRYING_FAILED, ex.getCode());
        assertEquals("again", ex.getCause().getMessage());

        calls.set(0);
        // First call: count 1 < 2, so failWith throws. Second call: count 2, so "ok" is returned
        // after 2 calls. A retry count of 0 is rejected with BAD_PARAM.
        assertEquals("ok", RetryUtils.retry(3, 0, () -> calls.incrementAndGet() < 2 ? failWith("no") : "ok"));
        assertEquals(2, calls.get());
        assertEquals(ExceptionCode.BAD_PARAM, assertThrows(CommonException.class, () -> RetryUtils.retry(0, 0, () -> "x")).getCode());

        calls.set(0);
        // The VoidTask form returns the last failure instead of throwing, here after 2 calls, and
        // returns null on success. throwRetry throws RETRYING_FAILED instead.
        final Throwable last = RetryUtils.retry(1, 0, (VoidTask) () -> {
            calls.incrementAndGet();
            throw new IllegalStateException("void");
        });
        assertEquals("void", last.getMessage());
        assertEquals(2, calls.get());
        assertNull(RetryUtils.retry(1, 0, () -> { }));
        assertEquals(ExceptionCode.RETRYING_FAILED, assertThrows(CommonException.class, () -> RetryUtils.throwRetry(1, 0, () -> {
            throw new IllegalStateException();
        })).getCode());
    }

    /**
     * Declared as returning String so it can sit in the ternary expression, though it always
     * throws.
     */
    private static String failWith(final String message) {
        throw new IllegalStateException(message);
    }

    @Test
    void queues() {
        final BlockingQueue<String> queue = new ArrayBlockingQueue<>(2);
        final List<String> calls = new ArrayList<>();
        try {
            QueueUtils.initOfferCallback((start, name) -> calls.add(name));
            QueueUtils.initPollCallback((start, name) -> calls.add(name));
            // The null offer still returns true. Only one offer appears in the log, and both the
            // short poll and the timed poll report. The timed poll on an empty queue returns null
            // after 10 ms.
            assertTrue(QueueUtils.offer(null, queue));
            assertTrue(QueueUtils.offer("a", queue));
            assertEquals("a", QueueUtils.shortPoll(queue));
            assertNull(QueueUtils.poll(queue, 10, TimeUnit.MILLISECONDS));
            assertEquals(List.of("offer", "poll", "poll"), calls);
        } finally {
            QueueUtils.initOfferCallback(null);
            QueueUtils.initPollCallback(null);
        }
        // A positive capacity is returned unchanged; zero is rejected with the parameter name
        // quoted in the message.
        assertEquals(5L, QueueUtils.requirePositiveCapacity(5L, "capacity"));
        assertTrue(assertThrows(CommonException.class, () -> QueueUtils.requirePositiveCapacity(0L, "capacity")).getMessage().contains("\"capacity\""));
    }
}
