/*
 * Holds one process-wide block flag and message from the backend, plus a weak map with one
 * listener per activity. checkAccess registers the caller and sends an asynchronous request; a
 * non-null response body feeds update(), which stores the message and, only when the flag flips,
 * tells every registered listener. The activity passed to isBlocked and getBlockedMessage does not
 * change the answer.
 */
package app.ui;

import android.app.Activity;
import com.google.gson.annotations.SerializedName;
import common.DeviceIds;
import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The backend's playback block (e.g. a region block): the last answer, and each screen's listener told when it changes. */
public final class PlaybackGate {
    /** Told on the main thread whenever the block state changes. */
    public interface Listener {
        void onBlockChanged(boolean blocked);
    }

    /** The backend's answer. */
    public static final class BlockStatus {
        @SerializedName("blocked")
        public boolean blocked;
        @SerializedName("message")
        public String message;
    }

    public static final String DEFAULT_MESSAGE = "Conteúdo indisponível na sua região.";
    /**
     * Keyed weakly by activity; a second checkAccess from the same activity replaces that
     * activity's listener.
     */
    private static final Map<Activity, Listener> listeners = new WeakHashMap<>();
    /**
     * Volatile so that reads from any thread see the latest answer; the flag starts as not
     * blocked, with no message.
     */
    private static volatile boolean blocked;
    private static volatile String message;

    private PlaybackGate() {
    }

    public static boolean isBlocked(Activity activity) {
        return blocked;
    }

    public static String getBlockedMessage(Activity activity) {
        String text = message;
        // A null or empty message from the backend falls back to DEFAULT_MESSAGE.
        return text == null || text.isEmpty() ? DEFAULT_MESSAGE : text;
    }

    /** Keeps the activity's listener and asks the backend again. */
    public static void checkAccess(Activity activity, Listener listener) {
        synchronized (listeners) {
            listeners.put(activity, listener);
        }
        ServiceLocator.getInstance().getNetwork().api().getBlockStatus(DeviceIds.get(activity), activity.getPackageName()).enqueue(new Callback<BlockStatus>() {
            @Override
            public void onResponse(Call<BlockStatus> call, Response<BlockStatus> response) {
                BlockStatus status = response.body();
                if (status != null) {
                    update(status.blocked, status.message);
                }
            }

            @Override
            public void onFailure(Call<BlockStatus> call, Throwable t) {
            }
        });
    }

    static void update(boolean nowBlocked, String nowMessage) {
        // The message is stored even when the flag stays the same, so the text can change without
        // any listener being told.
        message = nowMessage;
        if (nowBlocked == blocked) {
            return;
        }
        blocked = nowBlocked;
        ArrayList<Listener> current;
        synchronized (listeners) {
            // Listeners are copied under the lock and called outside it, so registrations from
            // other threads do not wait for the callbacks, and the loop is unaffected by
            // registrations made meanwhile.
            current = new ArrayList<>(listeners.values());
        }
        for (Listener l : current) {
            l.onBlockChanged(nowBlocked);
        }
    }
}
