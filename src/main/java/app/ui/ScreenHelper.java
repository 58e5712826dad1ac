/*
 * configure locks an activity to landscape, either way round as the sensor decides, and hides the
 * status and navigation bars. A swipe from the edge shows the bars for a short time, after which
 * they hide again. It needs the activity's window and decor view to exist, so it runs once the
 * activity is created.
 */
package app.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/** Full-screen TV window setup: landscape, system bars hidden until swiped in. */
public final class ScreenHelper {
    private ScreenHelper() {
    }

    public static void configure(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        // WindowCompat's controller gives the same hide and behavior calls on every supported API
        // level.
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(activity.getWindow(), activity.getWindow().getDecorView());
        controller.hide(WindowInsetsCompat.Type.systemBars());
        controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }
}
