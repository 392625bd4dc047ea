// Stand-in for AndroidX Core's FileProvider (the real library is served only as an AAR). Instead of
// an XML paths file it has three fixed roots: "files" (getFilesDir), "external"
// (getExternalFilesDir(null)) and "cache" (getCacheDir). A file under one of them is offered as
// content://<authority>/<root>/<path relative to the root>.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class FileProvider extends ContentProvider {
    private static final String[] ROOTS = {"files", "external", "cache"};

    private static File root(Context context, String name) {
        switch (name) {
            case "files":
                return context.getFilesDir();
            case "external":
                return context.getExternalFilesDir(null);
            case "cache":
                return context.getCacheDir();
            default:
                return null;
        }
    }

    /** Throws IllegalArgumentException for a file outside the roots. */
    public static Uri getUriForFile(Context context, String authority, File file) {
        try {
            String path = file.getCanonicalPath();
            for (String name : ROOTS) {
                File dir = root(context, name);
                if (dir == null) {
                    continue;
                }
                String rootPath = dir.getCanonicalPath();
                if (path.startsWith(rootPath + File.separator)) {
                    String relative = path.substring(rootPath.length() + 1);
                    return new Uri.Builder().scheme("content").authority(authority)
                            .encodedPath("/" + name + "/" + Uri.encode(relative, "/")).build();
                }
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
        throw new IllegalArgumentException("Failed to find configured root that contains " + file);
    }

    /** The file a content URI of this provider names. */
    private File fileFor(Uri uri) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        File dir = segments.isEmpty() ? null : root(getContext(), segments.get(0));
        if (dir == null) {
            throw new FileNotFoundException("Unknown root in " + uri);
        }
        return new File(dir, uri.getPath().substring(segments.get(0).length() + 2));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // This stub gives null, whereas AndroidX's FileProvider returns a cursor with the file's
        // display name and size.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        // This stub returns null; AndroidX gives a MIME type from the file extension.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // This stub returns null, whereas AndroidX throws UnsupportedOperationException for
        // external inserts.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // This stub returns 0 and leaves the file in place, unlike AndroidX, which deletes the
        // file and returns 1 on success.
        return 0;
    }
}
