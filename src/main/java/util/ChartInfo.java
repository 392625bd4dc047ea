package util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A chart's description: read from a .pez archive's info.txt ("Key: value" lines such as
 * "Name: Song", "Song: 1.ogg", "Picture: 1.jpg", "Chart: 1.json", "Level: IN Lv.12") and written as
 * the info.yml the converted archive carries.
 */
public final class ChartInfo {
    // "IN Lv.12" gives difficulty 12; a level without a number such as "SP Lv.?" gives 0.
    private static final Pattern LEVEL_NUMBER = Pattern.compile("Lv\\.?\\s*(\\d+(?:\\.\\d+)?)", Pattern.CASE_INSENSITIVE);

    private String name = "";
    private String song;
    private String picture = "";
    private String chart;
    private String level = "";
    private String composer = "";
    private String charter = "";
    private String illustrator = "";

    /**
     * Reads the "Key: value" lines; "#" lines, lines without a colon and unknown keys (such as
     * Path) are skipped. Throws IllegalArgumentException when Song or Chart is missing, since the
     * converted chart cannot play without them.
     */
    public static ChartInfo parse(String infoTxt) {
        ChartInfo info = new ChartInfo();
        for (String line : infoTxt.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (line.startsWith("#") || colon < 0) {
                continue;
            }
            String value = line.substring(colon + 1).trim();
            switch (line.substring(0, colon).trim()) {
                case "Name": info.name = value; break;
                case "Song": info.song = value; break;
                case "Picture": info.picture = value; break;
                case "Chart": info.chart = value; break;
                case "Level": info.level = value; break;
                case "Composer": info.composer = value; break;
                case "Charter": info.charter = value; break;
                case "Illustrator": info.illustrator = value; break;
                default: break;
            }
        }
        if (info.song == null || info.chart == null) {
            throw new IllegalArgumentException("info.txt 缺少 Song 或 Chart！");
        }
        return info;
    }

    /** The info.yml text: every string double-quoted, difficulty a number taken from the level. */
    public static String toYaml(ChartInfo info) {
        Matcher matcher = LEVEL_NUMBER.matcher(info.level);
        String difficulty = matcher.find() ? String.valueOf(Double.parseDouble(matcher.group(1))) : "0.0";
        return "name: " + quote(info.name) + "\n"
                + "level: " + quote(info.level) + "\n"
                + "difficulty: " + difficulty + "\n"
                + "charter: " + quote(info.charter) + "\n"
                + "composer: " + quote(info.composer) + "\n"
                + "illustrator: " + quote(info.illustrator) + "\n"
                + "chart: " + quote(info.chart) + "\n"
                + "music: " + quote(info.song) + "\n"
                + "illustration: " + quote(info.picture) + "\n";
    }

    // A double-quoted YAML scalar, so values with ':' or '#' stay plain text.
    private static String quote(String value) {
        return '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
