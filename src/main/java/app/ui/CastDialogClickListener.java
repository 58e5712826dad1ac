/*
 * Click listener for the chooser dialog's two buttons, with its behaviour picked by the mode given
 * at construction; every path ends by dismissing the dialog.
 */
package app.ui;

import android.view.View;

import androidx.mediarouter.media.MediaRouter;

/** The cast dialog's buttons: mode 0 closes it, mode 1 stops casting on the selected route and closes it. */
public final class CastDialogClickListener implements View.OnClickListener {
    public final MediaRouteChooserDialog dialog;
    public final int mode;

    public CastDialogClickListener(MediaRouteChooserDialog dialog, int mode) {
        this.dialog = dialog;
        this.mode = mode;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 1:
                // The stop request is sent only while the dialog's route is still selected;
                // otherwise the button just closes the dialog.
                if (this.dialog.defaultRoute.isSelected()) {
                    this.dialog.mediaRouter.unselect(MediaRouter.UNSELECT_REASON_STOPPED);
                }
                this.dialog.dismiss();
                break;
            default:
                this.dialog.dismiss();
        }
    }
}
