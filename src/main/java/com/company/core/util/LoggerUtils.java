/*
 * Creates, renames, deletes and tears down per-name rolling log files under ../bh-logs at runtime,
 * on top of the Log4j 2 configuration. initLogger maps a debug flag to a level and runs
 * LOGGER_INITIALIZER, which copies the rollover and size settings of the configured transporter
 * appender into a new appender and logger config for that name. When the work a logger records
 * ends, renameLogFile keeps, deletes or prefix-renames its file, and destroyLogger stops its
 * appenders and drops its config. Both creation and teardown change the shared Log4j configuration
 * only while holding LOG_CONFIG_LOCK.
 */
package com.company.core.util;

import com.company.core.ApplicationContextProvider;
import com.company.product.util.ByteUtils;
import com.company.product.util.Constants;
import com.company.product.util.ThreadUtils;
import com.company.util.reflection.ReflectionUtils;
import com.nakivo.nbr.controller.remote.protocol.PrimaryProtocol;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;
import java.util.function.BiFunction;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.RollingFileAppender;
import org.apache.logging.log4j.core.appender.rolling.CompositeTriggeringPolicy;
import org.apache.logging.log4j.core.appender.rolling.DefaultRolloverStrategy;
import org.apache.logging.log4j.core.appender.rolling.RollingFileManager;
import org.apache.logging.log4j.core.appender.rolling.SizeBasedTriggeringPolicy;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.slf4j.Logger;

public final class LoggerUtils {
    /**
     * Serializes the configuration changes made in this class, so adding one logger and removing
     * another never interleave.
     */
    private static final Object LOG_CONFIG_LOCK = new Object();
    private static final String LOG_FILE_EXTENSION = ".log";

    public static final String LOG_FOLDER_PATH = "../bh-logs/";

    private static final String FILE_MASK = "%FILE%";
    /**
     * For fileName job42 this gives ../bh-logs/job42.log, and archives become
     * ../bh-logs/job42-1.log.gz, job42-2.log.gz and so on, as %i is filled with the rollover
     * index.
     */
    private static final String LOG_FILE_PATTERN = LOG_FOLDER_PATH + FILE_MASK + LOG_FILE_EXTENSION;
    private static final String LOG_ARCHIVE_PATTERN = LOG_FOLDER_PATH + FILE_MASK + "-%i.log.gz";

    public static final String ACTIVITY_LOGGER_BEAN_NAME = "activityLogger";
    public static final String ERROR_LOGGER_BEAN_NAME = "errorLogger";
    public static final String IGNORED_EXCEPTIONS_LOGGER_BEAN_NAME = "ignoredExceptionsLogger";

