/*
 * Pins down how CommonException is built. It covers builder fields and options, and message
 * formatting with its trailing period. It covers how an ExceptionCode is chosen from the cause
 * type and how buildWithDescription maps known message texts to error ids. It also covers how
 * ignore throttles its logging and how a global options consumer adds options to each new
 * exception. The ignore test uses TestSupport's shared context so that its log lines land in
 * TestSupport.IGNORED.
 */
package com.company.product.exception;

import com.company.TestSupport;
import com.nakivo.nbr.controller.remote.protocol.PrimaryProtocolExtender.ErrorCode;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.dao.DuplicateKeyException;

import static org.junit.jupiter.api.Assertions.*;

class CommonExceptionTest {

    @Test
    void builderMakesCodedException() {
        // The map passed to build is added to the options, and its "uniq-id" replaces the
        // generated one. A "version" option is present as well.
        final CommonException ex = CommonException.newBuilder()
                .setId(12)
                .setCode(ExceptionCode.NOT_ALLOWED)
                .setMessage("Failed {} of {}", "a", 2)
                .setDescription("why")
                .setOption("k", "v")
                .build(Map.of("uniq-id", "fixed"));

        assertEquals(12, ex.getId());
        assertEquals(ExceptionCode.NOT_ALLOWED, ex.getCode());
        // Placeholders are filled in order and a period is appended: "Failed {} of {}" with "a"
        // and 2 gives "Failed a of 2.".
        assertEquals("Failed a of 2.", ex.getMessage());
        assertEquals("why", ex.getDescription());
        assertEquals("v", ex.getOptions().get("k"));
        assertEquals("fixed", ex.getOptions().get("uniq-id"));
        assertTrue(ex.getOptions().containsKey("version"));
        assertSame(ex, CommonException.cast(ex));
        // With no description set, it is an empty string, not null.
        assertEquals("", CommonException.newBuilder().build().getDescription());
    }

    @Test
    void messageRules() {
        // With no arguments, "{}" stays literal. A message ending in "?" gets no extra period.
        assertEquals("Keep {} as is.", CommonException.newBuilder().setMessage("Keep {} as is").build().getMessage());
        assertEquals("Why?", CommonException.newBuilder().setMessage("Why?").build().getMessage());
        // Outer whitespace is trimmed and inner runs collapse to a single space before the period
        // is added.
        assertEquals("One space.", CommonException.newBuilder().setMessage("  One   space ").build().getMessage());
        // setMessage(null) keeps the earlier message.
        assertEquals("Kept.", CommonException.newBuilder().setMessage("Kept").setMessage(null).build().getMessage());
        assertEquals("Unimplemented.", CommonException.unimplemented().getMessage());
        assertEquals("Unsupported: x.", CommonException.unsupported("x").getMessage());
        // An explicit message wins over the cause's message. Without one, the cause's message is
        // used.
        assertEquals("Mine.", CommonException.newBuilder().setMessage("Mine").setCause(new IOException("theirs")).build().getMessage());
        assertEquals("Theirs.", CommonException.newBuilder().setCause(new IOException("Theirs")).build().getMessage());
    }

    @Test
    void codeComesFromTheCause() {
        // The code follows the cause's class. UnsupportedEncodingException extends IOException yet
        // gets its own code, so the subclass is matched before IO. NullPointerException maps to
        // INTERNAL. An unlisted type such as IllegalStateException gets DEFAULT.
        assertEquals(ExceptionCode.IO, CommonException.build(new IOException("x")).getCode());
        assertEquals(ExceptionCode.UNSUPPORTED_ENCODING, CommonException.build(new UnsupportedEncodingException("x")).getCode());
        assertEquals(ExceptionCode.PARSE, CommonException.build(new ParseException("x", 0)).getCode());
        assertEquals(ExceptionCode.REFLECTION, CommonException.build(new ClassNotFoundException("x")).getCode());
        assertEquals(ExceptionCode.INTERRUPTED, CommonException.build(new InterruptedException("x")).getCode());
        assertEquals(ExceptionCode.DUPLICATE_KEY, CommonException.build(new DuplicateKeyException("x")).getCode());
        assertEquals(ExceptionCode.SQL, CommonException.build(new SQLException("x")).getCode());
        assertEquals(ExceptionCode.INTERNAL, CommonException.build(new NullPointerException("x")).getCode());
        assertEquals(ExceptionCode.DEFAULT, CommonException.build(new IllegalStateException("x")).getCode());
        // A code set explicitly wins over the one the cause would give.
        assertEquals(ExceptionCode.GATE, CommonException.newBuilder().setCode(ExceptionCode.GATE).setCause(new IOException("x")).build().getCode());

        // Wrapping a CommonException copies its id, 7. It records the root's cause class and
        // message as the "cause" and "cause-message" options. getCause still returns the wrapped
        // exception itself.
        final CommonException root = CommonException.newBuilder().setId(7).setCause(new SQLException("root")).build();
        final CommonException wrapped = CommonException.newBuilder().setCause(root).build();
        assertEquals(7, wrapped.getId());
        assertEquals(SQLException.class.getName(), wrapped.getOptions().get("cause"));
        assertEquals("root", wrapped.getOptions().get("cause-message"));
        assertSame(root, wrapped.getCause());

        // An OutOfMemoryError gets the OUT_OF_MEMORY code and the generic error id. Its
        // description mentions the heap-size system property.
        final CommonException oom = CommonException.build(new OutOfMemoryError());
        assertEquals(ExceptionCode.OUT_OF_MEMORY, oom.getCode());
        assertEquals(ErrorCode.GENERIC.getCode(), oom.getId());
        assertTrue(oom.getDescription().contains("max.heap.size.megabyte"));
    }

