package com.company.product.util;

import com.company.util.reflection.ReflectionUtils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Objects;

/**
 * Allows to direct load objects implemented by various interfaces from
 * classpath (or from any different jar file with interface from classpath).
 */
public final class LoaderUtils {

    private LoaderUtils() {

    }

    /**
     * Load class from object which implements some interfaces, from the given
     * jar through a class loader of its own, or from the classpath.
     *
     * @param <T>                    expected class type which extends some interface.
     * @param className              full canonical of class.
     * @param jarFilename            name of jar file with class definition.
     * @param implementedInterfaces  list of interfaces implemented by class.
     * @return loaded class.
     */
    public static <T> Class<T> loadClass(String className, String jarFilename, Class<?>... implementedInterfaces) {
        // The cast is unchecked; only the interface check below limits what the class can be.
        Class<T> cls = (Class<T>) loadClass(className, jarFilename);
        checkInterfacesImplementedByClass(cls, implementedInterfaces);
        return cls;
    }

    /**
     * Instantiate Object from given class which implements some interfaces.
     *
     * @param <T>                    expected class type which extends some interface.
     * @param className              full canonical of class.
     * @param jarFilename            name of jar file with class definition.
     * @param implementedInterfaces  List of interfaces implemented by class.
     * @return created object.
     */
    public static <T> T newObject(String className, String jarFilename, Class<?>... implementedInterfaces) {

        try {
            Class<T> cls = loadClass(className, jarFilename, implementedInterfaces);
            // Requires a public or accessible no-argument constructor; reflective failures are
            // rethrown as RuntimeException.
            return cls.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static Class<?> loadClass(String className) {

        try {
            return getUrlClassLoader().loadClass(className);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private static ClassLoader getUrlClassLoader() {

        return LoaderUtils.class.getClassLoader();
    }

    /**
     * Builds a fresh loader over a "jar:file:...!/" URL; each call makes a new loader, so the same
     * class loaded twice this way gives two distinct Class objects.
     */
    private static URLClassLoader getUrlClassLoader(String jarFile) {

        URL jarFileUrl;
        try {
            jarFileUrl = new File(jarFile).toURI().toURL();
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }

        String jarUrl = String.format("jar:%s!/", jarFileUrl);
        URL[] urls;
        try {
            urls = new URL[]{new URL(jarUrl)};
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }

        return new URLClassLoader(urls);
    }

    private static Class<?> loadClass(String className, String jarFile) {

        try {
            return (Objects.nonNull(jarFile) && (jarFile.trim().length() > 0))
                    ? Class.forName(className, true, getUrlClassLoader(jarFile)) : Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Passes when the class implements at least one of the given interfaces; an empty list always
     * passes.
     */
    private static void checkInterfacesImplementedByClass(Class<?> cls, Class<?>... implementedInterfaces) {

        if (implementedInterfaces.length <= 0) {
            return;
        }

        boolean interfaceIsImplemented = false;
        StringBuilder notImplementedInterfaces = new StringBuilder();

        // Stops at the first matching interface, so the collected names are only the ones checked
        // before a match, and are reported only when none matched.
        for (int i = 0; !interfaceIsImplemented && i < implementedInterfaces.length; i++) {

            final Class<?> implementedInterface = implementedInterfaces[i];
            interfaceIsImplemented = ReflectionUtils.isInterfaceImplementedByClass(cls, implementedInterface);

            if (!interfaceIsImplemented) {
                if (notImplementedInterfaces.length() > 0) {
                    notImplementedInterfaces.append(", ");
                }
                notImplementedInterfaces.append(String.format("'%s'", implementedInterface.getName()));
            }
        }

        if (!interfaceIsImplemented) {
            // The message wording depends on whether one or several interfaces were requested,
            // e.g. two unmatched interfaces give "any interfaces from 'A', 'B'".
            final String messagePattern = implementedInterfaces.length > 1
                    ? "Object '%s' does not implement any interfaces from %s"
                    : "Object '%s' does not implement interface %s";
            throw new RuntimeException(String.format(messagePattern, cls.getName(), notImplementedInterfaces));
        }
    }

}
