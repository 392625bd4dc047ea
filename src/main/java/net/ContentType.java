package net;

import java.util.regex.Pattern;

/**
 * The media type syntax: PATTERN matches "type/subtype", tokenPattern one "; name=value"
 * parameter. Parsing itself is OkHttp's (support.Tools.parseMediaType); callers read these fields
 * only to load the class.
 */
public final class ContentType {
    private static final String TOKEN = "([a-zA-Z0-9-!#$%&'*+.^_`{|}~]+)";

    public static final Pattern PATTERN = Pattern.compile(TOKEN + "/" + TOKEN);
    public static final Pattern tokenPattern = Pattern.compile(";\\s*(?:" + TOKEN + "=(?:" + TOKEN + "|\"([^\"]*)\"))?");
}
