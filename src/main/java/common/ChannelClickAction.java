/*
 * Main-screen channel action, run either directly or as a playback gate listener. Mode 0 finds the
 * channel's live category and sets its name as the selected category. It then filters the channel
 * list to that category, plays the channel, and scrolls to its row. Mode 2 just plays the channel
 * again, so a change in the gate's block state goes through playChannel.
 */
package common;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import app.ui.AppConfig;
import app.ui.PlaybackGate;
import com.lanvefen.Category;
import com.lanvefen.LiveStream;
import com.lanvefen.MainActivity;
import kotlin.jvm.internal.Ref;

/**
 * Channel actions of the main screen. 0 (PLAY_CHANNEL_ID): show the channel's category, play the
 * channel and scroll to its row. 2 (playback gate listener): play the channel again when the block
 * state changes, which shows the block message or restarts playback.
 */
public final class ChannelClickAction implements Runnable, PlaybackGate.Listener {
    public final MainActivity activity;
    public final LiveStream stream;
    public final int mode;

    public ChannelClickAction(MainActivity activity, LiveStream stream, int mode) {
        this.activity = activity;
        this.stream = stream;
        this.mode = mode;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0: {
                // Used when no live category has the stream's category id.
                String categoryId = "0";
                String categoryName = "Todos os Canais";
                for (Category category : AppConfig.liveCategories) {
                    if (category.getCategoryId() != null && category.getCategoryId().equals(this.stream.getCategoryId())) {
                        categoryId = category.getCategoryId();
                        if (category.getCategoryName() != null) {
                            categoryName = category.getCategoryName();
                        }
                        break;
                    }
                }
                this.activity.tvSelectedCategory.setText(categoryName);
                // Filtering comes before the row lookup, so indexOf searches the adapter holding
                // the filtered list.
                this.activity.filterChannels(categoryId);
                this.activity.playChannel(this.stream);
                RecyclerView.Adapter adapter = this.activity.rvChannels.getAdapter();
                if (adapter instanceof ChannelAdapter) {
                    // Passed as a mutable holder to ScrollToChannelRunnable, which runs after the
                    // posted layout pass.
                    Ref.IntRef position = new Ref.IntRef();
                    position.element = ((ChannelAdapter) adapter).indexOf(this.stream.getStreamId());
                    if (position.element != -1) {
                        // Scrolls first so the row can be laid out before the posted runnable
                        // runs.
                        this.activity.rvChannels.scrollToPosition(position.element);
                        this.activity.rvChannels.post(new ScrollToChannelRunnable(this.activity, position, 0));
                    }
                }
                return;
            }
            case 2:
                this.activity.playChannel(this.stream);
                return;
            default:
                return;
        }
    }

    @Override // app.ui.PlaybackGate.Listener
    public final void onBlockChanged(boolean blocked) {
        // The blocked flag is not read; the mode's action runs on every change.
        run();
    }
}
