/*
 * File helpers for temp files, text writes, reads of Java-serialized objects, whole-stream reads
 * with an optional timeout, tree removal with retries, and line search with in-place marking. I/O
 * failures are rethrown as CommonException. readFull closes the stream it is given, so readAll and
 * the helpers built on it consume and close their input. Single deletions go through delete, which
 * retries; remove walks the tree first and falls back to removeRecursive when the walk leaves
 * something behind or reports an error.
 */
package com.company.product.util;

import com.company.product.exception.CommonException;
import com.company.product.exception.ExceptionCode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

public final class FileUtils {

	/**
	 * Default buffer size ({@value #DEFAULT_BUFFER_SIZE})
	 */
	public static int DEFAULT_BUFFER_SIZE = 32768;

	/**
	 * Default prefix of temp file
	 * ({@link FileUtils#DEFAULT_TEMP_FILE_PREFIX})
	 */
	public static final String DEFAULT_TEMP_FILE_PREFIX = "nbr-";

	private FileUtils() {
	}

	/**
	 * With a non-empty repoPath the file goes into repoPath/tmp, which is created first (the
	 * mkdirs result is not checked); an empty repoPath uses the system temp directory.
	 */
	public static File createRepoTempFile(String prefix, String repoPath) {
		if (StringUtils.notEmpty(repoPath)) {
			repoPath = String.join("/", repoPath, "tmp");
			new File(repoPath).mkdirs();
		}
		return createTempFile(prefix, null, repoPath);
	}

	public static File createTempFile() {
		return createTempFile(null);
	}

	public static File createTempFile(final String extension) {
		return createTempFile(null, extension, null);
	}

	public static File createTempFile(final String prefix, final String extension) {
		return createTempFile(prefix, extension, null);
	}

	/**
	 * File.createTempFile creates the file on disk; a null extension gives ".tmp", a null dir
	 * gives java.io.tmpdir, and the prefix must be at least three characters, which the default
	 * satisfies.
	 */
	public static File createTempFile(String prefix, String extension, String path) {
		if (StringUtils.isEmpty(prefix)) {
			prefix = DEFAULT_TEMP_FILE_PREFIX;
		}
		File dir = null;

		if (StringUtils.notEmpty(path)) {
			dir = new File(path);
		}

		try {
			return File.createTempFile(prefix, extension, dir);

		} catch (final IOException ex) {
			throw CommonException.build(ex);
		}
	}

	public static File write(final String filePath, final String content) {
		final File file = new File(filePath);
		write(file, content);
		return file;
	}

	public static void write(final File file, final String content) {
		write(file, content, false);
	}

	/**
	 * FileWriter encodes with the platform default charset, while readAllAsString decodes as
	 * UTF-8.
	 */
	public static void write(final File file, final String content, final boolean append) {

		try (final FileWriter fw = new FileWriter(file, append)) {
			fw.write(content);
			fw.flush();

		} catch (final IOException ex) {
			throw CommonException.build(ex);
		}
	}

	public static <T> T read(final File file) {
		return read(file.getAbsolutePath());
	}

	/**
	 * Reads one Java-serialized object; the cast is unchecked, so a wrong T appears as a
	 * ClassCastException at the caller's assignment. CommonException is rethrown unchanged so it
	 * is not wrapped twice; other failures, including errors on close, are wrapped.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T read(final String filename) {
		try (final FileInputStream is = new FileInputStream(filename)) {
			return (T) read(is);

		} catch (final CommonException ex) {
			throw ex;

		} catch (final Exception ex) {
			throw CommonException.build(ex);
		}
	}

	@SuppressWarnings("unchecked")
	public static <T> T read(final InputStream is) {

		try (final ObjectInputStream ois = new ObjectInputStream(is)) {
			return (T) ois.readObject();

		} catch (final Exception ex) {
			throw CommonException.build(ex);
		}
	}

	public static byte[] readAll(final String filename) {
		return readAll(new File(filename));
	}

	public static String readAllAsString(final File file) {
		byte[] bytes = readAll(file);
		return new String(bytes, StandardCharsets.UTF_8);
	}

	/**
	 * readFull closes fis itself, and the try-with-resources closes it again; a missing file
	 * raises FileNotFoundException, which is wrapped.
	 */
	public static byte[] readAll(final File file) {
		try (final FileInputStream fis = new FileInputStream(file); final ByteArrayOutputStream baos = readFull(fis)) {
			if (Objects.isNull(baos)) {
				return "".getBytes();
			}
			return baos.toByteArray();

		} catch (final IOException ex) {
			throw CommonException.build(ex);
		}
	}