    /**
     * Returns a logger writing to its own file. If the transporter appender is absent it returns
     * the default logger at once, and if building fails past the retry limit it logs the error and
     * returns the default logger.
     */
    private static final BiFunction<String, Level, Logger> LOGGER_INITIALIZER =
            (final String fileName, final Level logLevel) -> {
                final String logFileName = LOG_FILE_PATTERN.replace(FILE_MASK, fileName);
                LoggerContext loggerContext = LoggerContext.getContext(false);
                Logger log = null;

                // Under JUnit, or when a logger config with this name already exists, no appender
                // is built and the plain named logger is returned.
                if (!ReflectionUtils.isTheseJUnitTests()
                        && !loggerContext.getConfiguration().getLoggers().containsKey(fileName)) {
                    synchronized (LOG_CONFIG_LOCK) {
                        final Configuration configuration = loggerContext.getConfiguration();
                        // The transporter appender declared in the configuration is the template.
                        // The casts below expect its manager to use a DefaultRolloverStrategy and
                        // its first triggering policy to be size based; otherwise a
                        // ClassCastException escapes the lambda.
                        final RollingFileAppender xmlAppender = configuration.getAppender("transporter");
                        if (Objects.isNull(xmlAppender)) {
                            return ApplicationContextProvider.getDefaultLogger();
                        }

                        final DefaultRolloverStrategy strategy =
                                (DefaultRolloverStrategy)
                                        ((RollingFileManager) xmlAppender.getManager()).getRolloverStrategy();
                        final CompositeTriggeringPolicy triggeringPolicies =
                                (CompositeTriggeringPolicy) xmlAppender.getTriggeringPolicy();
                        final SizeBasedTriggeringPolicy triggeringPolicy =
                                (SizeBasedTriggeringPolicy) triggeringPolicies.getTriggeringPolicies()[0];

                        // attempts counts failures. With N as Constants.MAX_RETRY_COUNT_ATTEMPTS,
                        // the build is tried N + 1 times, sleeping Constants.MILLIS_IN_SECOND
                        // milliseconds after each of the first N failures.
                        for (int attempts = 0; ; ) {
                            try {
                                final RollingFileAppender rfa = RollingFileAppender.newBuilder()
                                        .withFilePattern(LOG_ARCHIVE_PATTERN.replace(FILE_MASK, fileName))
                                        .withStrategy(
                                                DefaultRolloverStrategy.newBuilder()
                                                        .withCompressionLevelStr(String.valueOf(strategy.getCompressionLevel()))
                                                        .withMax(String.valueOf(strategy.getMaxIndex()))
                                                        .build()
                                        )
                                        .withPolicy(
                                                SizeBasedTriggeringPolicy.createPolicy(
                                                        String.valueOf(triggeringPolicy.getMaxFileSize())
                                                )
                                        )
                                        .setConfiguration(loggerContext.getConfiguration())
                                        .setLayout(xmlAppender.getLayout())
                                        .withFileName(logFileName)
                                        .setName(fileName)
                                        .build();
                                // The appender is started before it is attached, so it is ready
                                // when events reach it.
                                rfa.start();

                                // Additivity false keeps these events out of parent loggers such
                                // as the root, so they are written only to this logger's own file.
                                final LoggerConfig loggerConfig = new LoggerConfig(fileName, logLevel, false);
                                loggerConfig.addAppender(rfa, logLevel, null);
                                configuration.addLogger(fileName, loggerConfig);
                                // Makes loggers that were already handed out re-read the
                                // configuration and pick up the new logger config.
                                loggerContext.updateLoggers();
                                break;
                            } catch (Throwable th) {
                                // Throwable is caught, so any failure, including an Error, counts
                                // toward the retry limit.
                                if (attempts++ < Constants.MAX_RETRY_COUNT_ATTEMPTS) {
                                    ThreadUtils.sleep(Constants.MILLIS_IN_SECOND);
                                } else {
                                    ApplicationContextProvider.getErrorLogger().error(
                                            String.format("Failed to create personal log file \"%s\"", logFileName)
                                            , th
                                    );
                                    // fall back to the default logger once the retries are exhausted
                                    log = ApplicationContextProvider.getDefaultLogger();
                                    break;
                                }
                            }
                        }
                    }
                }

                // log stays null on the success path and on the JUnit or already-configured path,
                // so in those cases the logger is fetched by name from the util.logger
                // LoggerUtils.
                return Objects.isNull(log) ? com.company.util.logger.LoggerUtils.getLogger(fileName) : log;
            };

    /**
     * Null gives the text NULL, a Serializable object gives its serialized bytes in Base64, a
     * failed serialization gives a message naming the class, and any other object gives just its
     * class name.
     */
    public static String objectToBase64(final Object object) {
        if (Objects.isNull(object)) {
            return "NULL";
        }
        try {
            if (object instanceof Serializable) {
                return Base64.encodeBase64String(ByteUtils.bytes((Serializable) object));
            }
        } catch (Throwable th) {
            return String.format("Failed to convert object \"%s\"", object.getClass().getName());
        }
        return object.getClass().getName();
    }

    private LoggerUtils() {
    }

