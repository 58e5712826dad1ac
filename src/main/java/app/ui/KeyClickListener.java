/*
 * Edits the TV player's search text for one key of the on-screen keyboard. It then reloads the
 * channel list of the selected category with the new text and restarts the idle-hide timer.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;
import com.lanvefen.TvPlayerActivity;

/** A key of the TV player's on-screen search keyboard: 26 types the key's letter, 27 deletes the last one; both refilter the channels. */
public final class KeyClickListener implements View.OnClickListener {
    public final View key;
    public final int mode;
    public final TvPlayerActivity activity;

    public KeyClickListener(View key, int mode, TvPlayerActivity activity) {
        this.key = key;
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        String text = activity.etSearchChannels.getText().toString();
        switch (mode) {
            case 26:
                text = text + ((TextView) key).getText();
                break;
            case 27:
                // A delete on an empty field returns early, so no reload and no timer restart
                // happen.
                if (text.isEmpty()) {
                    return;
                }
                text = text.substring(0, text.length() - 1);
                break;
            default:
                // Any other mode leaves the field, the list and the timer untouched.
                return;
        }
        activity.etSearchChannels.setText(text);
        activity.loadChannels(activity.selectedCategoryId, text);
        activity.scheduleIdleHide();
    }
}
