/*
 * Dialog click listener whose onClick ignores the click entirely.
 */
package app.download2;

import android.content.DialogInterface;

public final class EmptyClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
    }
}