	public static String readAll(final InputStream is) {
		return readAll(is, 0);
	}

	/**
	 * With timeout > 0 the read runs on a new thread and the caller waits at most timeout
	 * milliseconds, then gets a TIMEOUT CommonException; 0 or a negative value reads on the
	 * caller's thread with no limit. Failures inside the task arrive wrapped in
	 * ExecutionException, which is wrapped again.
	 */
	public static String readAll(final InputStream is, final long timeout) {

		try {
			final Callable<String> callable = getCallable(is);

			if (timeout > 0) {
				final FutureTask<String> task = new FutureTask<>(callable);
				(new Thread(task, "FileUtils-thread-readall-" + timeout)).start();
				return task.get(timeout, TimeUnit.MILLISECONDS);
			} else {
				return callable.call();
			}

		} catch (final TimeoutException ex) {
			// The reader thread is not interrupted; closing the stream is the only step taken
			// against it.
			StreamUtils.close(is);
			throw CommonException.newBuilder().setCode(ExceptionCode.TIMEOUT).setCause(ex).build();

		} catch (final Exception ex) {
			throw CommonException.build(ex);
		}
	}

	private static Callable<String> getCallable(final InputStream is) {
		return () -> {
			try (final ByteArrayOutputStream baos = readFull(is)) {
				if (Objects.isNull(baos)) {
					return "";
				}
				// Decodes the collected bytes as UTF-8.
				return baos.toString(StandardCharsets.UTF_8.name());

			} catch (final IOException ex) {
				throw CommonException.build(ex);
			}
		};
	}

	/**
	 * Copies in Constants.KILOBYTE chunks until read returns -1. The finally block closes the
	 * input even on success, so a caller must not reuse the stream; a null stream returns null.
	 */
	public static ByteArrayOutputStream readFull(final InputStream is) {
		if (Objects.isNull(is)) {
			return null;
		}

		try {
			final ByteArrayOutputStream baos = new ByteArrayOutputStream();
			final byte[] buffer = new byte[Constants.KILOBYTE];
			int size;
			while ((size = is.read(buffer)) != -1) {
				baos.write(buffer, 0, size);
			}
			return baos;

		} catch (final IOException ex) {
			throw CommonException.build(ex);

		} finally {
			StreamUtils.close(is);
		}
	}

	public static void close(final AutoCloseable... closeable) {
		ResourceUtils.close(closeable);
	}

