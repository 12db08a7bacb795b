/*
 * Exercises the file helpers against real temporary files and directories. It covers temp-file
 * naming and placement, writing, appending and reading text, and reading back serialized objects.
 * It also covers recursive removal, in-place line marking, stream reads with a timeout, splitting
 * a name into path segments, classpath resources, and close and flush helpers that either collect
 * or raise IOExceptions.
 */
package com.company.product.util;

import com.company.product.exception.CommonException;
import com.company.product.exception.ExceptionCode;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class FileUtilsTest {

    @Test
    void tempFilesWriteReadAndDelete() throws Exception {
        final File temp = FileUtils.createTempFile("pre-", ".txt");
        assertTrue(temp.getName().startsWith("pre-") && temp.getName().endsWith(".txt"));
        assertTrue(FileUtils.createTempFile().getName().startsWith(FileUtils.DEFAULT_TEMP_FILE_PREFIX));

        final File repo = Files.createTempDirectory("repo").toFile();
        // Repository temp files go in a "tmp" folder under the given path. An empty path falls
        // back to java.io.tmpdir.
        final File repoTemp = FileUtils.createRepoTempFile("rrr", repo.getPath());
        assertEquals(new File(repo, "tmp"), repoTemp.getParentFile());
        assertEquals(new File(System.getProperty("java.io.tmpdir")), FileUtils.createRepoTempFile("rrr", "").getParentFile());

        FileUtils.write(temp, "line 1\n");
        // With true the text is appended. Without it, write replaces the content, as the rewrite
        // further down shows.
        FileUtils.write(temp, "line 2", true);
        assertEquals("line 1\nline 2", FileUtils.readAllAsString(temp));
        assertEquals("line 1\nline 2", new String(FileUtils.readAll(temp.getPath()), StandardCharsets.UTF_8));

        final ArrayList<String> object = new ArrayList<>(List.of("x"));
        // Bytes from ByteUtils.bytes read back as an equal list. Reading a missing file throws
        // CommonException.
        FileUtils.writeTo(temp, ByteUtils.bytes(object));
        assertEquals(object, FileUtils.read(temp));
        assertThrows(CommonException.class, () -> FileUtils.read(new File(repo, "missing")));

        final File tree = new File(repo, "a/b");
        assertTrue(tree.mkdirs());
        FileUtils.write(new File(tree, "c.txt").getPath(), "c");
        // remove deletes the directory with its nested folders and files and returns true.
        assertTrue(FileUtils.remove(repo));
        assertFalse(repo.exists());

        FileUtils.delete(temp);
        assertFalse(temp.exists());
    }

    @Test
    void marksMatchingLines() {
        final File file = FileUtils.createTempFile();
        FileUtils.write(file, "alpha\nbravo\ncharlie");
        // Finds the first line containing "rav", returns that line's original text, and replaces
        // its first character with the mark, so "bravo" becomes "#ravo".
        assertEquals("bravo", FileUtils.markIfContains(file, "rav", "#"));
        assertEquals("alpha\n#ravo\ncharlie", FileUtils.readAllAsString(file));
        // The already marked line is not marked again, so this call finds nothing and returns
        // null.
        assertNull(FileUtils.markIfContains(file, "rav", "#"));
        assertEquals("charlie", FileUtils.markIfEquals(file, "charlie", "!"));
        assertEquals("alpha\n#ravo\n!harlie", FileUtils.readAllAsString(file));
        // equals needs a whole line to match, while contains accepts a substring.
        assertTrue(FileUtils.equals(file, "alpha"));
        assertFalse(FileUtils.equals(file, "alp"));
        assertTrue(FileUtils.contains(file, "alp"));

        // After marking, the empty line and the trailing newline are kept as they were.
        FileUtils.write(file, "alpha\n\nbravo\n");
        assertTrue(FileUtils.contains(file, "rav"));
        assertEquals("bravo", FileUtils.markIfEquals(file, "bravo", "#"));
        assertEquals("alpha\n\n#ravo\n", FileUtils.readAllAsString(file));
    }

    @Test
    void readAllWithTimeoutAndPaths() throws Exception {
        // The whole stream is read as a string within 1,000 ms.
        assertEquals("text", FileUtils.readAll(new ByteArrayInputStream("text".getBytes(StandardCharsets.UTF_8)), 1_000));
        // The piped stream has no writer sending data, so the 50 ms read times out with the
        // TIMEOUT code.
        try (PipedOutputStream out = new PipedOutputStream(); PipedInputStream silent = new PipedInputStream(out)) {
            final CommonException ex = assertThrows(CommonException.class, () -> FileUtils.readAll(silent, 50));
            assertEquals(ExceptionCode.TIMEOUT, ex.getCode());
        }
        // "abcdef" splits into two-character segments joined by "/". A length of five is not a
        // multiple of two, so it throws.
        assertEquals("ab/cd/ef", FileUtils.getPath("abcdef", 2));
        assertThrows(CommonException.class, () -> FileUtils.getPath("abcde", 2));
    }

    @Test
    void resourcesAndStreams() throws Exception {
        // The resource is loaded from the classpath. A missing resource gives null rather than an
        // exception.
        try (InputStream is = ResourceUtils.read("sql/create-items.sql")) {
            assertEquals(2, StreamUtils.lines(is).size());
        }
        assertNull(ResourceUtils.read("sql/missing.sql"));
        // "\r\n" splits like "\n". toString joins lines with the platform separator and drops the
        // trailing newline.
        assertEquals(List.of("a", "b"), StreamUtils.lines("a\r\nb"));
        assertEquals("a" + System.lineSeparator() + "b", StreamUtils.toString(new ByteArrayInputStream("a\nb\n".getBytes(StandardCharsets.UTF_8))));

        final List<String> closed = new ArrayList<>();
        final Closeable failing = () -> {
            closed.add("failing");
            throw new IOException("close failed");
        };
        final Closeable fine = () -> closed.add("fine");
        // close tries every argument, skips null, and swallows a failure so that later closes
        // still run.
        StreamUtils.close(failing, null, fine);
        assertEquals(List.of("failing", "fine"), closed);
        // throwClose raises the close failure as a CommonException with the IO code.
        final CommonException ex = assertThrows(CommonException.class, () -> ResourceUtils.throwClose(failing, fine));
        assertEquals(ExceptionCode.IO, ex.getCode());
        // A flush failure is wrapped in a CommonException.
        assertThrows(CommonException.class, () -> ResourceUtils.flush(() -> {
            throw new IOException("flush failed");
        }));
    }
}
