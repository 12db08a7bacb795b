/*
 * Static factory over SLF4J's LoggerFactory that hands out loggers by name, including one fixed
 * default name and the root logger.
 */
package com.company.util.logger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class for getting slf4j loggers with prepared logger names.
 */
public final class LoggerUtils {

    private LoggerUtils() {
        // do nothing
    }

    private static final String DEFAULT_LOGGER_NAME = "com.company";

    public static Logger getLogger(String name) {
        return LoggerFactory.getLogger(name);
    }

    public static Logger getDefaultLogger() {
        return getLogger(DEFAULT_LOGGER_NAME);
    }

    /**
     * "ROOT" equals SLF4J's Logger.ROOT_LOGGER_NAME constant.
     */
    public static Logger getRootLogger() {
        return getLogger("ROOT");
    }

}
