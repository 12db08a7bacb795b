/*
 * Strips tags and entities from markup text and turns listed punctuation into spaces; correctValue
 * chains entity removal, character replacement and StringUtils.correctSpace.
 */
package com.company.product.util;

public final class HtmlUtils {

    /**
     * Characters that are replaced with a space
     */
    private static final String[] REPLACING_CHARACTERS = new String[]{
            "\n", "\r", "\"", "|", "'", "!", "@", "^", ";", "#", "?", ",", ".", "!", ":",
            "(", ")", "_", "+", "=", "$", "`", "[", "]", "{", "}", "/", "*"
    };

    private HtmlUtils() {
    }

    public static String clearTags(final String content) {
        // Removes everything from a "<" to the next ">"; a "<" with no later ">" is left in place,
        // and entities are not decoded.
        return content.replaceAll("<[^>]*>", "");
    }

    public static String clearAmpEntities(String value) {
        if (value.contains("&")) {
            // The non-greedy match turns "a&amp;b" into "a b"; an "&" with no later ";" is left
            // unchanged.
            value = value.replaceAll("&.*?;", " ");
        }
        return value;
    }

    public static String correctValue(String value) {
        value = clearAmpEntities(value);
        for (final String character : REPLACING_CHARACTERS) {
            if (value.contains(character)) {
                value = value.replace(character, " ");
            }
        }
        return StringUtils.correctSpace(value);
    }

    public static String correctValuePgSQL(String value) {
        value = correctValue(value);
        // NUL characters become spaces because PostgreSQL text values cannot hold them.
        return value.replace('\0', ' ');
    }

}
