/*
 * Default methods forward each log call to whatever getLogger returns, which is the shared default
 * logger from LoggerUtils unless an implementer overrides it. Overriding getLogger alone redirects
 * every method here at once.
 */
package com.company.util.logger;

import org.slf4j.Logger;

public interface LoggerService {

    default Logger getLogger() {
        return LoggerUtils.getDefaultLogger();
    }

    default void warn(String message, Object... objs) {
        getLogger().warn(message, objs);
    }

    default void warn(String message, Throwable t) {
        getLogger().warn(message, t);
    }

    default void info(String message, Object... objs) {
        getLogger().info(message, objs);
    }

    /**
     * Uses the throwable's own message as the log text, so t must not be null; a null message is
     * passed to the logger as is.
     */
    default void debug(Throwable t) {
        getLogger().debug(t.getMessage(), t);
    }

    default void debug(String message, Object... objs) {
        getLogger().debug(message, objs);
    }

    default void trace(String message, Object... objs) {
        getLogger().trace(message, objs);
    }

    default void error(Throwable t) {
        error(t.getMessage(), t);
    }

    default void error(String message, Throwable t) {
        getLogger().error(message, t);
    }

}
