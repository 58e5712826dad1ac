/*
 * Wraps a Runnable as a click listener whose mode is fixed at construction; only modes 4 and 5
 * make a click run the action, and any other mode makes clicks do nothing.
 */
package app.ui;

import android.view.View;

/** A button that runs its action: mode 4 "start over", mode 5 "continue" of the resume dialog. */
public final class ActionClickListener implements View.OnClickListener {
    public final Runnable action;
    public final int mode;

    public ActionClickListener(Runnable action, int mode) {
        this.action = action;
        this.mode = mode;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 4:
            case 5:
                // The action runs on the thread that delivers View clicks, which is the main
                // thread.
                this.action.run();
                return;
            default:
                return;
        }
    }
}
