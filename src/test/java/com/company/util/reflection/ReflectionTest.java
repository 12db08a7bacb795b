/*
 * Tests the reflection helpers with small nested fixtures: a two-level generic handler chain
 * checks type-argument lookup by index, a minimal list checks interface and collection detection,
 * and JUnit detection is compared between the test thread and a new thread.
 */
package com.company.util.reflection;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ReflectionTest {

    abstract static class Handler<Request, Response> {
    }

    static class StringHandler extends Handler<String, Integer> {
    }

    static class SubHandler extends StringHandler {
    }

    @Test
    void genericSuperclassArguments() {
        // SubHandler declares no type arguments, so index 1 must come from StringHandler's
        // Handler<String, Integer>, giving Integer.
        assertEquals(Integer.class, GenericUtils.getClassByActualTypeArgument(SubHandler.class, 1));
        assertEquals(String.class, GenericUtils.getGenericClass(StringHandler.class));
        // Handler has two type arguments, so index 2 is out of range and must throw.
        assertThrows(RuntimeException.class, () -> GenericUtils.getActualTypeArgument(StringHandler.class, 2));
        final RuntimeException ex = assertThrows(RuntimeException.class, () -> GenericUtils.getGenericClass(Object.class));
        assertTrue(ex.getMessage().contains("java.lang.Object"));
    }

    /**
     * Reaches Iterable only through Collection, and lacks Serializable because AbstractList
     * doesn't declare it.
     */
    static class MyList extends AbstractList<String> {
        @Override
        public String get(final int index) {
            return null;
        }

        @Override
        public int size() {
            return 0;
        }
    }

    @Test
    void interfaceCollectionAndMapChecks() throws Exception {
        assertTrue(ReflectionUtils.isInterfaceImplementedByClass(MyList.class, Iterable.class));
        assertTrue(ReflectionUtils.isInterfaceImplementedByClass(ArrayList.class, Serializable.class));
        assertFalse(ReflectionUtils.isInterfaceImplementedByClass(MyList.class, Serializable.class));
        assertFalse(ReflectionUtils.isInterfaceImplementedByClass(null, Serializable.class));
        assertTrue(ReflectionUtils.isObjectCollection(new MyList()));
        assertFalse(ReflectionUtils.isObjectCollection(new HashMap<>()));
        assertTrue(ReflectionUtils.isObjectMap(new HashMap<>()));
        assertFalse(ReflectionUtils.isObjectMap(null));

        assertTrue(ReflectionUtils.isTheseJUnitTests());
        // Starts true so a thread that never ran fails the check; join makes its write visible
        // before the read.
        final AtomicBoolean onOwnThread = new AtomicBoolean(true);
        final Thread thread = new Thread(() -> onOwnThread.set(ReflectionUtils.isTheseJUnitTests()));
        thread.start();
        thread.join();
        assertFalse(onOwnThread.get());
    }
}
