/*
 * Provides static string helpers used across the product: blank checks and whitespace
 * normalisation, random test strings and identifiers, prefix and suffix wrapping and stripping,
 * slash-separated path splitting and joining, URL encoding, fixed-width formatting, and conversion
 * of maps and lists to strings. Many helpers treat null and whitespace-only input as empty through
 * isEmpty. Several build on one another: wrap feeds the uuid and bracket helpers, correctSpace
 * feeds constant, title, splitLength, encode and decode, and asString falls back to toString. The
 * class holds no mutable state, and the public constants are plain symbol strings, some under more
 * than one name.
 */
package com.company.product.util;

import com.company.product.data.BlobPrefix;
import com.company.product.exception.CommonException;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.web.util.UriUtils;

public final class StringUtils {

	/**
	 * Text returned for null by toString, byteArrayToString and getNullStringRepresentation;
	 * asString and convert map null to an empty string instead.
	 */
	private static final String NULL_STRING_REPRESENTATION = "null";

	public static final String DOT = ".";

	public static final String POINT = ".";

	public static final String HYPHEN = "-";

	public static final String MINUS = "-";

	public static final String DASH = "-";

	public static final String PLUS = "+";

	public static final String QUESTION = "?";

	public static final String EXCLAMATION = "!";

	public static final String UNDERSCORE = "_";

	public static final String ACUTE = "`";

	public static final String EQUALLY = "=";

	public static final String EQUALS = "=";

	public static final String SEMICOLON = ";";

	public static final String ASTERISK = "*";

	public static final String LESS = "<";

	public static final String GREATER = ">";

	public static final String LEFT_ROUND_BRACKET = "(";

	public static final String RIGHT_ROUND_BRACKET = ")";

	public static final String LEFT_SQUARE = "[";

	public static final String RIGHT_SQUARE = "]";

	public static final String COLON = ":";

	public static final String STR_FORMAT = "%s";

	public static final String NUM_FORMAT = "%d";

	public static final String AT = "@";

	public static final String EMPTY = "";

	public static final String SPACE = " ";

    public static final String SLASH = "/";

	public static final String COMMA = ",";

	public static final String TAB = "\t";

	public static final String PERCENT = "%";

	public static final String CARRIAGE = "\r";

	public static final String NEW_LINE = "\n";

	public static final String NEW_LINE_HTML = "<br/>";

	public static final String VERTICAL_LINE = "|";

	public static final String PIPE = "|";

	public static final String BACK_SLASH = "\\";

	public static final String DOUBLE_QUOTE = "\"";

	public static final String SINGLE_QUOTE = "'";

    public static final String SYSTEM_SEPARATOR = File.separator;

	public static final String ARROW = " => ";

	/**
	 * Bounds on the letter count of each random word built by anyStringWords.
	 */
	private static final int MIN_WORD_LENGTH = 1;

	private static final int MAX_WORD_LENGTH = 50;

	private StringUtils() {
	}

	public static boolean notEmpty(String value) {
		return Objects.nonNull(value) && !isEmpty(value);
	}

	/**
	 * Trims before comparing, so null, "" and "   " all count as empty, and notEmpty("  ") is
	 * false.
	 */
	public static boolean isEmpty(String value) {
		return Objects.isNull(value) || EMPTY.equals(value.trim());
	}

	public static String uuid() {
		return UUID.randomUUID().toString();
	}

	public static String glueUuid() {
		// Strips the hyphens from the standard 36-character UUID text, leaving 32 hex digits.
		return uuid().replace("-", "");
	}

	/**
	 * Base-36 text of the JVM's nanosecond clock.
	 */
	public static String nanoId() {
		return Long.toString(System.nanoTime(), 36);
	}

	public static String uuidWithPrefix(String prefix) {
		return uuidWithPrefixAndSuffix(prefix, EMPTY);
	}

	public static String uuidWithSuffix(String suffix) {
		return uuidWithPrefixAndSuffix(EMPTY, suffix);
	}

	public static String uuidWithPrefixAndSuffix(String prefix, String suffix) {
		return wrap(prefix, uuid(), suffix);
	}

	public static String anyStringRandomLength(int max) {
		return anyStringRandomLength(0, max);
	}

	public static String anyStringRandomLength(int min, int max) {
		return anyStringRandomRange(min, max);
	}

