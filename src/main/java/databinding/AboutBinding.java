package databinding;

import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Views of the about tab: the thread-count label and seek bar, and the quote line.
 */
public final class AboutBinding {
    public final TextView threadCountText;
    public final SeekBar threadSeekBar;
    public final TextView quoteText;

    public AboutBinding(TextView threadCountText, SeekBar threadSeekBar, TextView quoteText) {
        this.threadCountText = threadCountText;
        this.threadSeekBar = threadSeekBar;
        this.quoteText = quoteText;
    }
}