    /**
     * true selects DEBUG and false selects INFO, used as the level of both the logger config and
     * its appender.
     */
    public static Logger initLogger(final String fileName, final boolean debugging) {
        return LOGGER_INITIALIZER.apply(fileName, debugging ? Level.DEBUG : Level.INFO);
    }

    public static void renameLogFile(final PrimaryProtocol.Status.State state,
                                     final Logger log,
                                     final boolean isDebugLog) {
        // The path is rebuilt from the logger name, so it only matches a file created by
        // initLogger under that same name.
        final File logFile = new File(LOG_FOLDER_PATH + log.getName() + LOG_FILE_EXTENSION);

        // A COMPLETED non-debug log is removed together with its archives, while a COMPLETED debug
        // log is kept unless it is empty. File.length is also 0 for a missing file, so that case
        // still calls deleteLogFile.
        if (Objects.equals(state, PrimaryProtocol.Status.State.COMPLETED)) {
            if (!isDebugLog) {
                deleteAllRelatedLogFiles(log);
            } else if (Objects.equals(logFile.length(), 0L)) {
                deleteLogFile(log);
            }
        } else {
            // Any other state renames only the active file and leaves archives untouched:
            // ../bh-logs/job42.log becomes ../bh-logs/!job42.log when CANCELLED and
            // ../bh-logs/_job42.log otherwise.
            logFile.renameTo(
                    new File(
                            String.join(
                                    "",
                                    LOG_FOLDER_PATH,
                                    Objects.equals(state, PrimaryProtocol.Status.State.CANCELLED) ? "!" : "_",
                                    logFile.getName()
                            )
                    )
            );
        }
    }

    public static void deleteAllRelatedLogFiles(final Logger log) {
        // For the name job42 the filter accepts job42.log, !job42.log and _job42-3.log.gz, but not
        // job420.log or job42-x.log.gz. Pattern.quote makes dots and other regex characters in the
        // name match literally.
        final File logsFolder = new File(LOG_FOLDER_PATH);
        // This run's file, its archives and its "!" or "_" renamed copies; no other run's files.
        final File[] files = logsFolder.listFiles(
                (pathname) -> pathname.isFile() && pathname.getName().matches(
                        "[!_]?" + Pattern.quote(log.getName()) + "(-\\d+\\.log\\.gz|\\.log)")
        );
        // listFiles returns null when the folder is missing or unreadable, and then nothing is
        // deleted; deleteQuietly ignores failures on individual files.
        if (Objects.nonNull(files)) {
            Arrays.stream(files).forEach(FileUtils::deleteQuietly);
        }
    }

    public static void deleteLogFile(final Logger log) {
        // Removes only the active .log file, never archives or renamed copies.
        com.company.product.util.FileUtils.delete(
                new File(LOG_FOLDER_PATH + log.getName() + LOG_FILE_EXTENSION)
        );
    }

    public static void destroyLogger(final Logger logger) {
        // A null logger is ignored.
        if (Objects.isNull(logger)) {
            return;
        }

        final LoggerContext loggerContext = LoggerContext.getContext(false);
        synchronized (LOG_CONFIG_LOCK) {
            final Configuration configuration = loggerContext.getConfiguration();
            final String loggerName = logger.getName();
            final LoggerConfig loggerConfig = configuration.getLoggerConfig(loggerName);
            // getLoggerConfig falls back to the nearest parent config, possibly the root, when no
            // config has exactly this name. The name check keeps that shared config and its
            // appenders from being stopped and removed.
            if (Objects.nonNull(loggerConfig) && loggerConfig.getName().equals(loggerName)) {
                for (final Appender appender : loggerConfig.getAppenders().values()) {
                    // Each appender is stopped before it is detached from the config.
                    appender.stop();
                    loggerConfig.removeAppender(appender.getName());
                }

                configuration.removeLogger(loggerName);
                // Applies the removal to loggers that are already in use.
                loggerContext.updateLoggers();
            }
        }
    }
}