	/**
	 * The total length is drawn by IntegerUtils.randomRange from min and max, then filled with
	 * random words.
	 */
	public static String anyStringRandomRange(int min, int max) {
		int length = IntegerUtils.randomRange(min, max);
		return anyStringWords(length);
	}

	public static String correctSlash(String value) {
		return value.replace(BACK_SLASH, SLASH);
	}

	/**
	 * Appends space-separated random words, each 1 to min(length, 50) letters long, until the
	 * length is at least reached; the last word is never cut, so the result can be longer than
	 * length, and a length of 0 or less gives an empty string.
	 */
	public static String anyStringWords(int length) {
		StringBuilder sb = new StringBuilder();
		while (sb.length() < length) {
			if (sb.length() > 0) {
				sb.append(SPACE);
			}
			sb.append(anyString(IntegerUtils.randomRange(MIN_WORD_LENGTH, Math.min(length, MAX_WORD_LENGTH))));
		}
		return sb.toString();
	}

	/**
	 * Each character independently picks a case by coin flip, then a letter within that case's
	 * range from IntegerUtils.randomRange.
	 */
	public static String anyString(int length) {
		StringBuilder sb = new StringBuilder();
		while (sb.length() < length) {
			int min = 'a';
			int max = 'z';
			if (BooleanUtils.anyBoolean()) {
				min = 'A';
				max = 'Z';
			}
			sb.append((char) IntegerUtils.randomRange(min, max));
		}
		return sb.toString();
	}

	public static String repeat(int count, String value) {
		return repeat(count, value, EMPTY);
	}

	/**
	 * A null value repeats as empty text, so repeat(3, null, ",") gives ",,"; a negative count
	 * makes Collections.nCopies throw IllegalArgumentException.
	 */
	public static String repeat(int count, String value, String separator) {
		if (Objects.isNull(value)) {
			value = EMPTY;
		}
		return String.join(separator, Collections.nCopies(count, value));
	}

	/**
	 * After collapsing spaces, splits before every uppercase letter and uppercases each piece, so
	 * "helloWorld" becomes "HELLO_WORLD"; spaces are kept, not turned into underscores.
	 */
	public static String constant(String value) {
		if (isEmpty(value)) {
			return EMPTY;
		}
		value = correctSpace(value);
		String[] strings = value.split("(?=\\p{Lu})");
		return Stream.of(strings).map(String::toUpperCase).collect(Collectors.joining(UNDERSCORE));
	}

	// Splits into chunks of the given length; the last chunk may be shorter
	public static String[] splitFixedLength(String content, int length) {
		// \G anchors each match at the end of the previous chunk, so the lookbehind fires after
		// every length characters; "abcdefg" with 3 gives abc, def, g.
		return content.split(String.format("(?<=\\G.{%s})", length));
	}

	/**
	 * Greedily packs whitespace-normalised words into chunks, starting a new chunk when the
	 * current one plus the next word's length exceeds maxLength; a word longer than maxLength
	 * stays whole. For "aa bb cc" and 5 the result is "aa bb", "cc", and blank content yields an
	 * empty array.
	 */
	public static String[] splitLength(String content, int maxLength) {
		List<String> results = new ArrayList<>();
		content = correctSpace(content);
		String[] strings = content.split(" ");
		StringBuilder sb = new StringBuilder();
		for (String string : strings) {
			if (sb.length() > 0 && sb.length() + string.length() > maxLength) {
				results.add(sb.toString());
				sb.setLength(0);
			}
			if (sb.length() > 0) {
				sb.append(SPACE);
			}
			sb.append(string);
		}
		if (sb.length() > 0) {
			results.add(sb.toString());
		}
		return results.toArray(new String[0]);
	}

	/**
	 * Whitespace runs are collapsed to one space only when the text contains two adjacent spaces;
	 * otherwise a lone tab or newline survives and only the ends are trimmed. Null and blank input
	 * give an empty string.
	 */
	public static String correctSpace(String value) {
		if (isEmpty(value)) {
			return EMPTY;
		}
		if (value.contains(repeat(2, SPACE))) {
			value = value.replaceAll("\\s+", SPACE);
		}
		return value.trim();
	}

