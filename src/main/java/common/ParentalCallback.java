/*
 * Runs the wrapped action when the PIN is accepted. Mode 0 first casts the activity to
 * MainActivity and sets parentalUnlocked, so the action already sees adult channels unlocked; mode
 * 1 runs the action alone.
 */
package common;

import android.app.Activity;
import com.lanvefen.MainActivity;

/** "PIN accepted" modes: 0 unlocks adult channels on the main screen for this session, then runs the wrapped action; 1 (full-screen player) only runs the action. */
public final class ParentalCallback implements ParentalRequest {
    public final Activity activity;
    public final int mode;
    public final Runnable action;

    public ParentalCallback(Activity activity, int mode, Runnable action) {
        this.activity = activity;
        this.mode = mode;
        this.action = action;
    }

    @Override // common.ParentalRequest
    public final void onPinAccepted() {
        switch (this.mode) {
            case 0:
                ((MainActivity) this.activity).parentalUnlocked = true;
                this.action.run();
                return;
            case 1:
                this.action.run();
                return;
            default:
                return;
        }
    }
}
