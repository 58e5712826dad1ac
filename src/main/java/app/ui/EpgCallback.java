/*
 * Serves the TV player in two roles. As a Retrofit callback, it receives the live category list
 * and hands it to showCategories on the UI thread. As an EpgCache listener, it fills the loading
 * info bar with the programme on air and the next one. Both paths stop once the activity is
 * destroyed. ClickHandler also calls showCategories directly after the adult lock changes.
 */
package app.ui;

import android.content.Context;
import com.lanvefen.Category;
import com.lanvefen.EpgListing;
import com.lanvefen.TvPlayerActivity;
import common.CategoryAdapter;
import common.ChannelFilters;
import common.EpgCache;
import java.util.ArrayList;
import java.util.List;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The TV player's answers: mode 0 the live categories (get_live_categories) for the sidebar,
 * mode 3 the EPG of the channel in the loading info bar (now, next, time range and progress).
 */
public final class EpgCallback implements Callback<List<Category>>, EpgCache.Listener {
    public final int mode;
    public final TvPlayerActivity activity;

    public EpgCallback(int mode, TvPlayerActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onResponse(Call<List<Category>> call, Response<List<Category>> response) {
        List<Category> body = response.body();
        // A null body, as for a non-2xx reply, leaves the sidebar as it was, and onFailure does
        // nothing, so network errors leave it unchanged too.
        if (body == null) {
            return;
        }
        activity.runOnUiThread(() -> showCategories(body));
    }

    @Override
    public final void onFailure(Call<List<Category>> call, Throwable t) {
    }

    /** Adult categories stay out of the sidebar unless SHOW_ADULT_CHANNELS is on. */
    public final void showCategories(List<Category> loaded) {
        TvPlayerActivity a = activity;
        if (a.isDestroyed()) {
            return;
        }
        // The unfiltered list is cached, so the lock toggle can filter it again later without
        // fetching.
        AppConfig.liveCategories = new ArrayList<>(loaded);
        boolean showAdult = a.getSharedPreferences("XTREAM_PREFS", Context.MODE_PRIVATE).getBoolean("SHOW_ADULT_CHANNELS", false);
        // categories is the list the CategoryAdapter shows; it is cleared and refilled in place
        // before the new adapter is set.
        a.categories.clear();
        for (Category category : loaded) {
            if (showAdult || !ChannelFilters.isAdult(category.getCategoryName())) {
                a.categories.add(category);
            }
        }
        a.rvCategories.setAdapter(new CategoryAdapter(a.categories, new TvListCallback(a, 2), null));
        // The channels may have been listed before the category names were known to the adult filter.
        if (!a.allStreams.isEmpty()) {
            a.loadChannels(a.selectedCategoryId, a.searchQuery);
        }
    }

    @Override
    public final void onEpg(List<EpgListing> listings) {
        TvPlayerActivity a = activity;
        if (a.isDestroyed()) {
            return;
        }
        long now = System.currentTimeMillis() / 1000L;
        int current = EpgAdapter.currentIndex(listings, now);
        EpgListing onAir = current >= 0 ? listings.get(current) : null;
        EpgListing next = null;
        // The search starts just after the on-air index, or at 0 when nothing is on air (current
        // is −1), and takes the first listing that has not started yet.
        for (int i = current + 1; i < listings.size(); i++) {
            if (listings.get(i).getStartTimestamp() > now) {
                next = listings.get(i);
                break;
            }
        }
        if (onAir != null) {
            a.tvLoadingEpgCurrent.setText(onAir.getTitle());
            a.tvLoadingEpgTimeRange.setText(EpgAdapter.timeRange(onAir));
            long length = onAir.getStopTimestamp() - onAir.getStartTimestamp();
            // Progress is the percentage elapsed: a 20:00–21:00 programme at 20:15 gives 900 * 100
            // / 3600 = 25; a zero or negative length gives 0 instead of dividing by it.
            a.tvLoadingTimeline.setProgress(length > 0 ? (int) ((now - onAir.getStartTimestamp()) * 100 / length) : 0);
        } else {
            a.tvLoadingEpgCurrent.setText("Sem programação disponível");
            a.tvLoadingEpgTimeRange.setText("");
            a.tvLoadingTimeline.setProgress(0);
        }
        a.tvLoadingEpgNext.setText(next != null ? "A seguir: " + EpgAdapter.formatTime(next.getStartTimestamp()) + " " + next.getTitle() : "");
    }
}
