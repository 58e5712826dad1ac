/*
 * Scales a view to 1.1 when it gains focus and back to 1.0 when it loses it, over 150 ms. It keeps
 * no state, so one instance can serve every button.
 */
package common;

import android.view.View;

/** Focus highlight of the retro filter buttons: the focused one grows a little. */
public final class RetroFocusListener implements View.OnFocusChangeListener {
    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        float scale = hasFocus ? 1.1f : 1.0f;
        view.animate().scaleX(scale).scaleY(scale).setDuration(150L).start();
    }
}
