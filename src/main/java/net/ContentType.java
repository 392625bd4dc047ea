package net;

import java.util.regex.Pattern;

/**
 * Media types are parsed by OkHttp (support.Tools.parseMediaType); callers read these fields only
 * to load the class, so they hold nothing.
 */
public final class ContentType {
    public static Pattern PATTERN;
    public static Pattern tokenPattern;
}
