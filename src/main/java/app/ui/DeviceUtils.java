/*
 * Builds a User-Agent from the package name, its versionName, the Android release and the device
 * model, such as pkg/2.1 (Android 13; model); if the version lookup fails, it becomes pkg/
 * (Android 13; model).
 */
package app.ui;

import android.content.Context;
import android.os.Build;

/** The User-Agent the app sends to the retro games service: package/version (Android release; model). */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    public static String userAgent(Context context) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            version = "";
        }
        return context.getPackageName() + "/" + version + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