	/**
	 * Uppercases only the first character of the normalised text, so "  hello  WORLD " becomes
	 * "Hello WORLD".
	 */
	public static String title(String value) {
		value = correctSpace(value);
		if (value.length() >= 1) {
			return upperCase(asString(value.charAt(0))) + value.substring(1);
		} else {
			return EMPTY;
		}
	}

	/**
	 * Percent-encodes as UTF-8 via Spring's UriUtils; blank input returns empty before encoding,
	 * and any failure is rethrown wrapped in CommonException.
	 */
	public static String encode(String value, boolean trim) {
		if (isEmpty(value)) {
			return EMPTY;
		}
		if (trim) {
			value = correctSpace(value);
		}
		try {
			return UriUtils.encode(value, StandardCharsets.UTF_8.name());
		} catch (Exception ex) {
			throw CommonException.build(ex);
		}
	}

	public static String encode(String value) {
		return encode(value, true);
	}

	/**
	 * Always normalises spaces before decoding, unlike encode, which can skip that step; blank
	 * input returns an empty string.
	 */
	public static String decode(String value) {
		if (isEmpty(value)) {
			return EMPTY;
		}
		value = correctSpace(value);
		try {
			return UriUtils.decode(value, StandardCharsets.UTF_8.name());
		} catch (Exception ex) {
			throw CommonException.build(ex);
		}
	}

	@Deprecated
	public static String convert(Object object) {
		if (Objects.isNull(object)) {
			return EMPTY;
		} else {
			return asString(object);
		}
	}

	/**
	 * Reads an InputStream to its end through FileUtils.readAll and decodes a non-empty byte array
	 * as UTF-8; an empty byte array falls through to toString and becomes "[]", and null becomes
	 * an empty string rather than "null".
	 */
	public static String asString(Object object) {
		if (Objects.isNull(object)) {
			return EMPTY;
		} else if (object instanceof InputStream inputStream) {
			return FileUtils.readAll(inputStream);
		} else if (object instanceof byte[] content && content.length > 0) {
			try {
				return new String(content, StandardCharsets.UTF_8.name());
			} catch (UnsupportedEncodingException ex) {
				throw CommonException.build(ex);
			}
		} else {
			return toString(object);
		}
	}

	/**
	 * Blank input, including whitespace-only text, yields an empty string instead of being
	 * case-converted; lowerCase behaves the same way.
	 */
	public static String upperCase(String value) {
		if (isEmpty(value)) {
			return EMPTY;
		} else {
			return value.toUpperCase();
		}
	}

	public static String lowerCase(String value) {
		if (isEmpty(value)) {
			return EMPTY;
		} else {
			return value.toLowerCase();
		}
	}

	// Base-37 encoding: letters map to 1..26, digits to 27..36, other characters to 0
	public static long convertToLong(String value) {
		// Each character multiplies the running total by 37 before adding its code, so "ab" gives
		// 1*37 + 2 = 39, and other characters add 0 but still shift earlier ones. Any 12-character
		// value fits in a long; longer ones can overflow and wrap per Java long arithmetic.
		long result = 0;
		if (notEmpty(value)) {
			for (int i = 0; i < value.length(); i++) {
				char ch = Character.toLowerCase(value.charAt(i));
				result = result * 37;
				if (ch >= 'a' && ch <= 'z') {
					result = result + (1 + (ch - 'a'));
				} else if (ch >= '0' && ch <= '9') {
					result = result + (27 + (ch - '0'));
				}
			}
		}
		return result;
	}

	/**
	 * Picks the Arrays.toString overload for each primitive array type so arrays print their
	 * elements instead of an identity hash; other arrays go through the Object[] overload.
	 */
	public static String toString(Object object) {
		if (Objects.isNull(object)) {
			return NULL_STRING_REPRESENTATION;
		}
		if (object.getClass().isArray()) {
			if (object instanceof int[] ints) {
				return Arrays.toString(ints);
			}
			if (object instanceof short[] shorts) {
				return Arrays.toString(shorts);
			}
			if (object instanceof long[] longs) {
				return Arrays.toString(longs);
			}
			if (object instanceof char[] chars) {
				return Arrays.toString(chars);
			}
            if (object instanceof byte[] bytes) {
                return Arrays.toString(bytes);
            }
			if (object instanceof boolean[] booleans) {
				return Arrays.toString(booleans);
			}
			if (object instanceof float[] floats) {
				return Arrays.toString(floats);
			}
			if (object instanceof double[] doubles) {
				return Arrays.toString(doubles);
			}
			return Arrays.toString((Object[]) object);
		}
		return object.toString();
	}

