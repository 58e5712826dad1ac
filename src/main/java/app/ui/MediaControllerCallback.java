/*
 * Keeps a MediaRouteChooserDialog in step with its media session. A metadata change replaces the
 * dialog's description and redraws the artwork and text, while a destroyed session detaches this
 * callback and clears the dialog's controller.
 */
package app.ui;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;

/** The cast dialog's media session callback (mode 1, the only one): new metadata refreshes the header, a destroyed session disconnects. */
public final class MediaControllerCallback extends MediaControllerCompat.Callback {
    public final MediaRouteChooserDialog dialog;
    public final int mode;

    public MediaControllerCallback(MediaRouteChooserDialog dialog, int mode) {
        this.dialog = dialog;
        this.mode = mode;
    }

    @Override
    public final void onSessionDestroyed() {
        if (this.dialog.mediaController != null) {
            // Unregistering before clearing the field detaches this callback from the dead
            // controller, and the null check makes a repeated destroy event do nothing.
            this.dialog.mediaController.unregisterCallback(this);
            this.dialog.mediaController = null;
        }
    }

    @Override
    public final void onMetadataChanged(MediaMetadataCompat metadata) {
        this.dialog.mediaDescription = metadata == null ? null : metadata.getDescription();
        this.dialog.updateArtwork();
        this.dialog.updateMetadataView();
    }
}
