/*
 * Handles a dialog button in one of two ways, chosen by action. Action 0 treats the payload as a
 * String and launches SendEvent in the activity's lifecycle scope. Any other action treats the
 * payload as a DownloadEntry and deletes it. Under the repository's lock it finds the stored entry
 * with the same id, deletes its file, and replaces the task list with one that lacks that id. It
 * saves state only if something was removed, and shows the deleted toast either way.
 */
package app.download2;

import runtime.Preconditions;
import coroutines.CoroutineBuilders;
import androidx.lifecycle.LifecycleOwnerKt;
import android.content.DialogInterface;
import android.widget.Toast;

import com.phirahelper.MainActivity;
import com.phirahelper.R;

import flow.StateCell;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final MainActivity activity;
    public final Object payload;
    public DialogClickListener(MainActivity activity, Object payload, int action) {
        this.action = action;
        this.activity = activity;
        this.payload = payload;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        switch(action) {
            case 0:
                MainActivity activity = this.activity;
                String value = (String) this.payload;
                Preconditions.checkNotNull(value);
                // Using the activity's lifecycle scope ties the SendEvent work to the activity's
                // lifecycle.
                CoroutineBuilders.launch(LifecycleOwnerKt.getLifecycleScope(activity), null, new SendEvent(activity, value, null), 3);
                break;
            default:
                MainActivity host = this.activity;
                DownloadEntry entry = (DownloadEntry) this.payload;
                DownloadManager repo = host.repository;
                if (repo == null) {
                    Preconditions.throwUninitialized("repository");
                    throw null;
                }

                // Matching is by id, so the file path used below comes from the entry currently
                // stored, not from the payload object.
                final String id = entry.id;
                DownloadEntry match;
                // Holding the repository's monitor makes the lookup, file delete and list
                // replacement one step for any other code that locks the same repository.
                synchronized (repo) {

                    List list = (List) repo.taskStore.getValue();
                    Iterable entries = list;
                    Object found;
                    Iterator iterator = entries.iterator();
                    while (true) {
                        if (!iterator.hasNext()) {
                            found = null;
                            break;
                        }

                        Object element = iterator.next();

                        if (Preconditions.isEqual(((DownloadEntry) element).id, id)) {
                            found = element;
                            break;
                        }
                    }

                    match = (DownloadEntry) found;
                    if (match != null) {
                        try {
                            String filePath = match.filePath;
                            if (filePath != null) {
                                // File.delete reports failure by returning false rather than
                                // throwing. The result is ignored here, so a missing file does not
                                // stop the entry's removal.
                                new File(filePath).delete();
                            }
                        } catch (Exception ignored) {
                        }

                        StateCell taskStore = repo.taskStore;

                        // A new list is built instead of editing the stored one, and the StateCell
                        // receives it as a fresh value. Every entry with the id is dropped, not
                        // only the first one found.
                        ArrayList remaining = new ArrayList();
                        Iterator rest = entries.iterator();


                        while (rest.hasNext()) {
                            Object element = rest.next();
                            if (!Preconditions.isEqual(((DownloadEntry) element).id, id)) {
                                remaining.add(element);
                            }
                        }

                        taskStore.setValue(remaining);
                    }
                }
                // saveState runs outside the lock and only when an entry was actually removed.
                if (match != null) {
                    repo.saveState();
                }

                // The toast appears even when no stored entry matched the id.
                Toast.makeText(host, R.string.my_resource_deleted, Toast.LENGTH_SHORT).show();
        }

    }
}
