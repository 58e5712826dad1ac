/*
 * A click listener whose onClick does nothing, whatever mode it is given.
 */
package common;

import android.view.View;

/** Click listener modes: 0 does nothing (the empty fifth anime card). */
public final class NoOpClickListener implements View.OnClickListener {
    public final int mode;

    public NoOpClickListener(int mode) {
        this.mode = mode;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
    }
}
