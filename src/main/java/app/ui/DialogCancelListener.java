/*
 * Passes the dialog's cancel event to the same DialogDismissAction that the start-over button
 * runs, so the saved position is cleared either way.
 */
package app.ui;

import android.content.DialogInterface;
import com.lanvefen.MovieDetailsActivity;

/** Cancelling the resume dialog (mode 0, back or a tap outside) counts as "start over". */
public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final MovieDetailsActivity activity;
    public final DialogDismissAction restartAction;
    public final int mode;

    public DialogCancelListener(MovieDetailsActivity activity, DialogDismissAction restartAction, int mode) {
        this.activity = activity;
        this.restartAction = restartAction;
        this.mode = mode;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialog) {
        this.restartAction.run();
    }
}
