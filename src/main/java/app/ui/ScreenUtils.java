/*
 * Reads the media-route dialog's fixed width for the current orientation and turns it into pixels.
 * A dimension resource gives its size in pixels. A fraction resource gives that fraction of the
 * screen width. Any other resource type gives WRAP_CONTENT.
 */
package app.ui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.lanvefen.mobile1.R;

/** The cast dialog's fixed width on tablets, as androidx.mediarouter's package-private MediaRouteDialogHelper.getDialogWidth. */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int getDialogWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // A square screen counts as landscape and uses the major width.
        boolean portrait = metrics.widthPixels < metrics.heightPixels;
        TypedValue value = new TypedValue();
        // Passing true resolves resource references, so value.type is the type of the final value.
        context.getResources().getValue(portrait ? R.dimen.mr_dialog_fixed_width_minor : R.dimen.mr_dialog_fixed_width_major, value, true);
        if (value.type == TypedValue.TYPE_DIMENSION) {
            return (int) value.getDimension(metrics);
        }
        if (value.type == TypedValue.TYPE_FRACTION) {
            // Both bases are the screen width: a fraction of 0.5 on a 1080-pixel-wide screen gives
            // 540.
            return (int) value.getFraction(metrics.widthPixels, metrics.widthPixels);
        }
        // WRAP_CONTENT is -2, so callers must treat a negative result as a layout constant, not a
        // width.
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
