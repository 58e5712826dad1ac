/*
 * Runs the TV-style home screen: an embedded live player with category and channel lists, plus
 * movie, series, anime, kids, highlights, explore and retro sections shown one at a time.
 * Catalogue data comes from AppConfig's static lists. The static load*Data helpers hand work to
 * MainSuspendBlock on the IO dispatcher, and the show*Section methods bind list fields such as
 * movieBannerItems and kidsMovies to views. filterChannels rebuilds the visible channel list from
 * allChannels whenever the category or a setting changes. The ExoPlayer and the current channel
 * are static, so they outlive one activity instance: showLiveTv creates the player on first use
 * and onDestroy releases it.
 */
package com.lanvefen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanvefen.mobile1.R;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import androidx.appcompat.app.AlertDialog;
import common.AnimeClickListener;
import common.ApiCallback;
import app.ui.AppConfig;
import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.exoplayer.upstream.DefaultAllocator;
import common.CategoryAdapter;
import common.ChannelAdapter;
import common.ChannelCallback;
import common.ChannelClickAction;
import common.ChannelFilters;
import app.ui.ChannelRepository;
import kotlin.collections.CollectionsKt;
import app.ui.ContinueStore;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import common.DelayedRunnable;
import common.DeviceIds;
import common.DismissListener;
import common.EpgCache;
import common.ExitConfirmListener;
import common.FavoritesFilter;
import common.FocusListener;
import common.FocusState;
import okhttp3.OkHttpClient;
import androidx.media3.datasource.okhttp.OkHttpDataSource;
import androidx.lifecycle.LifecycleOwnerKt;
import common.ListCallback;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.DefaultLoadControl;
import common.MainCallback;
import common.MainRunnable;
import common.MainSuspendBlock;
import common.NoOpClickListener;
import common.ParentalCallback;
import app.ui.PlaybackGate;
import common.ParentalRequest;
import common.PinConfirmListener;
import common.PinTextWatcher;
import common.PlayStreamRunnable;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Timeline;
import androidx.media3.common.C;
import androidx.media3.common.util.Assertions;
import common.PlayerListener;
import common.PrefsCallback;
import app.ui.ResponseCallback;
import common.ResultCallback;
import app.ui.RetroAdapter;
import app.ui.RetroFragment;
import common.RetroCategories;
import common.RetroFocusListener;
import common.ScrollListener;
import kotlin.jvm.internal.Ref;
import common.ScrollToChannelRunnable;
import common.TabLoadingRunnable;
import common.SeriesClickListener;
import app.ui.ServiceLocator;
import common.StreamClickListener;
import common.StreamComparator;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import app.ui.ContentType;
import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import common.TabClickListener;
import common.TabLoadBlock;
import kotlin.text.StringsKt;
import kotlin.text.Regex;
import kotlin.Unit;
import common.RetroGamesRequest;
import app.ui.VodFragment;
import app.ui.VpnController;

/**
 * Most view fields are assigned in onCreate. A method that reads one before that throws through
 * Intrinsics.throwUninitializedPropertyAccessException, naming the field, rather than failing
 * later with a bare NullPointerException.
 */
public final class MainActivity extends AppCompatActivity {
    /**
     * One player is shared by every instance. showLiveTv builds it only when this is null, and
     * onDestroy releases it and sets it back to null. Volatile so a write on one thread is seen by
     * reads on another.
     */
    public static volatile ExoPlayer player;
    /**
     * Set by playChannel only when playback really starts, that is when the channel isn't blocked
     * and a player exists. showLiveTv, onResume and reloadCurrentStream read it to resume,
     * re-highlight or replay that channel.
     */
    public static volatile LiveStream currentChannel;
    /**
     * Held weakly so this static field does not keep a destroyed activity in memory. onCreate sets
     * it, and onDestroy clears it only while it still refers to that same instance.
     */
    public static volatile WeakReference instance;
    public TextView tvChannelNameEPG;
    public int animeBannerIndex;
    public View notificationBadge;
    public View tabLoadingOverlay;
    public int highlightsIndex;
    public TextView tvTabLoadingMessage;
    public TabLoadingRunnable tabLoadingTask;
    public DelayedRunnable pendingPlayerTask;
    /**
     * While true, showMainGrid and showLiveTv skip their focus requests, since a touch screen has
     * no D-pad focus to place.
     */
    public boolean touchMode;
    /**
     * Set by openPlayer just before TvPlayerActivity starts. onPause reads it once and resets it,
     * so only the pause caused by that launch leaves the embedded player running.
     */
    public boolean launchingPlayer;
    public PlayerListener playerListener;
    /**
     * Baseline for the received-bytes counter. onCreate seeds it from this app's UID counter, or
     * from the device-wide total when the UID counter reports -1.
     */
    public long lastRxBytes;
    /**
     * When true, onNewIntent plays an adult channel directly instead of asking for the PIN first.
     */
    public boolean parentalUnlocked;
    /**
     * Wall-clock time, in milliseconds, at which lastRxBytes was taken; onCreate sets both
     * together.
     */
    public long lastSpeedCheck;
    public VpnController vpnController;
    public boolean retroInitialized;
    public LinearLayout categoryContainer;
    public View retroGrid;
    public LinearLayout mainGrid;
    public RecyclerView rvRetroGames;
    public View moviesGrid;
    public View pbRetroLoading;
    public View seriesGrid;
    public TextView tvRetroEmpty;
    public View animeGrid;
    public TextView btnRetroFilterAll;
    public View kidsGrid;
    public TextView btnRetroFilterSnes;
    public ConstraintLayout tvLayout;
    public TextView btnRetroFilterPs1;
    public ImageView ivBanner;
    public TextView btnRetroFilterNeogeo;
    public TextView tvBannerTitle;
    public TextView btnRetroConfigControls;
    public ImageView ivCinema1;
    public TextView tvCinema1Title;
    public ImageView ivCinema2;
    public RetroAdapter retroAdapter;
    public TextView tvCinema2Title;
    public LinearLayout bannerDots;
    public VodStream cinemaMovie1;
    public ImageView ivSeriesBanner;
    public VodStream cinemaMovie2;
    public TextView tvSeriesBannerTitle;
    /**
     * Loaded flags for each content tab. reloadContent clears all six after the catalogue changes.
     * Volatile so a flag written on one thread is seen on the others.
     */
    public volatile boolean moviesLoaded;
    public ImageView ivSeriesNovelas;
    public TextView tvSeriesNovelasTitle;
    public ImageView ivSeriesGloboplay;
    public TextView tvSeriesGloboplayTitle;
    public SeriesStream novelasDefault;
    public LinearLayout seriesBannerDots;
    public SeriesStream globoplayDefault;
    public ImageView ivAnime1;
    public volatile boolean seriesLoaded;
    public TextView tvAnime1Title;
    public ImageView ivAnime2;
    public volatile boolean animeLoaded;
    public TextView tvAnime2Title;
    public ImageView ivAnime3;
    public TextView tvAnime3Title;
    public volatile boolean kidsLoaded;
    public ImageView ivAnime4;
    public TextView tvAnime4Title;
    public volatile boolean highlightsLoaded;
    public TextView tvAnime5Title;
    public ImageView ivAnimeBanner;
    public volatile boolean exploreLoaded;
    public TextView tvAnimeBannerTitle;
    public PlayerView playerView;
    /**
     * Position in movieBannerRotation. showMoviesSection resets it to 0 whenever the section is
     * shown.
     */
    public int movieBannerIndex;
    public RecyclerView rvChannels;
    public RecyclerView rvCategories;
    public View playerLoading;
    public int seriesBannerIndex;
    public TextView tvLoadingSpeed;
    public TextView tvSelectedCategory;
    /**
     * Server base, user name and password, read from XTREAM_PREFS in onCreate. playChannel builds
     * stream URLs from them and loadEpg passes them on. If any one is empty, onCreate sends the
     * user to LoginActivity instead.
     */
    public String dns = "";
    public String username = "";
    public String password = "";
    public final ChannelRepository repository;
    /**
     * Entries shown in rvCategories. It always starts with the synthetic ids "-1" (favourites) and
     * "0" (all channels), followed by the live categories that pass the adult filter.
     */
    public final ArrayList categories;
    /**
     * Unfiltered copy of AppConfig.liveStreams; filterChannels derives the visible list from it
     * and never changes it.
     */
    public final ArrayList allChannels;
    /**
     * Id of the category whose channels are listed. "-1" and "0" stand for the synthetic
     * favourites and all-channels entries.
     */
    public String selectedCategoryId;
    /**
     * Main-looper handler for every delayed task in this activity; onDestroy removes all of its
     * callbacks at once.
     */
    public final Handler handler;
    /**
     * View id of the active tab. It decides how keys are routed, which tab reloadContent
     * refreshes, and which banner onResume restarts.
     */
    public int selectedTabId;
    public List retroGames;
    /**
     * Either "all" or a category value that applyRetroFilter compares, exactly, with each game's
     * RetroCategories.normalize result.
     */
    public String retroFilter;
    public List movieBannerItems;
    public List seriesBannerItems;
    public List novelasSeries;
    public List globoplaySeries;
    public List kidsMovies;
    public List animeList;
    public List animeBannerList;
    public List highlightMovies;
    public List exploreMovies;
    /**
     * List that the movie banner cycles through. showMoviesSection copies it from
     * movieBannerItems, and while it is empty onResume does not schedule the movie banner
     * runnable.
     */
    public List movieBannerRotation;
    public final MainRunnable movieBannerRunnable;
    public List seriesBannerRotation;
    public final MainRunnable seriesBannerRunnable;
    public List animeBannerRotation;
    public final MainRunnable animeBannerRunnable;
    public final MainRunnable highlightsRunnable;

    /**
     * Every list field starts as the same immutable empty list, so before loading finishes the
     * sections and filters see empty data rather than null. The integer passed to each
     * MainRunnable selects which task it runs. The four banner runnables are created once so that
     * removeCallbacks can cancel exactly the instance that was posted.
     */
    public MainActivity() {
        UnitVApp app = UnitVApp.instance;
        this.repository = ServiceLocator.getInstance().getChannelRepository();
        this.categories = new ArrayList<>();
        this.allChannels = new ArrayList<>();
        this.selectedCategoryId = "0";
        this.handler = new Handler(Looper.getMainLooper());
        this.selectedTabId = R.id.tab_live;
        List emptyList = CollectionsKt.emptyList();
        this.retroGames = emptyList;
        this.retroFilter = "all";
        this.movieBannerItems = emptyList;
        this.seriesBannerItems = emptyList;
        this.novelasSeries = emptyList;
        this.globoplaySeries = emptyList;
        this.kidsMovies = emptyList;
        this.animeList = emptyList;
        this.animeBannerList = emptyList;
        this.highlightMovies = emptyList;
        this.exploreMovies = emptyList;
        this.movieBannerRotation = emptyList;
        this.movieBannerRunnable = new MainRunnable(this, 1);
        this.seriesBannerRotation = emptyList;
        this.seriesBannerRunnable = new MainRunnable(this, 3);
        this.animeBannerRotation = emptyList;
        this.animeBannerRunnable = new MainRunnable(this, 0);
        this.highlightsRunnable = new MainRunnable(this, 2);
    }