	/**
	 * Returns true for null or a missing path. The walk deletes each file in visitFile and each
	 * directory after its contents in postVisitDirectory. Deletion errors are ignored, and the
	 * last IOException the walker reports is kept. If the path still exists or an error was kept,
	 * removeRecursive takes over, and its CommonException propagates.
	 */
	public static boolean remove(final File file) {
		if (Objects.isNull(file) || !file.exists()) {
			return true;
		}

		try {
			final AtomicReference<IOException> reference = new AtomicReference<>(null);
			Files.walkFileTree(file.toPath(), new SimpleFileVisitor<Path>() {

				@Override
				public FileVisitResult visitFileFailed(Path file, IOException exc) {
					return next(file, exc);
				}

				@Override
				public FileVisitResult postVisitDirectory(Path dir, IOException exc) {
					return next(dir, exc);
				}

				@Override
				public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
					return next(file, null);
				}

				// Always CONTINUE, so one failing entry does not stop deletion of its siblings.
				private FileVisitResult next(final Path path, final IOException exc) {
					try {
						delete(path.toFile());

					} catch (Throwable th) {
						CommonException.ignore(th);
					}

					if (Objects.nonNull(exc)) {
						reference.set(exc);
					}

					return FileVisitResult.CONTINUE;
				}
			});

			if (file.exists()) {
				throw CommonException.build("Cannot delete file \"%s\"", file.getAbsolutePath());
			}

			if (Objects.nonNull(reference.get())) {
				throw reference.get();
			}
			return true;
		} catch (final Throwable ignore) {
			return removeRecursive(file);
		}
	}

	@Deprecated
	private static boolean removeRecursive(final File file) {
		int attempts = 0;
		while (true) {
			try {
				if (!file.exists()) {
					return true;
				}
				File[] files = file.listFiles();

				if (Objects.isNull(files)) {
					files = ArrayUtils.empty(new File[0]);
				}

				for (final File tmp : files) {
					if (tmp.isDirectory()) {
						if (!remove(tmp)) {
							throw CommonException.build("Can't delete directory \"%s\"", tmp.getAbsolutePath());
						}
					} else {
						delete(tmp);
					}
				}
				delete(file);
				return true;

			} catch (final CommonException ex) {
				// attempts is compared before it is incremented; with MAX_RETRY_COUNT_ATTEMPTS of
				// 3, the method sleeps 1, 2 and 3 seconds and rethrows on the fourth failure.
				if (attempts++ < Constants.MAX_RETRY_COUNT_ATTEMPTS) {
					ThreadUtils.sleep(TimeUnit.SECONDS.toMillis(attempts));
				} else {
					throw ex;
				}
			}
		}
	}

	public static String markIfEquals(final File file, final String search, final String mark) {
		return markIfExists(file, search, mark, true);
	}

	/**
	 * Passes a null mark, so the file is opened read-only; a matching line that is empty still
	 * returns false.
	 */
	public static boolean equals(final File file, final String search) {
		return StringUtils.notEmpty(markIfEquals(file, search, null));
	}

	public static String markIfContains(final File file, final String search, final String mark) {
		return markIfExists(file, search, mark, false);
	}

	/**
	 * position holds the byte offset where the current line starts. Lines already starting with
	 * mark are skipped. On the first match (contains, or exact equality when full), the mark bytes
	 * overwrite the start of that line in place rather than being inserted, and the line is
	 * returned as it read before marking; null means no match. RandomAccessFile.readLine turns
	 * each byte into one char, so non-ASCII text compares differently than UTF-8 strings would.
	 */
	private static String markIfExists(final File file, final String search, final String mark, final boolean full) {

		try (final RandomAccessFile raf = new RandomAccessFile(file, StringUtils.notEmpty(mark) ? "rw" : "r")) {
			String line;
			for (long position = 0; Objects.nonNull(line = raf.readLine()); position = raf.getFilePointer()) {
				if (StringUtils.notEmpty(mark) && line.startsWith(mark)) {
					continue;
				}
				if ((!full && line.contains(search)) || (full && Objects.equals(line, search))) {
					if (StringUtils.notEmpty(mark)) {
						raf.seek(position);
						raf.write(mark.getBytes(StandardCharsets.UTF_8));
					}
					return line;
				}
			}

		} catch (final IOException ex) {
			throw CommonException.build(ex);
		}
		return null;
	}

	public static boolean contains(final File file, final String search) {
		return StringUtils.notEmpty(markIfContains(file, search, null));
	}

	/**
	 * Trailing slashes are stripped after slash correction: "a/b//" becomes "a/b", and "/" becomes
	 * "".
	 */
	public static String correctPath(String path) {
		path = StringUtils.correctSlash(path);
		while (path.endsWith("/")) {
			path = path.substring(0, path.length() - 1);
		}
		return path;
	}

	/**
	 * Splits value into chunks of length joined by "/": ("abcdef", 2) gives "ab/cd/ef"; a length
	 * of 0 throws ArithmeticException at the modulo.
	 */
	public static String getPath(final String value, final int length) {
		if (value.length() % length != 0) {
			throw CommonException.build("Incorrect input path criteria \"%s\" NOT multiple %s", value, length);
		}
		return String.join("/", StringUtils.splitFixedLength(value, length));
	}

	public static void writeTo(final File file, final byte[] bytes) {
		writeTo(file, new ByteArrayInputStream(bytes));
	}

	/**
	 * commons-io creates missing parent directories and closes the input stream.
	 */
	public static void writeTo(final File file, final InputStream is) {
		try {
			org.apache.commons.io.FileUtils.copyInputStreamToFile(is, file);

		} catch (final IOException ex) {
			throw CommonException.build(ex);
		}
	}

	/**
	 * Returns as soon as the file is absent or deleted, sleeping Constants.MILLIS_IN_SECOND
	 * between attempts, including after the last one before it throws; a non-empty directory fails
	 * every attempt.
	 */
	public static void delete(final File file) {
		int attempts = 0;
		while (attempts++ < Constants.MAX_RETRY_COUNT_ATTEMPTS) {
			if (!file.exists() || file.delete()) {
				return;
			}

			ThreadUtils.sleep(Constants.MILLIS_IN_SECOND);
		}

		throw CommonException.build("Cannot remove file \"%s\"", file.getAbsolutePath());
	}
}
