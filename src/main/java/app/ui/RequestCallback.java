/*
 * Receives the TV player's live-stream list and moves to the UI thread through runOnUiThread
 * before touching the activity. A null body and a transport failure both show the same toast. On
 * success the list replaces allStreams, one channel is chosen and played, and then the list for
 * selectedCategoryId is loaded.
 */
package app.ui;

import android.widget.Toast;
import com.lanvefen.LiveStream;
import com.lanvefen.MainActivity;
import com.lanvefen.TvPlayerActivity;
import java.util.List;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The TV player's channel list (get_live_streams, mode 2): keeps it, starts the requested channel and lists the selected category. */
public final class RequestCallback implements Callback<List<LiveStream>> {
    public final TvPlayerActivity activity;
    public final int streamId;
    public final int mode;

    public RequestCallback(TvPlayerActivity activity, int streamId, int mode) {
        this.activity = activity;
        this.streamId = streamId;
        this.mode = mode;
    }

    @Override
    public final void onResponse(Call<List<LiveStream>> call, Response<List<LiveStream>> response) {
        List<LiveStream> body = response.body();
        // The body is read on the callback's thread; all view work runs on the UI thread.
        activity.runOnUiThread(() -> {
            if (body == null) {
                showError();
            } else {
                showChannels(body);
            }
        });
    }

    @Override
    public final void onFailure(Call<List<LiveStream>> call, Throwable t) {
        activity.runOnUiThread(this::showError);
    }

    public final void showError() {
        // The activity may already be destroyed when the answer arrives; the toast is skipped
        // then.
        if (!activity.isDestroyed()) {
            Toast.makeText(activity, "Erro ao carregar os canais", Toast.LENGTH_LONG).show();
        }
    }

    /** Plays STREAM_ID, else the channel already playing, else the first one. */
    public final void showChannels(List<LiveStream> loaded) {
        TvPlayerActivity a = activity;
        if (a.isDestroyed()) {
            return;
        }
        // Clearing and refilling changes the contents of the existing list, so every holder of
        // allStreams sees the new channels.
        a.allStreams.clear();
        a.allStreams.addAll(loaded);
        LiveStream current = MainActivity.currentChannel;
        LiveStream stream = null;
        for (LiveStream candidate : loaded) {
            if (candidate.getStreamId() == streamId) {
                stream = candidate;
                break;
            }
        }
        if (stream == null) {
            // Example: if streamId is not in the list, currentChannel is null and the list is
            // empty, stream stays null: nothing plays, but the category list is still loaded.
            stream = current != null ? current : (loaded.isEmpty() ? null : loaded.get(0));
        }
        if (stream != null) {
            // A player taken over from the main screen that already plays this channel only resumes.
            boolean alreadyPlaying = current != null && current.getStreamId() == stream.getStreamId() && a.player.getCurrentMediaItem() != null;
            a.playStream(stream, !alreadyPlaying);
        }
        // Runs even when no channel was played.
        a.loadChannels(a.selectedCategoryId, "");
    }
}
