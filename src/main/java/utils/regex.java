/*
 * Pulls one captured value out of page or pasted text.
 */
package utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class regex {

    /**
     * The first group of the first match of pattern in text, or "" when nothing matches.
     */
    public static String getBack(String text, String pattern) {
        Matcher matcher = Pattern.compile(pattern).matcher(text);
        // The pattern needs a first group, or group(1) throws; a group that took no part in the
        // match gives null.
        return matcher.find() ? matcher.group(1) : "";
    }
}