    /**
     * Suspend helper in Kotlin's calling convention. It runs MainSuspendBlock task 5 on the IO
     * dispatcher and returns the COROUTINE_SUSPENDED marker when that block suspends, so the
     * caller's state machine resumes later; otherwise it returns Unit. It does nothing unless the
     * catalogue is loaded and has at least one series.
     */
    public static final Object loadAnimeData(MainActivity mainActivity, Continuation continuation) {
        Unit unitResult = Unit.INSTANCE;
        if (AppConfig.loaded && !AppConfig.seriesStreams.isEmpty()) {
            Object result = BuildersKt.withContext(Dispatchers.getIO(), new MainSuspendBlock(mainActivity, null, 5), continuation);
            if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return result;
            }
        }
        return unitResult;
    }

    /**
     * Builds a sorted series list without series from adult categories. Ids on both sides are
     * trimmed before comparison, so a series with category " 7" is dropped when category "7 " is
     * adult. A series with a null or blank category id is always kept. If every series would be
     * dropped, the full list is used instead, so with series present the result is never empty.
     */
    public static final List collectSeries(MainActivity mainActivity) {
        boolean empty = AppConfig.seriesStreams.isEmpty();
        List emptyList = CollectionsKt.emptyList();
        List list;
        if (empty) {
            list = emptyList;
        } else {
            Iterable seriesCategories = (Iterable) AppConfig.seriesCategories;
            ArrayList adultCategories = new ArrayList<>();
            for (Object obj : seriesCategories) {
                String categoryName = ((Category) obj).getCategoryName();
                Regex pattern = ChannelFilters.pattern;
                if (ChannelFilters.isAdult(categoryName)) {
                    adultCategories.add(obj);
                }
            }
            // Adult category ids are collected in trimmed form, so stray spaces on either side
            // still match.
            ArrayList adultIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(adultCategories, 10));
            int size = adultCategories.size();
            int i = 0;
            while (i < size) {
                Object obj = adultCategories.get(i);
                i++;
                adultIds.add(StringsKt.trim(((Category) obj).getCategoryId()).toString());
            }
            Set adultIdSet = CollectionsKt.toSet(adultIds);
            Iterable seriesStreams = (Iterable) AppConfig.seriesStreams;
            ArrayList nonAdult = new ArrayList<>();
            list = nonAdult;
            for (Object obj : seriesStreams) {
                String categoryId = ((SeriesStream) obj).getCategoryId();
                String trimmedId;
                if (categoryId != null) {
                    trimmedId = StringsKt.trim(categoryId).toString();
                } else {
                    trimmedId = null;
                }
                // A series is dropped only when its trimmed category id is non-empty and appears
                // in the adult id set.
                if (trimmedId != null && trimmedId.length() != 0 && adultIdSet.contains(trimmedId)) {
                    continue;
                }
                nonAdult.add(obj);
            }
            // Filtering removed everything, for example when every category counts as adult, so
            // the unfiltered series list is used instead.
            if (nonAdult.isEmpty()) {
                list = CollectionsKt.toList((Iterable) AppConfig.seriesStreams);
            }
        }
        // Keyword fallback: a series is kept when its name, or failing that its category name, is
        // non-blank and contains any of ChannelFilters.keywords.
        if (list.isEmpty()) {
            Iterable seriesStreams = (Iterable) AppConfig.seriesStreams;
            ArrayList matching = new ArrayList<>();
            list = matching;
            for (Object obj : seriesStreams) {
                SeriesStream seriesStream = (SeriesStream) obj;
                Regex pattern = ChannelFilters.pattern;
                String name = seriesStream.getName();
                if (name == null || StringsKt.isBlank(name) || !ChannelFilters.containsAny(name, (Iterable) ChannelFilters.keywords)) {
                    String categoryName = seriesStream.getCategoryName();
                    if (categoryName == null || StringsKt.isBlank(categoryName) || !ChannelFilters.containsAny(categoryName, (Iterable) ChannelFilters.keywords)) {
                        continue;
                    }
                }
                matching.add(obj);
            }
        }
        // If the list is still empty but series exist, all series sorted by StreamComparator(14)
        // are used. Whatever list results is then ordered by StreamComparator(23).
        return CollectionsKt.sortedWith((Iterable) (list.isEmpty() ? !AppConfig.seriesStreams.isEmpty() ? CollectionsKt.sortedWith((Iterable) AppConfig.seriesStreams, new StreamComparator(14)) : emptyList : list),
                new StreamComparator(23));
    }

    /**
     * True when view is ancestor itself or any view up its parent chain. The walk ends at the
     * first parent that isn't a View, such as the view root, and a null ancestor gives false.
     * Example: a text view inside a channel row inside rvChannels counts as inside rvChannels.
     */
    public static boolean isInside(View view, View ancestor) {
        if (ancestor != null) {
            while (view != null) {
                if (view.equals(ancestor)) {
                    return true;
                }
                ViewParent parent = view.getParent();
                if (parent instanceof View) {
                    view = (View) parent;
                    continue;
                }
                view = null;
            }
        }
        return false;
    }

    /**
     * Rebuilds the live category and channel lists from AppConfig and keeps the selected category
     * if it is still listed. It then clears every tab's loaded flag and starts loading for the
     * active tab only. It returns at once if the catalogue has not loaded.
     */
    public static final void reloadContent(MainActivity mainActivity) {
        if (!AppConfig.loaded) {
            return;
        }
        String str = mainActivity.selectedCategoryId;
        mainActivity.categories.clear();
        // The two synthetic entries always come first: "-1" for favourites and "0" for all
        // channels.
        mainActivity.categories.add(new Category("-1", "Favoritos \u2b50"));
        String categoryTitle = "Todos os Canais";
        mainActivity.categories.add(new Category("0", "Todos os Canais"));
        // Adult categories stay out unless SHOW_ADULT_CHANNELS is on, as in loadLiveChannels.
        boolean showAdult = mainActivity.getSharedPreferences("XTREAM_PREFS", MODE_PRIVATE).getBoolean("SHOW_ADULT_CHANNELS", false);
        for (Category liveCategory : (List<Category>) AppConfig.liveCategories) {
            if (showAdult || !ChannelFilters.isAdult(liveCategory.getCategoryName())) mainActivity.categories.add(liveCategory);
        }
        mainActivity.bindCategories();
        mainActivity.allChannels.clear();
        mainActivity.allChannels.addAll((Collection) AppConfig.liveStreams);
        Category category = null;
        // A category that the adult filter removed is no longer found here, so the selection falls
        // back to all channels ("0") and its title.
        if (str.length() > 0) {
            for (Object obj : mainActivity.categories) {
                if (Intrinsics.areEqual(((Category) obj).getCategoryId(), str)) {
                    category = (Category) obj;
                    break;
                }
            }
        }
        if (category != null) {
            TextView textView = mainActivity.tvSelectedCategory;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvSelectedCategory");
                throw null;
            }
            String categoryName = category.getCategoryName();
            if (categoryName != null) {
                categoryTitle = categoryName;
            }
            textView.setText(categoryTitle);
            mainActivity.filterChannels(str);
        } else {
            TextView textView = mainActivity.tvSelectedCategory;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvSelectedCategory");
                throw null;
            }
            textView.setText("Todos os Canais");
            mainActivity.selectedCategoryId = "0";
            mainActivity.filterChannels("0");
        }
        // The catalogue behind every content tab has changed, so all of them are marked as not
        // loaded.
        mainActivity.moviesLoaded = false;
        mainActivity.seriesLoaded = false;
        mainActivity.animeLoaded = false;
        mainActivity.kidsLoaded = false;
        mainActivity.highlightsLoaded = false;
        mainActivity.exploreLoaded = false;
        // Only the visible tab reloads now. Each content tab maps to its own TabLoadBlock code,
        // the retro tab fetches games again, and any other tab, live included, launches code 6.
        int i = mainActivity.selectedTabId;
        if (i == R.id.tab_movies) {
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new TabLoadBlock(mainActivity, null, 0));
            return;
        }
        if (i == R.id.tab_retro) {
            mainActivity.loadRetroGames();
            return;
        }
        if (i == R.id.tab_series) {
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new TabLoadBlock(mainActivity, null, 1));
            return;
        }
        if (i == R.id.tab_anime) {
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new TabLoadBlock(mainActivity, null, 2));
            return;
        }
        if (i == R.id.tab_kids_container) {
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new TabLoadBlock(mainActivity, null, 3));
            return;
        }
        if (i == R.id.tab_highlights) {
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new TabLoadBlock(mainActivity, null, 4));
            return;
        }
        if (i == R.id.tab_explore) {
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new TabLoadBlock(mainActivity, null, 5));
            return;
        }
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new TabLoadBlock(mainActivity, null, 6));
    }

    /**
     * Returns up to five series. list is first deduplicated by series id, keeping the first copy,
     * and five or more unique items are simply cut to five. Otherwise items from fallback, sorted
     * by StreamComparator(15), are appended while their id isn't present yet. If that still leaves
     * fewer than five, sorted items are repeated from the start. Example: two unique items and a
     * one-item fallback with a new id make three, then that fallback item is appended twice more.
     * With an empty fallback, fewer than five can come back.
     */
    public static final List pickFeaturedSeries(MainActivity mainActivity, ArrayList list, List fallback) {
        HashSet seenIds = new HashSet<>();
        ArrayList unique = new ArrayList<>();
        int size = list.size();
        int i = 0;
        int i2 = 0;
        while (i2 < size) {
            Object obj = list.get(i2);
            i2++;
            if (seenIds.add(((SeriesStream) obj).getSeriesId())) {
                unique.add(obj);
            }
        }
        ArrayList result = new ArrayList<>(unique);
        if (result.size() >= 5) {
            return CollectionsKt.take(result, 5);
        }
        List sorted = CollectionsKt.sortedWith((Iterable) fallback, new StreamComparator(15));
        outer:
        for (SeriesStream seriesStream : (List<SeriesStream>) sorted) {
            if (result.size() >= 5) {
                break;
            }
            if (!result.isEmpty()) {
                int size1 = result.size();
                int i3 = 0;
                while (i3 < size1) {
                    Object obj = result.get(i3);
                    i3++;
                    if (((SeriesStream) obj).getSeriesId() == seriesStream.getSeriesId()) {
                        continue outer;
                    }
                }
            }
            result.add(seriesStream);
        }
        // Pad with repeated items until five are available
        while (result.size() < 5 && !((Collection) sorted).isEmpty()) {
            // i % sorted.size() cycles through the sorted fallback from its first item. The loop
            // guard on sorted being non-empty keeps the divisor above zero.
            result.add(sorted.get(i % sorted.size()));
            i++;
        }
        return CollectionsKt.take(result, 5);
    }

    /**
     * Plays the current stream again; with no current stream nothing happens. With
     * GROUP_DUPLICATES on and alternatives present, the first alternative is played and receives the
     * rest of the alternative list. Playback is posted with runOnUiThread, so this may be
     * called from a background thread.
     */
    public static final void reloadCurrentStream(MainActivity mainActivity) {
        LiveStream liveStream = currentChannel;
        if (liveStream == null) {
            return;
        }
        List<LiveStream> alternativeStreams = liveStream.getAlternativeStreams();
        if (mainActivity.getSharedPreferences("XTREAM_PREFS", MODE_PRIVATE).getBoolean("GROUP_DUPLICATES", false)) {
            Collection<LiveStream> collection = (Collection) alternativeStreams;
            if (collection != null && !collection.isEmpty()) {
                // Each reload moves one step down the list. Alternatives [B, C, D] play B with [C,
                // D] attached, so if B becomes the current stream, the next reload plays C.
                LiveStream firstStream = alternativeStreams.get(0);
                firstStream.setAlternativeStreams(CollectionsKt.drop((Iterable) alternativeStreams, 1));
                mainActivity.runOnUiThread(new PlayStreamRunnable(mainActivity, firstStream, 0));
                return;
            }
        }
        // With grouping off, or no alternatives left, the same stream is played again.
        mainActivity.runOnUiThread(new PlayStreamRunnable(mainActivity, liveStream, 1));
    }

    /**
     * Same pattern as loadAnimeData with MainSuspendBlock task 0, and likewise skipped when there
     * are no series.
     */
    public static final Object loadSeriesData(MainActivity mainActivity, Continuation continuation) {
        Unit unitResult = Unit.INSTANCE;
        if (AppConfig.loaded && !AppConfig.seriesStreams.isEmpty()) {
            Object result = BuildersKt.withContext(Dispatchers.getIO(), new MainSuspendBlock(mainActivity, null, 0), continuation);
            if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return result;
            }
        }
        return unitResult;
    }

    /**
     * Runs MainSuspendBlock task 1 on the IO dispatcher once the catalogue is loaded and passes
     * the suspension marker through. Unlike the series helpers, it does not check any list for
     * emptiness.
     */
    public static final Object loadMoviesData(MainActivity mainActivity, Continuation continuation) {
        Unit unitResult = Unit.INSTANCE;
        if (AppConfig.loaded) {
            Object result = BuildersKt.withContext(Dispatchers.getIO(), new MainSuspendBlock(mainActivity, null, 1), continuation);
            if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return result;
            }
        }
        return unitResult;
    }

    /**
     * Kids counterpart: MainSuspendBlock task 2, gated only on AppConfig.loaded.
     */
    public static final Object loadKidsData(MainActivity mainActivity, Continuation continuation) {
        Unit unitResult = Unit.INSTANCE;
        if (AppConfig.loaded) {
            Object result = BuildersKt.withContext(Dispatchers.getIO(), new MainSuspendBlock(mainActivity, null, 2), continuation);
            if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return result;
            }
        }
        return unitResult;
    }

    /**
     * Highlights counterpart: MainSuspendBlock task 3, gated only on AppConfig.loaded.
     */
    public static final Object loadHighlightsData(MainActivity mainActivity, Continuation continuation) {
        Unit unitResult = Unit.INSTANCE;
        if (AppConfig.loaded) {
            Object result = BuildersKt.withContext(Dispatchers.getIO(), new MainSuspendBlock(mainActivity, null, 3), continuation);
            if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return result;
            }
        }
        return unitResult;
    }

    /**
     * Explore counterpart: MainSuspendBlock task 4, gated only on AppConfig.loaded.
     */
    public static final Object loadExploreData(MainActivity mainActivity, Continuation continuation) {
        Unit unitResult = Unit.INSTANCE;
        if (AppConfig.loaded) {
            Object result = BuildersKt.withContext(Dispatchers.getIO(), new MainSuspendBlock(mainActivity, null, 4), continuation);
            if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return result;
            }
        }
        return unitResult;
    }

    /**
     * Shuffles a copy of animeList, leaving the field's own order alone, so the cards change on
     * every show while the banner still comes from animeBannerList. The banner rotation restarts
     * at index 0 with a 6-second first delay. Any post still pending is removed first, so two
     * rotations aren't queued together.
     */
    public final void showAnimeSection() {
        this.animeBannerRotation = this.animeBannerList;
        boolean empty = ((Collection) this.animeList).isEmpty();
        List list = this.animeList;
        if (!empty) {
            Iterable iterable = (Iterable) list;
            iterable.getClass();
            List shuffled = CollectionsKt.toMutableList(iterable);
            Collections.shuffle(shuffled);
            bindAnime(shuffled);
        } else {
            bindAnime(list);
        }
        // With no banner items, no rotation is scheduled and the banner keeps what bindAnime set.
        if (!((Collection) this.animeBannerRotation).isEmpty()) {
            this.animeBannerIndex = 0;
            this.handler.removeCallbacks(this.animeBannerRunnable);
            this.handler.postDelayed(this.animeBannerRunnable, 6000L);
        }
    }

    /**
     * Applies server-supplied branding. The background and the logo load through Glide from
     * AppConfig URLs, and a null or empty URL falls back to the bundled drawables. Each view may
     * be absent from the layout, in which case its part is skipped. A null app name falls back to
     * a fixed default title.
     */
    public final void applyBranding() {
        ImageView imageView = (ImageView) findViewById(R.id.main_bg);
        ImageView imageView2 = (ImageView) findViewById(R.id.iv_logo_top);
        TextView textView = (TextView) findViewById(R.id.tv_app_name_top);
        List list = AppConfig.liveCategories;
        String str = AppConfig.backgroundUrl;
        if (str == null || str.length() == 0 || imageView == null) {
            if (imageView != null) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.bg_main);
            }
        } else {
            imageView.setVisibility(View.VISIBLE);
            Glide.with(this).load(str).centerCrop().into(imageView);
        }
        String logoUrl = AppConfig.logoUrl;
        if (logoUrl == null || logoUrl.length() == 0 || imageView2 == null) {
            if (imageView2 != null) {
                imageView2.setImageResource(R.drawable.uni_logo);
            }
        } else {
            Glide.with(this).load(logoUrl).into(imageView2);
        }
        if (textView != null) {
            String appName = AppConfig.appName;
            if (appName == null) {
                appName = "UniTv Pro";
            }
            textView.setText(appName);
        }
    }

    /**
     * Fills the five poster cards. The first three come from exploreMovies in order; later movies
     * are ignored, and with fewer than three the remaining cards keep what they showed before. The
     * fourth card is a fixed series shortcut and the fifth a fixed adult-category card that
     * receives AppConfig.vodCategories. posterImages, posterCards and posterTitles return views in
     * the same order, so one index addresses image, card and title together.
     */
    public final void showExploreSection() {
        List c = AppConfig.vodCategories;
        final List listP = posterImages();
        final List listO = posterCards();
        final List listQ = posterTitles();
        int i = 0;
        for (Object obj : this.exploreMovies) {
            int i2 = i + 1;
            // This check comes from Kotlin's indexed loop and can only trip if the counter
            // overflows past Integer.MAX_VALUE.
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            final VodStream vodStream = (VodStream) obj;
            if (i < 3) {
                loadImage(vodStream.getStreamIcon(), (ImageView) listP.get(i));
                ((TextView) listQ.get(i)).setText(vodStream.getName());
                ((CardView) listO.get(i)).setOnClickListener(new StreamClickListener(this, vodStream, 3));
            }
            i = i2;
        }
        ((ImageView) listP.get(3)).setImageResource(R.drawable.seriesbanner);
        ((TextView) listQ.get(3)).setText("S\u00e9ries");
        ((CardView) listO.get(3)).setOnClickListener(new MenuClickListener(this, 0));
        ImageView imageView = (ImageView) listP.get(4);
        int i3 = R.drawable.img_category_adult;
        imageView.setImageResource(i3);
        ((TextView) listQ.get(4)).setText("Adultos");
        ((CardView) listO.get(4)).setOnClickListener(new AnimeClickListener(c, this));
    }

    /**
     * Binds at most the first five highlight movies and schedules the highlights runnable after 8
     * seconds. highlightsIndex records where the next batch would begin: 5 when there are more
     * than five movies, otherwise 0. For example, 12 movies fill cards 0–4 now and leave the index
     * at 5. An empty list leaves both the cards and the timer untouched.
     */
    public final void showHighlightsSection() {
        if (((Collection) this.highlightMovies).isEmpty()) {
            return;
        }
        int size = this.highlightMovies.size();
        bindHighlights(CollectionsKt.take((Iterable) this.highlightMovies, Math.min(5, size)));
        this.highlightsIndex = 0;
        if (size > 5) {
            this.highlightsIndex = 5;
        }
        this.handler.removeCallbacks(this.highlightsRunnable);
        this.handler.postDelayed(this.highlightsRunnable, 8000L);
    }

    /**
     * Places kids movies into seven fixed slots by position. The three id lists are parallel, so
     * index 0 is the main card and 1–6 are the smaller ones. Movies after the seventh are ignored,
     * and a slot without a movie keeps its earlier content and click listener.
     */
    public final void showKidsSection() {
        List<VodStream> list = this.kidsMovies;
        List listAsList = CollectionsKt.listOf(new Integer[]{Integer.valueOf(R.id.iv_kids_main), Integer.valueOf(R.id.iv_kids_small2), Integer.valueOf(R.id.iv_kids_small3), Integer.valueOf(R.id.iv_kids_small4), Integer.valueOf(R.id.iv_kids_small5), Integer.valueOf(R.id.iv_kids_rect1), Integer.valueOf(R.id.iv_kids_rect2)});
        List listAsList2 = CollectionsKt.listOf(new Integer[]{Integer.valueOf(R.id.tv_kids_main_title), Integer.valueOf(R.id.tv_kids_small2_title), Integer.valueOf(R.id.tv_kids_small3_title), Integer.valueOf(R.id.tv_kids_small4_title), Integer.valueOf(R.id.tv_kids_small5_title), Integer.valueOf(R.id.tv_kids_rect1_title), Integer.valueOf(R.id.tv_kids_rect2_title)});
        List listAsList3 = CollectionsKt.listOf(new Integer[]{Integer.valueOf(R.id.card_kids_main), Integer.valueOf(R.id.card_kids_small2), Integer.valueOf(R.id.card_kids_small3), Integer.valueOf(R.id.card_kids_small4), Integer.valueOf(R.id.card_kids_small5), Integer.valueOf(R.id.card_kids_rect1), Integer.valueOf(R.id.card_kids_rect2)});
        int i = 0;
        for (VodStream vodStream : list) {
            int i2 = i + 1;
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            if (i < listAsList.size()) {
                ((TextView) findViewById(((Number) listAsList2.get(i)).intValue())).setText(vodStream.getName());
                String streamIcon = vodStream.getStreamIcon();
                View viewFindViewById = findViewById(((Number) listAsList.get(i)).intValue());
                viewFindViewById.getClass();
                loadImage(streamIcon, (ImageView) viewFindViewById);
                findViewById(((Number) listAsList3.get(i)).intValue()).setOnClickListener(new StreamClickListener(this, vodStream, 2));
            }
            i = i2;
        }
    }

    /**
     * Shows the first banner item at once and schedules the rotation after 6 seconds. It then
     * binds the two cinema cards when their movies are set; a null cinema movie leaves its card
     * unchanged.
     */
    public final void showMoviesSection() {
        this.movieBannerRotation = this.movieBannerItems;
        if (!((Collection) this.movieBannerRotation).isEmpty()) {
            this.movieBannerIndex = 0;
            bindMovieBanner((VodStream) this.movieBannerRotation.get(0), 0);
            this.handler.removeCallbacks(this.movieBannerRunnable);
            this.handler.postDelayed(this.movieBannerRunnable, 6000L);
        }
        VodStream vodStream = this.cinemaMovie1;
        if (vodStream != null) {
            TextView textView = this.tvCinema1Title;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvCinema1Title");
                throw null;
            }
            textView.setText(vodStream.getName());
            String streamIcon = vodStream.getStreamIcon();
            ImageView imageView = this.ivCinema1;
            if (imageView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivCinema1");
                throw null;
            }
            loadImage(streamIcon, imageView);
            findViewById(R.id.card_cinema1).setOnClickListener(new StreamClickListener(this, vodStream, 4));
        }
        VodStream vodStream2 = this.cinemaMovie2;
        if (vodStream2 != null) {
            TextView textView2 = this.tvCinema2Title;
            if (textView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvCinema2Title");
                throw null;
            }
            textView2.setText(vodStream2.getName());
            String streamIcon2 = vodStream2.getStreamIcon();
            ImageView imageView2 = this.ivCinema2;
            if (imageView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivCinema2");
                throw null;
            }
            loadImage(streamIcon2, imageView2);
            findViewById(R.id.card_cinema2).setOnClickListener(new StreamClickListener(this, vodStream2, 5));
        }
    }

    /**
     * Restarts the series banner in the same way as the movie banner. It then picks a random entry
     * for each of the two feature cards from that card's list, falling back to the card's default
     * series when the list is empty. If both the list and the default are null, the card stays as
     * it was.
     */
    public final void showSeriesSection() {
        this.seriesBannerRotation = this.seriesBannerItems;
        if (!((Collection) this.seriesBannerRotation).isEmpty()) {
            this.seriesBannerIndex = 0;
            bindSeriesBanner((SeriesStream) this.seriesBannerRotation.get(0), 0);
            this.handler.removeCallbacks(this.seriesBannerRunnable);
            this.handler.postDelayed(this.seriesBannerRunnable, 6000L);
        }
        // A new Random is used for each pick, so every show can present different series on the
        // two cards.
        SeriesStream seriesStream = !((Collection) this.novelasSeries).isEmpty() ? (SeriesStream) this.novelasSeries.get(new Random().nextInt(this.novelasSeries.size())) : this.novelasDefault;
        SeriesStream seriesStream2 = !((Collection) this.globoplaySeries).isEmpty() ? (SeriesStream) this.globoplaySeries.get(new Random().nextInt(this.globoplaySeries.size())) : this.globoplayDefault;
        if (seriesStream != null) {
            TextView textView = this.tvSeriesNovelasTitle;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvSeriesNovelasTitle");
                throw null;
            }
            textView.setText(seriesStream.getName());
            String cover = seriesStream.getCover();
            ImageView imageView = this.ivSeriesNovelas;
            if (imageView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivSeriesNovelas");
                throw null;
            }
            loadImage(cover, imageView);
            findViewById(R.id.card_series_novelas).setOnClickListener(new SeriesClickListener(this, seriesStream, 1));
        }
        if (seriesStream2 != null) {
            TextView textView2 = this.tvSeriesGloboplayTitle;
            if (textView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvSeriesGloboplayTitle");
                throw null;
            }
            textView2.setText(seriesStream2.getName());
            String cover2 = seriesStream2.getCover();
            ImageView imageView2 = this.ivSeriesGloboplay;
            if (imageView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivSeriesGloboplay");
                throw null;
            }
            loadImage(cover2, imageView2);
            findViewById(R.id.card_series_globoplay).setOnClickListener(new SeriesClickListener(this, seriesStream2, 2));
        }
    }

    /**
     * Installs a new CategoryAdapter over the categories field each time it runs, and selections
     * go to MainCallback code 2. reloadContent and loadLiveChannels call it right after rebuilding
     * that list.
     */
    public final void bindCategories() {
        RecyclerView recyclerView = this.rvCategories;
        if (recyclerView != null) {
            recyclerView.setAdapter(new CategoryAdapter(this.categories, new MainCallback(this, 2), null));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("rvCategories");
            throw null;
        }
    }

    /**
     * The badge is visible exactly when AppConfig.notificationMessage holds non-blank text. A
     * null, empty or whitespace-only message hides it with GONE, so it takes no space.
     */
    public final void updateNotificationBadge() {
        List list = AppConfig.liveCategories;
        String str = AppConfig.notificationMessage;
        if (str == null || StringsKt.isBlank(str)) {
            View view = this.notificationBadge;
            if (view != null) {
                view.setVisibility(View.GONE);
                return;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("notificationBadge");
                throw null;
            }
        }
        View view2 = this.notificationBadge;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("notificationBadge");
            throw null;
        }
        view2.setVisibility(View.VISIBLE);
    }

    /**
     * Requests the device's resolved feedback entries through the repository's API client, keyed
     * by the device id. The call is queued asynchronously, and its answer reaches MainCallback
     * code 6 through ResponseCallback. It runs in onCreate and again on every onResume.
     */
    public final void checkResolvedFeedbacks() {
        String strA = DeviceIds.get(this);
        MainCallback callback = new MainCallback(this, 6);
        ChannelRepository channelRepository = this.repository;
        channelRepository.getClass();
        channelRepository.apiClient.api((String) channelRepository.getBaseUrl()).getResolvedFeedbacks("get_resolved_feedbacks", strA).enqueue(new ResponseCallback(callback, 28));
    }

    /**
     * Shows a "searching" placeholder in the current-program view, then requests the guide for
     * stream id i with the saved credentials. ChannelCallback code 3 receives both text views to
     * fill when the answer arrives. The program view must exist in the layout, because the
     * placeholder is set on it without a null check.
     */
    public final void loadEpg(int i) {
        TextView textView = (TextView) findViewById(R.id.tv_current_program);
        TextView textView2 = (TextView) findViewById(R.id.tv_program_time);
        textView.setText("Buscando programa\u00e7\u00e3o...");
        this.repository.loadEpg(this.dns, this.username, this.password, i, new ChannelCallback(this, textView, textView2, 3));
    }

    /**
     * Returns the five shared poster cards in layout order. Each getClass call throws
     * NullPointerException if a card is missing, so the list never holds a null entry.
     * posterImages and posterTitles use the same order, and both bindHighlights and
     * showExploreSection rely on that.
     */
    public final List posterCards() {
        View viewFindViewById = findViewById(R.id.card1);
        viewFindViewById.getClass();
        View viewFindViewById2 = findViewById(R.id.card2);
        viewFindViewById2.getClass();
        View viewFindViewById3 = findViewById(R.id.card3);
        viewFindViewById3.getClass();
        View viewFindViewById4 = findViewById(R.id.card4);
        viewFindViewById4.getClass();
        View viewFindViewById5 = findViewById(R.id.card5);
        viewFindViewById5.getClass();
        return CollectionsKt.listOf((CardView) viewFindViewById, (CardView) viewFindViewById2, (CardView) viewFindViewById3, (CardView) viewFindViewById4, (CardView) viewFindViewById5);
    }

    /**
     * Poster image views in the same order as posterCards, with the same null checks.
     */
    public final List posterImages() {
        View viewFindViewById = findViewById(R.id.poster1);
        viewFindViewById.getClass();
        View viewFindViewById2 = findViewById(R.id.poster2);
        viewFindViewById2.getClass();
        View viewFindViewById3 = findViewById(R.id.poster3);
        viewFindViewById3.getClass();
        View viewFindViewById4 = findViewById(R.id.poster4);
        viewFindViewById4.getClass();
        View viewFindViewById5 = findViewById(R.id.poster5);
        viewFindViewById5.getClass();
        return CollectionsKt.listOf((ImageView) viewFindViewById, (ImageView) viewFindViewById2, (ImageView) viewFindViewById3, (ImageView) viewFindViewById4, (ImageView) viewFindViewById5);
    }

    /**
     * Poster title views, again in posterCards order.
     */
    public final List posterTitles() {
        View viewFindViewById = findViewById(R.id.tv_title1);
        viewFindViewById.getClass();
        View viewFindViewById2 = findViewById(R.id.tv_title2);
        viewFindViewById2.getClass();
        View viewFindViewById3 = findViewById(R.id.tv_title3);
        viewFindViewById3.getClass();
        View viewFindViewById4 = findViewById(R.id.tv_title4);
        viewFindViewById4.getClass();
        View viewFindViewById5 = findViewById(R.id.tv_title5);
        viewFindViewById5.getClass();
        return CollectionsKt.listOf((TextView) viewFindViewById, (TextView) viewFindViewById2, (TextView) viewFindViewById3, (TextView) viewFindViewById4, (TextView) viewFindViewById5);
    }

    /**
     * Hides every section, including the live TV layout, the retro grid when it exists and the
     * fragment container. It also cancels all four rotation runnables so hidden banners stop
     * advancing. showMainGrid, showLiveTv and showPhoneScreen call this first and then reveal
     * their own section.
     */
    public final void hideAllSections() {
        View view = this.mainGrid;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mainGrid");
            throw null;
        }
        view.setVisibility(View.GONE);
        View view2 = this.moviesGrid;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("moviesGrid");
            throw null;
        }
        view2.setVisibility(View.GONE);
        View view3 = this.seriesGrid;
        if (view3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("seriesGrid");
            throw null;
        }
        view3.setVisibility(View.GONE);
        View view4 = this.animeGrid;
        if (view4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("animeGrid");
            throw null;
        }
        view4.setVisibility(View.GONE);
        View view5 = this.kidsGrid;
        if (view5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("kidsGrid");
            throw null;
        }
        view5.setVisibility(View.GONE);
        View view6 = this.tvLayout;
        if (view6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvLayout");
            throw null;
        }
        view6.setVisibility(View.GONE);
        View view7 = this.retroGrid;
        if (view7 != null) {
            if (view7 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("retroGrid");
                throw null;
            }
            view7.setVisibility(View.GONE);
        }
        findViewById(R.id.main_fragment_container).setVisibility(View.GONE);
        this.handler.removeCallbacks(this.movieBannerRunnable);
        this.handler.removeCallbacks(this.seriesBannerRunnable);
        this.handler.removeCallbacks(this.animeBannerRunnable);
        this.handler.removeCallbacks(this.highlightsRunnable);
    }

    /**
     * Cancels a tab-loading task that has not run yet and hides the overlay. A null task is
     * skipped, so calling this with nothing scheduled only hides the overlay.
     */
    public final void hideTabLoading() {
        Runnable runnable = this.tabLoadingTask;
        Handler handler = this.handler;
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        this.tabLoadingTask = null;
        View view = this.tabLoadingOverlay;
        if (view != null) {
            view.setVisibility(View.GONE);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("tabLoadingOverlay");
            throw null;
        }
    }

    /**
     * Shared Glide loader: it shows the placeholder while loading, turns off the fade-in, crops to
     * fill, and bypasses Glide's memory cache so bitmaps are not kept in RAM between binds. Disk
     * caching is left at Glide's default.
     */
    public final void loadImage(String str, ImageView imageView) {
        Glide.with(this).load(str).placeholder(R.drawable.bg_placehoder).dontAnimate().centerCrop().skipMemoryCache(true).into(imageView);
    }

    /**
     * Puts the retro section into its loading state: spinner shown, empty message and grid hidden.
     * It then makes two asynchronous calls with this device's id: an app status check answered to
     * ResultCallback 1, and the retro game list for the "tv" platform, answered to ApiCallback
     * code 25.
     */
    public final void loadRetroGames() {
        View view = this.pbRetroLoading;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pbRetroLoading");
            throw null;
        }
        view.setVisibility(View.VISIBLE);
        TextView textView = this.tvRetroEmpty;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvRetroEmpty");
            throw null;
        }
        textView.setVisibility(View.GONE);
        View view2 = this.rvRetroGames;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvRetroGames");
            throw null;
        }
        view2.setVisibility(View.GONE);
        String strA = DeviceIds.get(this);
        String packageName = getPackageName();
        packageName.getClass();
        ResultCallback resultCallback = new ResultCallback(1);
        this.repository.checkAppStatus(null, packageName, strA, resultCallback);
        UnitVApp unitVApp = UnitVApp.instance;
        RetroGamesRequest.fetchRetroGames(ServiceLocator.getInstance().getNetwork().api(SecurityUtils.secureBaseUrl("https://service.example/")), strA, "tv", 1).enqueue(new ApiCallback(this, 25));
    }

    /**
     * Opens movie details without the kids flag.
     */
    public final void openMovie(VodStream vodStream) {
        openMovie(vodStream, false);
    }

    /** kids: opened from the kids tab, which MovieDetailsActivity reads as IS_KIDS. */
    public final void openMovie(VodStream vodStream, boolean kids) {
        Intent intent = new Intent(this, (Class<?>) MovieDetailsActivity.class);
        intent.putExtra("IS_KIDS", kids);
        intent.putExtra("STREAM_ID", vodStream.getStreamId());
        intent.putExtra("MOVIE_NAME", vodStream.getName());
        intent.putExtra("STREAM_ICON", vodStream.getStreamIcon());
        intent.putExtra("CONTAINER", vodStream.getContainerExtension());
        intent.putExtra("CATEGORY_ID", vodStream.getCategoryId());
        startActivity(intent);
    }

    /**
     * Starts SeriesDetailsActivity with the series id, name, cover and category id as extras.
     */
    public final void openSeries(SeriesStream seriesStream) {
        Intent intent = new Intent(this, (Class<?>) SeriesDetailsActivity.class);
        intent.putExtra("SERIES_ID", seriesStream.getSeriesId());
        intent.putExtra("SERIES_NAME", seriesStream.getName());
        intent.putExtra("SERIES_COVER", seriesStream.getCover());
        intent.putExtra("CATEGORY_ID", seriesStream.getCategoryId());
        startActivity(intent);
    }

    /**
     * Sets launchingPlayer before starting TvPlayerActivity, so the onPause that follows leaves
     * the embedded player playing. Only the stream id and channel name are passed.
     */
    public final void openPlayer(LiveStream liveStream) {
        this.launchingPlayer = true;
        Intent intent = new Intent(this, (Class<?>) TvPlayerActivity.class);
        intent.putExtra("STREAM_ID", liveStream.getStreamId());
        intent.putExtra("CHANNEL_NAME", liveStream.getName());
        startActivity(intent);
    }

    /**
     * Plays a live stream in the embedded player after the parental gate check. When the channel
     * is blocked, the player is stopped, the message is shown and the spinner hidden. In that case
     * currentChannel, the saved last channel and the history stay unchanged.
     */
    public final void playChannel(LiveStream liveStream) {
        TextView textView2 = (TextView) findViewById(R.id.tv_player_blocked_message);
        // checkAccess receives ChannelClickAction 2 for this stream, and isBlocked is read
        // immediately afterwards. A blocked channel stops the embedded player, so the previous
        // channel does not keep playing behind the message.
        PlaybackGate.checkAccess(this, new ChannelClickAction(this, liveStream, 2));
        boolean blocked = PlaybackGate.isBlocked(this);
        int i = 0;
        if (blocked) {
            ExoPlayer livePlayer = player;
            if (livePlayer != null) {
                livePlayer.stop();
            }
            TextView textView = this.tvChannelNameEPG;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvChannelNameEPG");
                throw null;
            }
            textView.setText(liveStream.getName());
            if (textView2 != null) {
                textView2.setText(PlaybackGate.getBlockedMessage(this));
            }
            if (textView2 != null) {
                textView2.setVisibility(View.VISIBLE);
            }
            View view = this.playerLoading;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("playerLoading");
                throw null;
            }
            view.setVisibility(View.GONE);
            return;
        }
        if (textView2 != null) {
            textView2.setVisibility(View.GONE);
        }
        // A delayed player task still pending is dropped so that it cannot override this channel
        // later.
        DelayedRunnable runnable = this.pendingPlayerTask;
        if (runnable != null) {
            this.handler.removeCallbacks(runnable);
        }
        this.pendingPlayerTask = null;
        // Nothing plays until showLiveTv has created the player. Without one, the only effects are
        // the hidden block message and the cancelled task.
        if (player != null) {
            LiveStream previousStream = currentChannel;
            // -1 stands for "no previous channel" and matches no row in the refresh loop below.
            int previousId = previousStream != null ? previousStream.getStreamId() : -1;
            currentChannel = liveStream;
            // The saved id lets loadLiveChannels reopen this channel on the next start.
            getSharedPreferences("XTREAM_PREFS", MODE_PRIVATE).edit().putInt("LAST_PLAYED_CHANNEL_ID", liveStream.getStreamId()).apply();
            ExoPlayer livePlayer = player;
            if (livePlayer != null) {
                // URL pattern dns/live/user/pass/id.ts, so stream 42 becomes
                // .../live/user/pass/42.ts. showLiveTv later checks for the "/42.ts" ending to
                // tell whether this item is still loaded.
                livePlayer.setMediaItem(MediaItem.fromUri(this.dns + "/live/" + this.username + "/" + this.password + "/" + liveStream.getStreamId() + ".ts"));
            }
            ExoPlayer livePlayer2 = player;
            if (livePlayer2 != null) {
                livePlayer2.prepare();
            }
            ExoPlayer livePlayer3 = player;
            if (livePlayer3 != null) {
                livePlayer3.setPlayWhenReady(true);
            }
            TextView textView3 = this.tvChannelNameEPG;
            if (textView3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvChannelNameEPG");
                throw null;
            }
            textView3.setText(liveStream.getName());
            loadEpg(liveStream.getStreamId());
            // Each channel that starts playing is added to the history as a live item with
            // position 0.
            ContinueStore.addHistory(this, new HistoryItem(liveStream.getStreamId(), liveStream.getName(), liveStream.getStreamIcon(), ContentType.LIVE, 0L, null, liveStream.getCategoryId()));
            RecyclerView recyclerView = this.rvChannels;
            if (recyclerView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rvChannels");
                throw null;
            }
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            ChannelAdapter channelAdapter = adapter instanceof ChannelAdapter ? (ChannelAdapter) adapter : null;
            if (channelAdapter != null) {
                // Refresh the rows of the previous and the new channel
                for (Object obj : channelAdapter.channels) {
                    int i2 = i + 1;
                    if (i < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    LiveStream channel = (LiveStream) obj;
                    if (channel.getStreamId() == previousId || channel.getStreamId() == liveStream.getStreamId()) {
                        channelAdapter.notifyItemChanged(i);
                    }
                    i = i2;
                }
            }
        }
    }

    /**
     * Binds the anime banner and up to four cards. The banner takes the first animeBannerList
     * item, or list[0] when that list is empty; cards 1–4 show list[1] to list[4]. With three
     * items, cards 1 and 2 are filled and cards 3 and 4 keep their old content. The fifth card is
     * always cleared and gets a listener that does nothing. An empty list returns before anything
     * is touched.
     */
    public final void bindAnime(List list) {
        if (list.isEmpty()) {
            return;
        }
        SeriesStream seriesStream = (SeriesStream) CollectionsKt.firstOrNull(this.animeBannerList);
        bindAnimeBanner(seriesStream == null ? (SeriesStream) list.get(0) : seriesStream);
        if (list.size() >= 2) {
            TextView textView = this.tvAnime1Title;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvAnime1Title");
                throw null;
            }
            textView.setText(((SeriesStream) list.get(1)).getName());
            String cover = ((SeriesStream) list.get(1)).getCover();
            ImageView imageView = this.ivAnime1;
            if (imageView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivAnime1");
                throw null;
            }
            loadImage(cover, imageView);
            findViewById(R.id.card_anime1).setOnClickListener(new AnimeClickListener(this, list, 0));
        }
        if (list.size() >= 3) {
            TextView textView2 = this.tvAnime2Title;
            if (textView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvAnime2Title");
                throw null;
            }
            textView2.setText(((SeriesStream) list.get(2)).getName());
            String cover2 = ((SeriesStream) list.get(2)).getCover();
            ImageView imageView2 = this.ivAnime2;
            if (imageView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivAnime2");
                throw null;
            }
            loadImage(cover2, imageView2);
            findViewById(R.id.card_anime2).setOnClickListener(new AnimeClickListener(this, list, 1));
        }
        if (list.size() >= 4) {
            TextView textView3 = this.tvAnime3Title;
            if (textView3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvAnime3Title");
                throw null;
            }
            textView3.setText(((SeriesStream) list.get(3)).getName());
            String cover3 = ((SeriesStream) list.get(3)).getCover();
            ImageView imageView3 = this.ivAnime3;
            if (imageView3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivAnime3");
                throw null;
            }
            loadImage(cover3, imageView3);
            findViewById(R.id.card_anime3).setOnClickListener(new AnimeClickListener(this, list, 2));
        }
        if (list.size() >= 5) {
            TextView textView4 = this.tvAnime4Title;
            if (textView4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvAnime4Title");
                throw null;
            }
            textView4.setText(((SeriesStream) list.get(4)).getName());
            String cover4 = ((SeriesStream) list.get(4)).getCover();
            ImageView imageView4 = this.ivAnime4;
            if (imageView4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivAnime4");
                throw null;
            }
            loadImage(cover4, imageView4);
            findViewById(R.id.card_anime4).setOnClickListener(new AnimeClickListener(this, list, 3));
        }
        TextView textView5 = this.tvAnime5Title;
        if (textView5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvAnime5Title");
            throw null;
        }
        // The fifth card is reset on every bind, whatever the list size.
        textView5.setText("");
        findViewById(R.id.card_anime5).setOnClickListener(new NoOpClickListener(0));
    }

    /**
     * Fills the poster cards by position; items beyond the number of posters are ignored. The
     * first three cards always use the stream icon. The fourth and fifth use the first backdrop
     * image when there is one, and the icon otherwise.
     */
    public final void bindHighlights(List list) {
        int i = 0;
        List listP = posterImages();
        final List listO = posterCards();
        final List listQ = posterTitles();
        for (Object obj : list) {
            int i2 = i + 1;
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            VodStream vodStream = (VodStream) obj;
            if (i < listP.size()) {
                loadImage((i < 3 || vodStream.getBackdropPath() == null || ((Collection) vodStream.getBackdropPath()).isEmpty()) ? vodStream.getStreamIcon() : (String) vodStream.getBackdropPath().get(0), (ImageView) listP.get(i));
                ((TextView) listQ.get(i)).setText(vodStream.getName());
                ((CardView) listO.get(i)).setOnClickListener(new StreamClickListener(this, vodStream, 0));
            }
            i = i2;
        }
    }

    /**
     * Posts a TabLoadingRunnable with the message, to run 320 ms later, so a tab that finishes
     * sooner can cancel it through hideTabLoading before it runs. Only one task is kept: a new
     * call cancels the previous pending one.
     */
    public final void scheduleTabLoading(String str) {
        Runnable runnable = this.tabLoadingTask;
        Handler handler = this.handler;
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        TabLoadingRunnable tabLoadingRunnable = new TabLoadingRunnable(this, 27, str);
        this.tabLoadingTask = tabLoadingRunnable;
        handler.postDelayed(tabLoadingRunnable, 320L);
    }

    /**
     * Resets every entry of the category bar to the unselected look: its text color at 18sp, and
     * container entries also drop to 60% opacity together with their direct text children. It then
     * marks view as selected with the selected color at 20sp. If view sits in a nested container
     * rather than directly in the bar, that container is highlighted too, so a wrapped tab lights
     * up as a whole.
     */
    public final void selectTab(View view) {
        LinearLayout linearLayout = this.categoryContainer;
        if (linearLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("categoryContainer");
            throw null;
        }
        int childCount = linearLayout.getChildCount();
        for (int i2 = 0; i2 < childCount; i2++) {
            LinearLayout linearLayout2 = this.categoryContainer;
            if (linearLayout2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("categoryContainer");
                throw null;
            }
            View childAt = linearLayout2.getChildAt(i2);
            childAt.setSelected(false);
            if (childAt instanceof TextView) {
                TextView textView = (TextView) childAt;
                textView.setTextColor(-4342339);
                textView.setTextSize(18.0f);
            } else if (childAt instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) childAt;
                viewGroup.setSelected(false);
                viewGroup.setAlpha(0.6f);
                int childCount2 = viewGroup.getChildCount();
                for (int i3 = 0; i3 < childCount2; i3++) {
                    View childAt2 = viewGroup.getChildAt(i3);
                    childAt2.setSelected(false);
                    if (childAt2 instanceof TextView) {
                        TextView textView2 = (TextView) childAt2;
                        textView2.setTextColor(-4342339);
                        textView2.setTextSize(18.0f);
                    }
                }
            }
        }
        view.setSelected(true);
        if (view instanceof TextView) {
            TextView textView3 = (TextView) view;
            textView3.setTextColor(-1);
            textView3.setTextSize(20.0f);
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup2 = (ViewGroup) view;
            viewGroup2.setAlpha(1.0f);
            int childCount3 = viewGroup2.getChildCount();
            for (int i4 = 0; i4 < childCount3; i4++) {
                View childAt3 = viewGroup2.getChildAt(i4);
                if (childAt3 instanceof TextView) {
                    TextView textView4 = (TextView) childAt3;
                    textView4.setTextColor(-1);
                    textView4.setTextSize(20.0f);
                }
            }
        }
        // For a tab placed directly in categoryContainer, the parent is the bar itself and nothing
        // more is styled.
        ViewParent parent = view.getParent();
        View view2 = parent instanceof View ? (View) parent : null;
        if (view2 != null) {
            LinearLayout linearLayout3 = this.categoryContainer;
            if (linearLayout3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("categoryContainer");
                throw null;
            }
            if (view2.equals(linearLayout3)) {
                return;
            }
            view2.setSelected(true);
            if (view2 instanceof ViewGroup) {
                ViewGroup viewGroup3 = (ViewGroup) view2;
                viewGroup3.setAlpha(1.0f);
                int childCount4 = viewGroup3.getChildCount();
                for (int i5 = 0; i5 < childCount4; i5++) {
                    View childAt4 = viewGroup3.getChildAt(i5);
                    if (childAt4 instanceof TextView) {
                        TextView textView5 = (TextView) childAt4;
                        textView5.setTextColor(-1);
                        textView5.setTextSize(20.0f);
                    }
                }
            }
        }
    }

    // D-pad and WASD keys move focus between the tab bar, the category list and the content
    @Override
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
        keyEvent.getClass();
        // Only ACTION_DOWN events are routed. Every other action, and any key not consumed below,
        // goes to the default dispatch.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = keyEvent.getKeyCode();
            View currentFocus = getCurrentFocus();
            if (currentFocus != null) {
                View contentContainer = findViewById(R.id.content_container);
                View categoryBar = findViewById(R.id.category_container);
                View topBar = findViewById(R.id.top_bar);
                // UP inside the content: each list checks whether the focused item is in its first
                // row. A first-row item sends focus to the selected tab; a later row sets
                // hasItemAbove so the normal upward move happens.
                if ((keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_W) && isInside(currentFocus, contentContainer)) {
                    RecyclerView recyclerView = this.rvChannels;
                    if (recyclerView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("rvChannels");
                        throw null;
                    }
                    boolean hasItemAbove;
                    if (isInside(currentFocus, recyclerView)) {
                        RecyclerView recyclerView2 = this.rvChannels;
                        if (recyclerView2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("rvChannels");
                            throw null;
                        }
                        // getBindingAdapterPosition gives -1 for a row that isn't bound, which
                        // counts neither as the first row nor as a later one.
                        View itemView = recyclerView2.findContainingItemView(currentFocus);
                        RecyclerView.ViewHolder holder = itemView == null ? null : recyclerView2.getChildViewHolder(itemView);
                        int position = holder != null ? holder.getBindingAdapterPosition() : -1;
                        if (position == 0) {
                            View tabView = findViewById(this.selectedTabId);
                            if (tabView != null) {
                                tabView.requestFocus();
                                return true;
                            }
                            // If the tab view can't be found, the key falls through to the
                            // FocusFinder check below.
                            hasItemAbove = false;
                        } else {
                            hasItemAbove = position > 0;
                        }
                    } else {
                        hasItemAbove = false;
                    }
                    RecyclerView recyclerView3 = this.rvRetroGames;
                    if (recyclerView3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("rvRetroGames");
                        throw null;
                    }
                    if (isInside(currentFocus, recyclerView3)) {
                        RecyclerView recyclerView4 = this.rvRetroGames;
                        if (recyclerView4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("rvRetroGames");
                            throw null;
                        }
                        View itemView2 = recyclerView4.findContainingItemView(currentFocus);
                        RecyclerView.ViewHolder holder2 = itemView2 == null ? null : recyclerView4.getChildViewHolder(itemView2);
                        int position2 = holder2 != null ? holder2.getBindingAdapterPosition() : -1;
                        // The retro grid has five columns, so adapter positions 0–4 form its top
                        // row. Position 3 jumps to the tab, while position 7 moves up to position
                        // 2 normally.
                        if (position2 >= 0 && position2 < 5) {
                            View tabView = findViewById(this.selectedTabId);
                            if (tabView != null) {
                                tabView.requestFocus();
                                return true;
                            }
                        } else if (position2 >= 5) {
                            hasItemAbove = true;
                        }
                    }
                    RecyclerView recyclerView5 = this.rvCategories;
                    if (recyclerView5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("rvCategories");
                        throw null;
                    }
                    if (isInside(currentFocus, recyclerView5)) {
                        RecyclerView recyclerView6 = this.rvCategories;
                        if (recyclerView6 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("rvCategories");
                            throw null;
                        }
                        View itemView3 = recyclerView6.findContainingItemView(currentFocus);
                        RecyclerView.ViewHolder holder3 = itemView3 == null ? null : recyclerView6.getChildViewHolder(itemView3);
                        int position3 = holder3 != null ? holder3.getBindingAdapterPosition() : -1;
                        if (position3 == 0) {
                            View tabView = findViewById(this.selectedTabId);
                            if (tabView != null) {
                                tabView.requestFocus();
                                return true;
                            }
                        } else if (position3 > 0) {
                            hasItemAbove = true;
                        }
                    }
                    // When no list reported an item above, FocusFinder searches for the next
                    // focusable view upward. If there is none, or it lies outside the content,
                    // focus goes to the selected tab instead.
                    if (!hasItemAbove) {
                        FocusFinder focusFinder = FocusFinder.getInstance();
                        View decorView = getWindow().getDecorView();
                        decorView.getClass();
                        View nextFocus = focusFinder.findNextFocus((ViewGroup) decorView, currentFocus, 33);
                        if (nextFocus == null || !isInside(nextFocus, contentContainer)) {
                            View tabView = findViewById(this.selectedTabId);
                            if (tabView != null) {
                                tabView.requestFocus();
                                return true;
                            }
                        }
                    }
                }
                // DOWN from the category bar jumps to the active section's first target. That is
                // the visible list (categories or channels) on live, the banner card on movies,
                // series and anime, the main kids card, the first poster on highlights and
                // explore, and the "all" filter on retro. DOWN from the top bar goes to the
                // selected tab.
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_S) {
                    if (isInside(currentFocus, categoryBar)) {
                        int tabId = this.selectedTabId;
                        View target;
                        if (tabId == R.id.tab_live) {
                            View categoriesView = this.rvCategories;
                            if (categoriesView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("rvCategories");
                                throw null;
                            }
                            if (categoriesView.getVisibility() == View.VISIBLE) {
                                target = this.rvCategories;
                                if (target == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("rvCategories");
                                    throw null;
                                }
                            } else {
                                target = this.rvChannels;
                                if (target == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("rvChannels");
                                    throw null;
                                }
                            }
                        } else if (tabId == R.id.tab_movies) {
                            target = findViewById(R.id.card_banner);
                        } else if (tabId == R.id.tab_series) {
                            target = findViewById(R.id.card_series_banner);
                        } else if (tabId == R.id.tab_kids_container) {
                            target = findViewById(R.id.card_kids_main);
                        } else if (tabId == R.id.tab_anime) {
                            target = findViewById(R.id.card_anime_banner);
                        } else if (tabId == R.id.tab_highlights) {
                            target = findViewById(R.id.card1);
                        } else if (tabId == R.id.tab_explore) {
                            target = findViewById(R.id.card1);
                        } else if (tabId == R.id.tab_retro) {
                            target = findViewById(R.id.btn_retro_filter_all);
                        } else {
                            target = null;
                        }
                        if (target != null) {
                            target.requestFocus();
                            return true;
                        }
                    } else if (isInside(currentFocus, topBar)) {
                        View tabView = findViewById(this.selectedTabId);
                        if (tabView != null) {
                            tabView.requestFocus();
                            return true;
                        }
                    }
                }
            }
            // The live-TV rules apply only while the live layout is visible, and they run after
            // the focus rules above found nothing to consume.
            if (this.selectedTabId == R.id.tab_live) {
                View layout = this.tvLayout;
                if (layout == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvLayout");
                    throw null;
                }
                if (layout.getVisibility() == View.VISIBLE) {
                    View focused = getCurrentFocus();
                    if (focused != null) {
                        // LEFT or A on the channel list opens the category list when it is hidden.
                        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_A) {
                            RecyclerView recyclerView7 = this.rvChannels;
                            if (recyclerView7 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("rvChannels");
                                throw null;
                            }
                            if (isInside(focused, recyclerView7)) {
                                View categoriesView = this.rvCategories;
                                if (categoriesView == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("rvCategories");
                                    throw null;
                                }
                                if (categoriesView.getVisibility() != View.VISIBLE) {
                                    toggleCategoryList(true);
                                    return true;
                                }
                            }
                        }
                        // BACK, RIGHT or D closes an open category list and consumes the key, so
                        // BACK here does not reach onBackPressed.
                        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_D) {
                            View categoriesView = this.rvCategories;
                            if (categoriesView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("rvCategories");
                                throw null;
                            }
                            if (categoriesView.getVisibility() == View.VISIBLE) {
                                toggleCategoryList(false);
                                return true;
                            }
                        }
                        // DOWN on the channel list is consumed at the last adapter position: with
                        // 50 channels, position 49 keeps focus.
                        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_S) {
                            RecyclerView recyclerView8 = this.rvChannels;
                            if (recyclerView8 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("rvChannels");
                                throw null;
                            }
                            if (isInside(focused, recyclerView8)) {
                                RecyclerView recyclerView9 = this.rvChannels;
                                if (recyclerView9 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("rvChannels");
                                    throw null;
                                }
                                RecyclerView.LayoutManager layoutManager = recyclerView9.getLayoutManager();
                                LinearLayoutManager linearLayoutManager = layoutManager instanceof LinearLayoutManager
                                        ? (LinearLayoutManager) layoutManager : null;
                                RecyclerView recyclerView10 = this.rvChannels;
                                if (recyclerView10 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("rvChannels");
                                    throw null;
                                }
                                RecyclerView.Adapter adapter = recyclerView10.getAdapter();
                                if (linearLayoutManager != null && adapter != null) {
                                    RecyclerView recyclerView11 = this.rvChannels;
                                    if (recyclerView11 == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("rvChannels");
                                        throw null;
                                    }
                                    View itemView = recyclerView11.findContainingItemView(focused);
                                    RecyclerView.ViewHolder holder = itemView == null ? null : recyclerView11.getChildViewHolder(itemView);
                                    // Keep focus on the last channel instead of leaving the list
                                    if ((holder != null ? holder.getBindingAdapterPosition() : -1) == adapter.getItemCount() - 1) {
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    /**
     * Switches the live layout between the category list (z true) and the channel list (z false).
     * The list being shown is made visible and focused before the other one is hidden, so focus
     * has somewhere to land. The player container is focusable only while channels are shown. A
     * DelayedRunnable, code 2 or 5, is posted on the shown list and runs on the main thread after
     * this call returns.
     */
    public final void toggleCategoryList(boolean z) {
        View viewFindViewById = findViewById(R.id.player_container);
        if (z) {
            RecyclerView recyclerView = this.rvCategories;
            if (recyclerView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rvCategories");
                throw null;
            }
            recyclerView.setVisibility(View.VISIBLE);
            viewFindViewById.setFocusable(false);
            RecyclerView recyclerView2 = this.rvCategories;
            if (recyclerView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rvCategories");
                throw null;
            }
            recyclerView2.requestFocus();
            RecyclerView recyclerView3 = this.rvChannels;
            if (recyclerView3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rvChannels");
                throw null;
            }
            recyclerView3.setVisibility(View.GONE);
            RecyclerView recyclerView4 = this.rvCategories;
            if (recyclerView4 != null) {
                recyclerView4.post(new DelayedRunnable(this, 2));
                return;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("rvCategories");
                throw null;
            }
        }
        RecyclerView recyclerView5 = this.rvChannels;
        if (recyclerView5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvChannels");
            throw null;
        }
        recyclerView5.setVisibility(View.VISIBLE);
        viewFindViewById.setFocusable(true);
        RecyclerView recyclerView6 = this.rvChannels;
        if (recyclerView6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvChannels");
            throw null;
        }
        recyclerView6.requestFocus();
        RecyclerView recyclerView7 = this.rvCategories;
        if (recyclerView7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvCategories");
            throw null;
        }
        recyclerView7.setVisibility(View.GONE);
        RecyclerView recyclerView8 = this.rvChannels;
        if (recyclerView8 != null) {
            recyclerView8.post(new DelayedRunnable(this, 5));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("rvChannels");
            throw null;
        }
    }

    /**
     * Shows the main grid alone and pauses the live player without releasing it. Outside touch
     * mode, focus goes to the first poster card so the D-pad has a starting point.
     */
    public final void showMainGrid() {
        hideAllSections();
        View view = this.mainGrid;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mainGrid");
            throw null;
        }
        view.setVisibility(View.VISIBLE);
        ExoPlayer livePlayer = player;
        if (livePlayer != null) {
            livePlayer.setPlayWhenReady(false);
        }
        this.handler.removeCallbacks(this.movieBannerRunnable);
        if (!this.touchMode) {
            findViewById(R.id.card1).requestFocus();
        }
    }

    /**
     * Builds a non-cancelable PIN dialog from layout_parental_control: back presses and outside
     * taps do not close it, only its two buttons. Each of the four fields gets a PinTextWatcher
     * with its own index and the full field list. PinConfirmListener receives the fields, the
     * dialog and the parental request to act on.
     */
    public final void showPinDialog(ParentalRequest parentalRequest) {
        View viewInflate = LayoutInflater.from(this).inflate(R.layout.layout_parental_control, (ViewGroup) null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setView(viewInflate);
        builder.setCancelable(false);
        AlertDialog alertDialogCreate = builder.create();
        alertDialogCreate.getClass();
        View viewFindViewById = viewInflate.findViewById(R.id.pin_1);
        viewFindViewById.getClass();
        View viewFindViewById2 = viewInflate.findViewById(R.id.pin_2);
        viewFindViewById2.getClass();
        View viewFindViewById3 = viewInflate.findViewById(R.id.pin_3);
        viewFindViewById3.getClass();
        View viewFindViewById4 = viewInflate.findViewById(R.id.pin_4);
        viewFindViewById4.getClass();
        List listAsList = CollectionsKt.listOf((EditText) viewFindViewById, (EditText) viewFindViewById2, (EditText) viewFindViewById3, (EditText) viewFindViewById4);
        int i = 0;
        for (Object obj : listAsList) {
            final int i2 = i + 1;
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            ((EditText) obj).addTextChangedListener(new PinTextWatcher(i, 0, listAsList));
            i = i2;
        }
        ((Button) viewInflate.findViewById(R.id.btn_confirm)).setOnClickListener(new PinConfirmListener(listAsList, this, alertDialogCreate, parentalRequest, 1));
        ((Button) viewInflate.findViewById(R.id.btn_cancel)).setOnClickListener(new DismissListener(alertDialogCreate, 2));
        alertDialogCreate.show();
    }

    /**
     * Shows the live layout and makes sure the shared player exists. The player uses the network
     * stack's OkHttp client and a load control with 6–12 s of buffer, starting playback after 1 s
     * of data, or 2 s after a rebuffer. It is built only when the static field is null, so coming
     * back to live reuses it. If the current channel's URL is still loaded, the player just
     * resumes; otherwise the channel is played again.
     */
    public final void showLiveTv() {
        hideAllSections();
        ConstraintLayout constraintLayout = this.tvLayout;
        if (constraintLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvLayout");
            throw null;
        }
        constraintLayout.setVisibility(View.VISIBLE);
        if (player == null) {
            UnitVApp unitVApp = UnitVApp.instance;
            OkHttpClient httpClient = ServiceLocator.getInstance().getNetwork().okHttpClient;
            OkHttpDataSource.Factory httpSourceFactory = new OkHttpDataSource.Factory(httpClient);
            DefaultMediaSourceFactory streamSourceFactory = new DefaultMediaSourceFactory(this);
            streamSourceFactory.setDataSourceFactory(httpSourceFactory);
            // These asserts restate the constraints DefaultLoadControl places on the constant
            // values passed below: each start threshold is at least zero, min is at least both
            // thresholds, and max is at least min.
            Assertions.checkArgument(1000 >= 0, "bufferForPlaybackMs cannot be less than 0");
            Assertions.checkArgument(2000 >= 0, "bufferForPlaybackAfterRebufferMs cannot be less than 0");
            Assertions.checkArgument(6000 >= 1000, "minBufferMs cannot be less than bufferForPlaybackMs");
            Assertions.checkArgument(6000 >= 2000, "minBufferMs cannot be less than bufferForPlaybackAfterRebufferMs");
            Assertions.checkArgument(12000 >= 6000, "maxBufferMs cannot be less than minBufferMs");
            // true asks the allocator to trim its memory on reset; segments use the library's
            // default size.
            DefaultAllocator bufferAllocator = new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE);
            DefaultLoadControl loadControlConfig = new DefaultLoadControl.Builder().setAllocator(bufferAllocator).setBufferDurationsMs(6000, 12000, 1000, 2000).build();
            ExoPlayer.Builder playerBuilder = new ExoPlayer.Builder(this);
            playerBuilder.setMediaSourceFactory(streamSourceFactory);
            playerBuilder.setLoadControl(loadControlConfig);
            player = playerBuilder.build();
            PlayerView playerView = this.playerView;
            if (playerView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("playerView");
                throw null;
            }
            playerView.setPlayer(player);
            PlayerListener listener = new PlayerListener(this, 0);
            this.playerListener = listener;
            ExoPlayer livePlayer = player;
            if (livePlayer != null) {
                livePlayer.addListener(listener);
            }
        }
        ExoPlayer livePlayer2 = player;
        if (livePlayer2 != null) {
            // Resumes whether the player was just built or reused.
            livePlayer2.setPlayWhenReady(true);
        }
        LiveStream liveStream = currentChannel;
        if (liveStream != null) {
            ExoPlayer livePlayer3 = player;
            String currentUrl = null;
            if (livePlayer3 != null) {
                Timeline timeline = livePlayer3.getCurrentTimeline();
                MediaItem item;
                if (timeline.isEmpty()) {
                    item = null;
                } else {
                    // The URL of the loaded item comes from the current timeline window. An empty
                    // timeline means nothing is loaded, so currentUrl stays null and playChannel
                    // runs.
                    item = timeline.getWindow(livePlayer3.getCurrentMediaItemIndex(), new Timeline.Window(), 0L).mediaItem;
                }
                if (item != null) {
                    MediaItem.LocalConfiguration location = item.localConfiguration;
                    if (location != null) {
                        Uri uri = location.uri;
                        if (uri != null) {
                            currentUrl = uri.toString();
                        }
                    }
                }
            }
            // Matching keeps the slash, so for id 42 a URL ending in /142.ts does not match and
            // channel 142 is not mistaken for 42.
            String suffix = "/" + liveStream.getStreamId() + ".ts";
            if (currentUrl != null && StringsKt.endsWith(currentUrl, suffix, false)) {
                ExoPlayer livePlayer4 = player;
                if (livePlayer4 != null) {
                    livePlayer4.setPlayWhenReady(true);
                }
            } else {
                playChannel(liveStream);
            }
        }
        this.handler.removeCallbacks(this.movieBannerRunnable);
        if (!this.touchMode) {
            RecyclerView recyclerView = this.rvChannels;
            if (recyclerView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rvChannels");
                throw null;
            }
            recyclerView.requestFocus();
        }
    }

    /**
     * Shows the series name upper-cased with Locale.ROOT, so the result does not depend on the
     * device language. It also loads the cover image and attaches a SeriesClickListener for this
     * series.
     */
    public final void bindAnimeBanner(SeriesStream seriesStream) {
        TextView textView = this.tvAnimeBannerTitle;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvAnimeBannerTitle");
            throw null;
        }
        String strUpperCase = seriesStream.getName().toUpperCase(Locale.ROOT);
        strUpperCase.getClass();
        textView.setText(strUpperCase);
        String cover = seriesStream.getCover();
        ImageView imageView = this.ivAnimeBanner;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ivAnimeBanner");
            throw null;
        }
        loadImage(cover, imageView);
        findViewById(R.id.card_anime_banner).setOnClickListener(new SeriesClickListener(this, seriesStream, 0));
    }

    /**
     * Puts the movie in the banner: its name upper-cased, the first backdrop image when there is
     * one (otherwise the poster icon), and a click listener. It then updates the dots: the dot at
     * position i modulo the dot count gets the active drawable and 16 dp width, the others the
     * inactive one at 8 dp. For example, 3 dots and i = 4 mark dot 1. With no dots the loop
     * doesn't run, so the modulo never divides by zero.
     */
    public final void bindMovieBanner(VodStream vodStream, int i) {
        TextView textView = this.tvBannerTitle;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvBannerTitle");
            throw null;
        }
        String strUpperCase = vodStream.getName().toUpperCase(Locale.ROOT);
        strUpperCase.getClass();
        textView.setText(strUpperCase);
        String streamIcon = (vodStream.getBackdropPath() == null || ((Collection) vodStream.getBackdropPath()).isEmpty()) ? vodStream.getStreamIcon() : (String) vodStream.getBackdropPath().get(0);
        ImageView imageView = this.ivBanner;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ivBanner");
            throw null;
        }
        loadImage(streamIcon, imageView);
        findViewById(R.id.card_banner).setOnClickListener(new StreamClickListener(this, vodStream, 1));
        LinearLayout linearLayout = this.bannerDots;
        if (linearLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bannerDots");
            throw null;
        }
        int childCount = linearLayout.getChildCount();
        for (int i2 = 0; i2 < childCount; i2++) {
            LinearLayout linearLayout2 = this.bannerDots;
            if (linearLayout2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("bannerDots");
                throw null;
            }
            View childAt = linearLayout2.getChildAt(i2);
            ViewGroup.LayoutParams layoutParams = childAt.getLayoutParams();
            layoutParams.getClass();
            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) layoutParams;
            LinearLayout linearLayout3 = this.bannerDots;
            if (linearLayout3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("bannerDots");
                throw null;
            }
            int childCount2 = linearLayout3.getChildCount();
            if (i2 == i % childCount2) {
                childAt.setBackgroundResource(R.drawable.bg_dot_active);
                layoutParams2.width = (int) (16 * getResources().getDisplayMetrics().density);
            } else {
                childAt.setBackgroundResource(R.drawable.bg_dot_inactive);
                layoutParams2.width = (int) (8 * getResources().getDisplayMetrics().density);
            }
            childAt.setLayoutParams(layoutParams2);
        }
    }

    /**
     * Records the category and sets the channel list derived from allChannels. "-1" keeps
     * favourites and "0" keeps everything; both then drop channels whose category name isAdult
     * unless SHOW_ADULT_CHANNELS is on. Any other id keeps exactly that category, with no adult
     * check. Category names are looked up by id in AppConfig.liveCategories, and an unknown id
     * counts as "" before isAdult. GROUP_DUPLICATES then merges duplicate channels.
     */
    public final void filterChannels(String str) {
        this.selectedCategoryId = str;
        SharedPreferences sharedPreferences = getSharedPreferences("XTREAM_PREFS", MODE_PRIVATE);
        boolean showAdult = sharedPreferences.getBoolean("SHOW_ADULT_CHANNELS", false);
        LinkedHashMap categoryNames = new LinkedHashMap<>();
        for (Category category : (List<Category>) AppConfig.liveCategories) {
            categoryNames.put(category.getCategoryId(), category.getCategoryName());
        }
        boolean favorites = Intrinsics.areEqual(str, "-1");
        ArrayList list = this.allChannels;
        if (favorites) {
            list = FavoritesFilter.filter(this, list);
            if (!showAdult) {
                ArrayList nonAdult = new ArrayList<>();
                int size = list.size();
                int i = 0;
                while (i < size) {
                    Object obj = list.get(i);
                    i++;
                    String categoryName = (String) categoryNames.get(((LiveStream) obj).getCategoryId());
                    if (categoryName == null) {
                        categoryName = "";
                    }
                    Regex pattern = ChannelFilters.pattern;
                    if (!ChannelFilters.isAdult(categoryName)) {
                        nonAdult.add(obj);
                    }
                }
                list = nonAdult;
            }
        } else if (!Intrinsics.areEqual(str, "0")) {
            ArrayList inCategory = new ArrayList<>();
            int size = list.size();
            int i = 0;
            while (i < size) {
                Object obj = list.get(i);
                i++;
                if (Intrinsics.areEqual(((LiveStream) obj).getCategoryId(), str)) {
                    inCategory.add(obj);
                }
            }
            list = inCategory;
        } else if (!showAdult) {
            ArrayList nonAdult = new ArrayList<>();
            int size = list.size();
            int i = 0;
            while (i < size) {
                Object obj = list.get(i);
                i++;
                String categoryName = (String) categoryNames.get(((LiveStream) obj).getCategoryId());
                if (categoryName == null) {
                    categoryName = "";
                }
                Regex pattern = ChannelFilters.pattern;
                if (!ChannelFilters.isAdult(categoryName)) {
                    nonAdult.add(obj);
                }
            }
            list = nonAdult;
        }
        if (sharedPreferences.getBoolean("GROUP_DUPLICATES", false)) {
            Regex pattern = ChannelFilters.pattern;
            list = ChannelFilters.groupDuplicates(list);
        }
        RecyclerView recyclerView = this.rvChannels;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvChannels");
            throw null;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        ChannelAdapter channelAdapter = adapter instanceof ChannelAdapter ? (ChannelAdapter) adapter : null;
        // An existing adapter is reused: its favourite cache and failed-icon set are cleared along
        // with the list swap, so no per-row data carries over from the previous list.
        if (channelAdapter != null) {
            list.getClass();
            channelAdapter.favoriteCache.clear();
            channelAdapter.failedIconUrls.clear();
            channelAdapter.channels = list;
            channelAdapter.notifyDataSetChanged();
            return;
        }
        RecyclerView recyclerView2 = this.rvChannels;
        if (recyclerView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvChannels");
            throw null;
        }
        // No ChannelAdapter yet: one is created with its three callbacks around the filtered list.
        recyclerView2.setAdapter(new ChannelAdapter(list, new MainCallback(this, 0), new MainCallback(this, 1), new ListCallback(this, 0)));
    }

    /**
     * Series version of bindMovieBanner. It uses the cover image, seriesBannerDots and the same
     * rule of i modulo the dot count.
     */
    public final void bindSeriesBanner(SeriesStream seriesStream, int i) {
        TextView textView = this.tvSeriesBannerTitle;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvSeriesBannerTitle");
            throw null;
        }
        String strUpperCase = seriesStream.getName().toUpperCase(Locale.ROOT);
        strUpperCase.getClass();
        textView.setText(strUpperCase);
        String cover = seriesStream.getCover();
        ImageView imageView = this.ivSeriesBanner;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ivSeriesBanner");
            throw null;
        }
        loadImage(cover, imageView);
        findViewById(R.id.card_series_banner).setOnClickListener(new SeriesClickListener(this, seriesStream, 3));
        LinearLayout linearLayout = this.seriesBannerDots;
        if (linearLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("seriesBannerDots");
            throw null;
        }
        int childCount = linearLayout.getChildCount();
        for (int i2 = 0; i2 < childCount; i2++) {
            LinearLayout linearLayout2 = this.seriesBannerDots;
            if (linearLayout2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("seriesBannerDots");
                throw null;
            }
            View childAt = linearLayout2.getChildAt(i2);
            ViewGroup.LayoutParams layoutParams = childAt.getLayoutParams();
            layoutParams.getClass();
            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) layoutParams;
            LinearLayout linearLayout3 = this.seriesBannerDots;
            if (linearLayout3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("seriesBannerDots");
                throw null;
            }
            int childCount2 = linearLayout3.getChildCount();
            if (i2 == i % childCount2) {
                childAt.setBackgroundResource(R.drawable.bg_dot_active);
                layoutParams2.width = (int) (16 * getResources().getDisplayMetrics().density);
            } else {
                childAt.setBackgroundResource(R.drawable.bg_dot_inactive);
                layoutParams2.width = (int) (8 * getResources().getDisplayMetrics().density);
            }
            childAt.setLayoutParams(layoutParams2);
        }
    }

    /**
     * Builds the live category and channel lists and chooses what to play first. The first choice
     * is the last played channel from LAST_PLAYED_CHANNEL_ID, if it still exists. Next comes the
     * first non-adult category whose name contains the preferred word, with its first channel.
     * Otherwise it is all channels, playing the first channel whose category isn't adult. Finally
     * TabLoadBlock 16 is launched in the lifecycle scope.
     */
    public final void loadLiveChannels() {
        ArrayList categoryList = this.categories;
        categoryList.clear();
        categoryList.add(new Category("-1", "Favoritos \u2b50"));
        String str = "0";
        String categoryTitle = "Todos os Canais";
        categoryList.add(new Category("0", "Todos os Canais"));
        SharedPreferences sharedPreferences = getSharedPreferences("XTREAM_PREFS", MODE_PRIVATE);
        List visibleCategories;
        if (sharedPreferences.getBoolean("SHOW_ADULT_CHANNELS", false)) {
            visibleCategories = AppConfig.liveCategories;
        } else {
            ArrayList nonAdult = new ArrayList<>();
            for (Object obj : (Iterable) AppConfig.liveCategories) {
                String categoryName = ((Category) obj).getCategoryName();
                Regex pattern = ChannelFilters.pattern;
                if (!ChannelFilters.isAdult(categoryName)) {
                    nonAdult.add(obj);
                }
            }
            visibleCategories = nonAdult;
        }
        categoryList.addAll((Collection) visibleCategories);
        bindCategories();
        ArrayList channelList = this.allChannels;
        channelList.clear();
        channelList.addAll((Collection) AppConfig.liveStreams);
        // -1 is the "never played" default and skips the lookup.
        int lastPlayedId = sharedPreferences.getInt("LAST_PLAYED_CHANNEL_ID", -1);
        LiveStream lastStream = null;
        if (lastPlayedId != -1) {
            for (Object obj : channelList) {
                if (((LiveStream) obj).getStreamId() == lastPlayedId) {
                    lastStream = (LiveStream) obj;
                    break;
                }
            }
        }
        if (lastStream != null) {
            String categoryId = lastStream.getCategoryId();
            if (categoryId != null) {
                str = categoryId;
            }
            Category category = null;
            for (Object obj : categoryList) {
                if (Intrinsics.areEqual(((Category) obj).getCategoryId(), str)) {
                    category = (Category) obj;
                    break;
                }
            }
            if (category != null) {
                String categoryName = category.getCategoryName();
                if (categoryName != null) {
                    categoryTitle = categoryName;
                }
            }
            TextView textView = this.tvSelectedCategory;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvSelectedCategory");
                throw null;
            }
            textView.setText(categoryTitle);
            // filterChannels runs before playChannel, so the channel's row is already in the
            // adapter when playChannel refreshes it.
            filterChannels(str);
            playChannel(lastStream);
        } else {
            // Adult categories are left out of this first-start choice even when
            // SHOW_ADULT_CHANNELS is on.
            ArrayList safeCategories = new ArrayList<>();
            for (Object obj : categoryList) {
                String categoryName = ((Category) obj).getCategoryName();
                Regex pattern = ChannelFilters.pattern;
                if (!ChannelFilters.isAdult(categoryName)) {
                    safeCategories.add(obj);
                }
            }
            // Prefer a "Globo" category as the starting point
            Category preferred = null;
            for (Object obj : safeCategories) {
                Regex pattern = ChannelFilters.pattern;
                if (ChannelFilters.containsWord(((Category) obj).getCategoryName(), "Globo")) {
                    preferred = (Category) obj;
                    break;
                }
            }
            TextView textView = this.tvSelectedCategory;
            if (preferred != null) {
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvSelectedCategory");
                    throw null;
                }
                textView.setText(preferred.getCategoryName());
                filterChannels(preferred.getCategoryId());
                LiveStream firstStream = null;
                for (Object obj : channelList) {
                    if (Intrinsics.areEqual(((LiveStream) obj).getCategoryId(), preferred.getCategoryId())) {
                        firstStream = (LiveStream) obj;
                        break;
                    }
                }
                if (firstStream != null) {
                    playChannel(firstStream);
                }
            } else {
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvSelectedCategory");
                    throw null;
                }
                textView.setText("Todos os Canais");
                filterChannels("0");
                // Scans channels in order and resolves each one's category by id; a channel whose
                // category isn't listed is judged by an empty name.
                LiveStream firstStream = null;
                for (Object obj : channelList) {
                    LiveStream liveStream = (LiveStream) obj;
                    Category streamCategory = null;
                    for (Object obj2 : categoryList) {
                        if (Intrinsics.areEqual(((Category) obj2).getCategoryId(), liveStream.getCategoryId())) {
                            streamCategory = (Category) obj2;
                            break;
                        }
                    }
                    String categoryName;
                    if (streamCategory == null || (categoryName = streamCategory.getCategoryName()) == null) {
                        categoryName = "";
                    }
                    Regex pattern = ChannelFilters.pattern;
                    if (!ChannelFilters.isAdult(categoryName)) {
                        firstStream = liveStream;
                        break;
                    }
                }
                if (firstStream != null) {
                    playChannel(firstStream);
                }
            }
        }
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new TabLoadBlock(this, null, 16));
    }

    /**
     * A fragment on the back stack, such as a phone screen, is popped first; the exit dialog
     * appears only when there is nothing to pop. The message uses AppConfig.appName, or the
     * app_name resource when that is null.
     */
    @Override
    public final void onBackPressed() {
        if (getSupportFragmentManager().popBackStackImmediate()) {
            return;
        }
        View viewInflate = LayoutInflater.from(this).inflate(R.layout.layout_dialog_exit_confirm, (ViewGroup) null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialogTheme).setView(viewInflate);
        builder.setCancelable(true);
        AlertDialog alertDialogCreate = builder.create();
        alertDialogCreate.getClass();
        TextView textView = (TextView) viewInflate.findViewById(R.id.tv_exit_message);
        if (textView != null) {
            String str = AppConfig.appName;
            if (str == null) {
                str = getString(R.string.app_name);
                str.getClass();
            }
            textView.setText("Deseja realmente sair do " + str + "?");
        }
        View viewFindViewById = viewInflate.findViewById(R.id.btn_exit_cancel);
        View viewFindViewById2 = viewInflate.findViewById(R.id.btn_exit_confirm);
        viewFindViewById.setOnClickListener(new DismissListener(alertDialogCreate, 1));
        viewFindViewById2.setOnClickListener(new ExitConfirmListener(alertDialogCreate, this, 0));
        alertDialogCreate.show();
        // Focus starts on the cancel button, so an immediate OK press does not confirm the exit.
        viewFindViewById.requestFocus();
    }

    /**
     * Order matters here. Views are bound before anything reads the fields. If the DNS, user or
     * password is missing, the user goes to LoginActivity and the method returns before the player
     * or the channels are touched. Only then is live TV shown and channels loaded: directly when
     * the catalogue is ready, otherwise through TabLoadBlock 8.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        Handler handler = this.handler;
        super.onCreate(bundle);
        // Keeps the display awake while this activity is in the foreground.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);
        // Published for other code through a weak reference; onDestroy clears it.
        instance = new WeakReference<>(this);
        View viewFindViewById = findViewById(R.id.category_container);
        viewFindViewById.getClass();
        this.categoryContainer = (LinearLayout) viewFindViewById;
        View viewFindViewById2 = findViewById(R.id.main_grid);
        viewFindViewById2.getClass();
        this.mainGrid = (LinearLayout) viewFindViewById2;
        View viewFindViewById3 = findViewById(R.id.movies_grid);
        viewFindViewById3.getClass();
        this.moviesGrid = viewFindViewById3;
        View viewFindViewById4 = findViewById(R.id.series_grid);
        viewFindViewById4.getClass();
        this.seriesGrid = viewFindViewById4;
        View viewFindViewById5 = findViewById(R.id.anime_grid);
        viewFindViewById5.getClass();
        this.animeGrid = viewFindViewById5;
        View viewFindViewById6 = findViewById(R.id.kids_grid);
        viewFindViewById6.getClass();
        this.kidsGrid = viewFindViewById6;
        View viewFindViewById7 = findViewById(R.id.tv_layout);
        viewFindViewById7.getClass();
        this.tvLayout = (ConstraintLayout) viewFindViewById7;
        View viewFindViewById8 = findViewById(R.id.player_loading);
        viewFindViewById8.getClass();
        this.playerLoading = viewFindViewById8;
        View viewFindViewById9 = findViewById(R.id.tv_loading_speed);
        viewFindViewById9.getClass();
        this.tvLoadingSpeed = (TextView) viewFindViewById9;
        View viewFindViewById10 = findViewById(R.id.notification_badge);
        viewFindViewById10.getClass();
        this.notificationBadge = viewFindViewById10;
        View viewFindViewById11 = findViewById(R.id.tab_loading_overlay);
        viewFindViewById11.getClass();
        this.tabLoadingOverlay = viewFindViewById11;
        View viewFindViewById12 = findViewById(R.id.tv_tab_loading_message);
        viewFindViewById12.getClass();
        this.tvTabLoadingMessage = (TextView) viewFindViewById12;
        View viewFindViewById13 = findViewById(R.id.player_view);
        viewFindViewById13.getClass();
        this.playerView = (PlayerView) viewFindViewById13;
        View viewFindViewById14 = findViewById(R.id.rv_channels);
        viewFindViewById14.getClass();
        this.rvChannels = (RecyclerView) viewFindViewById14;
        View viewFindViewById15 = findViewById(R.id.rv_categories);
        viewFindViewById15.getClass();
        this.rvCategories = (RecyclerView) viewFindViewById15;
        View viewFindViewById16 = findViewById(R.id.tv_selected_category);
        viewFindViewById16.getClass();
        this.tvSelectedCategory = (TextView) viewFindViewById16;
        View viewFindViewById17 = findViewById(R.id.tv_channel_name);
        viewFindViewById17.getClass();
        this.tvChannelNameEPG = (TextView) viewFindViewById17;
        View viewFindViewById18 = findViewById(R.id.iv_banner);
        viewFindViewById18.getClass();
        this.ivBanner = (ImageView) viewFindViewById18;
        View viewFindViewById19 = findViewById(R.id.tv_banner_title);
        viewFindViewById19.getClass();
        this.tvBannerTitle = (TextView) viewFindViewById19;
        View viewFindViewById20 = findViewById(R.id.iv_cinema1);
        viewFindViewById20.getClass();
        this.ivCinema1 = (ImageView) viewFindViewById20;
        View viewFindViewById21 = findViewById(R.id.tv_cinema1_title);
        viewFindViewById21.getClass();
        this.tvCinema1Title = (TextView) viewFindViewById21;
        View viewFindViewById22 = findViewById(R.id.iv_cinema2);
        viewFindViewById22.getClass();
        this.ivCinema2 = (ImageView) viewFindViewById22;
        View viewFindViewById23 = findViewById(R.id.tv_cinema2_title);
        viewFindViewById23.getClass();
        this.tvCinema2Title = (TextView) viewFindViewById23;
        View viewFindViewById24 = findViewById(R.id.banner_dots);
        viewFindViewById24.getClass();
        this.bannerDots = (LinearLayout) viewFindViewById24;
        View viewFindViewById25 = findViewById(R.id.series_banner_dots);
        viewFindViewById25.getClass();
        this.seriesBannerDots = (LinearLayout) viewFindViewById25;
        findViewById(R.id.btn_genre).setOnClickListener(new MenuClickListener(this, 1));
        findViewById(R.id.btn_2026).setOnClickListener(new MenuClickListener(this, 7));
        findViewById(R.id.btn_cinema).setOnClickListener(new MenuClickListener(this, 8));
        findViewById(R.id.btn_all).setOnClickListener(new MenuClickListener(this, 9));
        View viewFindViewById26 = findViewById(R.id.iv_kids_main);
        viewFindViewById26.getClass();
        ImageView imageView = (ImageView) viewFindViewById26;
        View viewFindViewById27 = findViewById(R.id.tv_kids_main_title);
        viewFindViewById27.getClass();
        TextView textView = (TextView) viewFindViewById27;
        View viewFindViewById28 = findViewById(R.id.iv_kids_small2);
        viewFindViewById28.getClass();
        ImageView imageView2 = (ImageView) viewFindViewById28;
        View viewFindViewById29 = findViewById(R.id.tv_kids_small2_title);
        viewFindViewById29.getClass();
        TextView textView2 = (TextView) viewFindViewById29;
        View viewFindViewById30 = findViewById(R.id.iv_kids_small3);
        viewFindViewById30.getClass();
        ImageView imageView3 = (ImageView) viewFindViewById30;
        View viewFindViewById31 = findViewById(R.id.tv_kids_small3_title);
        viewFindViewById31.getClass();
        TextView textView3 = (TextView) viewFindViewById31;
        View viewFindViewById32 = findViewById(R.id.iv_kids_small4);
        viewFindViewById32.getClass();
        ImageView imageView4 = (ImageView) viewFindViewById32;
        View viewFindViewById33 = findViewById(R.id.tv_kids_small4_title);
        viewFindViewById33.getClass();
        TextView textView4 = (TextView) viewFindViewById33;
        View viewFindViewById34 = findViewById(R.id.iv_kids_small5);
        viewFindViewById34.getClass();
        ImageView imageView5 = (ImageView) viewFindViewById34;
        View viewFindViewById35 = findViewById(R.id.tv_kids_small5_title);
        viewFindViewById35.getClass();
        TextView textView5 = (TextView) viewFindViewById35;
        View viewFindViewById36 = findViewById(R.id.iv_kids_rect1);
        viewFindViewById36.getClass();
        ImageView imageView6 = (ImageView) viewFindViewById36;
        View viewFindViewById37 = findViewById(R.id.tv_kids_rect1_title);
        viewFindViewById37.getClass();
        TextView textView6 = (TextView) viewFindViewById37;
        View viewFindViewById38 = findViewById(R.id.iv_kids_rect2);
        viewFindViewById38.getClass();
        ImageView imageView7 = (ImageView) viewFindViewById38;
        View viewFindViewById39 = findViewById(R.id.tv_kids_rect2_title);
        viewFindViewById39.getClass();
        TextView textView7 = (TextView) viewFindViewById39;
        findViewById(R.id.card_kids_category).setOnClickListener(new MenuClickListener(this, 10));
        View viewFindViewById40 = findViewById(R.id.iv_series_banner);
        viewFindViewById40.getClass();
        this.ivSeriesBanner = (ImageView) viewFindViewById40;
        View viewFindViewById41 = findViewById(R.id.tv_series_banner_title);
        viewFindViewById41.getClass();
        this.tvSeriesBannerTitle = (TextView) viewFindViewById41;
        View viewFindViewById42 = findViewById(R.id.iv_series_novelas);
        viewFindViewById42.getClass();
        this.ivSeriesNovelas = (ImageView) viewFindViewById42;
        View viewFindViewById43 = findViewById(R.id.tv_series_novelas_title);
        viewFindViewById43.getClass();
        this.tvSeriesNovelasTitle = (TextView) viewFindViewById43;
        View viewFindViewById44 = findViewById(R.id.iv_series_globoplay);
        viewFindViewById44.getClass();
        this.ivSeriesGloboplay = (ImageView) viewFindViewById44;
        View viewFindViewById45 = findViewById(R.id.tv_series_globoplay_title);
        viewFindViewById45.getClass();
        this.tvSeriesGloboplayTitle = (TextView) viewFindViewById45;
        findViewById(R.id.btn_series_genre).setOnClickListener(new MenuClickListener(this, 11));
        findViewById(R.id.btn_series_national).setOnClickListener(new MenuClickListener(this, 12));
        findViewById(R.id.btn_series_air).setOnClickListener(new MenuClickListener(this, 13));
        findViewById(R.id.btn_series_top).setOnClickListener(new MenuClickListener(this, 14));
        View viewFindViewById46 = findViewById(R.id.iv_anime1);
        viewFindViewById46.getClass();
        this.ivAnime1 = (ImageView) viewFindViewById46;
        View viewFindViewById47 = findViewById(R.id.tv_anime1_title);
        viewFindViewById47.getClass();
        this.tvAnime1Title = (TextView) viewFindViewById47;
        View viewFindViewById48 = findViewById(R.id.iv_anime2);
        viewFindViewById48.getClass();
        this.ivAnime2 = (ImageView) viewFindViewById48;
        View viewFindViewById49 = findViewById(R.id.tv_anime2_title);
        viewFindViewById49.getClass();
        this.tvAnime2Title = (TextView) viewFindViewById49;
        View viewFindViewById50 = findViewById(R.id.iv_anime3);
        viewFindViewById50.getClass();
        this.ivAnime3 = (ImageView) viewFindViewById50;
        View viewFindViewById51 = findViewById(R.id.tv_anime3_title);
        viewFindViewById51.getClass();
        this.tvAnime3Title = (TextView) viewFindViewById51;
        View viewFindViewById52 = findViewById(R.id.iv_anime4);
        viewFindViewById52.getClass();
        this.ivAnime4 = (ImageView) viewFindViewById52;
        View viewFindViewById53 = findViewById(R.id.tv_anime4_title);
        viewFindViewById53.getClass();
        this.tvAnime4Title = (TextView) viewFindViewById53;
        View viewFindViewById54 = findViewById(R.id.iv_anime5);
        viewFindViewById54.getClass();
        ImageView imageView8 = (ImageView) viewFindViewById54;
        View viewFindViewById55 = findViewById(R.id.tv_anime5_title);
        viewFindViewById55.getClass();
        this.tvAnime5Title = (TextView) viewFindViewById55;
        View viewFindViewById56 = findViewById(R.id.iv_anime_banner);
        viewFindViewById56.getClass();
        this.ivAnimeBanner = (ImageView) viewFindViewById56;
        View viewFindViewById57 = findViewById(R.id.tv_anime_banner_title);
        viewFindViewById57.getClass();
        this.tvAnimeBannerTitle = (TextView) viewFindViewById57;
        findViewById(R.id.btn_anime_genre).setOnClickListener(new MenuClickListener(this, 15));
        findViewById(R.id.btn_anime_all).setOnClickListener(new MenuClickListener(this, 2));
        findViewById(R.id.btn_anime_dubbed).setOnClickListener(new MenuClickListener(this, 3));
        findViewById(R.id.btn_anime_subbed).setOnClickListener(new MenuClickListener(this, 4));
        RecyclerView recyclerView = this.rvChannels;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvChannels");
            throw null;
        }
        // Both lists use a vertical LinearLayoutManager and fixed size, and the channel list also
        // gets a ScrollListener bound to this activity.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView recyclerView2 = this.rvChannels;
        if (recyclerView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvChannels");
            throw null;
        }
        recyclerView2.setHasFixedSize(true);
        RecyclerView recyclerView3 = this.rvChannels;
        if (recyclerView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvChannels");
            throw null;
        }
        ScrollListener scrollListener = new ScrollListener(this);
        recyclerView3.addOnScrollListener(scrollListener);
        RecyclerView recyclerView4 = this.rvCategories;
        if (recyclerView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvCategories");
            throw null;
        }
        recyclerView4.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView recyclerView5 = this.rvCategories;
        if (recyclerView5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvCategories");
            throw null;
        }
        recyclerView5.setHasFixedSize(true);
        View view = this.playerLoading;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("playerLoading");
            throw null;
        }
        view.setVisibility(View.GONE);
        findViewById(R.id.btn_select_category).setOnClickListener(new MenuClickListener(this, 5));
        // The player area is made focusable and clickable so that a remote can select it.
        findViewById(R.id.player_container).setOnClickListener(new MenuClickListener(this, 6));
        findViewById(R.id.player_container).setFocusable(true);
        findViewById(R.id.player_container).setClickable(true);
        View viewFindViewById58 = findViewById(R.id.retro_grid);
        viewFindViewById58.getClass();
        this.retroGrid = viewFindViewById58;
        View viewFindViewById59 = findViewById(R.id.rv_retro_games);
        viewFindViewById59.getClass();
        this.rvRetroGames = (RecyclerView) viewFindViewById59;
        View viewFindViewById60 = findViewById(R.id.pb_retro_loading);
        viewFindViewById60.getClass();
        this.pbRetroLoading = viewFindViewById60;
        View viewFindViewById61 = findViewById(R.id.tv_retro_empty);
        viewFindViewById61.getClass();
        this.tvRetroEmpty = (TextView) viewFindViewById61;
        View viewFindViewById62 = findViewById(R.id.btn_retro_filter_all);
        viewFindViewById62.getClass();
        this.btnRetroFilterAll = (TextView) viewFindViewById62;
        View viewFindViewById63 = findViewById(R.id.btn_retro_filter_snes);
        viewFindViewById63.getClass();
        this.btnRetroFilterSnes = (TextView) viewFindViewById63;
        View viewFindViewById64 = findViewById(R.id.btn_retro_filter_ps1);
        viewFindViewById64.getClass();
        this.btnRetroFilterPs1 = (TextView) viewFindViewById64;
        View viewFindViewById65 = findViewById(R.id.btn_retro_filter_neogeo);
        viewFindViewById65.getClass();
        this.btnRetroFilterNeogeo = (TextView) viewFindViewById65;
        View viewFindViewById66 = findViewById(R.id.btn_retro_config_controls);
        viewFindViewById66.getClass();
        this.btnRetroConfigControls = (TextView) viewFindViewById66;
        RecyclerView recyclerView6 = this.rvRetroGames;
        if (recyclerView6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvRetroGames");
            throw null;
        }
        // Five columns, which matches the five-position top row that dispatchKeyEvent checks.
        recyclerView6.setLayoutManager(new GridLayoutManager(this, 5));
        RetroAdapter retroAdapter = new RetroAdapter(new MainCallback(this, 7), new MainCallback(this, 8));
        this.retroAdapter = retroAdapter;
        RecyclerView recyclerView7 = this.rvRetroGames;
        if (recyclerView7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvRetroGames");
            throw null;
        }
        recyclerView7.setAdapter(retroAdapter);
        // One MenuClickListener instance (code 23) is shared by the four filter buttons, and one
        // RetroFocusListener by their focus changes.
        MenuClickListener menuClickListener = new MenuClickListener(this, 23);
        TextView textView8 = this.btnRetroFilterAll;
        if (textView8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnRetroFilterAll");
            throw null;
        }
        textView8.setOnClickListener(menuClickListener);
        TextView textView9 = this.btnRetroFilterSnes;
        if (textView9 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnRetroFilterSnes");
            throw null;
        }
        textView9.setOnClickListener(menuClickListener);
        TextView textView10 = this.btnRetroFilterPs1;
        if (textView10 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnRetroFilterPs1");
            throw null;
        }
        textView10.setOnClickListener(menuClickListener);
        TextView textView11 = this.btnRetroFilterNeogeo;
        if (textView11 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnRetroFilterNeogeo");
            throw null;
        }
        textView11.setOnClickListener(menuClickListener);
        TextView textView12 = this.btnRetroConfigControls;
        if (textView12 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnRetroConfigControls");
            throw null;
        }
        textView12.setOnClickListener(new MenuClickListener(this, 24));
        RetroFocusListener retroFocusListener = new RetroFocusListener();
        TextView textView13 = this.btnRetroFilterAll;
        if (textView13 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnRetroFilterAll");
            throw null;
        }
        textView13.setOnFocusChangeListener(retroFocusListener);
        TextView textView14 = this.btnRetroFilterSnes;
        if (textView14 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnRetroFilterSnes");
            throw null;
        }
        textView14.setOnFocusChangeListener(retroFocusListener);
        TextView textView15 = this.btnRetroFilterPs1;
        if (textView15 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnRetroFilterPs1");
            throw null;
        }
        textView15.setOnFocusChangeListener(retroFocusListener);
        TextView textView16 = this.btnRetroFilterNeogeo;
        if (textView16 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnRetroFilterNeogeo");
            throw null;
        }
        textView16.setOnFocusChangeListener(retroFocusListener);
        TextView textView17 = this.btnRetroFilterAll;
        if (textView17 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnRetroFilterAll");
            throw null;
        }
        // "All" starts out selected, matching the initial value of retroFilter.
        textView17.setSelected(true);
        View retroTab = findViewById(R.id.tab_retro);
        if (retroTab != null) {
            // The retro tab is shown only when AppConfig.retroEnabled is 1.
            retroTab.setVisibility(AppConfig.retroEnabled == 1 ? View.VISIBLE : View.GONE);
        }
        ConcurrentHashMap epgCache = EpgCache.cache;
        // Clear the EPG cache once per day; failures are ignored
        try {
            SharedPreferences epgPreferences = getSharedPreferences("XTREAM_PREFS", MODE_PRIVATE);
            // The key uses the "yyyy-MM-dd" format in Locale.US, so it changes once per calendar
            // day; the cache is cleared the first time a new day's key differs from the stored
            // one.
            String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
            String lastRefresh = epgPreferences.getString("EPG_LAST_DAILY_REFRESH", "");
            if (!(lastRefresh == null ? "" : lastRefresh).equals(today)) {
                EpgCache.handler.removeCallbacksAndMessages(null);
                EpgCache.cache.clear();
                EpgCache.requested.clear();
                epgPreferences.edit().putString("EPG_LAST_DAILY_REFRESH", today).apply();
            }
        } catch (Exception e) {
        }
        applyBranding();
        SharedPreferences sharedPreferences = getSharedPreferences("XTREAM_PREFS", MODE_PRIVATE);
        String deviceId = DeviceIds.get(this);
        // Device configuration is requested before the credential check; PrefsCallback code 3
        // receives the preferences and this activity.
        this.repository.loadDeviceConfig(null, deviceId, null, new PrefsCallback(sharedPreferences, 3, this));
        String savedDns = sharedPreferences.getString("DNS", "");
        this.dns = savedDns == null ? "" : savedDns;
        String savedUser = sharedPreferences.getString("USER", "");
        this.username = savedUser == null ? "" : savedUser;
        String savedPass = sharedPreferences.getString("PASS", "");
        this.password = savedPass == null ? "" : savedPass;
        if (this.dns.length() == 0 || this.username.length() == 0 || this.password.length() == 0) {
            startActivity(new Intent(this, (Class<?>) LoginActivity.class));
            finish();
            return;
        }
        // showLiveTv comes before the channels load so the player exists when loadLiveChannels
        // calls playChannel, which does nothing without a player.
        showLiveTv();
        View viewFindViewById68 = findViewById(R.id.tab_live);
        viewFindViewById68.getClass();
        selectTab(viewFindViewById68);
        if (AppConfig.loaded) {
            loadLiveChannels();
        } else {
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new TabLoadBlock(this, null, 8));
        }
        // MainRunnable 4 is posted to run after onCreate returns.
        handler.post(new MainRunnable(this, 4));
        long uidRxBytes = TrafficStats.getUidRxBytes(android.os.Process.myUid());
        // The per-UID counter reports -1 when it is unsupported, and then the device-wide total
        // serves as the baseline.
        this.lastRxBytes = uidRxBytes == -1L ? TrafficStats.getTotalRxBytes() : uidRxBytes;
        this.lastSpeedCheck = System.currentTimeMillis();
        // MainRunnable 5 first runs two seconds after the byte baseline and timestamp are taken.
        handler.postDelayed(new MainRunnable(this, 5), 2000L);
        TextView textView18 = (TextView) findViewById(R.id.tab_live);
        TextView textView19 = (TextView) findViewById(R.id.tab_movies);
        TextView textView20 = (TextView) findViewById(R.id.tab_series);
        TextView textView21 = (TextView) findViewById(R.id.tab_highlights);
        View viewFindViewById69 = findViewById(R.id.tab_kids_container);
        TextView textView22 = (TextView) findViewById(R.id.tab_anime);
        TextView textView23 = (TextView) findViewById(R.id.tab_explore);
        TextView textView24 = (TextView) findViewById(R.id.tab_retro);
        // One TabClickListener receives all eight tab views and handles clicks from each; a shared
        // FocusListener with one FocusState handles their focus changes.
        TabClickListener tabClickListener = new TabClickListener(this, textView24, textView19, textView20, textView21, viewFindViewById69, textView22, textView23, textView18);
        textView18.setOnClickListener(tabClickListener);
        textView19.setOnClickListener(tabClickListener);
        textView20.setOnClickListener(tabClickListener);
        textView21.setOnClickListener(tabClickListener);
        viewFindViewById69.setOnClickListener(tabClickListener);
        textView22.setOnClickListener(tabClickListener);
        textView23.setOnClickListener(tabClickListener);
        textView24.setOnClickListener(tabClickListener);
        // Phone navigation items open their fragment through showPhoneScreen instead of a section.
        findViewById(R.id.nav_vod).setOnClickListener(v -> showPhoneScreen(v, new VodFragment()));
        findViewById(R.id.nav_retro).setOnClickListener(v -> showPhoneScreen(v, new RetroFragment()));
        FocusState focusState = new FocusState();
        FocusListener focusListener = new FocusListener(focusState, 1, this);
        textView18.setOnFocusChangeListener(focusListener);
        textView19.setOnFocusChangeListener(focusListener);
        textView20.setOnFocusChangeListener(focusListener);
        textView21.setOnFocusChangeListener(focusListener);
        viewFindViewById69.setOnFocusChangeListener(focusListener);
        textView22.setOnFocusChangeListener(focusListener);
        textView23.setOnFocusChangeListener(focusListener);
        textView24.setOnFocusChangeListener(focusListener);
        // The controller receives this activity and the icon id before setup. refresh and attach
        // run only after the icon's click listener has been set.
        VpnController vpnController = new VpnController(this);
        vpnController.activity = this;
        vpnController.iconId = R.id.iv_vpn;
        this.vpnController = vpnController;
        vpnController.setup();
        findViewById(R.id.iv_reload).setOnClickListener(new MenuClickListener(this, 16));
        findViewById(R.id.iv_search).setOnClickListener(new MenuClickListener(this, 17));
        findViewById(R.id.iv_history).setOnClickListener(new MenuClickListener(this, 18));
        findViewById(R.id.btn_messages).setOnClickListener(new MenuClickListener(this, 19));
        findViewById(R.id.iv_profile).setOnClickListener(new MenuClickListener(this, 20));
        findViewById(R.id.iv_vpn).setOnClickListener(new MenuClickListener(this, 21));
        findViewById(R.id.iv_settings).setOnClickListener(new MenuClickListener(this, 22));
        VpnController vpnController2 = this.vpnController;
        if (vpnController2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("vpnController");
            throw null;
        }
        vpnController2.refresh();
        VpnController vpnController3 = this.vpnController;
        if (vpnController3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("vpnController");
            throw null;
        }
        vpnController3.attach();
        updateNotificationBadge();
        checkResolvedFeedbacks();
        ChannelRepository channelRepository = this.repository;
        String packageName = getPackageName();
        packageName.getClass();
        // App status is checked by package name and device id, with the result going to
        // MainCallback code 5.
        channelRepository.checkAppStatus(null, packageName, DeviceIds.get(this), new MainCallback(this, 5));
    }

    /**
     * Cancels all handler work and clears the static instance only while it still refers to this
     * activity. It removes this activity's listener and releases the shared player, so the next
     * showLiveTv builds a new one. Glide's memory cache is cleared last.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.handler.removeCallbacksAndMessages(null);
        Reference reference = instance;
        if (Intrinsics.areEqual(reference != null ? (MainActivity) reference.get() : null, this)) {
            instance = null;
        }
        PlayerListener listener = this.playerListener;
        if (listener != null) {
            ExoPlayer livePlayer = player;
            if (livePlayer != null) {
                livePlayer.removeListener(listener);
            }
        }
        this.playerListener = null;
        ExoPlayer livePlayer2 = player;
        if (livePlayer2 != null) {
            livePlayer2.release();
        }
        player = null;
        Glide.get(this).clearMemory();
    }

    /**
     * Handles intents delivered to the running activity. Shelf items are handled first and may add
     * a PLAY_CHANNEL_ID extra; then that channel id is played. The channel must be in allChannels.
     * An adult channel goes through the PIN dialog unless parentalUnlocked is set, and any other
     * channel plays at once through ChannelClickAction 0.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        String str;
        super.onNewIntent(intent);
        openShelfItem(intent);
        int iIntExtra = intent != null ? intent.getIntExtra("PLAY_CHANNEL_ID", -1) : -1;
        if (iIntExtra != -1) {
            Iterator it = this.allChannels.iterator();
            Object next = null;
            while (true) {
                if (it.hasNext()) {
                    Object next2 = it.next();
                    if (((LiveStream) next2).getStreamId() == iIntExtra) {
                        next = next2;
                        break;
                    }
                } else {
                    break;
                }
            }
            LiveStream liveStream = (LiveStream) next;
            if (liveStream != null) {
                Iterator it2 = AppConfig.liveCategories.iterator();
                Object next3 = null;
                while (true) {
                    if (it2.hasNext()) {
                        Object next4 = it2.next();
                        if (Intrinsics.areEqual(((Category) next4).getCategoryId(), liveStream.getCategoryId())) {
                            next3 = next4;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                Category category = (Category) next3;
                if (category == null || (str = category.getCategoryName()) == null) {
                    str = "";
                }
                Regex pattern = ChannelFilters.pattern;
                boolean adult = ChannelFilters.isAdult(str);
                ChannelClickAction channelClickAction = new ChannelClickAction(this, liveStream, 0);
                if (adult) {
                    if (this.parentalUnlocked) {
                        channelClickAction.run();
                    } else {
                        showPinDialog(new ParentalCallback(this, 0, channelClickAction));
                    }
                    return;
                }
                channelClickAction.run();
            }
        }
    }

    /**
     * Pauses the shared player unless the pause comes from opening TvPlayerActivity, then resets
     * that flag and stops all four banner rotations.
     */
    @Override
    public final void onPause() {
        super.onPause();
        if (!this.launchingPlayer) {
            ExoPlayer livePlayer = player;
            if (livePlayer != null) {
                livePlayer.setPlayWhenReady(false);
            }
        }
        this.launchingPlayer = false;
        this.handler.removeCallbacks(this.movieBannerRunnable);
        this.handler.removeCallbacks(this.seriesBannerRunnable);
        this.handler.removeCallbacks(this.animeBannerRunnable);
        this.handler.removeCallbacks(this.highlightsRunnable);
    }

    /**
     * Restores the live screen when it is the active tab: it resumes the player and runs
     * filterChannels again, so preference changes take effect. The player view is reattached if it
     * lost the shared player, and the current channel is found, shown and scrolled to. Afterwards
     * only the visible tab's banner rotation is restarted.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (this.selectedTabId == R.id.tab_live) {
            ExoPlayer livePlayer = player;
            if (livePlayer != null) {
                livePlayer.setPlayWhenReady(true);
            }
            filterChannels(this.selectedCategoryId);
        }
        updateNotificationBadge();
        checkResolvedFeedbacks();
        VpnController vpnController = this.vpnController;
        if (vpnController != null) {
            vpnController.refresh();
        }
        if (player != null) {
            PlayerView playerView = this.playerView;
            if (playerView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("playerView");
                throw null;
            }
            // Another screen may have taken the shared player, so it is reattached only when this
            // view doesn't already hold it.
            if (!Intrinsics.areEqual(playerView.getPlayer(), player)) {
                PlayerView playerView2 = this.playerView;
                if (playerView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("playerView");
                    throw null;
                }
                playerView2.setPlayer(player);
            }
        }
        LiveStream liveStream = currentChannel;
        if (liveStream != null) {
            RecyclerView recyclerView = this.rvChannels;
            if (recyclerView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rvChannels");
                throw null;
            }
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            ChannelAdapter channelAdapter = adapter instanceof ChannelAdapter ? (ChannelAdapter) adapter : null;
            // The position sits in an IntRef so that the posted ScrollToChannelRunnable can read
            // the final value after the category fallback below.
            final Ref.IntRef scrollPosition = new Ref.IntRef();
            int index = -1;
            if (channelAdapter != null) {
                List list = channelAdapter.channels;
                if (list != null) {
                    int position = 0;
                    for (LiveStream channel : (List<LiveStream>) list) {
                        if (channel.getStreamId() == liveStream.getStreamId()) {
                            index = position;
                            break;
                        }
                        position++;
                    }
                }
            }
            scrollPosition.element = index;
            // The current channel is not in the visible list. The view switches to its category
            // when that id exists in AppConfig.liveCategories, and to all channels ("0")
            // otherwise. The header name comes from liveCategories, then from categories, and
            // otherwise is the all-channels title.
            if (index == -1) {
                String categoryId = liveStream.getCategoryId();
                String selectedId = "0";
                if (categoryId == null) {
                    categoryId = "0";
                }
                for (Object obj : (Iterable) AppConfig.liveCategories) {
                    if (Intrinsics.areEqual(((Category) obj).getCategoryId(), categoryId)) {
                        selectedId = categoryId;
                        break;
                    }
                }
                Category category = null;
                for (Object obj : (Iterable) AppConfig.liveCategories) {
                    if (Intrinsics.areEqual(((Category) obj).getCategoryId(), selectedId)) {
                        category = (Category) obj;
                        break;
                    }
                }
                String categoryName;
                if (category == null || (categoryName = category.getCategoryName()) == null) {
                    Category listedCategory = null;
                    for (Object obj : this.categories) {
                        if (Intrinsics.areEqual(((Category) obj).getCategoryId(), selectedId)) {
                            listedCategory = (Category) obj;
                            break;
                        }
                    }
                    if (listedCategory != null) {
                        categoryName = listedCategory.getCategoryName();
                    } else {
                        categoryName = "Todos os Canais";
                    }
                }
                TextView textView = this.tvSelectedCategory;
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvSelectedCategory");
                    throw null;
                }
                textView.setText(categoryName);
                filterChannels(selectedId);
                RecyclerView recyclerView2 = this.rvChannels;
                if (recyclerView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("rvChannels");
                    throw null;
                }
                RecyclerView.Adapter adapter2 = recyclerView2.getAdapter();
                channelAdapter = adapter2 instanceof ChannelAdapter ? (ChannelAdapter) adapter2 : null;
                int newIndex = -1;
                if (channelAdapter != null) {
                    List list = channelAdapter.channels;
                    if (list != null) {
                        int position = 0;
                        for (LiveStream channel : (List<LiveStream>) list) {
                            if (channel.getStreamId() == liveStream.getStreamId()) {
                                newIndex = position;
                                break;
                            }
                            position++;
                        }
                    }
                }
                scrollPosition.element = newIndex;
            }
            TextView textView2 = this.tvChannelNameEPG;
            if (textView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvChannelNameEPG");
                throw null;
            }
            textView2.setText(liveStream.getName());
            loadEpg(liveStream.getStreamId());
            if (channelAdapter != null) {
                channelAdapter.notifyDataSetChanged();
            }
            // scrollToPosition brings the row on screen at once, and the posted runnable runs
            // afterwards with the same position.
            int position = scrollPosition.element;
            if (position != -1) {
                RecyclerView recyclerView3 = this.rvChannels;
                if (recyclerView3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("rvChannels");
                    throw null;
                }
                recyclerView3.scrollToPosition(position);
                RecyclerView recyclerView4 = this.rvChannels;
                if (recyclerView4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("rvChannels");
                    throw null;
                }
                recyclerView4.post(new ScrollToChannelRunnable(this, scrollPosition, 0));
            }
        }
        // Rotations stopped in onPause restart here only for the tab that is showing, and only
        // when its list has items.
        if (this.selectedTabId == R.id.tab_movies && !((Collection) this.movieBannerRotation).isEmpty()) {
            this.handler.removeCallbacks(this.movieBannerRunnable);
            this.handler.postDelayed(this.movieBannerRunnable, 6000L);
        }
        if (this.selectedTabId == R.id.tab_series && !((Collection) this.seriesBannerRotation).isEmpty()) {
            this.handler.removeCallbacks(this.seriesBannerRunnable);
            this.handler.postDelayed(this.seriesBannerRunnable, 6000L);
        }
        if (this.selectedTabId == R.id.tab_anime && !((Collection) this.animeBannerRotation).isEmpty()) {
            this.handler.removeCallbacks(this.animeBannerRunnable);
            this.handler.postDelayed(this.animeBannerRunnable, 6000L);
        }
        if (this.selectedTabId != R.id.tab_highlights || ((Collection) this.highlightMovies).isEmpty()) {
            return;
        }
        this.handler.removeCallbacks(this.highlightsRunnable);
        this.handler.postDelayed(this.highlightsRunnable, 8000L);
    }

    /**
     * Only the listed trim levels are passed on to Glide; any other level reaches only the
     * superclass.
     */
    @Override
    public final void onTrimMemory(int i) {
        super.onTrimMemory(i);
        if (i == 5 || i == 10 || i == 15 || i == 20 || i == 40 || i == 60 || i == 80) {
            Glide.get(this).trimMemory(i);
        }
    }

    /**
     * Shows the games that match retroFilter. "all" keeps every game; any other value keeps games
     * whose normalized category equals it exactly. An empty result shows a "no games" message. The
     * grid becomes visible either way, and the adapter, if one exists, gets the new list and
     * redraws.
     */
    public final void applyRetroFilter() {
        String filter = this.retroFilter;
        List list;
        if ("all".equals(filter)) {
            list = this.retroGames;
        } else {
            ArrayList filtered = new ArrayList<>();
            list = filtered;
            Iterator iterator = this.retroGames.iterator();
            while (iterator.hasNext()) {
                Object obj = iterator.next();
                if (filter.equals(RetroCategories.normalize(((RetroGame) obj).getCategoria()))) {
                    filtered.add(obj);
                }
            }
        }
        boolean zIsEmpty = list.isEmpty();
        View view = this.tvRetroEmpty;
        if (zIsEmpty) {
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvRetroEmpty");
                throw null;
            }
            view.setVisibility(View.VISIBLE);
            TextView textView = this.tvRetroEmpty;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvRetroEmpty");
                throw null;
            }
            textView.setText("Nenhum jogo encontrado");
        } else {
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvRetroEmpty");
                throw null;
            }
            view.setVisibility(View.GONE);
        }
        View view2 = this.rvRetroGames;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvRetroGames");
            throw null;
        }
        view2.setVisibility(View.VISIBLE);
        RetroAdapter adapter = this.retroAdapter;
        if (adapter != null) {
            adapter.games = list;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Selects the tab of a phone-screen destination (VodFragment): animesFragment is the anime
     * tab, engrenagemFragment (the search bar) the explore tab; a tab id selects that tab.
     */
    public final void switchToTab(int destinationId) {
        int tabId = destinationId == R.id.animesFragment ? R.id.tab_anime : destinationId == R.id.engrenagemFragment ? R.id.tab_explore : destinationId;
        findViewById(tabId).performClick();
    }

    /** Shows the tab of a VOD home category chip: "Séries" the series tab, "Desenho animado" the kids tab, others the movies tab. */
    public final void navigateToVodWithCategory(String category) {
        int tabId = "Séries".equals(category) ? R.id.tab_series : "Desenho animado".equals(category) ? R.id.tab_kids_container : R.id.tab_movies;
        findViewById(tabId).performClick();
    }

    /** Shows a phone screen (the Kotlin fragments) in main_fragment_container instead of the sections. */
    public final void showPhoneScreen(View tab, androidx.fragment.app.Fragment fragment) {
        selectTab(tab);
        // selectedTabId takes the nav view's id, so key handling and reloadContent then treat the
        // phone screen as the active tab.
        this.selectedTabId = tab.getId();
        hideAllSections();
        // The live player is paused, not released, while the fragment is shown.
        if (player != null) {
            player.setPlayWhenReady(false);
        }
        findViewById(R.id.main_fragment_container).setVisibility(View.VISIBLE);
        // replace removes any fragment already in the container, and the transaction is not added
        // to the back stack.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, fragment).commit();
    }

    /**
     * A VodFragment shelf item (CHANNEL_TYPE, STREAM_ID): a series opens its details, a channel
     * plays (PLAY_CHANNEL_ID), anything else opens the movie's details; a resumed item
     * (VOD_RESUME) takes the type of its history entry.
     */
    public final void openShelfItem(Intent intent) {
        String type = intent.getStringExtra("CHANNEL_TYPE");
        String id = intent.getStringExtra("STREAM_ID");
        if (type == null || id == null) {
            return;
        }
        // VOD_RESUME looks the id up in the saved history. The loop doesn't stop at a match, so
        // with duplicate ids the last entry decides; with no match the type stays VOD_RESUME and
        // the item opens as a movie.
        if ("VOD_RESUME".equals(type)) {
            for (HistoryItem item : ContinueStore.load(this)) {
                if (String.valueOf(item.getId()).equals(id)) {
                    type = item.getType().name();
                }
            }
        }
        if ("LIVE".equals(type)) {
            // Live items are not played here: the id goes back onto the intent as PLAY_CHANNEL_ID,
            // which onNewIntent reads next. The id must parse as an int.
            intent.putExtra("PLAY_CHANNEL_ID", Integer.parseInt(id));
        } else if ("SERIES".equalsIgnoreCase(type)) {
            // The first series whose id matches opens its details; if none matches, nothing
            // happens. Movies below follow the same rule by stream id.
            AppConfig.seriesStreams.stream().filter(s -> String.valueOf(s.getSeriesId()).equals(id)).findFirst().ifPresent(this::openSeries);
        } else {
            AppConfig.vodStreams.stream().filter(v -> String.valueOf(v.getStreamId()).equals(id)).findFirst().ifPresent(this::openMovie);
        }
    }
}
