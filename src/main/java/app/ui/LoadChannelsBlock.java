/*
 * Coroutine body that filters a snapshot of the TV player's streams and hands the result back to
 * the main thread. The snapshot is taken in the constructor, so the block must be built on the
 * thread that changes activity.allStreams, before the coroutine starts. On the UI thread the
 * result is applied only if channelLoadJob is still this coroutine's job, so the activity must
 * store each load's Job there. An existing ChannelAdapter is reused; otherwise one is created.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import androidx.recyclerview.widget.RecyclerView;
import com.lanvefen.LiveStream;
import com.lanvefen.TvPlayerActivity;
import common.ChannelAdapter;
import common.ChannelFilters;
import common.MainSuspendBlock;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

/**
 * The TV player's channel list for a category and search text, built off the main thread:
 * "-1" favourites, "0" all channels (both without adult categories unless SHOW_ADULT_CHANNELS),
 * any other id that category; then the name filter and, with GROUP_DUPLICATES, the grouping.
 * The result replaces the list of the channel adapter unless a newer load has started.
 */
public final class LoadChannelsBlock implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final String query;
    public final TvPlayerActivity activity;
    public final String categoryId;
    public final Continuation<? super Unit> continuation;
    /** The channels as they were when the load was asked for (the list itself changes on the main thread). */
    public final ArrayList<LiveStream> source;

    public LoadChannelsBlock(String query, TvPlayerActivity activity, String categoryId, Continuation<? super Unit> continuation) {
        this.query = query;
        this.activity = activity;
        this.categoryId = categoryId;
        this.continuation = continuation;
        this.source = new ArrayList<>(activity.allStreams);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        TvPlayerActivity a = activity;
        SharedPreferences prefs = a.getSharedPreferences("XTREAM_PREFS", Context.MODE_PRIVATE);
        boolean showAdult = prefs.getBoolean("SHOW_ADULT_CHANNELS", false);
        // The adult check works on category names, so ids are mapped to names first.
        Map<String, String> categoryNames = MainSuspendBlock.categoryNames(AppConfig.liveCategories);
        boolean favorites = "-1".equals(categoryId);
        boolean all = "0".equals(categoryId);
        // Favourite ids are read only for the favourites pseudo-category; in every other case the
        // set stays null and is never used.
        Set<Integer> favoriteIds = favorites ? FavoritesStore.getFavoriteIds(a) : null;
        // The search text is trimmed and lowercased once, and matching is a case-insensitive
        // substring test: " BBC " matches "BBC One HD".
        String text = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        ArrayList<LiveStream> list = new ArrayList<>();
        for (LiveStream stream : source) {
            if (favorites && !favoriteIds.contains(stream.getStreamId())) {
                continue;
            }
            // A concrete category keeps only its own streams, and the adult filter below does not
            // apply to it.
            if (!favorites && !all && !categoryId.equals(stream.getCategoryId())) {
                continue;
            }
            if ((favorites || all) && !showAdult) {
                String categoryName = categoryNames.get(stream.getCategoryId());
                // A stream whose category has no known name is checked with an empty name.
                if (ChannelFilters.isAdult(categoryName == null ? "" : categoryName)) {
                    continue;
                }
            }
            if (!text.isEmpty()) {
                String name = stream.getName();
                // When a search text is given, streams without a name never match.
                if (name == null || !name.toLowerCase(Locale.ROOT).contains(text)) {
                    continue;
                }
            }
            list.add(stream);
        }
        // Grouping runs after filtering, so duplicates are merged only among the channels that
        // passed.
        if (prefs.getBoolean("GROUP_DUPLICATES", false)) {
            list = ChannelFilters.groupDuplicates(list);
        }
        // The job is captured here, inside the coroutine, because the comparison runs later on the
        // UI thread.
        Job job = JobKt.getJob(scope.getCoroutineContext());
        List<LiveStream> result = list;
        a.runOnUiThread(() -> {
            // A newer category or search started after this one: its result wins.
            if (a.channelLoadJob != job || a.isDestroyed()) {
                return;
            }
            RecyclerView.Adapter adapter = a.rvChannels.getAdapter();
            if (adapter instanceof ChannelAdapter) {
                ChannelAdapter channelAdapter = (ChannelAdapter) adapter;
                channelAdapter.favoriteCache.clear();
                channelAdapter.channels = result;
                channelAdapter.notifyDataSetChanged();
            } else {
                // The first load creates the adapter with TvListCallback modes 0 and 1 and a
                // favourite check that rereads the stored ids on every call.
                a.rvChannels.setAdapter(new ChannelAdapter(result, new TvListCallback(a, 0), new TvListCallback(a, 1),
                        stream -> FavoritesStore.getFavoriteIds(a).contains(stream.getStreamId())));
            }
        });
        return Unit.INSTANCE;
    }
}
