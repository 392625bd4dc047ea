package matching;

import java.util.regex.Matcher;

import text.GroupValues;

/** A successful match of a Matcher over input (the matcher holds the input). */
public final class MatcherResult {
    private final Matcher matcher;

    public MatcherResult(Matcher matcher, CharSequence input) {
        this.matcher = matcher;
    }

    public GroupValues groupValues() {
        return new GroupValues(matcher);
    }
}
