/*
 * Turns the system bar insets into padding on the view the listener is attached to, so the content
 * stays clear of the status and navigation bars.
 */
package app.ui;

import android.view.View;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import com.lanvefen.TvPlayerActivity;

/** Edge-to-edge insets of the TV player's content view: the system bars become its padding. */
public final class InsetsListener implements OnApplyWindowInsetsListener {
    public final TvPlayerActivity activity;
    public final int mode;

    public InsetsListener(TvPlayerActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        // The insets are returned unconsumed, so child views still receive them.
        return insets;
    }
}
