package databinding;

import android.widget.ProgressBar;

import com.google.android.material.button.MaterialButton;

/**
 * Views of the chat tab: its progress bar and the button back to the chat page.
 */
public final class ChatBinding {
    public final ProgressBar progressBar;
    public final MaterialButton btnBackChat;

    public ChatBinding(ProgressBar progressBar, MaterialButton btnBackChat) {
        this.progressBar = progressBar;
        this.btnBackChat = btnBackChat;
    }
}