	public static String suffix(Object value, String suffix) {
		return wrap(null, value, suffix);
	}

	public static String prefix(String prefix, Object value) {
		return wrap(prefix, value, null);
	}

	public static String wrapSquareBrackets(Object value) {
		return wrap(LEFT_SQUARE, value, RIGHT_SQUARE);
	}

	public static String wrapRoundBrackets(Object value) {
		return wrap(LEFT_ROUND_BRACKET, value, RIGHT_ROUND_BRACKET);
	}

	/**
	 * Builds "%s%s%s" with repeat and fills it; a null or whitespace-only prefix or suffix is
	 * dropped, and the value goes through asString, so wrap("[", null, "]") gives "[]".
	 */
	public static String wrap(String prefix, Object value, String suffix) {
		if (isEmpty(prefix)) {
			prefix = EMPTY;
		}
		if (isEmpty(suffix)) {
			suffix = EMPTY;
		}
		return String.format(StringUtils.repeat(3, STR_FORMAT, EMPTY), prefix, asString(value), suffix);
	}

	public static String fixedLength(int length, Object value) {
		return fixedLength(length, value, false);
	}

	/**
	 * Overlong values keep their last length characters, while shorter ones are padded with spaces
	 * on the right, or on the left when before is true: (3, "abcde") gives "cde" and (5, "ab",
	 * true) gives "   ab".
	 */
	public static String fixedLength(int length, Object value, boolean before) {
		if (length <= 0) {
			throw CommonException.build("The length must be positive and greater than zero.");
		}
		if (Objects.isNull(value)) {
			value = EMPTY;
		}
		if (value.toString().length() > length) {
			value = value.toString().substring(value.toString().length() - length);
		}
		return String.format("%1$" + (before ? "" : "-") + length + "s", value);
	}

