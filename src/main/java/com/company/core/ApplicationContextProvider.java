/*
 * Holds the Spring ApplicationContext in a static field once Spring hands it over, and then serves
 * static lookups from it: beans by type or name, environment properties with or without defaults,
 * named logger beans, the object mapper, a named conversion service and a named executor service.
 * Almost every static getter goes through getApplicationContext, so they can only be used after
 * setApplicationContext has stored a context; until then they fail with a NullPointerException.
 */
package com.company.core;

import com.company.util.logger.LoggerUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Objects;
import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.convert.ConversionService;
import org.springframework.core.env.Environment;

public class ApplicationContextProvider implements ApplicationContextAware {
    /**
     * Bean name used by getExecutorService; CONVERSION_SERVICE_BEAN_NAME below plays the same role
     * for getConversionService.
     */
    public static final String SESSION_FACTORY_EXECUTOR_SERVICE = "sessionFactoryExecutorService";
    public static final String CONVERSION_SERVICE_BEAN_NAME = "coreConversionService";

    /**
     * Static, so it is shared by every instance of the class; once a non-null context is stored
     * here it is kept for the life of the class.
     */
    private static ApplicationContext applicationContext;

    public static ApplicationContext getApplicationContext() {
        return applicationContext;
    }

    @Override
    public void setApplicationContext(final ApplicationContext applicationContext) throws BeansException {
        if (Objects.isNull(getApplicationContext())) {
            synchronized (ApplicationContextProvider.class) {
                if (Objects.isNull(getApplicationContext())) {
                    ApplicationContextProvider.applicationContext = applicationContext;
                }
            }
        }
    }

    public static <T> T getBean(final Class<T> clazz) {
        return getApplicationContext().getBean(clazz);
    }

    public static <T> T getBean(final String beanName, final Class<T> clazz) {
        return getApplicationContext().getBean(beanName, clazz);
    }

    public static Environment getEnvironment() {
        return getBean(Environment.class);
    }

    public static <T> T getProperty(final String propertyName,
                                    final Class<T> clazz,
                                    final T defaultValue) {
        return getEnvironment().getProperty(propertyName, clazz, defaultValue);
    }

    /**
     * Falls back to false only when the key is absent from the Environment.
     */
    public static Boolean getBoolProperty(final String key) {
        return getProperty(key, boolean.class, Boolean.FALSE);
    }

    public static Boolean getBoolProperty(final String key, final Boolean defaultValue) {
        return getProperty(key, boolean.class, defaultValue);
    }

    public static Integer getIntProperty(final String propertyName, final int defaultValue) {
        return getProperty(propertyName, int.class, defaultValue);
    }

    public static Integer getIntProperty(final String propertyName) {
        // A missing key yields 0.
        return getIntProperty(propertyName, 0);
    }

    public static Long getLongEnvironmentProperty(final String key, final Long defaultValue) {
        return getProperty(key, Long.class, defaultValue);
    }

    public static String[] getStringEnvironmentProperties(final String key) {
        // Returns an empty array, not null, when the key is absent.
        return getEnvironment().getProperty(key, String[].class, new String[] {});
    }

    public static String getProperty(final String key) {
        return getEnvironment().getProperty(key);
    }

    public static <T> T getRequiredProperty(final String propertyName, final Class<T> clazz) {
        // Unlike getProperty, a missing key makes the Environment throw an IllegalStateException
        // instead of returning null or a default.
        return getEnvironment().getRequiredProperty(propertyName, clazz);
    }

    public static String getRequiredProperty(final String propertyName) {
        return getRequiredProperty(propertyName, String.class);
    }

    public static Logger getActivityLogger() {
        // The logger bean names used here match the bean-name constants declared in the core
        // LoggerUtils.
        return getLogger("activityLogger");
    }

    public static Logger getDefaultLogger() {
        // Delegates to the LoggerUtils in com.company.util.logger and does not read the stored
        // context itself.
        return LoggerUtils.getDefaultLogger();
    }

    public static Logger getErrorLogger() {
        return getLogger("errorLogger");
    }

    public static Logger getIgnoredExceptionsLogger() {
        return getLogger("ignoredExceptionsLogger");
    }

    private static Logger getLogger(final String beanName) {
        return getApplicationContext().getBean(beanName, Logger.class);
    }

    public static ObjectMapper getObjectMapper() {
        return getBean(ObjectMapper.class);
    }

    public static ConversionService getConversionService() {
        return getBean(CONVERSION_SERVICE_BEAN_NAME, ConversionService.class);
    }

    public static ExecutorService getExecutorService() {
        return getBean(SESSION_FACTORY_EXECUTOR_SERVICE, ExecutorService.class);
    }
}
