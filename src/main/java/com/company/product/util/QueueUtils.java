/*
 * Wraps blocking-queue offer and poll so that each call reports its start time to an optional
 * callback. The callbacks are static and shared by all callers, and they are read on every call.
 * InterruptedException is rethrown through CommonException.
 */
package com.company.product.util;

import com.company.product.exception.CommonException;

import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

public final class QueueUtils {

    /**
     * Receives the start time in milliseconds and the label "offer" or "poll". While null, no
     * report is made.
     */
    private static BiConsumer<Long, String> offerCallback;
    private static BiConsumer<Long, String> pollCallback;

    private QueueUtils() {

    }

    public static void initOfferCallback(BiConsumer<Long, String> offerCallback) {
        QueueUtils.offerCallback = offerCallback;
    }

    public static void initPollCallback(BiConsumer<Long, String> pollCallback) {
        QueueUtils.pollCallback = pollCallback;
    }

    public static <T> boolean offer(T data, BlockingQueue<T> queue) {

        // Null data never reaches the queue, and because the method returns before the try, no
        // callback fires.
        if (Objects.isNull(data)) {
            return true;
        }

        long start = DatetimeUtils.nowMillis();
        // The offer is retried with a LONG_OFFER_DELAY-minute timeout until it succeeds, so the
        // call blocks for as long as the queue stays full and only ever returns true.
        try {
            while (!queue.offer(data, Constants.LONG_OFFER_DELAY, TimeUnit.MINUTES)) ;
        } catch (InterruptedException ex) {
            throw CommonException.build(ex);
        } finally {
            // The callback runs from finally, so it reports both completed and interrupted offers.
            if (Objects.nonNull(offerCallback)) {
                offerCallback.accept(start, "offer");
            }
        }

        return true;
    }

    public static <T> T shortPoll(BlockingQueue<T> queue) {
        return poll(queue, Constants.SHORT_POLL_DELAY, TimeUnit.SECONDS);
    }

    public static <T> T longPoll(BlockingQueue<T> queue) {
        return poll(queue, Constants.LONG_POLL_DELAY, TimeUnit.SECONDS);
    }

    public static <T> T poll(BlockingQueue<T> queue, long timeout, TimeUnit unit) {

        long start = DatetimeUtils.nowMillis();
        try {
            // Returns null when the timeout elapses with the queue still empty.
            return queue.poll(timeout, unit);
        } catch (InterruptedException ex) {
            throw CommonException.build(ex);
        } finally {
            if (Objects.nonNull(pollCallback)) {
                pollCallback.accept(start, "poll");
            }
        }
    }

    public static long requirePositiveCapacity(long value, String propertyName) {
        // Zero and negative values are rejected with a message naming the property. For example, 1
        // is returned unchanged while 0 throws.
        if (value <= 0) {
            throw CommonException.build("Invalid value %s for property \"%s\": queue capacity must be a positive number", value, propertyName);
        }

        return value;
    }

}
