/*
 * Exercises the log4j-backed per-job loggers: level filtering, the rolling appender's archive
 * pattern and size limit, and what renameLogFile does for each run state. A failed run keeps its
 * file with an underscore prefix, and a cancelled run with an exclamation mark. A completed run
 * deletes the file and its archives, unless a debugging logger wrote something. Loggers come from
 * TestSupport.fileLogger, because initLogger called on the JUnit thread makes no file, as the
 * third test shows. The last test checks objectToBase64 and its fallbacks.
 */
package com.company.core.util;

import com.company.product.util.FileUtils;
import com.nakivo.nbr.controller.remote.protocol.PrimaryProtocol;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.RollingFileAppender;
import org.apache.logging.log4j.core.appender.rolling.SizeBasedTriggeringPolicy;
import org.junit.jupiter.api.Test;
import org.slf4j.Logger;

import static com.company.TestSupport.fileLogger;
import static com.company.TestSupport.logFile;
import static org.junit.jupiter.api.Assertions.*;

class LoggerUtilsTest {

    @Test
    void failedRunKeepsItsOwnRollingFile() throws Exception {
        final Logger log = fileLogger("job-failed", false);
        log.info("step {}", 1);
        // With debugging false the logger drops debug lines, so "hidden" must not appear in the
        // file.
        log.debug("hidden");
        final String text = FileUtils.readAllAsString(logFile("job-failed"));
        assertTrue(text.contains("step 1"));
        assertFalse(text.contains("hidden"));

        // The appender has the same name as its logger and is looked up in log4j's current
        // configuration.
        final RollingFileAppender appender = (RollingFileAppender) LoggerContext.getContext(false).getConfiguration()
                .getLoggerConfig("job-failed").getAppenders().get("job-failed");
        assertEquals("../bh-logs/job-failed-%i.log.gz", appender.getFilePattern());
        // The file rolls over at 10 × 1024 × 1024 = 10,485,760 bytes.
        assertEquals(10L * 1024 * 1024, ((SizeBasedTriggeringPolicy) appender.getTriggeringPolicy()).getMaxFileSize());

        LoggerUtils.renameLogFile(PrimaryProtocol.Status.State.FAILED, log, false);
        assertTrue(new File(LoggerUtils.LOG_FOLDER_PATH + "_job-failed.log").exists());
        // destroyLogger removes the logger's configuration, so the same name can be initialized
        // again below and writes to a fresh file.
        LoggerUtils.destroyLogger(log);
        assertFalse(LoggerContext.getContext(false).getConfiguration().getLoggers().containsKey("job-failed"));

        final Logger again = fileLogger("job-failed", false);
        again.info("second run");
        assertTrue(FileUtils.readAllAsString(logFile("job-failed")).contains("second run"));
        LoggerUtils.destroyLogger(again);
    }

    @Test
    void runStateDecidesWhatStays() throws Exception {
        final Logger cancelled = fileLogger("job-cancelled", false);
        // A CANCELLED run keeps its file renamed with a leading "!".
        LoggerUtils.renameLogFile(PrimaryProtocol.Status.State.CANCELLED, cancelled, false);
        assertTrue(new File(LoggerUtils.LOG_FOLDER_PATH + "!job-cancelled.log").exists());

        final Logger done = fileLogger("job-done", false);
        done.info("done");
        // The archive matches this logger's "-%i.log.gz" pattern and must go on completion.
        // job-done-again.log merely starts with the same name, must survive, and is deleted by the
        // test itself.
        final File archive = new File(LoggerUtils.LOG_FOLDER_PATH + "job-done-1.log.gz");
        FileUtils.write(archive, "old");
        final File otherRun = new File(LoggerUtils.LOG_FOLDER_PATH + "job-done-again.log");
        FileUtils.write(otherRun, "other");
        LoggerUtils.renameLogFile(PrimaryProtocol.Status.State.COMPLETED, done, false);
        assertFalse(logFile("job-done").exists());
        assertFalse(archive.exists());
        assertTrue(otherRun.delete());

        // A debugging logger that wrote nothing still has its file deleted when the run completes.
        final Logger emptyDebug = fileLogger("job-debug-empty", true);
        LoggerUtils.renameLogFile(PrimaryProtocol.Status.State.COMPLETED, emptyDebug, true);
        assertFalse(logFile("job-debug-empty").exists());

        final Logger debug = fileLogger("job-debug", true);
        debug.debug("detail");
        LoggerUtils.renameLogFile(PrimaryProtocol.Status.State.COMPLETED, debug, true);
        assertTrue(FileUtils.readAllAsString(logFile("job-debug")).contains("detail"));
        // A file kept because of debug content stays until deleteLogFile is called explicitly.
        LoggerUtils.deleteLogFile(debug);
        assertFalse(logFile("job-debug").exists());
    }

    @Test
    void underJUnitNoFileIsMade() {
        // On the test thread initLogger still returns a logger with the requested name but creates
        // no file.
        final Logger log = LoggerUtils.initLogger("job-under-test", false);
        assertEquals("job-under-test", log.getName());
        assertFalse(logFile("job-under-test").exists());
    }

    @Test
    void objectToBase64() {
        final List<String> list = new ArrayList<>(List.of("a", "b"));
        final byte[] bytes = Base64.decodeBase64(LoggerUtils.objectToBase64(list));
        assertEquals(list, FileUtils.read(new ByteArrayInputStream(bytes)));
        // Null gives "NULL". A non-serializable object gives its class name. A list holding one
        // gives a "Failed to convert" text that names the list's class.
        assertEquals("NULL", LoggerUtils.objectToBase64(null));
        assertEquals("java.lang.Object", LoggerUtils.objectToBase64(new Object()));
        assertEquals("Failed to convert object \"java.util.ArrayList\"",
                LoggerUtils.objectToBase64(new ArrayList<>(List.of(new Object()))));
    }
}