    @Test
    void buildWithDescriptionClassifiesByMessage() {
        // "No space left on device" maps to the repository no-space id. The message is taken from
        // the cause and the cause itself is dropped.
        final CommonException disk = CommonException.buildWithDescription(new IOException("No space left on device"), "d", "p");
        assertEquals(ErrorCode.BACKUP_REPOSITORY_NO_SPACE.getCode(), disk.getId());
        assertEquals("No space left on device.", disk.getMessage());
        assertNull(disk.getCause());

        // Matching ignores case, since "TRY AGAIN LATER" still matches. It sets both the id and
        // the code. The message is formatted from "Call {}" with "x", and the description is kept.
        final CommonException busy = CommonException.buildWithDescription(new RuntimeException("Please TRY AGAIN LATER"), "d", "Call {}", "x");
        assertEquals(ErrorCode.MS_EWS_TRY_AGAIN_LATER.getCode(), busy.getId());
        assertEquals(ExceptionCode.MS_EWS_TRY_AGAIN_LATER, busy.getCode());
        assertEquals("Call x.", busy.getMessage());
        assertEquals("d", busy.getDescription());

        // The String overload classifies the text itself. It keeps the text verbatim because it
        // already ends with a period.
        final CommonException noSubsites = CommonException.buildWithDescription(
                "Error: New subsites are not available in this site. Create a new site instead.", "p");
        assertEquals(ErrorCode.NEW_SUBSITES_ARE_NOT_AVAILABLE_IN_THIS_SITE.getCode(), noSubsites.getId());
        assertEquals("Error: New subsites are not available in this site. Create a new site instead.", noSubsites.getMessage());
        assertEquals(ErrorCode.SITE_HAS_THE_MAXIMUM_NUMBER_OF_SUBSITES.getCode(),
                CommonException.buildWithDescription("This site has the maximum number of subsites.", "p").getId());

        // An unmatched message gives id -1 and a code taken from the cause type, and keeps the
        // given description.
        final CommonException general = CommonException.buildWithDescription(new IOException("io"), "d", "p");
        assertEquals(-1, general.getId());
        assertEquals(ExceptionCode.IO, general.getCode());
        assertEquals("d", general.getDescription());

        // An out-of-memory CommonException keeps its own RAM description over "mine". Another
        // CommonException takes the given description.
        final CommonException outOfMemory = CommonException.buildWithDescription(CommonException.build(new OutOfMemoryError()), "mine", "p");
        assertEquals(ExceptionCode.OUT_OF_MEMORY, outOfMemory.getCode());
        assertTrue(outOfMemory.getDescription().startsWith("Not enough available RAM"));
        assertEquals("mine", CommonException.buildWithDescription(CommonException.build("x"), "mine", "p").getDescription());
    }

    @Test
    void ignoreLogsFirstThenEveryHundredth() {
        // Builds the context first, so ignore logs through the capturing logger that feeds
        // IGNORED.
        TestSupport.context();
        // One hundred identical ignores produce exactly one error line and one info line, the info
        // line reporting "happened 100 times". The message text is unique to this test, so other
        // tests' lines in the shared list are not counted.
        for (int i = 0; i < 100; i++) {
            CommonException.ignore(new IOException("ignored-in-test"));
        }
        assertEquals(1, TestSupport.IGNORED.stream().filter(line -> line.startsWith("error ignored-in-test.[")).count());
        assertEquals(1, TestSupport.IGNORED.stream().filter(line -> line.startsWith("info ignored-in-test.[") && line.endsWith("happened 100 times")).count());
    }

    @Test
    void optionsConsumerAddsOptionsButNotUniqIdOrVersion() {
        try {
            // The consumer runs for each exception built afterwards. It can add "job", but a
            // "uniq-id" it sets is overridden.
            CommonException.optionsConsumer(builder -> builder.setOption("job", "j1").setOption("uniq-id", "mine"));
            final CommonException ex = CommonException.build("x");
            assertEquals("j1", ex.getOptions().get("job"));
            assertNotEquals("mine", ex.getOptions().get("uniq-id"));
            // A consumer that throws does not stop the build; the exception is still made with its
            // message.
            CommonException.optionsConsumer(builder -> {
                throw new IllegalStateException();
            });
            assertEquals("y.", CommonException.build("y").getMessage());
        } finally {
            // Resets the global consumer so it does not affect other tests in the same JVM.
            CommonException.optionsConsumer(null);
        }
    }
}
