/*
 * Gathers unrelated static helpers: null defaults, swallowing of call failures, time-bounded waits
 * on a supplier, reading numeric system properties keyed by command-line argument names,
 * differences between map keys, extracting error text and polling for a non-null result. Timed
 * waits run the supplier on a new single-thread executor for each call and shut it down on every
 * path. The command-line readers map an argument name to a CommandLineArgumentNames.ARGUMENT_NAME
 * constant, take its property name, parse that system property and fall back to the given default
 * when the property is absent or unparsable. No state is shared between calls.
 */
package com.company.product.util;

import com.company.product.api.transporter.CommandLineArgumentNames;
import com.company.product.exception.CommonException;
import lombok.experimental.UtilityClass;

import java.lang.management.ManagementFactory;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Predicate;
import java.util.function.Supplier;

@UtilityClass
public final class CommonUtils {

	private static final String UNKNOWN_JAVA_PROCESS_ID_VALUE = "Unknown";

	/**
	 * @return non null list of objects, never returns null value
	 */
	public static <T> List<T> valueOrEmpty(final List<T> obj) {
		// Collections.emptyList is immutable, so callers must not add to the result when the input
		// was null.
		return valueOrDefault(obj, Collections::emptyList);
	}

	/**
	 * @return obj if it is not null, otherwise def
	 */
	public static <T> T valueOrDefault(final T obj, final T def) {
		// The caller evaluates def before the call even when obj is non-null; the Supplier
		// overload defers that work.
		return valueOrDefault(obj, () -> def);
	}

	/**
	 * @return obj if it is not null, otherwise the value supplied by def
	 */
	public static <T> T valueOrDefault(final T obj, final Supplier<T> def) {
		if (Objects.nonNull(obj)) {
			return obj;
		} else {
			// The supplier runs only on this branch, so a null supplier fails only when obj is
			// null.
			return def.get();
		}
	}

	/**
	 * @return non null string, never returns null value
	 */
	public static String valueOrEmpty(final String value) {
		if (StringUtils.isEmpty(value)) {
			return "";
		} else {
			return value;
		}
	}

	/**
	 * Catches Throwable, so Errors are also handed to CommonException.ignore and replaced by def.
	 */
	public static <T> T readValue(final Callable<T> f, final T def) {
		try {
			return f.call();
		} catch (final Throwable ex) {
			CommonException.ignore(ex);
			return def;
		}
	}

	/**
	 * Timeout and interruption both give false; an exception thrown by the supplier surfaces as a
	 * RuntimeException, and a null Boolean result throws NullPointerException when unboxed.
	 */
	public static boolean waitForTrueWithinSpecifiedTime(final long timeout, final TimeUnit timeUnit, final Supplier<Boolean> supplier) {
		try {
			return waitForResultWithinSpecifiedTime(timeout, timeUnit, supplier);
		} catch (InterruptedException | TimeoutException e) {
			return false;
		}
	}

	private static <T> T waitForResultWithinSpecifiedTime(final long timeout, final TimeUnit timeUnit, final Supplier<T> supplier) throws InterruptedException, TimeoutException {
		return getFutureTaskResult(timeout, timeUnit, new FutureTask<>(supplier::get));
	}

	private static <T> T getFutureTaskResult(final long timeout, final TimeUnit timeUnit, final FutureTask<T> futureTask) throws InterruptedException, TimeoutException {
		// The thread name carries the timeout value, for example "CommonUtilsThread-5".
		final ExecutorService executorService = Executors.newFixedThreadPool(1, r -> new Thread(r, "CommonUtilsThread-" + timeout));
		try {
			executorService.submit(futureTask);
			try {
				// without a positive timeout and a time unit, wait without limit
				return (timeout > 0 && Objects.nonNull(timeUnit)) ? futureTask.get(timeout, timeUnit) : futureTask.get();
			} catch (final ExecutionException e) {
				throw new RuntimeException(e);
			} catch (final TimeoutException e) {
				// cancel(true) interrupts the worker if it is still running; the new
				// TimeoutException keeps only the original message.
				futureTask.cancel(true);
				throw new TimeoutException(e.getMessage());
			}
		} finally {
			// shutdownNow runs after success too, interrupting any task that is still active.
			executorService.shutdownNow();
		}
	}

