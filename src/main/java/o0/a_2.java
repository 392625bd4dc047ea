package o0;

public final class a_2 {
    /**
     * Text-appearance attributes, in ascending id order as obtainStyledAttributes needs: letter
     * spacing, then the line height at indices 1 and 2 (the second slot, a library's own
     * line-height attribute, reads the framework one again).
     */
    public static final int[] t = {android.R.attr.letterSpacing, android.R.attr.lineHeight, android.R.attr.lineHeight};
}
