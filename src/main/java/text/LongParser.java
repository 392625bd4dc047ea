package text;

public final class LongParser {

    /** The decimal number in text, or null when text is not one. */
    public static Long parse(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
