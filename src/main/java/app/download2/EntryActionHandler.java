package app.download2;

import java.util.Arrays;
import android.widget.Toast;

import com.phirahelper.MainActivity;
import com.phirahelper.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Set;

import common.UnitValue;
import dialog.DialogParams;
import functions.UnaryFunction;
import app.download.ChunkedDownloader;
import app.download.HttpCall;
import runtime.BaseTask;
import runtime.Preconditions;
import text.StringOps;
import ui.OptionsDialogBuilder;
import util.AppUtils;

/**
 * mode 0 opens the entry's file, mode 1 cancels the download, and any other mode shows a file
 * options dialog.
 */
public final class EntryActionHandler extends BaseTask implements UnaryFunction {
    public final MainActivity activity;
    public final int mode;

    public EntryActionHandler(MainActivity activity, int mode) {
        super(1);
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public Object invoke(Object obj) {
        int i = mode;
        DownloadEntry entry = (DownloadEntry) obj;
        switch (i) {
            case 0:
                Preconditions.checkNotNull(entry, "entry");
                Set set = MainActivity.SHARED_SET;
                MainActivity activity = this.activity;
                String str = entry.filePath;
                File file = str != null ? new File(str) : null;
                // A null filePath and a missing file both produce the same short toast (0 =
                // LENGTH_SHORT).
                if (file == null || !file.exists()) {
                    Toast.makeText(activity, "文件不存在", 0).show();
                } else {
                    AppUtils.openFile(activity, file);
                }
                break;

            case 1:
                Preconditions.checkNotNull(entry, "entry");
                DownloadManager manager = this.activity.repository;
                if (manager == null) {
                    Preconditions.throwUninitialized("repository");
                    throw null;
                }
                String id = entry.id;
                Preconditions.checkNotNull(id, "id");
                // The job is removed from the map in both branches. A running call is cancelled.
                // Otherwise the entry is marked with CancelEntry and the state is saved here.
                HttpCall httpCall = (HttpCall) manager.jobs.remove(id);
                if (httpCall != null && !httpCall.done) {
                    httpCall.cancel();
                } else {
                    manager.updateTask(id, CancelEntry.INSTANCE);
                    manager.saveState();
                }
                break;

            default:
                Preconditions.checkNotNull(entry, "entry");
                Set set2 = MainActivity.SHARED_SET;
                MainActivity activity2 = this.activity;
                ArrayList items = new ArrayList(Arrays.asList(activity2.getString(R.string.fileActionShare), activity2.getString(R.string.fileActionDelete)));
                // pez entries get the import option at index 0, which shifts share and delete
                // down by one. The listener therefore receives isPezFile.
                boolean isPezFile = StringOps.textEquals(entry.ext, "pez");
                if (isPezFile) {
                    items.add(0, activity2.getString(R.string.fileActionImportBook));
                }

                String[] optionsArray = (String[]) items.toArray(new String[0]);
                ChunkedDownloader builder = new OptionsDialogBuilder(activity2);
                String fileName = entry.fileName;
                DialogParams params = (DialogParams) builder.source;
                // The dialog title is the entry's file name.
                params.title = fileName;
                CharSequence[] items2 = (CharSequence[]) optionsArray;
                FileActionDialogListener listener = new FileActionDialogListener(isPezFile, activity2, entry);
                params.items = items2;
                params.onClickListener = listener;
                builder.show2();
                break;
        }
        return UnitValue.INSTANCE;
    }
}
