/*
 * Button click listener that closes the AlertDialog it was built with. It does nothing else,
 * whichever of the dialogs named in the class comment it is attached to.
 */
package common;

import android.view.View;
import androidx.appcompat.app.AlertDialog;

/** Dialog button that closes the dialog: 1 exit-dialog cancel, 2 PIN-dialog cancel (main screen), 17 PIN-dialog cancel (full-screen player). */
public final class DismissListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final int mode;

    public DismissListener(AlertDialog dialog, int mode) {
        this.dialog = dialog;
        this.mode = mode;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
