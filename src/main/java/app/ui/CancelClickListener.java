/*
 * Cancel button of the startup update prompt: it always dismisses the dialog first, then either
 * closes the app's activities or lets the splash screen carry on, depending on whether the update
 * is mandatory.
 */
package app.ui;

import android.view.View;
import androidx.appcompat.app.AlertDialog;
import com.lanvefen.MobileSplashActivity;

/** The update dialog's cancel button: "Sair" closes the app when the update is forced, "Cancelar" goes on with startup. */
public final class CancelClickListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final boolean forceUpdate;
    public final MobileSplashActivity activity;

    public CancelClickListener(AlertDialog dialog, boolean forceUpdate, MobileSplashActivity activity) {
        this.dialog = dialog;
        this.forceUpdate = forceUpdate;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.dialog.dismiss();
        if (this.forceUpdate) {
            // finishAffinity finishes this activity and the ones below it in the same task, so a
            // forced update leaves no screen open.
            this.activity.finishAffinity();
        } else {
            this.activity.continueStartup();
        }
    }
}
