package listeners;

import android.view.View;

/** A click handler that tells whether it consumed the click. */
public interface ViewClickListener {
    boolean onViewClick(View view);
}
