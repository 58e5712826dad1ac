/*
 * onClick first tries to open url in another app. Then, for an optional update only, it closes the
 * dialog and resumes MobileSplashActivity's startup. With forceUpdate the dialog stays open and
 * startup never continues from here.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import androidx.appcompat.app.AlertDialog;
import com.lanvefen.MobileSplashActivity;

/** The update dialog's download button: opens the APK URL; an optional update then goes on with startup. */
public final class UpdateDownloadClickListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final MobileSplashActivity activity;
    public final String url;
    public final boolean forceUpdate;

    public UpdateDownloadClickListener(AlertDialog dialog, MobileSplashActivity activity, String url, boolean forceUpdate) {
        this.dialog = dialog;
        this.activity = activity;
        this.url = url;
        this.forceUpdate = forceUpdate;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        try {
            this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.url)));
        } catch (Exception e) {
            // No app can open the link; the dialog stays as it is.
        }
        // Dismissal comes before continueStartup, and it happens whether or not the link opened.
        if (!this.forceUpdate) {
            this.dialog.dismiss();
            this.activity.continueStartup();
        }
    }
}
