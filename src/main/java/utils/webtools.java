/*
 * Turns pasted text into the link that the download screens fetch.
 */
package utils;

public class webtools {

    /**
     * The first http(s) link in text, such as a shared "Look at this https://…" message; the trimmed
     * text itself when it holds none.
     */
    public static String builderURL(String text) {
        // \S+ runs to the next space, so punctuation right after a link stays in it.
        String link = regex.getBack(text, "(https?://\\S+)");
        return link.isEmpty() ? text.trim() : link;
    }
}