	/**
	 * @param predicateResultSupplier predicate parameter
	 * @param predicate               predicate
	 * @param nanoSecSleepTimeout     time in nano seconds that will be specified at {@link TimeUnit#sleep(long)}.
	 * @return true once predicate returns true, false if the thread is interrupted while waiting
	 */
	private static <T> boolean waitUntilPredicateResultBecomesTrue(final T predicateResultSupplier, final Predicate<T> predicate, final long nanoSecSleepTimeout) {
		// The same argument is tested on each pass, so the predicate must observe state changed
		// elsewhere; there is no upper limit on the wait.
		while (!predicate.test(predicateResultSupplier)) {
			try {
				TimeUnit.NANOSECONDS.sleep(nanoSecSleepTimeout);
			} catch (final InterruptedException e) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @return true if at least one of the arguments is not null
	 */
	public static boolean isNotNullArg(final Object... args) {
		boolean isNotNullArg = false;
		if (Objects.nonNull(args)) {
			// The loop stops at the first non-null argument; a null array or no arguments leaves
			// the result false.
			for (int i = 0; !isNotNullArg && i < args.length; i++) {
				isNotNullArg = Objects.nonNull(args[i]);
			}
		}
		return isNotNullArg;
	}

	public static String getJavaProcessId() {
		// The runtime name is split at '@', so "1234@host" gives "1234", and a name without '@'
		// gives "Unknown".
		final String[] vmNameParts = ManagementFactory.getRuntimeMXBean().getName().split("@");
		return vmNameParts.length > 1 ? vmNameParts[0] : UNKNOWN_JAVA_PROCESS_ID_VALUE;
	}

	public static Integer readIntegerCommandLineArgument(final String argument) {
		return readIntegerCommandLineArgument(argument, null);
	}

	public static Integer readIntegerCommandLineArgument(final String argument, final Integer defaultValue) {
		// A null or empty name returns null without reading any property.
		if (argument == null || argument.isEmpty()) {
			return null;
		}
		// Enum.valueOf needs the exact constant name and throws IllegalArgumentException
		// otherwise.
		final CommandLineArgumentNames.ARGUMENT_NAME argumentName = Enum.valueOf(CommandLineArgumentNames.ARGUMENT_NAME.class,
				argument);
		final String propertyName = argumentName.getValue();
		Integer value = readIntegerFromSystemProperty(propertyName);
		if (Objects.isNull(value)) {
			value = defaultValue;
		}
		return value;
	}

	public static Long readLongCommandLineArgument(final String argument) {
		return readLongCommandLineArgument(argument, null);
	}

	public static Long readLongCommandLineArgument(final String argument, final Long defaultValue) {
		if (argument == null || argument.isEmpty()) {
			return null;
		}
		final CommandLineArgumentNames.ARGUMENT_NAME argumentName = Enum.valueOf(CommandLineArgumentNames.ARGUMENT_NAME.class,
				argument);
		final String propertyName = argumentName.getValue();
		Long value = readLongFromSystemProperty(propertyName);
		if (Objects.isNull(value)) {
			value = defaultValue;
		}
		return value;
	}

	public static boolean getPrimitiveBoolean(final Boolean value) {
		return Boolean.TRUE.equals(value);
	}

	public static Integer readIntegerFromSystemProperty(final String name) {
		Integer result = null;
		try {
			final String value = System.getProperty(name);
			// The value is trimmed before parsing, so " 42 " gives 42; "4x" throws inside the try,
			// prints a stack trace to standard error and leaves null.
			if (value != null && !value.trim().isEmpty()) {
				result = Integer.parseInt(value.trim());
			}
		} catch (final Throwable t) {
			t.printStackTrace();
		}
		return result;
	}

	public static Long readLongFromSystemProperty(final String name) {
		Long result = null;
		try {
			final String value = System.getProperty(name);
			if (value != null && !value.trim().isEmpty()) {
				result = Long.parseLong(value.trim());
			}
		} catch (final Throwable t) {
			t.printStackTrace();
		}
		return result;
	}

	/**
	 * @return entries of secondMap whose keys are not present in firstMap
	 */
	public static <K, V> Map<K, V> getMapByKeyDifference(final Map<K, V> firstMap, final Map<K, V> secondMap) {
		// The key sets are copied, so removeAll leaves the input maps unchanged; keys {a, b} and
		// {b, c} give a map holding only c, with its value from secondMap.
		final Set<K> firstMapKeySet = new HashSet<>(firstMap.keySet());
		final Set<K> secondMapKeySet = new HashSet<>(secondMap.keySet());
		secondMapKeySet.removeAll(firstMapKeySet);
		final Map<K, V> result = new HashMap<>();
		for (final Map.Entry<K, V> entry : secondMap.entrySet()) {
			final K key = entry.getKey();
			if (secondMapKeySet.contains(key)) {
				result.put(key, entry.getValue());
			}
		}
		return result;
	}

	public static String getErrorDescription(final Throwable throwable) {
		// Throwable's own getLocalizedMessage returns getMessage, so the middle step differs only
		// for subclasses that override it; toString is the last fallback and always gives text.
		String errorDescription = throwable.getLocalizedMessage();
		if (StringUtils.isEmpty(errorDescription)) {
			errorDescription = throwable.getMessage();
		}
		if (StringUtils.isEmpty(errorDescription)) {
			errorDescription = throwable.toString();
		}
		return errorDescription;
	}

	public static <T> T tryToGetNotNullResult(final Supplier<T> supplier, final TimeUnit timeUnit, final long tryingToGetResultMaxInterval, final long sleepingInterval) {
		// The deadline uses System.nanoTime, so changes to the wall clock do not affect it; the
		// interval is converted from timeUnit to nanoseconds.
		final long finishTime = System.nanoTime() + TimeUnit.NANOSECONDS.convert(tryingToGetResultMaxInterval, timeUnit);
		T result;
		// The supplier runs at least once, and a sleep follows every null result, including the
		// last. With a 5-second limit, 1-second sleeps and a fast supplier, it is called at about
		// 0 to 4 seconds, five times, before null is returned.
		do {
			result = supplier.get();
			if (Objects.nonNull(result)) {
				return result;
			} else {
				try {
					timeUnit.sleep(sleepingInterval);
				} catch (final InterruptedException e) {
					throw new RuntimeException(e);
				}
			}

		} while (System.nanoTime() < finishTime);
		return result;
	}

	public static boolean isContainingMaxNumber(final String errorMessage) {
		// The substring match is case-sensitive, and a null message throws NullPointerException.
		return errorMessage.contains("Maximum number");
	}

}
