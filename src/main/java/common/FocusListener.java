/*
 * Turns D-pad focus on a tab into a delayed click. Every focus change cancels the switch kept in
 * the shared FocusState. Gaining focus on a tab other than the selected one posts a new switch on
 * the activity's handler after SWITCH_DELAY_MS.
 */
package common;

import android.view.View;
import com.lanvefen.MainActivity;

/** Focus listener modes: 1 (the tabs) switches to a tab that keeps the D-pad focus for 400 ms, as a click on it would. */
public final class FocusListener implements View.OnFocusChangeListener {
    public static final long SWITCH_DELAY_MS = 400L;
    public final FocusState state;
    public final int mode;
    public final MainActivity activity;

    public FocusListener(FocusState state, int mode, MainActivity activity) {
        this.state = state;
        this.mode = mode;
        this.activity = activity;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.mode) {
            case 1: {
                // Gained or lost, every change cancels the pending switch first, so moving quickly
                // across several tabs only switches to the one that keeps focus for the full 400
                // ms.
                Runnable pending = this.state.pending;
                if (pending != null) {
                    this.activity.handler.removeCallbacks(pending);
                }
                this.state.pending = null;
                if (hasFocus && view.getId() != this.activity.selectedTabId) {
                    Runnable switchTab = () -> {
                        this.state.pending = null;
                        // Checked again when the delay ends, because the tab may have lost focus
                        // or been selected by a real click in the meantime.
                        if (view.hasFocus() && view.getId() != this.activity.selectedTabId) {
                            view.performClick();
                        }
                    };
                    this.state.pending = switchTab;
                    this.activity.handler.postDelayed(switchTab, SWITCH_DELAY_MS);
                }
                return;
            }
            default:
                return;
        }
    }
}
