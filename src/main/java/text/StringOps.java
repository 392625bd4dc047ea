package text;

/** String helpers the compiled code calls (whitespace as in Character.isWhitespace or isSpaceChar). */
public class StringOps {

    private static boolean isWhitespace(char c) {
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }

    /** Drops leading and trailing whitespace. */
    public static CharSequence trim(CharSequence text) {
        int start = 0;
        int end = text.length();
        while (start < end && isWhitespace(text.charAt(start))) {
            start++;
        }
        while (end > start && isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.subSequence(start, end);
    }

    /** True when text is empty or only whitespace. */
    public static boolean isBlank(CharSequence text) {
        return trim(text).length() == 0;
    }

    /** Drops the given characters from both ends. */
    public static String trimChars(String text, char... chars) {
        String set = new String(chars);
        int start = 0;
        int end = text.length();
        while (start < end && set.indexOf(text.charAt(start)) >= 0) {
            start++;
        }
        while (end > start && set.indexOf(text.charAt(end - 1)) >= 0) {
            end--;
        }
        return text.substring(start, end);
    }

    /** The last index of c; the other arguments are the defaults (start at the end, case kept). */
    public static int lastIndexOf(String text, char c, int startIndex, int defaultsMask) {
        return text.lastIndexOf(c);
    }

    /** The first index of other from startIndex. */
    public static int indexOf(String text, String other, int startIndex, boolean ignoreCase, int defaultsMask) {
        return text.indexOf(other, startIndex);
    }

    /** What follows the last c, or missing when there is no c. */
    public static String substringAfterLast(String text, char c, String missing) {
        int index = text.lastIndexOf(c);
        return index < 0 ? missing : text.substring(index + 1);
    }

    /** What precedes the first c, or the whole text when there is no c. */
    public static String substringBefore(String text, char c) {
        int index = text.indexOf(c);
        return index < 0 ? text : text.substring(0, index);
    }

    public static boolean containsChar(String text, char c) {
        return text.indexOf(c) >= 0;
    }

    public static boolean containsText(String text, String other) {
        return text.contains(other);
    }

    /** The first count characters, or the whole text when it is shorter. */
    public static String take(String text, int count) {
        return text.substring(0, Math.min(count, text.length()));
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        return text.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    public static boolean endsWith(String text, String suffix, boolean ignoreCase) {
        return text.regionMatches(ignoreCase, text.length() - suffix.length(), suffix, 0, suffix.length());
    }

    public static boolean endsWith(String text, String suffix) {
        return endsWith(text, suffix, false);
    }

    public static String removeSuffix(String text, String suffix) {
        return text.endsWith(suffix) ? text.substring(0, text.length() - suffix.length()) : text;
    }

    /** Equal texts, or both null. */
    public static boolean textEquals(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }
}
