/*
 * Gson type token that keeps the List<DownloadEntry> element type for deserialization.
 */
package app.download2;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class EntryListType extends TypeToken<List<? extends DownloadEntry>> {
}
