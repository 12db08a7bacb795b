/*
 * Pins down StringUtils conversion, wrapping, splitting and path helpers, plus a few FileUtils and
 * HtmlUtils text cleaners, by feeding fixed inputs and asserting exact outputs. All calls are
 * static and share no state, so the tests can run in any order.
 */
package com.company.product.util;

import com.company.product.data.BlobPrefix;
import com.company.product.exception.CommonException;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class StringUtilsTest {

    @Test
    void emptinessSpacesAndConversions() {
        // Whitespace-only text counts as empty, and null counts as not non-empty.
        assertTrue(StringUtils.isEmpty(" \t"));
        assertFalse(StringUtils.notEmpty(null));
        // correctSpace trims the ends and collapses runs of spaces and newlines into one space,
        // but a single tab between words is kept as it is.
        assertEquals("a b", StringUtils.correctSpace(" a  \n b "));
        assertEquals("a\tb", StringUtils.correctSpace(" a\tb "));
        assertEquals("Hello world", StringUtils.title("hello world"));
        assertEquals("FOO_BAR", StringUtils.constant("fooBar"));
        assertEquals("", StringUtils.asString(null));
        assertEquals("héllo", StringUtils.asString("héllo".getBytes(StandardCharsets.UTF_8)));
        assertEquals("stream", StringUtils.asString(new ByteArrayInputStream("stream".getBytes(StandardCharsets.UTF_8))));
        assertEquals("[1, 2]", StringUtils.toString(new int[]{1, 2}));
        assertEquals("null", StringUtils.toString(null));
        // The doubled and leading spaces are first collapsed and trimmed to "a b/c", then space
        // becomes %20 and the slash becomes %2F. decode reverses only the percent-encoding.
        assertEquals("a%20b%2Fc", StringUtils.encode(" a  b/c"));
        assertEquals("a b/c", StringUtils.decode("a%20b%2Fc"));
        assertEquals("[0x01, 0xff]", StringUtils.byteArrayToString(new byte[]{1, -1}));
        assertEquals(64L, StringUtils.convertToLong("a0"));
        assertEquals("Split Camel Case 2", StringUtils.splitCamelCase("SplitCamelCase2"));
        assertEquals("abc", StringUtils.getDataWithoutFinalDigits("abc123"));
        // The preemptive timeout makes the test fail instead of hang if an all-digit input does
        // not finish; stripping every digit leaves an empty string.
        assertEquals("", assertTimeoutPreemptively(Duration.ofSeconds(5), () -> StringUtils.getDataWithoutFinalDigits("123")));
        // The corrected prefix is "tm_ch". ValueUtilsTest finds the same constant by "tm_ch_", so
        // the correction drops the trailing underscore.
        assertEquals("tm_ch", StringUtils.getCorrectedBlobPrefix(BlobPrefix.OFFICE365_TEAM_CHANNEL));
        // 36 is the canonical UUID text: 32 hex digits plus 4 hyphens.
        assertEquals(36, StringUtils.uuid().length());
        assertTrue(StringUtils.uuidWithPrefix("p-").startsWith("p-"));
    }

    @Test
    void wrapRules() {
        assertEquals("[x]", StringUtils.wrapSquareBrackets("x"));
        assertEquals("(x)", StringUtils.wrapRoundBrackets("x"));
        // A blank prefix and a null suffix leave the value bare, and a null value after a prefix
        // leaves only the prefix.
        assertEquals("x", StringUtils.wrap("  ", "x", null));
        assertEquals("pre", StringUtils.prefix("pre", null));
        assertEquals("\"q\"", StringUtils.wrapDoubleQuotes("q"));
        assertEquals("'q'", StringUtils.wrapSingleQuotes("q"));
        assertEquals("x.", StringUtils.suffix("x", "."));
        // Three null items joined by "," give just the two separators that sit between them.
        assertEquals(",,", StringUtils.repeat(3, null, ","));
        // Too-long input keeps its last characters ("abcdef" becomes "cdef"). Short input is
        // padded with spaces on the right, or on the left when the flag is true. A length of zero
        // is rejected.
        assertEquals("cdef", StringUtils.fixedLength(4, "abcdef"));
        assertEquals("ab  ", StringUtils.fixedLength(4, "ab"));
        assertEquals("  ab", StringUtils.fixedLength(4, "ab", true));
        assertThrows(CommonException.class, () -> StringUtils.fixedLength(0, "ab"));
        // The five-character value is fully starred. The ten-character value keeps two characters
        // at each end and replaces the six between them with five asterisks.
        assertEquals("*****", StringUtils.mask("short"));
        assertEquals("ab*****ij", StringUtils.mask("abcdefghij"));
        // A limit of 2 cuts "abc" to "ab". A null value falls back to "def", which a limit of 0
        // leaves uncut.
        assertEquals("ab", StringUtils.correctValue("abc", null, 2));
        assertEquals("def", StringUtils.correctValue(null, "def", 0));
    }

    @Test
    void splitRules() {
        // Fixed splitting leaves a short last piece. splitLength breaks at spaces into pieces of
        // up to five characters, and a word longer than the limit stays whole.
        assertArrayEquals(new String[]{"abc", "def", "g"}, StringUtils.splitFixedLength("abcdefg", 3));
        assertArrayEquals(new String[]{"aa bb", "cc", "dddddddd"}, StringUtils.splitLength("aa bb cc dddddddd", 5));
        // Empty segments from leading, doubled and trailing slashes are dropped.
        assertArrayEquals(new String[]{"a", "b"}, StringUtils.splitNotEmptyPath("/a//b/"));
        assertEquals("a", StringUtils.removePrefix("///a", "/"));
        assertEquals("a", StringUtils.removeSuffix("a!!", "!"));
        assertEquals("q", StringUtils.removeDoubleQuotePrefixAndSuffix("\"q\""));
        assertEquals("x", StringUtils.removePrefix("x", ""));
    }

    @Test
    void pathRules() {
        // joinPath drops the empty part and strips slashes at both ends of each part, so even the
        // leading slash is lost. The "probably starting slash" variant keeps the first part's
        // leading slash but not one on a later part.
        assertEquals("a/b/c", StringUtils.joinPath("/a/", "", "b", "c/"));
        assertEquals("/a/b", StringUtils.joinPathWithProbablyStartingSlash("/a", "b/"));
        assertEquals("a/b", StringUtils.joinPathWithProbablyStartingSlash("a", "/b"));
        // A shift of 2 removes the last two segments of "/a/b/c", leaving "/a", then glues on x
        // and y. A path with fewer segments than the shift is rejected.
        assertEquals("/a/x/y", StringUtils.shiftPathAndGlue("/a/b/c", 2, "x", "y"));
        assertThrows(CommonException.class, () -> StringUtils.shiftPathAndGlue("a", 2));
        assertEquals("a/b", StringUtils.correctSlash("a\\b"));
        // Backslashes become slashes, and the trailing double slash is removed.
        assertEquals("a/b", FileUtils.correctPath("a\\b//"));
    }

    @Test
    void htmlText() {
        assertEquals("bold text", HtmlUtils.clearTags("<b>bold</b> text"));
        assertEquals("a b", HtmlUtils.clearAmpEntities("a&amp;b"));
        // After tag removal, the commas, the "!", the apostrophe and the &nbsp; entity all end up
        // as collapsed spaces, and the trailing one is trimmed.
        assertEquals("Hello world it s", HtmlUtils.correctValue(HtmlUtils.clearTags("Hello, <b>world!</b> it's&nbsp;")));
        // The NUL character, which PostgreSQL text values cannot hold, becomes a space.
        assertEquals("a b", HtmlUtils.correctValuePgSQL("a\0b"));
    }
}
