/*
 * Handles clicks on the main screen's tab views, matched by identity. Each click records the tab
 * and hides every section. Live TV is then shown and the method stops; for other tabs the live
 * player is paused and one section revealed. A per-section loaded flag on the activity chooses
 * between showing the content at once and calling load, which starts a TabLoadBlock whose mode
 * matches the section; that block sets the flag when it finishes.
 */
package common;

import android.view.View;
import android.widget.TextView;
import androidx.lifecycle.LifecycleOwnerKt;
import com.lanvefen.MainActivity;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * The eight tabs of the main screen. The clicked tab is selected and its section shown: live TV,
 * the retro grid (games loaded once), or a content section, loaded in the background with the
 * loading overlay the first time and shown at once when already loaded.
 */
public final class TabClickListener implements View.OnClickListener {
    /**
     * The tab views are compared by reference with the clicked view. kidsContainer is a plain View
     * because the kids tab is a container rather than a TextView.
     */
    public final MainActivity activity;
    public final TextView retro;
    public final TextView movies;
    public final TextView series;
    public final TextView highlights;
    public final View kidsContainer;
    public final TextView anime;
    public final TextView explore;
    public final TextView live;

    public TabClickListener(MainActivity activity, TextView retro, TextView movies, TextView series, TextView highlights, View kidsContainer, TextView anime, TextView explore, TextView live) {
        this.activity = activity;
        this.retro = retro;
        this.movies = movies;
        this.series = series;
        this.highlights = highlights;
        this.kidsContainer = kidsContainer;
        this.anime = anime;
        this.explore = explore;
        this.live = live;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        mainActivity.selectTab(view);
        // Saved before any section is shown, so code that runs during a load already sees the new
        // tab.
        mainActivity.selectedTabId = view.getId();
        // With every section hidden first, each branch below only has to show its own grid.
        mainActivity.hideAllSections();
        // Live TV returns early, so the player pause below never applies to it.
        if (view == this.live) {
            mainActivity.showLiveTv();
            return;
        }
        if (view == this.highlights || view == this.explore) {
            // Both use the poster grid; showMainGrid also pauses the live player.
            mainActivity.showMainGrid();
        } else if (MainActivity.player != null) {
            MainActivity.player.setPlayWhenReady(false);
        }
        if (view == this.retro) {
            mainActivity.retroGrid.setVisibility(View.VISIBLE);
            // retroInitialized gates the fetch, so games are requested once and later visits only
            // show the grid.
            if (!mainActivity.retroInitialized) {
                mainActivity.loadRetroGames();
            }
        } else if (view == this.movies) {
            // The grid becomes visible at once; it is filled either by showMoviesSection now or by
            // TabLoadBlock mode 0 when the load ends.
            mainActivity.moviesGrid.setVisibility(View.VISIBLE);
            if (mainActivity.moviesLoaded) {
                mainActivity.showMoviesSection();
            } else {
                load("Carregando filmes...", 0);
            }
        } else if (view == this.series) {
            mainActivity.seriesGrid.setVisibility(View.VISIBLE);
            if (mainActivity.seriesLoaded) {
                mainActivity.showSeriesSection();
            } else {
                load("Carregando s\u00e9ries...", 1);
            }
        } else if (view == this.anime) {
            mainActivity.animeGrid.setVisibility(View.VISIBLE);
            if (mainActivity.animeLoaded) {
                mainActivity.showAnimeSection();
            } else {
                load("Carregando animes...", 2);
            }
        } else if (view == this.kidsContainer) {
            mainActivity.kidsGrid.setVisibility(View.VISIBLE);
            if (mainActivity.kidsLoaded) {
                mainActivity.showKidsSection();
            } else {
                load("Carregando infantil...", 3);
            }
        } else if (view == this.highlights) {
            if (mainActivity.highlightsLoaded) {
                mainActivity.showHighlightsSection();
            } else {
                // The load modes 0 to 5 used here match the TabLoadBlock cases that show and mark
                // each section.
                load("Carregando destaques...", 4);
            }
        } else if (view == this.explore) {
            if (mainActivity.exploreLoaded) {
                mainActivity.showExploreSection();
            } else {
                load("Carregando...", 5);
            }
        }
    }

    /** Shows the loading overlay (after its short delay) and launches the tab's TabLoadBlock. */
    public final void load(String message, int mode) {
        this.activity.scheduleTabLoading(message);
        // Running in the lifecycle scope cancels the load when the activity is destroyed. The null
        // continuation is replaced by the real one when the block's invoke runs.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this.activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new TabLoadBlock(this.activity, null, mode));
    }
}
