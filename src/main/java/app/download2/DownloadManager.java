/*
 * Turns download requests into tracked download tasks and keeps the task list in a StateCell that
 * is written to downloads.json. The constructor rebuilds the list: it loads the saved JSON, drops
 * unfinished tasks, adds untracked finished files from the download folder as completed entries,
 * and sets the downloader's thread count. startDownload works out a safe file name and extension
 * from the Content-Disposition header, the URL, the page title and the MIME type. It then appends
 * a WAITING entry, saves, and launches a DownloadTask on the IO scope. startDownload and
 * updateTask replace the list under the instance lock, and saveState writes whatever list is
 * current.
 */
package app.download2;

import java.util.Collections;
import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import app.download.ChunkedDownloader;

import base.ValuePair;

import collections.CollectionOps;
import collections.CollectionSizes;
import collections.MapSizing;

import com.google.gson.Gson;

import context.ExecutionContext;

import coroutines.CoroutineBuilders;
import coroutines.DefaultJob;
import coroutines.DispatcherPool;
import coroutines.JobKey;
import coroutines.SupervisorRoot;

import flow.StateCell;

import functions.UnaryFunction;

import net.HttpClient;
import net.HttpClientBuilder;

import io.FileUtils;

import matching.MatcherResult;

import support.Tools;


import scope.ContextBoundScope;

import support.CoreHelpers;

import text.StringOps;

