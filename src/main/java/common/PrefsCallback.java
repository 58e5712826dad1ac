/*
 * Applies a backend device config to the saved preferences and then to the running main screen.
 * Strings are written only when non-empty and changed, and flags only when present and changed,
 * all through one editor applied together. Afterwards a changed server or account reloads the
 * catalogue and the screen, while changed flags alone only refilter the current category.
 */
package common;

import android.content.SharedPreferences;
import androidx.lifecycle.LifecycleOwnerKt;
import com.lanvefen.DeviceConfig;
import com.lanvefen.MainActivity;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Mode 3: the backend's per-device config for the main screen. The server, account, flags and PIN it
 * sets are written to XTREAM_PREFS; a new server or account reloads the catalogue, new flags
 * refilter the channel list.
 */
public final class PrefsCallback implements Function1<DeviceConfig, Unit> {
    public final SharedPreferences prefs;
    public final int mode;
    public final MainActivity activity;

    public PrefsCallback(SharedPreferences prefs, int mode, MainActivity activity) {
        this.prefs = prefs;
        this.mode = mode;
        this.activity = activity;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Unit invoke(DeviceConfig config) {
        // A null config is ignored, and so is any mode other than 3.
        if (this.mode != 3 || config == null) {
            return Unit.INSTANCE;
        }
        SharedPreferences.Editor editor = this.prefs.edit();
        // The non-short-circuit | runs all three puts even after one has reported a change. With
        // || a new DNS would stop a new user or password from being saved.
        boolean account = put(editor, "DNS", config.getDns()) | put(editor, "USER", config.getUsername()) | put(editor, "PASS", config.getPassword());
        // The PIN is saved but is not counted as an account change, so a new PIN alone never
        // triggers a reload.
        put(editor, "PARENTAL_PIN", config.getParentalPin());
        boolean flags = false;
        // A null flag leaves the saved value alone. Otherwise it is compared with the saved one,
        // which defaults to false, so a config false on a fresh install writes nothing.
        if (config.getShowAdultChannels() != null && config.getShowAdultChannels() != this.prefs.getBoolean("SHOW_ADULT_CHANNELS", false)) {
            editor.putBoolean("SHOW_ADULT_CHANNELS", config.getShowAdultChannels());
            flags = true;
        }
        if (config.getGroupDuplicates() != null && config.getGroupDuplicates() != this.prefs.getBoolean("GROUP_DUPLICATES", false)) {
            editor.putBoolean("GROUP_DUPLICATES", config.getGroupDuplicates());
            flags = true;
        }
        // apply updates the in-memory preferences at once and writes to disk later; the getString
        // reads below rely on the in-memory values.
        editor.apply();
        MainActivity mainActivity = this.activity;
        if (mainActivity.isFinishing() || mainActivity.dns.length() == 0) {
            // No main screen behind (e.g. the login screen opened): the next start reads the prefs.
            return Unit.INSTANCE;
        }
        if (account) {
            // Values are re-read from prefs, not taken from config, so a blank config field keeps
            // the account value saved before.
            mainActivity.dns = this.prefs.getString("DNS", "");
            mainActivity.username = this.prefs.getString("USER", "");
            mainActivity.password = this.prefs.getString("PASS", "");
            mainActivity.scheduleTabLoading("Atualizando conte\u00fado...");
            // TabLoadBlock mode 7 reloads the catalogue off the main thread, then hides the
            // overlay scheduled just above and reloads the screen.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new TabLoadBlock(mainActivity, null, 7));
        } else if (flags) {
            // Reached only when the account did not change. The current category is filtered again
            // with the new adult and grouping settings.
            mainActivity.filterChannels(mainActivity.selectedCategoryId);
        }
        return Unit.INSTANCE;
    }

    /** Writes a non-empty value that differs from the saved one; true when it did. */
    public final boolean put(SharedPreferences.Editor editor, String key, String value) {
        // Example: saved USER "demo" and config "demo" writes nothing and returns false. A null or
        // empty value also returns false, so a blank field can never clear a saved one.
        if (value == null || value.length() == 0 || value.equals(this.prefs.getString(key, ""))) {
            return false;
        }
        editor.putString(key, value);
        return true;
    }
}
