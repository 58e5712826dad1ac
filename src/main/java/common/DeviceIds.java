/*
 * Reads the ANDROID_ID secure setting through the context's content resolver and returns an empty
 * string when the platform gives null, so callers never get null.
 */
package common;

import android.content.Context;
import android.provider.Settings;

/** The device id sent to the backend. */
public final class DeviceIds {
    private DeviceIds() {
    }

    public static String get(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
