/*
 * Implements Kotlin's Function1, so one class serves as the click, long-press and category lambdas
 * of the lists. mode picks the branch, and value is cast to LiveStream or Category to match, so a
 * value of the wrong type throws ClassCastException. Every branch returns Unit.INSTANCE, and an
 * unknown mode does nothing.
 */
package app.ui;

import androidx.recyclerview.widget.RecyclerView;
import com.lanvefen.Category;
import com.lanvefen.LiveStream;
import com.lanvefen.TvPlayerActivity;
import common.ChannelAdapter;
import common.ChannelFilters;
import common.MainSuspendBlock;
import common.ParentalCallback;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The TV player's list callbacks: 0 channel row click (the playing row just closes the overlay,
 * an adult channel asks the PIN first), 1 channel row long press (favourite on/off), 2 category
 * row click (lists that category).
 */
public final class TvListCallback implements Function1<Object, Unit> {
    public final TvPlayerActivity activity;
    public final int mode;

    public TvListCallback(TvPlayerActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final Unit invoke(Object value) {
        TvPlayerActivity a = activity;
        switch (mode) {
            case 0: {
                LiveStream stream = (LiveStream) value;
                // Tapping the channel that is already playing only hides the overlays and cancels
                // the pending idle hide; the stream is not restarted.
                if (ChannelAdapter.isPlaying(stream)) {
                    a.hideOverlays();
                    a.handler.removeCallbacks(a.idleHideRunnable);
                    break;
                }
                // The adult check works on the category name, which is looked up by the stream's
                // category ID among the live categories.
                String categoryName = MainSuspendBlock.categoryNames(AppConfig.liveCategories).get(stream.getCategoryId());
                if (ChannelFilters.isAdult(categoryName)) {
                    // The play call is wrapped in the callback given to the PIN dialog rather than
                    // run here.
                    a.showParentalControlDialog(new ParentalCallback(a, 1, () -> a.playStream(stream, true)));
                } else {
                    a.playStream(stream, true);
                }
                break;
            }
            case 1: {
                LiveStream stream = (LiveStream) value;
                // The favourite is toggled for the live type; the player's favourite icon is
                // updated only when the toggled channel is the one playing.
                ContinueStore.toggleFavorite(a, stream.getStreamId(), ContentType.LIVE);
                if (ChannelAdapter.isPlaying(stream)) {
                    a.updateFavoriteIcon(stream);
                }
                RecyclerView.Adapter adapter = a.rvChannels.getAdapter();
                // The instanceof check keeps the cast from failing while the list holds a
                // different adapter.
                if (adapter instanceof ChannelAdapter) {
                    ChannelAdapter channelAdapter = (ChannelAdapter) adapter;
                    // The cached favourite entry for this stream is dropped before the row is
                    // redrawn, so the rebind does not reuse the state from before the toggle; a
                    // negative index means the channel is not in the current list, and nothing is
                    // redrawn.
                    channelAdapter.favoriteCache.remove(stream.getStreamId());
                    int index = channelAdapter.indexOf(stream.getStreamId());
                    if (index >= 0) {
                        channelAdapter.notifyItemChanged(index);
                    }
                }
                break;
            }
            case 2: {
                Category category = (Category) value;
                a.tvCategoryTitle.setText(category.getCategoryName());
                a.loadChannels(category.getCategoryId(), "");
                break;
            }
            default:
                break;
        }
        return Unit.INSTANCE;
    }
}