import java.io.File;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DownloadManager {

    public final Context context;
    public final File downloadDir;
    public final ContextBoundScope scope;
    public final Gson gson;
    public final File stateFile;
    // Same state object as taskStore, exposed to observers.
    public final StateCell store;
    public final HttpClient httpClient;

    public final ConcurrentHashMap jobs = new ConcurrentHashMap();

    public DownloadManager(Context appContext) {
        this.context = appContext;
        // taskStore and store are set to this one cell, so a value set through either is seen
        // through both; it starts empty, so a missing or unreadable state file leaves no tasks.
        StateCell taskState = new StateCell(Collections.emptyList());
        this.taskStore = taskState;
        this.store = taskState;
        // Falls back to an internal Download folder when external storage gives no directory;
        // mkdirs runs either way so listFiles below can find the folder.
        File downloadFolder = appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (downloadFolder == null) {
            downloadFolder = new File(appContext.getFilesDir(), "Download");
        }
        downloadFolder.mkdirs();
        this.downloadDir = downloadFolder;
        this.stateFile = new File(appContext.getFilesDir(), "downloads.json");
        this.gson = new Gson();
        // Tasks run on the IO dispatcher under a supervisor root; a DefaultJob is added only when
        // the combined context has no job, so the scope always carries one.
        ExecutionContext baseContext = CoreHelpers.combine(new SupervisorRoot(null), DispatcherPool.io);
        ExecutionContext scopeContext = baseContext.get(JobKey.instance) == null ? baseContext.plus(new DefaultJob(null)) : baseContext;
        this.scope = new ContextBoundScope(scopeContext);
        HttpClientBuilder builder = new HttpClientBuilder();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        // Connects may take 20 s and each read up to 120 s; HTTP and HTTPS redirects are followed.
        builder.connectTimeout(20L, timeUnit);
        builder.readTimeout(120L, timeUnit);
        builder.followRedirects = true;
        builder.followSslRedirects = true;
        this.httpClient = new HttpClient(builder);
        // The downloader is built on this same client, so these timeouts and redirect rules apply
        // to its requests.
        this.downloader = new ChunkedDownloader(this.httpClient);
        // Any read or parse error is swallowed and the list stays empty; a JSON null also becomes
        // an empty list.
        try {
            if (this.stateFile.exists()) {
                // The generic Type from EntryListType is passed so Gson knows the element type of
                // the list.
                Type type = new EntryListType().getType();
                List list = (List) this.gson.fromJson(FileUtils.readText(this.stateFile), type);
                if (list == null) {
                    list = Collections.emptyList();
                }
                this.store.setValue(list);
            }
        } catch (Exception unused) {
        }
        // Tasks left waiting or downloading by a previous run are dropped.
        Iterable savedEntries = (Iterable) this.taskStore.getValue();
        ArrayList keptEntries = new ArrayList();
        boolean modified = false;
        for (Object element : savedEntries) {
            DownloadEntry entry = (DownloadEntry) element;
            boolean keep;
            // Ordinals 0 and 1 are WAITING and DOWNLOADING; COMPLETED, FAILED and CANCELED entries
            // are kept.
            switch (entry.status.ordinal()) {
                case 0:
                case 1:
                    keep = false;
                    modified = true;
                    break;
                default:
                    keep = true;
                    break;
            }
            if (keep) {
                keptEntries.add(element);
            }
        }
        // The state file is rewritten only if something was dropped.
        if (modified) {
            this.taskStore.setValue(keptEntries);
            saveState();
        }
        // Collects the file paths of the remaining tasks; entries with no path are skipped.
        Iterable currentEntries = (Iterable) this.taskStore.getValue();
        ArrayList storedPaths = new ArrayList();
        for (Object element2 : currentEntries) {
            String filePath = ((DownloadEntry) element2).filePath;
            if (filePath != null) {
                storedPaths.add(filePath);
            }
        }
        // A set makes each folder file a quick lookup by absolute path.
        HashSet knownPaths = new HashSet(MapSizing.capacityFor(CollectionSizes.sizeOrDefault(storedPaths, 12)));
        CollectionOps.copyInto(storedPaths, knownPaths);
        // Finished files in the download folder that no task knows about are added as completed.
        Iterable candidateFiles = Collections.emptyList();
        File[] folderFiles = this.downloadDir.listFiles();
        if (folderFiles != null) {
            List wholeFiles = new ArrayList();
            candidateFiles = wholeFiles;
            for (File file : folderFiles) {
                if (file.isFile()) {
                    String name = file.getName();
                    // Files ending in .part are partial downloads and are never adopted.
                    if (!StringOps.endsWith(name, ".part", false)) {
                        wholeFiles.add(file);
                    }
                }
            }
        }
        ArrayList<File> unknownFiles = new ArrayList<>();
        for (Object element3 : candidateFiles) {
            File file = (File) element3;
            if (!knownPaths.contains(file.getAbsolutePath())) {
                unknownFiles.add(file);
            }
        }
        ArrayList adoptedEntries = new ArrayList(CollectionSizes.sizeOrDefault(unknownFiles, 10));
        for (File file : unknownFiles) {
            String adoptedId = UUID.randomUUID().toString();
            String adoptedName = file.getName();
            // An adopted entry gets a new random id, an empty URL, the text after the last dot as
            // its type (empty when the name has no dot), the file length for both size arguments,
            // and the file's last-modified time.
            adoptedEntries.add(new DownloadEntry(adoptedId, "", adoptedName, StringOps.substringAfterLast(adoptedName, '.', ""), file.length(), file.length(), DownloadStatus.COMPLETED, file.getAbsolutePath(), null, file.lastModified(), 0, 7168));
        }
        if (!adoptedEntries.isEmpty()) {
            // Adopted entries are placed ahead of the existing ones.
            this.taskStore.setValue(CollectionOps.concat(adoptedEntries, (Iterable) this.taskStore.getValue()));
            saveState();
        }
        // The saved thread count, default 4, is clamped to 1..16; a stored 32 becomes 16 and 0
        // becomes 1.
        int threadCount = this.context.getSharedPreferences("download_settings", Context.MODE_PRIVATE).getInt("download_thread_count", 4);
        this.downloader.threads = Tools.clamp(threadCount, 1, 16);
    }

    public final ChunkedDownloader downloader;

    public final StateCell taskStore;

    /**
     * Returns once the task is queued and launched, while the transfer runs in the scope. The name
     * is settled in three steps: extension, then base name, then a free file name in downloadDir.
     */
    public final void startDownload(String url, String userAgent, String contentDisposition, String mimeType, long contentLength, String originalTitle, String referer) {
        String headerName = null;
        if (contentDisposition != null && !StringOps.isBlank(contentDisposition)) {
            // filename* is tried first; a decoding failure leaves headerName null, so the plain
            // filename forms are tried next. Example: filename*=UTF-8''my%20song.zip becomes my
            // song.zip.
            Pattern extendedPattern = Pattern.compile("filename\\*\\s*=\\s*([^;]+)");
            Matcher matcher = extendedPattern.matcher(contentDisposition);
            MatcherResult extendedMatch = matcher.find(0) ? new MatcherResult(matcher, contentDisposition) : null;
            if (extendedMatch != null) {
                String encodedName = StringOps.trim(extendedMatch.groupValues().get(1)).toString();
                // Drops the charset and language prefix of an RFC 5987 value.
                int quoteIndex = StringOps.indexOf(encodedName, "''", 0, false, 6);
                if (quoteIndex >= 0) {
                    encodedName = encodedName.substring(quoteIndex + 2);
                }
                try {
                    headerName = URLDecoder.decode(encodedName, "UTF-8");
                } catch (Exception unused) {
                }
            }
            if (headerName == null) {
                // The quoted form is preferred; the bare form takes everything up to the next
                // semicolon, trimmed.
                Pattern quotedPattern = Pattern.compile("filename\\s*=\\s*\"([^\"]*)\"");
                Matcher quotedMatcher = quotedPattern.matcher(contentDisposition);
                MatcherResult plainMatch = quotedMatcher.find(0) ? new MatcherResult(quotedMatcher, contentDisposition) : null;
                if (plainMatch == null) {
                    Pattern barePattern = Pattern.compile("filename\\s*=\\s*([^;]+)");
                    Matcher bareMatcher = barePattern.matcher(contentDisposition);
                    plainMatch = bareMatcher.find(0) ? new MatcherResult(bareMatcher, contentDisposition) : null;
                }
                if (plainMatch != null) {
                    headerName = StringOps.trim(plainMatch.groupValues().get(1)).toString();
                    // Only values with a percent sign are URL-decoded, so a plain name containing
                    // + keeps it instead of turning it into a space.
                    if (StringOps.containsChar(headerName, '%')) {
                        try {
                            headerName = URLDecoder.decode(headerName, "UTF-8");
                        } catch (Exception unused2) {
                        }
                    }
                }
            }
        }
        String headerFileName = headerName != null ? StringOps.trim(headerName).toString() : null;
        if (headerFileName == null) {
            headerFileName = "";
        }
        String urlPath = StringOps.substringBefore(url, '?');
        String urlFileName = StringOps.substringAfterLast(urlPath, '/', urlPath);
        try {
            urlFileName = URLDecoder.decode(urlFileName, "UTF-8");
        } catch (Exception unused3) {
        }
        ValuePair headerParts = FileNames.splitExtension(headerFileName);
        String headerBase = (String) headerParts.first;
        String headerExtension = (String) headerParts.second;
        ValuePair urlParts = FileNames.splitExtension(urlFileName);
        String urlBase = (String) urlParts.first;
        String urlExtension = (String) urlParts.second;
        // The header's extension wins over the URL's.
        String extension = headerExtension;
        if (StringOps.isBlank(extension)) {
            extension = urlExtension;
        }
        // Script and page extensions are not taken as the file type.
        if (StringOps.isBlank(extension) || FileNames.webExtensions.contains(extension.toLowerCase(Locale.ROOT))) {
            String strippedUrl = StringOps.substringBefore(url, '?');
            String guessedExtension = StringOps.substringAfterLast(strippedUrl, '.', strippedUrl).toLowerCase(Locale.ROOT);
            extension = (guessedExtension.length() < 1 || guessedExtension.length() >= 6 || !Pattern.compile("[a-z0-9]+").matcher(guessedExtension).matches() || FileNames.webExtensions.contains(guessedExtension)) ? (mimeType == null || !StringOps.containsText(mimeType, "zip")) ? (mimeType == null || !StringOps.containsText(mimeType, "pez")) ? "zip" : "pez" : "zip" : guessedExtension;
        }
        String title = StringOps.trim(originalTitle != null ? originalTitle : "").toString();
        // Strips site-name suffixes from the title until none is left.
        boolean changed = true;
        while (changed) {
            changed = false;
            for (String suffix : (List<String>) FileNames.stopWords) {
                // Each suffix must end the title and may be preceded by one separator such as -,
                // _, | or :. Example: Song - 资源站 becomes Song; the outer loop repeats because one
                // removal can expose another suffix.
                Pattern suffixPattern = Pattern.compile("(?:[-_—|·:：]\\s*)?" + Pattern.quote(suffix) + "\\s*$");
                String replaced = suffixPattern.matcher(title).replaceAll("");
                String stripped = StringOps.trim(replaced).toString();
                if (!stripped.equals(title)) {
                    changed = true;
                    title = stripped;
                }
            }
        }
        // Candidates in priority order: the cleaned title with separator characters trimmed from
        // both ends, then the header base name, then the URL base name.
        String[] candidates = {StringOps.trimChars(StringOps.trim(title).toString(), '-', '_', '—', '|', '·', ':', (char) 65306, ' ', '.'), headerBase, urlBase};
        String selectedName = null;
        for (int index = 0; index < 3; index++) {
            String candidate = candidates[index];
            String trimmed = StringOps.trim(candidate).toString();
            if (!StringOps.isBlank(trimmed)) {
                String lowered = trimmed.toLowerCase(Locale.ROOT);
                // Separators and brackets are removed from the lowercased text for the checks
                // only; the untrimmed candidate itself is what gets selected. Example: Download_
                // compacts to download, which is reserved, so the next candidate is tried.
                Pattern separatorPattern = Pattern.compile("[\\s\\-_—|·:：.、,，（）()【】\\[\\]《》]+");
                String compact = separatorPattern.matcher(lowered).replaceAll("");
                if (!StringOps.isBlank(compact) && !FileNames.reservedNames.contains(compact) && !FileNames.resourceSiteWords.contains(compact)) {
                    // A candidate made only of digits is skipped.
                    int length = compact.length();
                    int position = 0;
                    while (true) {
                        if (position >= length) {
                            break;
                        } else if (!Character.isDigit(compact.charAt(position))) {
                            selectedName = candidate;
                            break;
                        } else {
                            position++;
                        }
                    }
                    if (selectedName != null) {
                        break;
                    }
                }
            }
        }
        // With no usable candidate a fixed default name is used; the same default replaces any
        // name that turns blank during cleaning.
        String baseName = selectedName != null ? selectedName : "phira资源";
        // Characters not allowed in file names and control characters are removed, whitespace runs
        // become one space, and leading or trailing dots and spaces are trimmed.
        Pattern illegalCharsPattern = Pattern.compile("[\\\\/:*?\"<>|\\x00-\\x1f]");
        String withoutIllegal = illegalCharsPattern.matcher(baseName).replaceAll("");
        Pattern whitespacePattern = Pattern.compile("\\s+");
        String collapsed = whitespacePattern.matcher(withoutIllegal).replaceAll(" ");
        String trimmedName = StringOps.trimChars(StringOps.trim(collapsed).toString(), '.', ' ');
        if (StringOps.isBlank(trimmedName)) {
            trimmedName = "phira资源";
        }
        // The base is cut to 80 chars before the extension is added.
        String shortened = StringOps.take(trimmedName, 80);
        // Removes surrogates left unpaired by the cut.
        Pattern loneSurrogatePattern = Pattern.compile("[\\uD800-\\uDBFF](?![\\uDC00-\\uDFFF])|(?<![\\uD800-\\uDBFF])[\\uDC00-\\uDFFF]");
        String withoutSurrogates = loneSurrogatePattern.matcher(shortened).replaceAll("");
        String cleaned = StringOps.trim(withoutSurrogates).toString();
        String safeName = StringOps.isBlank(cleaned) ? "phira资源" : cleaned;
        String lowerExtension = extension.toLowerCase(Locale.ROOT);
        String fileName = safeName + "." + lowerExtension;
        // If a .part file with this name already has data, the name is kept so that file can be
        // resumed, and the recorded size becomes the larger of contentLength and the partial
        // length.
        File partFile = new File(this.downloadDir, fileName + ".part");
        long existingLength = partFile.exists() ? partFile.length() : 0L;
        // Without a partial file to resume, a free name is chosen.
        if (existingLength <= 0) {
            int suffixNumber = 1;
            // Both the finished name and its .part name must be free. Example: if song.zip exists,
            // the first try is song(1).zip.
            while (new File(this.downloadDir, fileName).exists() || new File(this.downloadDir, fileName + ".part").exists()) {
                int dotIndex = StringOps.lastIndexOf(fileName, '.', 0, 6);
                String stem = dotIndex > 0 ? fileName.substring(0, dotIndex) : fileName;
                String dottedExtension = dotIndex > 0 ? fileName.substring(dotIndex) : "";
                fileName = stem + '(' + suffixNumber + ')' + dottedExtension;
                suffixNumber++;
            }
        }
        String taskId = UUID.randomUUID().toString();
        DownloadEntry downloadEntry = new DownloadEntry(taskId, url, fileName, StringOps.substringAfterLast(fileName, '.', "zip"), contentLength < existingLength ? existingLength : contentLength, existingLength, DownloadStatus.WAITING, null, originalTitle, System.currentTimeMillis(), this.context.getSharedPreferences("download_settings", Context.MODE_PRIVATE).getInt("download_thread_count", 4), 3072);
        // The list is replaced under the same lock that updateTask takes, so concurrent appends
        // and updates do not lose each other's changes.
        synchronized (this) {
            this.taskStore.setValue(CollectionOps.append((Collection) this.taskStore.getValue(), downloadEntry));
        }
        saveState();
        Toast.makeText(this.context, "开始下载：" + fileName + "（" + this.context.getSharedPreferences("download_settings", Context.MODE_PRIVATE).getInt("download_thread_count", 4) + "线程）", Toast.LENGTH_SHORT).show();
        // The new entry is looked up again by id, so the update applies to the copy now in the
        // list, and state is saved again before the coroutine starts.
        updateTask(taskId, new ValueMapper(0));
        saveState();
        // DownloadTask receives the entry as built here, along with userAgent and referer.
        CoroutineBuilders.launch(this.scope, null, new DownloadTask(this, downloadEntry, userAgent, referer, null), 3);
    }

    /**
     * Replaces the first entry whose id equals id with the updater's result in a new list copy.
     * The old list object is not modified, and an unknown id changes nothing.
     */
    public final void updateTask(String id, UnaryFunction updater) {
        synchronized (this) {
            List list = (List) this.taskStore.getValue();
            Iterator iterator = list.iterator();
            int index = 0;
            while (true) {
                if (iterator.hasNext()) {
                    if (Objects.equals(((DownloadEntry) iterator.next()).id, id)) {
                        break;
                    }
                    index++;
                } else {
                    index = -1;
                    break;
                }
            }
            if (index >= 0) {
                ArrayList mutableList = new ArrayList(list);
                mutableList.set(index, updater.invoke(list.get(index)));
                this.taskStore.setValue(mutableList);
            }
        }
    }

    /**
     * Serializes the whole current list as JSON into stateFile; any serialization or write error
     * is ignored without retry.
     */
    public final void saveState() {
        try {
            String json = this.gson.toJson(this.taskStore.getValue());
            FileUtils.writeText(this.stateFile, json);
        } catch (Exception unused) {
        }
    }
}
