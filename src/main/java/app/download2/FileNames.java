/*
 * Word lists and a name splitter that DownloadManager uses to pick a download's base name and
 * extension.
 */
package app.download2;

import java.util.Arrays;
import base.ValuePair;


import support.CoreHelpers;

import text.StringOps;

import java.util.List;
import java.util.Set;

public abstract class FileNames {
    /**
     * Title suffixes to strip; longer variants come before their shorter parts.
     */
    public static final List stopWords = Arrays.asList(new String[]{"示例の资源站", "示例的资源站", "示例の資源站", "示例资源站", "phira资源站", "示例の", "示例", "资源站"});
    /**
     * Extensions that name pages or scripts and are never taken as the file type.
     */
    public static final Set webExtensions = CoreHelpers.setOf(new String[]{"php", "html", "htm", "aspx", "asp", "jsp", "do", "action", "js", "css", "json", "xml", "shtml", "cgi"});
    /**
     * Both sets are matched against a candidate that is lowercased and has its separators removed;
     * a match rejects it as a base name.
     */
    public static final Set reservedNames = CoreHelpers.setOf(new String[]{"index", "default", "home", "download", "downloads", "adminajax", "file", "files", "attachment", "get", "api", "www", "null", "undefined"});
    public static final Set resourceSiteWords = CoreHelpers.setOf(new String[]{"示例", "示例の", "示例资源站", "示例の资源站", "示例的资源站", "示例の資源站", "资源站", "phira资源站", "phira资源", "phirahelper"});

    /**
     * Splits at the last dot only when that dot is neither first nor last. Examples: song.zip
     * gives (song, zip), while .hidden and song. give the whole trimmed name with an empty
     * extension.
     */
    public static ValuePair splitExtension(String name) {
        String trimmed = StringOps.trim(name).toString();
        int dotIndex = StringOps.lastIndexOf(trimmed, '.', 0, 6);
        return (dotIndex <= 0 || dotIndex >= trimmed.length() - 1) ? new ValuePair(trimmed, "") : new ValuePair(trimmed.substring(0, dotIndex), StringOps.trim(trimmed.substring(dotIndex + 1)).toString());
    }
}
