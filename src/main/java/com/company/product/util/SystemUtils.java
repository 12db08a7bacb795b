/*
 * Runs external commands and probes the local machine: free and reachable TCP ports, the operating
 * system family, heap use and garbage-collection time. All command helpers funnel into one private
 * exec. It starts the process and, when asked to wait, enforces an optional timeout and turns a
 * non-zero exit into a CommonException carrying stderr and stdout. Checked exceptions from exec
 * and getFreePort are rethrown wrapped in CommonException.
 */
package com.company.product.util;

import com.company.product.data.OperatingSystem;
import com.company.product.exception.CommonException;
import com.company.product.exception.ExceptionCode;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class SystemUtils {

	private SystemUtils() {
	}

	public static int getFreePort() {
		// Binding port 0 lets the system pick a free port; the socket closes on return, so the
		// number is only known to have been free at that moment.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		} catch (IOException ex) {
			throw CommonException.build(ex);
		}
	}

	public static boolean isFreePort(int port) {
		try {
			new ServerSocket(port).close();
			return true;
		} catch (IOException ex) {
			return false;
		}
	}

	public static Process exec(String... command) {
		// Returns right after start, without waiting or checking the exit code.
		return exec(false, 0L, null, command);
	}

	public static Process syncExec(String... command) {
		// Waits up to five minutes.
		return exec(true, 5L, TimeUnit.MINUTES, command);
	}

	public static Process syncExec(long timeout, TimeUnit timeUnit, String... command) {
		return exec(true, timeout, timeUnit, command);
	}

	private static Process exec(boolean waitComplete, long timeout, TimeUnit timeUnit, String... command) {
		try {
			var builder = new ProcessBuilder();
			builder.command(command);
			Process process = builder.start();
			if (waitComplete) {
				// A timeout of zero or less waits with no limit; expiry of a positive timeout
				// throws TimeoutException.
				if (timeout > 0) {
					if (!process.waitFor(timeout, timeUnit)) {
						throw new TimeoutException();
					}
				} else {
					process.waitFor();
				}
			}
			if (waitComplete && process.exitValue() != 0) {
				// The timeout is converted to milliseconds to bound each stream read; with no unit
				// the raw value is used.
				if (Objects.nonNull(timeUnit)) {
					timeout = timeUnit.toMillis(timeout);
				}
				String errors = FileUtils.readAll(process.getErrorStream(), timeout);
				if (!StringUtils.isEmpty(errors)) {
					throw CommonException.newBuilder()
							.setMessage("Error: \"%s\", input: \"%s\", command: \"%s\"", errors,
									FileUtils.readAll(process.getInputStream(), timeout), ArrayUtils.toString(command))
							.setCode(ExceptionCode.RUNTIME).build();
				} else {
					throw CommonException.newBuilder().setMessage(
							"Error: \"%s\"", ArrayUtils.toString(command)
					).setCode(ExceptionCode.RUNTIME).build();
				}
			}
			return process;
		} catch (TimeoutException | IOException | InterruptedException ex) {
			throw CommonException.build(ex);
		}
	}

	public static OperatingSystem getOS() {
		String osName = System.getProperty("os.name");
        osName = StringUtils.lowerCase(osName);
		// Names are matched in this order against the lowercased text; a missing os.name property
		// becomes empty and gives UNDEFINED.
		if (osName.contains("win")) {
			return OperatingSystem.WINDOWS;
        } else if (osName.contains("mac")) {
			return OperatingSystem.MAC;
		} else if (osName.contains("linux")) {
            return OperatingSystem.LINUX;
        } else {
			return OperatingSystem.UNDEFINED;
		}
	}

    public static boolean reachable(String host, int port) {
        try (Socket socket = new Socket()) {
            SocketAddress address = new InetSocketAddress(host, port);
            // Connection attempts give up after 30 seconds, and any failure, including an
            // unresolved host, yields false.
            socket.connect(address, (int) TimeUnit.SECONDS.toMillis(30));
            return true;
        } catch (IOException ignore) {
            return false;
        }
    }

    public static long heapUsedBytes() {
        Runtime runtime = Runtime.getRuntime();
        // Committed heap minus its free part, which covers live objects and garbage not yet
        // collected.
        return runtime.totalMemory() - runtime.freeMemory();
    }

    public static long totalGcTimeMillis() {

        long total = 0;

        // Sums the cumulative collection times of every collector the JVM reports.
        for (var bean : ManagementFactory.getGarbageCollectorMXBeans()) {

            long collectionTime = bean.getCollectionTime();

            // A negative value means the collection time is undefined
            if (collectionTime > 0) {
                total += collectionTime;
            }

        }

        return total;
    }

}
