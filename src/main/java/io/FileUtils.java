/*
 * Reads and writes whole files as UTF-8 text and deletes folder trees depth first.
 */
package io;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class FileUtils {

    public static String readText(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    public static void writeText(File file, String text) throws IOException {
        // Creates the file if absent and replaces any existing content.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Deletes file, and a folder with all it holds; true when everything is gone. */
    public static boolean deleteRecursively(File file) {
        boolean deleted = true;
        // Null for a plain file or a folder that cannot be listed, so the loop is skipped.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleted &= deleteRecursively(child);
            }
        }
        // A file already gone counts as deleted; a failed child still lets the parent try, but the
        // result is false.
        return (file.delete() || !file.exists()) && deleted;
    }
}
