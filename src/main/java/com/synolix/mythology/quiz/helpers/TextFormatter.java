/*
 * Trims a string and upper-cases its first letter; for example, "  zeus " becomes "Zeus".
 */
package com.synolix.mythology.quiz.helpers;

public class TextFormatter {

    /**
     * The text for a title: trimmed, with its first letter in upper case. null gives "".
     */
    public static String format(String text) {
        if (text == null) {
            return "";
        }

        String trimmed = text.trim();
        // Blank input ends here, because substring(0, 1) of an empty string would throw.
        if (trimmed.isEmpty()) {
            return trimmed;
        }

        return trimmed.substring(0, 1).toUpperCase() + trimmed.substring(1);
    }
}
