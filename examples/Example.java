/*
 * Starts a Spring context that holds ApplicationContextProvider and three loggers registered under
 * the bean names LoggerUtils defines. It then takes one per-job logger through a failed run and
 * sends one exception to CommonException.ignore. Finally it prints the log folder's contents. Each
 * step prints a line, so the console output follows the order of the calls.
 */
import com.company.core.ApplicationContextProvider;
import com.company.core.util.LoggerUtils;
import com.company.product.exception.CommonException;
import com.company.product.util.Constants;
import com.nakivo.nbr.controller.remote.protocol.PrimaryProtocol;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.slf4j.Logger;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Wires the library as a caller does and shows its per-job logs. Run from target/ (see README), so
 * that ../bh-logs/ is the checkout's bh-logs/.
 */
public class Example {

    public static void main(final String[] args) {
        // Try-with-resources closes the context, and with it its beans, when main returns or
        // throws.
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext()) {
            context.registerBean(ApplicationContextProvider.class);
            context.registerBean(LoggerUtils.ERROR_LOGGER_BEAN_NAME, Logger.class,
                    () -> LoggerUtils.initLogger(Constants.ALL_HANDLER_ERRORS_LOGGER_NAME, false));
            context.registerBean(LoggerUtils.ACTIVITY_LOGGER_BEAN_NAME, Logger.class,
                    () -> LoggerUtils.initLogger(Constants.ALL_HANDLER_ACTIVITIES_LOGGER_NAME, false));
            context.registerBean(LoggerUtils.IGNORED_EXCEPTIONS_LOGGER_BEAN_NAME, Logger.class,
                    () -> LoggerUtils.initLogger(Constants.IGNORED_EXCEPTIONS_LOGGER_NAME, false));
            // Refresh creates the registered beans, so the logger suppliers above run here and not
            // at registerBean.
            context.refresh();
            System.out.println("Spring context started with ApplicationContextProvider and the three named loggers");

            // The second argument is the debugging flag. LoggerUtilsTest shows that with false a
            // debug call writes nothing to the file.
            final Logger jobLog = LoggerUtils.initLogger("example-job", true);
            jobLog.info("Backing up item {}", 42);
            jobLog.error("Item {} failed", 43);
            System.out.println("Wrote two lines to the per-job log " + jobLog.getName() + ".log");

            // The rename comes before destroyLogger, the same order the tests use. For FAILED,
            // LoggerUtilsTest shows the file getting a leading underscore, so example-job.log
            // becomes _example-job.log.
            LoggerUtils.renameLogFile(PrimaryProtocol.Status.State.FAILED, jobLog, true);
            LoggerUtils.destroyLogger(jobLog);
            System.out.println("Run FAILED: the job log was kept as _" + jobLog.getName() + ".log");

            CommonException.ignore(new IOException("Example of an ignored failure"));
            System.out.println("Ignored an IOException: it went to " + Constants.IGNORED_EXCEPTIONS_LOGGER_NAME + ".log");

            // LOG_FOLDER_PATH is relative, so it resolves against the working directory. Sorting
            // gives a stable listing.
            final String[] files = new File(LoggerUtils.LOG_FOLDER_PATH).list();
            Arrays.sort(files);
            // normalize drops the ".." segment, so the printed path is the real folder.
            System.out.println("Files in " + new File(LoggerUtils.LOG_FOLDER_PATH).getAbsoluteFile().toPath().normalize()
                    + ": " + String.join(", ", files));
        }
    }
}