	/**
	 * Compares with Objects.equals, so a null value matches a null entry; an empty values list
	 * gives false.
	 */
	public static boolean anyEquals(String value, String... values) {
		for (String s : values) {
			if (Objects.equals(value, s)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Values under 10 characters, including empty ones, become five asterisks; longer ones keep
	 * two characters at each end, so "abcdefghij" becomes "ab*****ij".
	 */
	public static String mask(String value) {
		int valueLength = value.length();
		if (valueLength == 0 || valueLength / 2 < 5) {
			return repeat(5, ASTERISK);
		}
		return StringUtils.wrap(value.substring(0, 2), StringUtils.repeat(5, ASTERISK), value.substring(valueLength - 2));
	}

	public static String wrapDoubleQuotes(String value) {
		return wrap(value, DOUBLE_QUOTE);
	}

	public static String wrapSingleQuotes(String value) {
		return wrap(value, SINGLE_QUOTE);
	}

	/**
	 * Uses the same text on both sides; a blank prefixAndSuffix is dropped by wrap.
	 */
	public static String wrap(String value, String prefixAndSuffix) {
		return StringUtils.wrap(prefixAndSuffix, value, prefixAndSuffix);
	}

	public static String correctPgIndex(String value, String defaultValue) {
		return correctValue(value, defaultValue, Constants.POSTGRE_SQL_MAX_INDEX_SIZE);
	}

	/**
	 * After CommonUtils.valueOrDefault, cuts the value to its first maxLength characters; a
	 * maxLength of zero or less disables the cut, and a null result is returned unchanged.
	 */
	public static String correctValue(String value, String defaultValue, int maxLength) {
		value = CommonUtils.valueOrDefault(value, defaultValue);
		if (Objects.nonNull(value) && maxLength > 0 && value.length() > maxLength) {
			value = value.substring(0, maxLength);
		}
		return value;
	}

	public static String getDetails(String mainValue, String secondValue) {
		return String.format("%s(%s)", mainValue, secondValue);
	}
	
	/**
	 * Strips the prefix repeatedly, so "//a" with "/" gives "a"; an empty prefix is skipped
	 * because startsWith("") is always true and the loop would never end.
	 */
	public static String removePrefix(String data, String prefix) {
		if (Objects.nonNull(data) && Objects.nonNull(prefix) && !prefix.isEmpty()) {
			int prefixLength = prefix.length();
			while (data.startsWith(prefix)) {
				data = data.substring(prefixLength);
			}
		}
		return data;
	}

    public static String removeSlashPrefix(String data) {
	    return removePrefix(data, SLASH);
    }

	/**
	 * Every trailing copy is removed, and an empty suffix is ignored for the same reason as in
	 * removePrefix.
	 */
	public static String removeSuffix(String data, String suffix) {
		if (Objects.nonNull(data) && Objects.nonNull(suffix) && !suffix.isEmpty()) {
			int suffixLength = suffix.length();
			while (data.endsWith(suffix)) {
				data = data.substring(0, data.length() - suffixLength);
			}
		}
		return data;
	}

	public static String removePrefixAndSuffix(String data, String prefixAndSuffix) {
		return removeSuffix(removePrefix(data, prefixAndSuffix), prefixAndSuffix);
	}

	public static String removeDoubleQuotePrefixAndSuffix(String data) {
		return removePrefixAndSuffix(data, DOUBLE_QUOTE);
	}

	/**
	 * String.split keeps leading empty segments, so "/a/b" gives "", "a", "b", but drops trailing
	 * ones.
	 */
	public static String[] splitPath(String path) {
		return path.split(SLASH);
	}

	/**
	 * The notEmpty filter drops empty and whitespace-only segments.
	 */
	public static String[] splitNotEmptyPath(String path) {
		return Arrays.stream(splitPath(path)).filter(StringUtils::notEmpty).toArray(String[]::new);
	}

	/**
	 * Keeps the first shift segments of the split path and appends values; the leading empty
	 * segment counts, so "/a/b/c" with shift 2 and "x" gives "/a/x". Throws when the path has
	 * fewer segments than shift.
	 */
	public static String shiftPathAndGlue(String path, int shift, String... values) {
		var paths = splitPath(path);
		if (paths.length < shift) {
			throw CommonException.build("Invalid path \"%s\"", path);
		}
		List<String> list = new ArrayList<>();
		list.addAll(Arrays.asList(paths).subList(0, shift));
		list.addAll(Arrays.asList(values));
		return String.join(SLASH, list);
	}

	public static String anyEmail() {
		return String.format("%s@test.example", anyString(5));
	}

	/**
	 * Drops blank items, strips one slash from each end of every item and joins them with "/"; a
	 * leading slash is restored only when the flag is set and the first kept item, trimmed, starts
	 * with one. joinPath(true, "/a/", "", "b") gives "/a/b", and without the flag the result is
	 * "a/b".
	 */
	public static String joinPath(boolean doNotRemoveStartingSlash, String... pathItems) {
		String[] notEmptyPathItems = Arrays.stream(pathItems).filter(StringUtils::notEmpty).toArray(String[]::new);
		boolean startsWithSlash = notEmptyPathItems.length > 0 && notEmptyPathItems[0].trim().startsWith(SLASH);

		String path = Arrays.stream(notEmptyPathItems).map(StringUtils::removeSlashPrefixAndSuffix).collect(Collectors.joining(SLASH));

        if (startsWithSlash && doNotRemoveStartingSlash) {
			path = SLASH + path;
        }

		return path;
	}

	public static String joinPath(String... pathItems) {
		return joinPath(false, pathItems);
	}

	public static String joinPathWithProbablyStartingSlash(String... pathItems) {
		return joinPath(true, pathItems);
	}

	/**
	 * Removes at most one slash from each end, unlike removePrefix and removeSuffix, which loop.
	 */
	public static String removeSlashPrefixAndSuffix(String data) {
		if (data.startsWith(SLASH)) {
			data = data.substring(1);
		}
		if (data.endsWith(SLASH)) {
			data = data.substring(0, data.length() - 1);
		}
		return data;
	}

	public static String joinPath(List<String> pathItemList) {
		return String.join(SLASH, pathItemList);
	}

	public static String getNullStringRepresentation() {
		return NULL_STRING_REPRESENTATION;
	}

	/**
	 * Integer.toHexString uses the unsigned two's-complement form, so 255 gives "0xff" and -1
	 * gives "0xffffffff".
	 */
	public static String toHexString(int i) {
		return String.format("0x%s", Integer.toHexString(i));
	}

	public static String byteArrayToString(byte[] data) {
		String result;
		if (Objects.isNull(data)) {
			result = getNullStringRepresentation();
		} else {
			// Boxes the bytes because Arrays.stream has no byte[] overload; %02x on a Byte prints
			// negatives as their unsigned value, so {10, -1} gives "[0x0a, 0xff]".
			Byte[] bytes = new Byte[data.length];
			Arrays.setAll(bytes, n -> data[n]);
			result = Arrays.toString(Arrays.stream(bytes).map(b -> String.format("0x%02x", b)).toArray());
		}
		return result;
	}

	/**
	 * Requires a non-null, non-empty string; only the first character is lowercased.
	 */
	public static String decapitilize(String data) {
		StringBuilder sb = new StringBuilder(data);
		sb.setCharAt(0, Character.toLowerCase(sb.charAt(0)));
		return sb.toString();
	}

	/**
	 * Skips entries with a null key or value and uses each key's toString; two keys with the same
	 * text make Collectors.toMap throw IllegalStateException. A null map gives null.
	 */
	public static Map<String, ?> mapToKeyStringMap(Map<?, ?> map) {
		return Objects.nonNull(map)
				? map.entrySet().stream().
				filter(e ->
						Objects.nonNull(e) &&
								Objects.nonNull(e.getKey()) &&
								Objects.nonNull(e.getValue()))
				.collect(Collectors.toMap(
						e -> e.getKey().toString(),
						Map.Entry::getValue))
				: null;
	}

	/**
	 * Has no null filtering: a null key or value throws NullPointerException, and duplicate key
	 * text throws IllegalStateException.
	 */
	public static Map<String, String> mapToStringMap(Map<?, ?> map) {
		return Objects.nonNull(map)
				? map.entrySet().stream()
				.collect(Collectors.toMap(
						e -> e.getKey().toString(),
						e -> e.getValue().toString()))
				: null;
	}

	/**
	 * A missing key, a key mapped to null and a null map all throw the same RuntimeException.
	 */
	public static Object getValue(Map<String, ?> map, String key) {
		Object value = Objects.nonNull(map) ? map.get(key) : null;
		if (null == value) {
			raiseNoEntryException(key);
		}
		return value;
	}

	private static void raiseNoEntryException(String key) {
		throw new RuntimeException(String.format("There is no entry with key \"%s\"!", key));
	}

	/**
	 * Null elements are skipped, and elements with the same text collapse into one entry.
	 */
	public static Set<String> listToStringSet(List<?> list) {
		return Objects.nonNull(list)
				? list.stream().filter(Objects::nonNull).map(Object::toString).collect(Collectors.toSet())
				: null;
	}

	public static String getTrimmedMessage(String message) {
		return isEmpty(message) ? StringUtils.EMPTY : message.trim();
	}

	/**
	 * Removes trailing digits one at a time, so "abc123" gives "abc" and "123" gives an empty
	 * string.
	 */
	public static String getDataWithoutFinalDigits(String data) {
		boolean repeatCheckingData = false;
		do {
			int dataLength = data.length();
			if(dataLength > 0) {
				int dataFinalIndex = dataLength - 1;
				repeatCheckingData = Character.isDigit(data.charAt(dataFinalIndex));
				if(repeatCheckingData) {
					data = data.substring(0, dataFinalIndex);
				}
			}
		} while (repeatCheckingData && data.length() > 0);
		return data;
	}

	public static String getCorrectedBlobPrefix(BlobPrefix blobPrefix) {
		return getCorrectedBlobPrefix(blobPrefix.getPrefix());
	}

	/**
	 * Removes one trailing underscore only, so "a__" becomes "a_".
	 */
	public static String getCorrectedBlobPrefix(String prefix) {
		if (CommonUtils.valueOrEmpty(prefix).endsWith(UNDERSCORE)) {
			return prefix.substring(0, prefix.length() - 1);
		} else {
			return prefix;
		}
	}

	// Inserts a space at camel-case boundaries and between letters and non-letters
	public static String splitCamelCase(String s) {

		// For example, "parseXMLData" becomes "parse XML Data" and "Server2" becomes "Server 2".
		return s.replaceAll(
				String.format("%s|%s|%s",
						"(?<=[A-Z])(?=[A-Z][a-z])",
						"(?<=[^A-Z])(?=[A-Z])",
						"(?<=[A-Za-z])(?=[^A-Za-z])"
				),
				SPACE
		);
	}

}
