/*
 * Fetches a channel's short EPG with at most one request in flight per stream id, and keeps each
 * answer that has a body. fetchEpg answers from cache when it can. Otherwise it queues the
 * listener in waiting, and only the caller that first marks the id in requested starts the
 * repository call. deliver then clears the mark, takes the whole queue and posts every listener's
 * call to the main looper. Listeners are therefore always called on the main thread and never from
 * inside fetchEpg.
 */
package common;

import android.os.Handler;
import android.os.Looper;
import app.ui.ChannelRepository;
import com.lanvefen.EpgListing;
import com.lanvefen.EpgResponse;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Per-channel EPG cache: listings by stream id, the ids being fetched, and the main-looper handler that hands them out. */
public final class EpgCache {
    /** Gets a channel's listings (empty when the server has none) on the main thread. */
    public interface Listener {
        void onEpg(List<EpgListing> listings);
    }

    /**
     * Only answers with a non-null body are stored. Failures and null bodies are never cached, so
     * the next fetchEpg for that id sends a new request.
     */
    public static final ConcurrentHashMap<Integer, List<EpgListing>> cache = new ConcurrentHashMap<>();
    public static final Set<Integer> requested = ConcurrentHashMap.newKeySet();
    public static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A plain HashMap, so every read and write goes through synchronized (waiting).
     */
    private static final Map<Integer, List<Listener>> waiting = new HashMap<>();

    private EpgCache() {
    }

    /** Answers from the cache, or fetches the channel's short EPG once and answers every listener waiting for it. */
    public static void fetchEpg(String dns, String username, String password, int streamId, ChannelRepository repository, Listener listener) {
        List<EpgListing> cached = cache.get(streamId);
        if (cached != null) {
            // A cache hit is still posted rather than called directly, so the listener runs later
            // on the main thread in every case.
            handler.post(() -> listener.onEpg(cached));
            return;
        }
        // The listener is queued before the in-flight check, so a caller arriving while a request
        // runs is answered by that request's deliver.
        synchronized (waiting) {
            List<Listener> listeners = waiting.get(streamId);
            if (listeners == null) {
                listeners = new ArrayList<>();
                waiting.put(streamId, listeners);
            }
            listeners.add(listener);
        }
        // add returns false when an earlier call already started the request for this id, and that
        // call's deliver will answer the queued listener.
        if (!requested.add(streamId)) {
            return;
        }
        repository.loadEpg(dns, username, password, streamId, new Callback<EpgResponse>() {
            @Override
            public void onResponse(Call<EpgResponse> call, Response<EpgResponse> response) {
                EpgResponse body = response.body();
                // A null body gives the listeners an empty list, as a failure does, without
                // caching it.
                List<EpgListing> listings = body != null ? body.getEpgListings() : new ArrayList<>();
                if (body != null) {
                    cache.put(streamId, listings);
                }
                deliver(streamId, listings);
            }

            @Override
            public void onFailure(Call<EpgResponse> call, Throwable t) {
                deliver(streamId, new ArrayList<>());
            }
        });
    }

    private static void deliver(int streamId, List<EpgListing> listings) {
        // Cleared first, so a caller arriving from now on starts its own request. If that caller's
        // listener is still queued when waiting is cleared below, this deliver answers it, and the
        // later request's deliver finds no listeners.
        requested.remove(streamId);
        List<Listener> listeners;
        synchronized (waiting) {
            listeners = waiting.remove(streamId);
        }
        if (listeners == null) {
            return;
        }
        // All listeners of one request get the same list instance.
        handler.post(() -> {
            for (Listener listener : listeners) {
                listener.onEpg(listings);
            }
        });
    }
}
