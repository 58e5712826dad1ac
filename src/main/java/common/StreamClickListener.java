/*
 * Routes a movie card click to openMovie. Only mode 2 passes the kids flag; every other mode uses
 * the one-argument form.
 */
package common;

import android.view.View;
import com.lanvefen.MainActivity;
import com.lanvefen.VodStream;

/** A movie card of the main screen: opens its details (0 highlights, 1 movie banner, 2 kids cards, 3 explore, 4 and 5 cinema slots). */
public final class StreamClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final VodStream stream;
    public final int mode;

    public StreamClickListener(MainActivity activity, VodStream stream, int mode) {
        this.activity = activity;
        this.stream = stream;
        this.mode = mode;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 2:
                // Opened from the kids tab: the details screen applies its kids rules.
                this.activity.openMovie(this.stream, true);
                return;
            default:
                // Modes 0, 1, 3, 4 and 5, and any unknown value, end here.
                this.activity.openMovie(this.stream);
        }
    }
}
