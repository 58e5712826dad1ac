/*
 * Exit dialog's confirm button. It dismisses the dialog, then finishAffinity finishes the main
 * activity together with the activities below it in its task that share its affinity.
 */
package common;

import android.view.View;
import androidx.appcompat.app.AlertDialog;
import com.lanvefen.MainActivity;

/** Exit dialog modes: 0 "Sair" closes the dialog and the app. */
public final class ExitConfirmListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final MainActivity activity;
    public final int mode;

    public ExitConfirmListener(AlertDialog dialog, MainActivity activity, int mode) {
        this.dialog = dialog;
        this.activity = activity;
        this.mode = mode;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.dialog.dismiss();
        this.activity.finishAffinity();
    }
}
