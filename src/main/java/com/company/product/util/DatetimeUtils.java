/*
 * Converts between timestamps, epoch milliseconds and formatted strings, and maps TimeUnit values
 * to short labels. Formatting and parsing share a static map from pattern to a queue of
 * SimpleDateFormat instances. Each call takes one instance from the queue, or builds one when the
 * queue is empty, uses it, and then puts it back, since one SimpleDateFormat must not be shared by
 * concurrent callers. The zone given to setDateFormatTimezone is applied only when an instance is
 * created, so it must be set before a pattern is first used. Null timestamps map to a fixed
 * 1950-01-01 value instead of null.
 */
package com.company.product.util;

import com.company.product.exception.CommonException;

import java.sql.Date;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Objects;
import java.util.Queue;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public final class DatetimeUtils {
    private static final String NANOSECONDS_NOTATION = "nano sec";
    private static final String MICROSECONDS_NOTATION = "micro sec";
    private static final String MILLISECONDS_NOTATION = "milli sec";
    private static final String SECONDS_NOTATION = "sec";
    private static final String MINUTES_NOTATION = "min";
    private static final String HOURS_NOTATION = "hour";
    private static final String DAYS_NOTATION = "day";

//A string to represent UTC time zone
    public static final String UTC_LABEL = "UTC";

//the taken time pattern
    public static final String DATE_PATTERN = "yyyy-MM-dd";
    public static final String FULL_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";
    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * java.sql.Date.valueOf reads the text as local midnight in the JVM default zone, so the epoch
     * millis of this default depend on that zone.
     */
    private static final Date DEFAULT_DATE = Date.valueOf("1950-01-01");

    /**
     * Read only by createSdf; while null, new formatters keep the JVM default zone.
     */
    private static TimeZone systemTimeZone = null;
    //the minimum number of DateFormat for pool
    private static final int MIN_POOL_SIZE = 10;
    //DateFormat pool with pattern
    private static final ConcurrentMap<String, Queue<SimpleDateFormat>> SDF_POOLS = new ConcurrentHashMap<>();

    private DatetimeUtils() {
    }

    /**
     * Only formatters created after this call get the zone; instances already pooled keep the zone
     * they were built with.
     */
    public static void setDateFormatTimezone(TimeZone timezoneDefault) {
        systemTimeZone = timezoneDefault;
    }

    public static Timestamp def() {
        return new Timestamp(DEFAULT_DATE.getTime());
    }

    public static Timestamp now() {
        return new Timestamp(nowMillis());
    }

    public static long nowMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Renders the instant in UTC as Joda ISO text, keeps the first 19 characters
     * ("yyyy-MM-ddTHH:mm:ss") and so drops millis and offset, then parses that text in the JVM
     * default zone. With a UTC+2 default, 10:15:30.250Z becomes text "...T10:15:30", read as
     * 10:15:30+02:00, which is 08:15:30Z.
     */
    public static Timestamp getUtcDateTime(Timestamp timestamp) {
        if (Objects.isNull(timestamp)) {
            return def();
        }
        return new Timestamp(DateTime.parse(new DateTime(timestamp, DateTimeZone.UTC)
                .toString()
                .substring(0, 19))
                .getMillis());
    }

    /**
     * withZoneRetainFields keeps the wall-clock fields of the default-zone view and reinterprets
     * them as UTC. With a UTC+2 default, 08:00Z (10:00 local) becomes 10:00Z, a shift of two
     * hours; millis are kept.
     */
    public static Timestamp getDateTimeZone(Timestamp timestamp) {
        if (Objects.isNull(timestamp)) {
            return def();
        }
        return new Timestamp(new DateTime(timestamp.getTime())
                .withZoneRetainFields(DateTimeZone.UTC)
                .getMillis());
    }

    /**
     * Returns null for a null value and wraps a ParseException in CommonException;
     * SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of failing.
     */
    public static Long parse(String value, String pattern) {
        Queue<SimpleDateFormat> simpleDateFormats = getSdfPool(pattern);
        return convertToLong(value, pattern, simpleDateFormats);
    }

    public static String format(Object object, String pattern) {
        Queue<SimpleDateFormat> simpleDateFormats = getSdfPool(pattern);
        return convertToString(object, pattern, simpleDateFormats);
    }

    /**
     * On first use of a pattern, putIfAbsent installs the new queue and it is filled with
     * MIN_POOL_SIZE formatters; if another thread has already stored a non-empty queue, that queue
     * is used instead.
     */
    private static Queue<SimpleDateFormat> getSdfPool(String format) {
        Queue<SimpleDateFormat> values = SDF_POOLS.get(format);
        if (org.springframework.util.CollectionUtils.isEmpty(values)) {
            values = new ConcurrentLinkedQueue<>();
            // putIfAbsent returns null when this queue was stored, and CollectionUtils.isEmpty
            // treats null as empty.
            Queue<SimpleDateFormat> tmp = SDF_POOLS.putIfAbsent(format, values);
            if (!org.springframework.util.CollectionUtils.isEmpty(tmp)) {
                values = tmp;
            } else if (org.springframework.util.CollectionUtils.isEmpty(values)) {
                for (int i = 0; i < MIN_POOL_SIZE; i++) {
                    values.add(createSdf(format));
                }
            }
        }
        return values;
    }

    private static SimpleDateFormat createSdf(String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        if (systemTimeZone != null) {
            sdf.setTimeZone(systemTimeZone);
        }
        return sdf;
    }

    /**
     * poll returns null when every pooled formatter is borrowed; the extra instance made here is
     * added back after use, so a pool can grow beyond MIN_POOL_SIZE.
     */
    private static SimpleDateFormat getSdf(String format, Queue<SimpleDateFormat> simpleDateFormats) {
        SimpleDateFormat simpleDateFormat = simpleDateFormats.poll();
        if (Objects.isNull(simpleDateFormat)) {
            simpleDateFormat = createSdf(format);
        }
        return simpleDateFormat;
    }

    private static Long convertToLong(String value, String format, Queue<SimpleDateFormat> values) {
        if (Objects.isNull(value)) {
            return null;
        }
        SimpleDateFormat simpleDateFormat = getSdf(format, values);
        java.util.Date date;
        try {
            date = simpleDateFormat.parse(value);
        } catch (ParseException ex) {
            throw CommonException.build(ex);
        }
        // The formatter goes back to the queue only after a successful parse; after a
        // ParseException it is dropped, and later callers create new ones as needed.
        values.add(simpleDateFormat);
        return date.getTime();
    }

    private static String convertToString(Object object, String format, Queue<SimpleDateFormat> values) {
        if (Objects.isNull(object)) {
            return null;
        }
        SimpleDateFormat simpleDateFormat = getSdf(format, values);
        // DateFormat.format(Object) accepts a Date or a Number taken as epoch millis; any other
        // type throws IllegalArgumentException before the formatter is returned to the queue.
        String value = simpleDateFormat.format(object);
        values.add(simpleDateFormat);
        return value;
    }

    /**
     * Gives Joda's ISO-8601 text with offset in the default zone; Joda reads a null instant as the
     * current time.
     */
    public static String format(java.util.Date date) {
        return new DateTime(date).toString();
    }

    public static long getNanoSecTime() {
        return System.nanoTime();
    }

    /**
     * A null timeUnit throws NullPointerException at the switch; the default branch returns an
     * empty label.
     */
    public static String getTimeUnitNotation(TimeUnit timeUnit) {
        switch (timeUnit) {
            case DAYS:
                return DAYS_NOTATION;
            case HOURS:
                return HOURS_NOTATION;
            case MINUTES:
                return MINUTES_NOTATION;
            case SECONDS:
                return SECONDS_NOTATION;
            case MILLISECONDS:
                return MILLISECONDS_NOTATION;
            case MICROSECONDS:
                return MICROSECONDS_NOTATION;
            case NANOSECONDS:
                return NANOSECONDS_NOTATION;
            default:
                return "";
        }
    }


}
