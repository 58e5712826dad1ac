/*
 * Plugs the custom dialog into the media router: FACTORY hands out this fragment as the controller
 * dialog, and onCreateDialog returns a MediaRouteChooserDialog in place of the library's
 * controller dialog.
 */
package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import androidx.mediarouter.app.MediaRouteControllerDialogFragment;
import androidx.mediarouter.app.MediaRouteDialogFactory;

/** The details screens' cast button dialog once a route is selected: the app's MediaRouteChooserDialog. */
public final class CastDialogFragment extends MediaRouteControllerDialogFragment {
    public static final MediaRouteDialogFactory FACTORY = new MediaRouteDialogFactory() {
        @Override
        public MediaRouteControllerDialogFragment onCreateControllerDialogFragment() {
            return new CastDialogFragment();
        }
    };

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        MediaRouteChooserDialog dialog = new MediaRouteChooserDialog(getContext());
        // Passes on the fragment's route selector, so the dialog filters routes the same way the
        // cast button does.
        dialog.setRouteSelector(getRouteSelector());
        return dialog;
    }
}
