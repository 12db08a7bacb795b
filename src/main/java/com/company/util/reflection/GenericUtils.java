package com.company.util.reflection;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Objects;

/**
 * Utility class for work with generic types
 */
public final class GenericUtils {

    private GenericUtils() {
    }

    /**
     * Return the Class by actualTypeArgument index.
     * @param clazz
     * @param index The actual type argument index in parameterized type.
     * <br><br>Example (<code>GenericUtils.getClassByActualTypeArgument(AbstractAgentHandler.class, 1)</code>):
     * <br><code>class MyHandler extends AbstractAgentHandler&#60;RequestDto, ResponseDto&#62;</code>
     * <br>will return <br><code>ResponseDto.class</code>
     * <br>(The <code>ResponseDto.class</code> located on 1st position in the actual class type argument)
     * <code>
     * <pre>
     *        <b>public static abstract class</b> AbstractAgentHandler&#60;RequestDto, ResponseDto&#62;
     * </pre>
     * </code>
     * (in the class that extends of AbstractAgentHandler&#60;T&#62;)
     * @return
     */
    public static <T> Class<T> getClassByActualTypeArgument(Class<?> clazz, int index) {
        Type actualTypeArgument = getActualTypeArgument(clazz, index);
        // Unchecked cast: it only holds when the argument is a plain class; a parameterized
        // argument such as List<String> is a ParameterizedType and fails on first use as a Class.
        return (Class<T>) actualTypeArgument;
    }

    public static Type getActualTypeArgument(Class<?> objectClass, int actualTypeArgumentNumber) {
        Type[] actualTypeArguments = getActualTypeArguments(objectClass);
        if (Objects.isNull(actualTypeArguments)) {
            throw new RuntimeException(String.format("Is is impossible to detect generic superclass as parameterised type for class '%s'", objectClass.getName()));
        }
        // Only the upper bound is checked; a negative index falls through to
        // ArrayIndexOutOfBoundsException.
        if (actualTypeArgumentNumber >= actualTypeArguments.length) {
            throw new RuntimeException(String.format("Actual type argument number cannot be greater than or equal to %d", actualTypeArguments.length));
        }
        return actualTypeArguments[actualTypeArgumentNumber];
    }

    public static Class<?> getGenericClass(Class<?> objectClass) {
        return getGenericClass(objectClass, 0);
    }

    /**
     * Walks up from the class itself until a superclass is declared with type arguments, and
     * returns those of the nearest one. Interfaces are not searched. Returns null when no ancestor
     * up to Object is parameterized.
     */
    private static Type[] getActualTypeArguments(Class<?> objectClass) {
        Type[] actualTypeArguments = null;
        ParameterizedType parameterizedType = null;
        Class<?> superClass = objectClass;
        do {
            // The loop ends either on a match or when getSuperclass() yields null past Object, so
            // it always terminates.
            if (superClass.getGenericSuperclass() instanceof ParameterizedType) {
                parameterizedType = (ParameterizedType) superClass.getGenericSuperclass();
            } else {
                superClass = superClass.getSuperclass();
            }
        } while (Objects.isNull(parameterizedType) && Objects.nonNull(superClass));
        if (Objects.nonNull(parameterizedType)) {
            actualTypeArguments = parameterizedType.getActualTypeArguments();
        }
        return actualTypeArguments;
    }

    private static Class<?> getGenericClass(Class<?> objectClass, int actualTypeArgumentNumber) {
        try {
            // Resolving by type name needs the argument to be a loadable class; a type variable
            // such as T has no such class and ends in ClassNotFoundException, wrapped unchecked.
            return Class.forName(getActualTypeArgument(objectClass, actualTypeArgumentNumber).getTypeName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

}
