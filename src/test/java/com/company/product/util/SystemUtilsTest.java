/*
 * Checks host-level helpers: SystemUtils for ports, child processes, OS detection and JVM memory
 * figures; LoaderUtils for loading classes from a jar built during the test; and SpringUtils for
 * adding profiles through a system property. The process checks call true, sh and sleep, so they
 * need a Unix-like shell. The jar test compiles a source file with the JDK compiler, packages the
 * class, then loads it by name through LoaderUtils.
 */
package com.company.product.util;

import com.company.product.data.OperatingSystem;
import com.company.product.exception.CommonException;
import com.company.product.exception.ExceptionCode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.springframework.core.env.StandardEnvironment;

import static org.junit.jupiter.api.Assertions.*;

class SystemUtilsTest {

    @Test
    void portsProcessesAndMemory() throws Exception {
        // Port 0 lets the OS pick an ephemeral port. While the socket is open, that port is both
        // taken and reachable.
        try (ServerSocket taken = new ServerSocket(0)) {
            assertFalse(SystemUtils.isFreePort(taken.getLocalPort()));
            assertTrue(SystemUtils.reachable("localhost", taken.getLocalPort()));
        }
        final int free = SystemUtils.getFreePort();
        assertTrue(SystemUtils.isFreePort(free));
        assertFalse(SystemUtils.reachable("localhost", free));

        assertEquals(0, SystemUtils.syncExec("true").exitValue());
        // A non-zero exit with output becomes a RUNTIME error. Its message starts with the quoted
        // stderr text and also carries stdout after "input:". With no output at all, the message
        // is only the quoted command words joined by spaces.
        final CommonException error = assertThrows(CommonException.class,
                () -> SystemUtils.syncExec(5, TimeUnit.SECONDS, "sh", "-c", "echo out; echo oops >&2; exit 3"));
        assertEquals(ExceptionCode.RUNTIME, error.getCode());
        assertTrue(error.getMessage().startsWith("Error: \"oops"));
        assertTrue(error.getMessage().contains("input: \"out"));
        assertEquals("Error: \"sh -c exit 4\".", assertThrows(CommonException.class, () -> SystemUtils.syncExec("sh", "-c", "exit 4")).getMessage());
        // A process that outlives the 50 ms timeout fails with DEFAULT, unlike the RUNTIME code
        // for a non-zero exit.
        assertEquals(ExceptionCode.DEFAULT, assertThrows(CommonException.class,
                () -> SystemUtils.syncExec(50, TimeUnit.MILLISECONDS, "sleep", "5")).getCode());
        // exec returns the started process without waiting, so the exit code is read through
        // waitFor.
        final Process process = SystemUtils.exec("sh", "-c", "exit 2");
        assertEquals(2, process.waitFor());

        final String os = System.getProperty("os.name").toLowerCase();
        // The expected value is mapped from os.name: "linux" first, then "mac", and anything else
        // counts as Windows.
        assertEquals(os.contains("linux") ? OperatingSystem.LINUX : os.contains("mac") ? OperatingSystem.MAC : OperatingSystem.WINDOWS, SystemUtils.getOS());
        assertTrue(SystemUtils.heapUsedBytes() > 0);
        // Accumulated GC time may still be zero this early, hence >= 0.
        assertTrue(SystemUtils.totalGcTimeMillis() >= 0);
    }

    @Test
    void loadsClassesFromJarsAndTheClasspath() throws Exception {
        final File dir = Files.createTempDirectory("plugin").toFile();
        final File source = new File(dir, "plug/Impl.java");
        // mkdirs creates the plug package directory that javac expects the source and class to sit
        // in.
        assertTrue(source.getParentFile().mkdirs());
        FileUtils.write(source, "package plug; public class Impl implements java.util.function.Supplier<String> { public String get() { return \"from jar\"; } }");
        // A compiler result of 0 means success; with -d the class file lands in
        // dir/plug/Impl.class.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.getPath(), source.getPath()));
        final File jar = new File(dir, "plug.jar");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            // The entry name must match the package path for the class loader to resolve plug.Impl
            // from the jar.
            out.putNextEntry(new JarEntry("plug/Impl.class"));
            out.write(FileUtils.readAll(new File(dir, "plug/Impl.class")));
        }

        // The class is loaded from the jar, instantiated, and returned typed as the requested
        // interface.
        final Supplier<?> plugin = LoaderUtils.newObject("plug.Impl", jar.getPath(), Supplier.class);
        assertEquals("from jar", plugin.get());
        assertEquals("plug.Impl", LoaderUtils.loadClass("plug.Impl", jar.getPath()).getName());
        // When the class implements none of the required interfaces, the message lists all of
        // them.
        assertTrue(assertThrows(RuntimeException.class, () -> LoaderUtils.loadClass("plug.Impl", jar.getPath(), Runnable.class, AutoCloseable.class))
                .getMessage().contains("any interfaces from 'java.lang.Runnable', 'java.lang.AutoCloseable'"));
        // A null jar path fails, while a blank path still resolves ArrayList, a JDK class already
        // on the classpath.
        assertThrows(RuntimeException.class, () -> LoaderUtils.loadClass("plug.Impl", null));
        final List<?> list = LoaderUtils.newObject("java.util.ArrayList", " ", List.class);
        assertTrue(list.isEmpty());
    }

    @Test
    void addProfileJoinsSpringProfiles() {
        // The finally block clears the property so later tests do not inherit the profiles. A
        // fresh StandardEnvironment rereads it at each check.
        try {
            System.setProperty(SpringUtils.ACTIVE_PROFILES_PROPERTY_NAME, SpringUtils.TEST);
            // With "test" already set, addProfile(true) appends "production". With the property
            // cleared, addProfile(false) leaves "emulator" alone.
            SpringUtils.addProfile(true);
            assertArrayEquals(new String[]{"test", "production"}, new StandardEnvironment().getActiveProfiles());
            System.clearProperty(SpringUtils.ACTIVE_PROFILES_PROPERTY_NAME);
            SpringUtils.addProfile(false);
            assertArrayEquals(new String[]{"emulator"}, new StandardEnvironment().getActiveProfiles());
        } finally {
            System.clearProperty(SpringUtils.ACTIVE_PROFILES_PROPERTY_NAME);
        }
    }
}
