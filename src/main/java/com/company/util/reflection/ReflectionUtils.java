package com.company.util.reflection;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.Objects;

/**
 * Utility class for work with Reflect mechanism
 */
public final class ReflectionUtils {

    private ReflectionUtils() {
    }

    /**
     * Return true if param class implements param interface.
     * @param clsToTest Class that will be tested.
     * @param interfaceToTest Interface that will implement testing class.
     * @return
     */
    public static boolean isInterfaceImplementedByClass(Class<?> clsToTest, Class<?> interfaceToTest) {
        // Null class gives false; interfaceToTest must not be null when clsToTest is non-null.
        boolean result = false;
        if (Objects.nonNull(clsToTest)) {
            // Interfaces are matched by their toString text rather than by identity, so equally
            // named interfaces from different class loaders also match.
            String checkInterfaceName = interfaceToTest.toString();
            Class<?>[] interfaces = clsToTest.getInterfaces();
            for (Class<?> intrfce : interfaces) {
                if (intrfce.toString().equals(checkInterfaceName)) {
                    result = true;
                    break;
                } else {
                    // Recursing into each interface also finds interfaces inherited through
                    // super-interfaces.
                    if (isInterfaceImplementedByClass(intrfce, interfaceToTest)) {
                        result = true;
                        break;
                    }
                }
            }
            if (!result) {
                Class<?> superClass = clsToTest.getSuperclass();
                // Each recursive call already climbs its own superclass chain, so ancestors are
                // revisited; the result is the same, only slower on deep hierarchies.
                while (Objects.nonNull(superClass)) {
                    if (isInterfaceImplementedByClass(superClass, interfaceToTest)) {
                        result = true;
                        break;
                    }
                    superClass = superClass.getSuperclass();
                }
            }
        }
        return result;
    }

    private static boolean isInterfaceImplementedByObject(Object testedObject, Class<?> interfaceToTest) {
        return Objects.nonNull(testedObject) && isInterfaceImplementedByClass(testedObject.getClass(), interfaceToTest);
    }

    public static boolean isObjectCollection(Object testedObject) {
        return isInterfaceImplementedByObject(testedObject, Collection.class);
    }

    public static boolean isObjectMap(Object testedObject) {
        return isInterfaceImplementedByObject(testedObject, Map.class);
    }

    /**
     * Returns true if this method is invoked from a JUnit test
     * @return
     */
    public static boolean isTheseJUnitTests() {
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        for (StackTraceElement element : elements) {
            String className = element.getClassName();
            // Any frame whose class name contains "junit" counts, so the first check is already
            // covered by the second; non-test code with such a name also returns true.
            if (className.startsWith("org.junit.") || className.contains("junit")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the class's own declared method that takes no arguments and returns the given type.
     */
    public static Method getMethod(Class<?> clazz, Class<?> type) {
        return Arrays.stream(clazz.getDeclaredMethods())
                .filter(method -> method.getParameterCount() == 0 && Objects.equals(method.getReturnType(), type))
                .findFirst()
                .orElseThrow(() -> new RuntimeException(String.format("There is no method returning '%s' in class '%s'", type.getName(), clazz.getName())));
    }

    public static Object callMethod(Method method, Object object) {
        try {
            return method.invoke(object);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

}
