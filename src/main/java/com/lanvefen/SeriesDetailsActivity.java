/*
 * Shows a series' details screen with a header, season and episode strips and an inline player
 * that plays the chosen episode, and it can also cast, offer to resume or hand off to a
 * full-screen player. onCreate reads stored server credentials, binds views, reuses or builds one
 * static ExoPlayer shared by every details screen, then requests the series info. episodesBySeason
 * and seasonNames hold the season data that selectSeason, loadEpisodes, getAllEpisodes and the
 * lookup helpers read. playEpisode builds the stream URL, checks the playback gate, then plays
 * locally, sends the stream to a connected cast session or asks whether to resume a saved
 * position. The lifecycle methods pass the shared player to the screen on top, save progress and
 * stop timers.
 */
package com.lanvefen;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.media3.common.MediaItem;
import androidx.media3.datasource.okhttp.OkHttpDataSource;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.ui.PlayerView;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;
import com.google.gson.Gson;
import com.lanvefen.mobile1.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

import app.ui.AppConfig;
import androidx.appcompat.app.AppCompatActivity;
import app.ui.CastCallback;
import common.ChannelFilters;
import app.ui.ChannelRepository;
import kotlin.collections.CollectionsKt;
import app.ui.ContentType;
import app.ui.ContinueStore;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import app.ui.EpisodeAdapter;
import app.ui.SeasonKeyComparator;
import app.ui.ItemSelectCallback;
import kotlin.comparisons.ComparisonsKt;
import app.ui.PlayerListener;
import app.ui.ProgressStore;
import kotlin.ranges.RangesKt;
import java.util.regex.MatchResult;
import app.ui.PlaybackGate;
import app.ui.ResponseCallback;
import app.ui.SeasonAdapter;
import kotlin.jvm.functions.Function1;
import app.ui.ServiceLocator;
import kotlin.text.StringsKt;

/**
 * Instances coordinate through two static fields: sharedPlayer, the single player reused across
 * details screens, and currentInstance, the screen allowed to drive and save it.
 */
public final class SeriesDetailsActivity extends AppCompatActivity {

    /**
     * Built by the first onCreate that finds it null and released only by onDestroy of the screen
     * that still owns it. Volatile makes a write on one thread visible to reads on another.
     */
    public static volatile ExoPlayer sharedPlayer;
    /**
     * savePlaybackProgress, onResume and onDestroy compare against this to decide whether this
     * screen may read, reload or release the shared player.
     */
    public static volatile SeriesDetailsActivity currentInstance;

    public TextView tvTitle, tvRating, tvSubtitle, tvSeasonCount, tvGenres, tvDirector, tvCast, tvSynopsis;
    public TextView btnFavorite, btnFeedback;
    public androidx.recyclerview.widget.RecyclerView rvSeasons, rvEpisodes, rvSuggested;
    public android.widget.ImageView ivBg, ivPlaceholder, ivPlayIcon;
    public android.view.View layoutLoading;
    public TextView tvPlayerError;
    public android.view.View layoutResumeOverlay;
    public android.view.View btnResumeOverlayYes, btnResumeOverlayClose;

    /**
     * These start as empty strings rather than null, so length and isEmpty checks work before
     * anything loads. streamUrl and episodeId stay empty until playEpisode runs.
     */
    public String streamUrl = "", episodeId = "", serverUrl = "", username = "", password = "";
    /**
     * Stays -1 when the intent has no id, and savePlaybackProgress refuses any value at or below
     * zero.
     */
    public int seriesId = -1;
    /**
     * Maps a season key to its episode list and starts as an immutable empty map. Lookups walk the
     * keys through getSeasonKeys, so the map's own iteration order does not matter here.
     */
    public Map<String, List<Episode>> episodesBySeason = MapsKt.emptyMap();
    public final ArrayList<String> seasonNames = new ArrayList<>();
    public String coverUrl, categoryId;
    public boolean isFavorite, isRestricted;

    public ExoPlayer player;
    public PlayerView playerView;
    public final ChannelRepository apiClient = ServiceLocator.getInstance().getChannelRepository();
    /**
     * Reset to zero each time playEpisode starts a new stream.
     */
    public int errorCount = 0;

    public CastContext   castContext;
    public final CastCallback castCallback      = new CastCallback(this);
    public PlayerListener playerListener;
    /**
     * Set by launchPlayer so the next onPause leaves the shared player running for the full-screen
     * player. Both onPause and onResume clear it again.
     */
    public boolean keepPlayingOnPause = false;
    /**
     * Holds the episode id recovered from the saved instance state, or null on a fresh start.
     */
    public String  restoredEpisodeId;

    public Long    savedPositionMs;

    public final Handler            speedHandler      = new Handler(Looper.getMainLooper());
    public android.widget.TextView  tvLoadingSpeed;
    /**
     * startRxBytes and startTimeMs are the previous sample. speedRunnable replaces both after
     * every reading, so each displayed rate covers only the last interval.
     */
    public long startRxBytes;
    public long startTimeMs;
    public boolean speedMonitorRunning = false;
    /**
     * Samples received bytes about once a second and shows the rate. For example, 2,097,152 bytes
     * over 1000 ms gives 2,097,152 B/s, which reaches 1024*1024 and shows as 2.0 MB/s. 5000 bytes
     * over 1000 ms gives 5000 B/s, which integer division shows as 4 KB/s.
     */
    public final Runnable speedRunnable = () -> {
        // This check lets stopSpeedMonitor end the loop even if a tick was already queued.
        if (!speedMonitorRunning) return;
        long currentRxBytes = TrafficStats.getUidRxBytes(android.os.Process.myUid());
        if (currentRxBytes == TrafficStats.UNSUPPORTED) {
            // Fallback to total if UID is not supported
            currentRxBytes = TrafficStats.getTotalRxBytes();
        }
        
        long now = System.currentTimeMillis();
        long diffTime = now - startTimeMs;
        
        // This guards the division. Two ticks within one millisecond, or a clock that moved
        // backwards, skip the display but still advance the sample.
        if (diffTime > 0) {
            long speed = ((currentRxBytes - startRxBytes) * 1000) / diffTime;
            String speedStr;
            if (speed < 1024) {
                speedStr = speed + " B/s";
            } else if (speed < 1024 * 1024) {
                speedStr = (speed / 1024) + " KB/s";
            } else {
                speedStr = String.format(java.util.Locale.US, "%.1f MB/s", speed / (1024.0f * 1024.0f));
            }
            if (tvLoadingSpeed != null) tvLoadingSpeed.setText("Velocidade: " + speedStr);
        }
        
        startRxBytes = currentRxBytes;
        startTimeMs = now;
        // The runnable reschedules itself, and the loop ends only through speedMonitorRunning or
        // removeCallbacks.
        speedHandler.postDelayed(this.speedRunnable, 1000);
    };

    public final Handler resumeHandler = new Handler(Looper.getMainLooper());
    /**
     * playEpisode posts this two seconds after starting a local stream whose stored position was
     * under 3000 ms. If a positive position is stored for the episode by then, it seeks there,
     * shows a snackbar anchored above the navigation bar and deletes the stored value.
     */
    public final Runnable resumeRunnable = () -> {
        if (player != null && episodeId != null && !episodeId.isEmpty()) {
            String progressKey = ProgressStore.progressKey(seriesId, episodeId);
            android.content.SharedPreferences prefs =
                    getSharedPreferences("playback_progress_v1", android.content.Context.MODE_PRIVATE);
            long savedPos = prefs.getLong(progressKey, 0L);
            if (savedPos > 0) {
                player.seekTo(savedPos);
                // Removing the key makes sure this seek happens only once per stored position.
                prefs.edit().remove(progressKey).apply();
                com.google.android.material.snackbar.Snackbar
                        .make(findViewById(android.R.id.content), "0.o estava difícil, vamos voltar.", com.google.android.material.snackbar.Snackbar.LENGTH_LONG)
                        .setAnchorView(R.id.main_nav)
                        .setBackgroundTint(getColor(R.color.bg_card))
                        .setTextColor(android.graphics.Color.WHITE)
                        .show();
            }
        }
    };

    /**
     * Tracks the one resume prompt showResumeDialog keeps open at a time. cancelResumeTimers
     * closes it together with its countdown.
     */
    public AlertDialog resumeDialog;
    public android.os.CountDownTimer resumeCountDownTimer;
    /**
     * onResume reads this when a saved position of 3000 ms or more exists. While it is false, the
     * player stays paused in that case.
     */
    public boolean autoResumeOnFocus = false;

    /**
     * Orders episodes by season, then by episode number, using Kotlin's compareBy with two
     * selectors, which ranks null values before non-null ones. It returns a new list and leaves
     * the input untouched. For example, S2E1, S1E3, S1E1 becomes S1E1, S1E3, S2E1. Every element
     * must be an Episode or the cast inside the selectors fails.
     */
    public static final List sortByKeys(List list) {
        Function1[] selectors = {e -> ((Episode) e).getSeason(), e -> ((Episode) e).getEpisodeNum()};
        return CollectionsKt.sortedWith(list, ComparisonsKt.compareBy(selectors));
    }

    /**
     * A static entry point that sends the current episode to a given cast session, and it does
     * nothing until playEpisode has set a stream URL. The title gets a tag like "T2 · E5" when the
     * season key yields a positive number, or just the episode number otherwise. castMedia gets 0
     * so it starts from the local player's position.
     */
    public static final void castCurrentEpisode(SeriesDetailsActivity activity, CastSession session) {
        if (activity.streamUrl.length() > 0) {
            Episode currentEp = activity.findEpisodeById(activity.episodeId);
            String epTag = "";
            if (activity.episodeId.length() > 0 && currentEp != null) {
                String sk = activity.findSeasonForEpisode(activity.episodeId);
                // A null season key becomes an empty string, which parses to 0, so only the
                // episode number is used as the tag.
                int seasonNum = parseSeasonNumber(sk == null ? "" : sk);
                Integer epNum = currentEp.getEpisodeNum();
                if (seasonNum > 0 && epNum != null) {
                    epTag = "T" + seasonNum + " \u00b7 E" + epNum;
                } else if (epNum != null) {
                    epTag = epNum.toString();
                }
            }
            String baseTitle = activity.tvTitle.getText().toString();
            String docTitle = epTag.length() > 0 ? baseTitle + " (" + epTag + ")" : baseTitle;
            activity.castMedia(session, activity.streamUrl, docTitle, activity.coverUrl, 0L);
        }
    }

    /**
     * Runs in a fixed order: screen-on flag and layout, then the currentInstance claim and the
     * gate message, then credentials, views and listeners. After that come the shared player, then
     * the intent extras, and last the series info request and a history entry.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while this screen is visible, including during inline playback.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_series_details);
        // Claims ownership of the shared player before anything here can save progress or play.
        currentInstance = this;

        // Shows the blocked message at once. playEpisode checks the gate again before every
        // stream.
        if (PlaybackGate.isBlocked(this)) {
            TextView tvBlocked = (TextView) findViewById(R.id.tv_player_blocked_message);
            if (tvBlocked != null) {
                tvBlocked.setText(PlaybackGate.getBlockedMessage(this));
                tvBlocked.setVisibility(android.view.View.VISIBLE);
            }
        }

        // Reads the server address and login from XTREAM_PREFS. The null checks turn any stored
        // null into an empty string, so the URL built later never contains "null".
        android.content.SharedPreferences prefs = getSharedPreferences("XTREAM_PREFS", MODE_PRIVATE);
        String dns = prefs.getString("DNS", "");
        serverUrl = dns == null ? "" : dns;
        String user = prefs.getString("USER", "");
        username  = user == null ? "" : user;
        String pass = prefs.getString("PASS", "");
        password  = pass == null ? "" : pass;

        playerView        = (PlayerView) findViewById(R.id.mini_player_view);
        tvPlayerError     = (TextView) findViewById(R.id.tv_player_error);
        MediaRouteButton mediaRouteButton = (MediaRouteButton) findViewById(R.id.media_route_button);
        
        // Cast setup is optional. If the shared context cannot be obtained, castContext stays
        // null, and every later use of castContext checks for that.
        try {
            castContext = CastContext.getSharedInstance(this);
            CastButtonFactory.setUpMediaRouteButton(this, mediaRouteButton);
        } catch (Exception ignored) {
        }
        // This runs outside the try, so the custom dialog factory is set even when cast setup
        // failed.
        mediaRouteButton.setDialogFactory(app.ui.CastDialogFragment.FACTORY);

        ivPlaceholder   = (android.widget.ImageView) findViewById(R.id.iv_player_placeholder);
        ivPlayIcon      = (android.widget.ImageView) findViewById(R.id.iv_play_icon_center);
        layoutLoading   = findViewById(R.id.player_loading);
        tvLoadingSpeed  = (android.widget.TextView) findViewById(R.id.tv_loading_speed);
        ivBg            = (android.widget.ImageView)  findViewById(R.id.iv_bg_wallpaper);

        tvTitle         = (TextView) findViewById(R.id.tv_title);
        tvRating        = (TextView) findViewById(R.id.tv_rating);
        tvSubtitle      = (TextView) findViewById(R.id.tv_subtitle);
        tvSeasonCount   = (TextView) findViewById(R.id.tv_season_count);
        tvGenres        = (TextView) findViewById(R.id.tv_genres_list);
        tvDirector      = (TextView) findViewById(R.id.tv_director);
        tvCast          = (TextView) findViewById(R.id.tv_cast);
        tvSynopsis      = (TextView) findViewById(R.id.tv_synopsis);
        btnFavorite     = (TextView) findViewById(R.id.btn_favorite);
        btnFeedback     = (TextView) findViewById(R.id.btn_feedback);

        layoutResumeOverlay = findViewById(R.id.layout_resume_overlay);
        TextView tvResumeOverlayText = (TextView) findViewById(R.id.tv_resume_overlay_text);
        btnResumeOverlayYes = findViewById(R.id.btn_resume_overlay_yes);
        btnResumeOverlayClose = findViewById(R.id.btn_resume_overlay_close);

        rvSeasons       = (androidx.recyclerview.widget.RecyclerView) findViewById(R.id.rv_seasons);
        rvEpisodes      = (androidx.recyclerview.widget.RecyclerView) findViewById(R.id.rv_episodes);
        rvSuggested     = (androidx.recyclerview.widget.RecyclerView) findViewById(R.id.rv_suggested);

        // All three strips scroll horizontally.
        rvSeasons.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvEpisodes.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvSuggested.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // The player card and the full-screen button both go to launchPlayer.
        findViewById(R.id.card_player).setOnClickListener(v -> launchPlayer());
        findViewById(R.id.btn_full_screen).setOnClickListener(v -> launchPlayer());
        findViewById(R.id.btn_next_episode).setOnClickListener(v -> playNextEpisode());

        // toggleFavorite returns the new state, and that state drives the star icon.
        btnFavorite.setOnClickListener(v -> {
            isFavorite = ContinueStore.toggleFavorite(
                    SeriesDetailsActivity.this, seriesId, ContentType.SERIES);
            updateFavoriteIcon();
        });

        // Opens a mail composer with an encoded subject and body. If no app handles the mailto
        // link, the exception is swallowed and nothing happens.
        btnFeedback.setOnClickListener(v -> {
            String subject = Uri.encode("Feedback do Usuário UnitV Pro");
            String body    = Uri.encode(
                    "Olá, vim compartilhar minha opinião pra vocês melhorarem o aplicativo:\n\n");
            String mailto  = "mailto:feedback@mail.example?subject=" + subject + "&body=" + body;
            try {
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(mailto)));
            } catch (ActivityNotFoundException ignored) {
                // No email app available
            }
        });

        // All playback requests go through the app's shared OkHttp client and send a fixed desktop
        // browser user agent.
        OkHttpClient httpClient = (OkHttpClient) ServiceLocator.getInstance().getNetwork().okHttpClient;
        OkHttpDataSource.Factory dataSourceFactory = new OkHttpDataSource.Factory(httpClient);
        dataSourceFactory.setUserAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/119.0.0.0 Safari/537.36");
        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(this);
        mediaSourceFactory.setDataSourceFactory(dataSourceFactory);
        
        // Only a screen that finds no shared player builds one, and later screens reuse it. The
        // load control keeps 15 to 30 seconds buffered, starts playback after 2.5 seconds and
        // needs 5 seconds after a rebuffer.
        if (sharedPlayer == null) {
            DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                    .setBufferDurationsMs(15_000, 30_000, 2_500, 5_000)
                    .build();

            ExoPlayer.Builder builder = new ExoPlayer.Builder(this);
            builder.setMediaSourceFactory(mediaSourceFactory);
            builder.setLoadControl(loadControl);
            sharedPlayer = builder.build();
        }
        
        player = sharedPlayer;
        playerView.setPlayer(player);
        // Each screen has its own listener on the shared player. onResume attaches it and onPause
        // detaches it, so only the visible screen receives player events.
        playerListener = new PlayerListener(this, 3);
        if (player != null) player.addListener(playerListener);

        // A missing id stays -1, and savePlaybackProgress then never writes.
        seriesId  = getIntent().getIntExtra("SERIES_ID", -1);
        categoryId = getIntent().getStringExtra("CATEGORY_ID");
        // A first restriction check from the category id alone. bindHeader later widens it with
        // the kids flag, the category name and title keywords.
        isRestricted = isAdultCategory(categoryId == null ? "" : categoryId);
        String name  = getIntent().getStringExtra("SERIES_NAME");
        if (name == null) name = "";
        coverUrl     = getIntent().getStringExtra("SERIES_COVER");

        // Only an id written by onSaveInstanceState survives recreation, so on a fresh start this
        // is null.
        String savedEpisodeId = savedInstanceState != null
                ? savedInstanceState.getString("sess_episode_id") : null;
        restoredEpisodeId = savedEpisodeId;

        isFavorite = ContinueStore.isFavorite(this, seriesId, ContentType.SERIES);
        updateFavoriteIcon();
        bindHeader(name, coverUrl);

        // The request runs asynchronously, so the season data may still be empty when the screen
        // first appears. Until it is filled, getAllEpisodes returns an empty list and selectSeason
        // does nothing.
        apiClient.apiClient.api(serverUrl)
                 .getSeriesInfo(username, password, "get_series_info", seriesId)
                 .enqueue(new CastCallback(this));

        // Records the visit in history at position 0 every time the screen is created.
        ContinueStore.addHistory(this,
                new HistoryItem(seriesId, name, coverUrl, ContentType.SERIES, 0L, null, categoryId));
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only once an episode has been picked, so a recreation without one leaves
        // restoredEpisodeId null.
        if (!episodeId.isEmpty()) outState.putString("sess_episode_id", episodeId);
    }

    public final void updateFavoriteIcon() {
        btnFavorite.setCompoundDrawablesWithIntrinsicBounds(
                isFavorite ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off, 0, 0, 0);
    }


    /**
     * Loads the poster twice, at 480x270 into the player placeholder and at 320x180 into the
     * background, both cached on disk. It then recomputes isRestricted: true when the category id
     * is adult, the intent marks kids content, the category name is adult, or the title starts
     * with any filter keyword ignoring case. Unlike isAdultCategory, the name check here does not
     * consult the whitelist. loadCategories runs last.
     */
    public final void bindHeader(String title, String poster) {
        tvTitle.setText(title);
        Glide.with(this).load(poster).override(480, 270).centerCrop()
             .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(ivPlaceholder);
        Glide.with(this).load(poster).override(320, 180).centerCrop()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(ivBg);

        ivPlaceholder.setVisibility(android.view.View.VISIBLE);
        ivPlayIcon.setVisibility(android.view.View.VISIBLE);

        com.lanvefen.Category category = null;
        // A linear search over the cached category list. With no match, or an empty list, the
        // category name ends up as an empty string.
        for (com.lanvefen.Category c : AppConfig.categories) {
            if (Objects.equals(c.getCategoryId(), categoryId)) {
                category = c;
                break;
            }
        }
        String categoryName = category != null ? category.getCategoryName() : null;
        if (categoryName == null) categoryName = "";
        isRestricted = isAdultCategory(categoryId != null ? categoryId : "")
                || getIntent().getBooleanExtra("IS_KIDS", false)
                || ChannelFilters.isAdult(categoryName);
        // The keyword scan runs only while the series is still unrestricted, and it stops at the
        // first match.
        if (!isRestricted) {
            for (String keyword : ChannelFilters.keywords) {
                if (StringsKt.startsWith(title, keyword, true)) {
                    isRestricted = true; break;
                }
            }
        }

        loadCategories();
    }

    /**
     * Returns true only for an id found in AppConfig.categories whose name the filters call adult
     * and that is not whitelisted. An empty id, or an id not in the list, gives false, so the
     * result depends on categories already being loaded.
     */
    public static boolean isAdultCategory(String catId) {
        if (catId.isEmpty()) return false;
        for (com.lanvefen.Category c : AppConfig.categories) {
            if (Objects.equals(c.getCategoryId(), catId)) {
                return ChannelFilters.isAdult(c.getCategoryName())
                        && !ChannelFilters.isWhitelisted(c.getCategoryName());
            }
        }
        return false;
    }

    /**
     * Uses the cached category list when it has entries. Otherwise it fetches series categories
     * and passes the same ItemSelectCallback to a ResponseCallback for that request.
     */
    public final void loadCategories() {
        String spUser = username;
        ItemSelectCallback itemSelectCallback = new ItemSelectCallback(this, 0);
        if (!AppConfig.categories.isEmpty()) {
            itemSelectCallback.invoke(AppConfig.categories);
            return;
        }
        apiClient.apiClient.api(serverUrl)
                .getSeriesCategories(spUser, password, "get_series_categories")
                .enqueue(new ResponseCallback(itemSelectCallback, 29));
    }

    /**
     * Clamps the position into the season list, so -1 becomes 0 and 7 becomes 2 when there are
     * three seasons. It then rebuilds the season strip with that season selected and shows its
     * episodes. It does nothing while no seasons are known.
     */
    public final void selectSeason(int position) {
        if (seasonNames.isEmpty()) return;
        int safePos = RangesKt.coerceIn(position, 0, CollectionsKt.getLastIndex(seasonNames));
        SeasonAdapter seasonItemSelectCallback = new SeasonAdapter(this, seasonNames, safePos,
                new ItemSelectCallback(this, 1));
        rvSeasons.setAdapter(seasonItemSelectCallback);
        loadEpisodes(seasonNames.get(safePos));
    }

    /**
     * An unknown season name shows an empty episode strip instead of failing.
     */
    public final void loadEpisodes(String seasonName) {
        List<com.lanvefen.Episode> eps = episodesBySeason.get(seasonName);
        if (eps == null) eps = (List) EmptyList.INSTANCE;
        EpisodeAdapter episodeItemSelectCallback = new EpisodeAdapter(this, seasonName, eps,
                new ItemSelectCallback(this, 2));
        rvEpisodes.setAdapter(episodeItemSelectCallback);
    }

    /**
     * Records the episode as last watched and builds the URL as server/series/user/pass/id.ext,
     * using mp4 when the extension is null. For example, id 42 with extension mkv ends in
     * /series/<user>/<pass>/42.mkv. The gate is checked twice: the checkAccess callback may act
     * later, while isBlocked stops here at once. When allowed, the method loads the stream, sets
     * the title, then casts with the saved position, or locally asks to resume when 3000 ms or
     * more is saved, or else schedules resumeRunnable.
     */
    public final void playEpisode(Episode ep) {
        String id = ep.getId();
        // A null id becomes empty, which later hides the next button and disables progress saving.
        this.episodeId = id == null ? "" : id;
        ProgressStore.setLastEpisode(this, seriesId, episodeId);
        streamUrl = serverUrl + "/series/" + username + "/" + password + "/"
                  + ep.getId() + "." + (ep.getContainerExtension() != null ? ep.getContainerExtension() : "mp4");
        
        errorCount = 0;
        tvPlayerError.setVisibility(android.view.View.GONE);
        // Called after episodeId and streamUrl change, so the button reflects the new episode's
        // position in the list.
        updateNextButton();
        
        // This callback may run after the method has returned. When it reports blocked, it stops
        // the player, hides the placeholder, icon and loading view, stops the speed loop and
        // refreshes the episode rows.
        PlaybackGate.checkAccess(this, blocked -> {
            android.widget.TextView tvBlocked = (android.widget.TextView) findViewById(R.id.tv_player_blocked_message);
            if (blocked) {
                if (player != null) player.stop();
                if (tvBlocked != null) tvBlocked.setText(PlaybackGate.getBlockedMessage(SeriesDetailsActivity.this));
                if (tvBlocked != null) tvBlocked.setVisibility(android.view.View.VISIBLE);
                layoutLoading.setVisibility(android.view.View.GONE);
                ivPlaceholder.setVisibility(android.view.View.GONE);
                ivPlayIcon.setVisibility(android.view.View.GONE);
                stopSpeedMonitor();
                if (rvEpisodes != null && rvEpisodes.getAdapter() instanceof EpisodeAdapter) {
                    rvEpisodes.getAdapter().notifyDataSetChanged();
                }
            } else {
                if (tvBlocked != null) tvBlocked.setVisibility(android.view.View.GONE);
                // Re-attempt playback when region is legalized
                playEpisode(ep);
            }
        });

        android.widget.TextView tvBlocked = (android.widget.TextView) findViewById(R.id.tv_player_blocked_message);
        // A synchronous check of the current gate state. When blocked, nothing is loaded and the
        // method returns before touching media items.
        if (PlaybackGate.isBlocked(this)) {
            if (player != null) {
                player.stop();
            }
            if (tvBlocked != null) {
                tvBlocked.setText(PlaybackGate.getBlockedMessage(this));
            }
            if (tvBlocked != null) {
                tvBlocked.setVisibility(android.view.View.VISIBLE);
            }
            layoutLoading.setVisibility(android.view.View.GONE);
            ivPlaceholder.setVisibility(android.view.View.GONE);
            ivPlayIcon.setVisibility(android.view.View.GONE);
            stopSpeedMonitor();
            RecyclerView.Adapter adapter = rvEpisodes.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            return;
        } else {
            if (tvBlocked != null) tvBlocked.setVisibility(android.view.View.GONE);
        }

        // Stopping and clearing first discards the previous episode before the new item is set.
        if (player != null) {
            player.stop();
        }
        if (player != null) {
            player.clearMediaItems();
        }

        // The display title falls back from the episode title to "Temp. S · Ep. E", then to the
        // bare episode number, then to a generic label. For example, a blank title with season key
        // "Season 2" and episode 4 gives "Temp. 2 · Ep. 4".
        String episodeDisplayTitle;
        String epTitle = ep.getTitle();
        if (epTitle != null && !StringsKt.isBlank(epTitle)) {
            episodeDisplayTitle = ep.getTitle();
        } else {
            String epId = ep.getId();
            String seasonKey = findSeasonForEpisode(epId == null ? "" : epId);
            int sNum = parseSeasonNumber(seasonKey == null ? "" : seasonKey);
            Integer eNum = ep.getEpisodeNum();
            if (sNum > 0 && eNum != null) {
                episodeDisplayTitle = "Temp. " + sNum + " \u00b7 Ep. " + eNum;
            } else if (eNum != null) {
                episodeDisplayTitle = eNum.toString();
            } else {
                episodeDisplayTitle = "Epis\u00f3dio";
            }
        }
        tvTitle.setText(episodeDisplayTitle);

        MediaItem mediaItem = MediaItem.fromUri(streamUrl);

        if (player != null) player.setMediaItem(mediaItem);
        if (player != null) player.prepare();
        if (player != null) player.play();

        // Shows the placeholder with the loading view and starts the speed readout while the
        // stream buffers.
        ivPlaceholder.setVisibility(android.view.View.VISIBLE);
        ivPlayIcon.setVisibility(android.view.View.GONE);
        layoutLoading.setVisibility(android.view.View.VISIBLE);
        startSpeedMonitor();

        // Título usado para o Cast
        String currentEpTitle = getIntent().getStringExtra("SERIES_NAME");
        // The series name from the intent takes priority. Only without it does the cast title fall
        // back to the title on screen.
        if (currentEpTitle == null) currentEpTitle = tvTitle.getText().toString();
        
        String epTag = "";
        // A season and episode tag is added only when an episode id is set. If the season number
        // is not positive, the tag is just the episode number.
        if (episodeId.length() > 0) {
            String epId = ep.getId();
            String seasonKey = findSeasonForEpisode(epId == null ? "" : epId);
            int epS = parseSeasonNumber(seasonKey == null ? "" : seasonKey);
            Integer epE = ep.getEpisodeNum();
            if (epS > 0 && epE != null) {
                epTag = "T" + epS + " \u00b7 E" + epE;
            } else if (epE != null) {
                epTag = epE.toString();
            }
        }
        String castTitle = epTag.length() > 0 ? currentEpTitle + " (" + epTag + ")" : currentEpTitle;

        // Stays null without a cast context or session manager, which sends playback down the
        // local path.
        CastSession castSession = null;
        if (castContext != null) {
            SessionManager sessionManager = castContext.getSessionManager();
            if (sessionManager != null) castSession = sessionManager.getCurrentCastSession();
        }

        // Reads the stored position for this episode, which is 0 when nothing was saved.
        String progressKey = ProgressStore.progressKey(seriesId, episodeId);
        android.content.SharedPreferences prefs = 
                getSharedPreferences("playback_progress_v1", android.content.Context.MODE_PRIVATE);
        long savedPos = prefs.getLong(progressKey, 0L);

        // A connected session takes the stream from the saved position, or from the local position
        // when 0 is saved. castMedia then pauses the local player, and any open resume prompt is
        // closed first.
        if (castSession != null && castSession.isConnected()) {
            cancelResumeTimers();
            castMedia(castSession, streamUrl, castTitle, coverUrl, savedPos);
        } else {
            // 3000 ms is the threshold. With 2500 ms saved, playback starts from the beginning and
            // resumeRunnable seeks to 2500 ms two seconds later. With 120000 ms saved, the player
            // pauses and the prompt shows 02:00.
            if (savedPos >= 3000) {
                if (player != null) player.setPlayWhenReady(false);
                showResumeDialog(savedPos);
            } else {
                cancelResumeTimers();
                // Drops an earlier pending run so only one resume check is ever queued.
                resumeHandler.removeCallbacks(resumeRunnable);
                resumeHandler.postDelayed(resumeRunnable, 2000);
            }
        }
    }

    /**
     * Finds the current episode in the season-ordered flat list and plays the one after it. If the
     * current id is absent, nextIdx stays -1; if it is the last episode, nextIdx equals the size.
     * Either way nothing plays.
     */
    private void playNextEpisode() {
        List<com.lanvefen.Episode> allEps = getAllEpisodes();
        int nextIdx = -1;
        for (int i = 0; i < allEps.size(); i++) {
            if (Objects.equals(allEps.get(i).getId(), episodeId)) {
                nextIdx = i + 1;
                break;
            }
        }
        // The test nextIdx > 0 also rules out the not-found value of -1.
        if (nextIdx > 0 && nextIdx < allEps.size()) {
            playEpisode(allEps.get(nextIdx));
        }
    }

    /**
     * Shows the next button only when an episode is loaded and another follows it in
     * getAllEpisodes order. With four episodes, index 3 hides the button and index 2 shows it.
     */
    public final void updateNextButton() {
        View btnNext = findViewById(R.id.btn_next_episode);
        if (streamUrl.isEmpty() || episodeId.isEmpty()) {
            btnNext.setVisibility(View.GONE);
            return;
        }
        List<com.lanvefen.Episode> allEps = getAllEpisodes();
        int curIdx = -1;
        for (int i = 0; i < allEps.size(); i++) {
            if (Objects.equals(allEps.get(i).getId(), episodeId)) {
                curIdx = i; break;
            }
        }
        btnNext.setVisibility((curIdx >= 0 && curIdx < allEps.size() - 1) ? View.VISIBLE : View.GONE);
    }

    /**
     * Flattens the episodes season by season in getSeasonKeys order, keeping each season's own
     * list order. This order drives the next-episode logic and the list handed to the full-screen
     * player.
     */
    public final List<com.lanvefen.Episode> getAllEpisodes() {
        if (episodesBySeason.isEmpty()) return (List) EmptyList.INSTANCE;
        List<com.lanvefen.Episode> flat = new ArrayList<>();
        for (String s : getSeasonKeys()) {
            List<com.lanvefen.Episode> eps = episodesBySeason.get(s);
            if (eps != null) flat.addAll(eps);
        }
        return flat;
    }

    /**
     * Loads a URL on the receiver as buffered mp4 with the title, the poster as an image when one
     * is given, autoplay on, rate 1.0 and an unknown duration. A positive positionMs is used as
     * the start; otherwise it falls back to the local player's position, or 0 without a player.
     * The local player is paused afterwards, even when the session has no media client.
     */
    public final void castMedia(CastSession session, String url, String title,
                            String poster, long positionMs) {
        MediaMetadata meta = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        meta.putString(MediaMetadata.KEY_TITLE, title);
        if (poster != null && !poster.isEmpty())
            meta.addImage(new WebImage(
                    Uri.parse(poster), 0, 0));

        final MediaInfo mediaInfo = new MediaInfo.Builder(url)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType("video/mp4")
                .setMetadata(meta)
                .setStreamDuration(-1L)
                .build();

        long effectivePos = positionMs > 0 ? positionMs : (player != null ? player.getCurrentPosition() : 0);
        
        RemoteMediaClient remoteMediaClient = session.getRemoteMediaClient();
        if (remoteMediaClient != null) {
            remoteMediaClient.load(new MediaLoadRequestData.Builder()
                    .setMediaInfo(mediaInfo)
                    .setAutoplay(Boolean.TRUE)
                    .setCurrentTime(effectivePos)
                    .setPlaybackRate(1.0)
                    .build());
        }
        
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }
    /**
     * Takes the shared player back if another details screen held it, listens for cast sessions,
     * and reattaches the view and listener. It then either pushes the episode to a connected
     * receiver or decides whether local playback may continue.
     */
    @Override
    public final void onResume() {
        super.onResume();
        keepPlayingOnPause = false; // Reseta a flag ao retornar do player
        // The details screen on top owns the shared player. Coming back over another details
        // screen, which loaded its own episode into it, this one takes it back and plays its own.
        if (currentInstance != this) {
            // Reloading by id replays this screen's episode through playEpisode. If no episode was
            // chosen, the other screen's item is cleared instead, so it does not play here.
            currentInstance = this;
            Episode ep = findEpisodeById(episodeId);
            if (ep != null) playEpisode(ep);
            else if (player != null) player.clearMediaItems();
        }
        // Added here and removed in onPause, so cast session events reach only the visible screen.
        try {
            if (castContext != null) {
                SessionManager sessionManager = castContext.getSessionManager();
                if (sessionManager != null) sessionManager.addSessionManagerListener(castCallback, CastSession.class);
            }
        } catch (Exception ignored) {}
        
        // Another details screen may have bound the shared player to its own view.
        if (player != null && !Objects.equals(playerView.getPlayer(), player)) {
            playerView.setPlayer(player);
        }
        // Removing before adding leaves exactly one registration of this listener, whether or not
        // onCreate's earlier add is still in place.
        if (playerListener != null) {
            if (player != null) player.removeListener(playerListener);
            if (player != null) player.addListener(playerListener);
        }

        CastSession castSession = null;
        if (castContext != null) {
            SessionManager sessionManager = castContext.getSessionManager();
            if (sessionManager != null) castSession = sessionManager.getCurrentCastSession();
        }
        // While a cast session is connected, the local player stays paused and the current episode
        // is sent to the receiver again, unless the receiver already plays it from its own
        // position. Passing 0L makes castMedia use the local player's position.
        if (castSession != null && castSession.isConnected()) {
            if (player != null) player.setPlayWhenReady(false);
            RemoteMediaClient remote = castSession.getRemoteMediaClient();
            MediaInfo onReceiver = remote != null ? remote.getMediaInfo() : null;
            if (!streamUrl.isEmpty() && (onReceiver == null || !streamUrl.equals(onReceiver.getContentId()))) {
                Episode currentEp = findEpisodeById(episodeId);
                String epTag = "";
                if (!episodeId.isEmpty() && currentEp != null) {
                    String sk = findSeasonForEpisode(episodeId);
                    int seasonNum = parseSeasonNumber(sk == null ? "" : sk);
                    Integer epNum = currentEp.getEpisodeNum();
                    if (seasonNum > 0 && epNum != null) {
                        epTag = "T" + seasonNum + " \u00b7 E" + epNum;
                    } else if (epNum != null) {
                        epTag = epNum.toString();
                    }
                }
                String baseTitle = tvTitle.getText().toString();
                String docTitle = epTag.length() > 0 ? baseTitle + " (" + epTag + ")" : baseTitle;
                castMedia(castSession, streamUrl, docTitle, coverUrl, 0L);
            }
        } else {
            // Verifica se o diálogo de retomar está aberto; se estiver, não dispara o player ainda
            if (resumeDialog == null || !resumeDialog.isShowing()) {
                // Reads the progress store directly with an inline key made of the series id and
                // the trimmed episode id. For example, series 12 with episode " 345 " gives
                // series_12_345.
                String progressKey = "series_" + seriesId + "_" + StringsKt.trim(episodeId).toString();
                android.content.SharedPreferences prefs =
                        getSharedPreferences("playback_progress_v1", MODE_PRIVATE);
                long savedPos = prefs.getLong(progressKey, 0L);
                
                // Below 3000 ms, playback resumes by itself. At or above it, the player waits for
                // the resume choice unless autoResumeOnFocus is set.
                if (savedPos < 3000) {
                    if (player != null) player.setPlayWhenReady(true);
                } else {
                    // Nunca iniciar sozinho caso exista vídeos salvos
                    if (autoResumeOnFocus) {
                        if (player != null) player.setPlayWhenReady(true);
                    }
                }
            }
        }
    }

    /**
     * Cancels everything tied to visibility: the resume runnable, the prompt and countdown, the
     * speed loop and cast listening. It then detaches this screen's listener, pauses unless going
     * to full screen, and saves progress. Closing the prompt here is a dismiss, not a cancel, so
     * the stored position survives.
     */
    @Override
    public final void onPause() {
        super.onPause();
        resumeHandler.removeCallbacks(resumeRunnable);
        cancelResumeTimers();
        stopSpeedMonitor();
        try {
            if (castContext != null) {
                SessionManager sessionManager = castContext.getSessionManager();
                if (sessionManager != null) sessionManager.removeSessionManagerListener(castCallback, CastSession.class);
            }
        } catch (Exception ignored) {}

        if (playerListener != null) {
            if (player != null) player.removeListener(playerListener);
        }

        // The flag lets the shared player keep running into PlayerActivity. Clearing it right
        // after makes the next pause behave normally.
        if (!keepPlayingOnPause) {
            if (player != null) player.setPlayWhenReady(false);
        }
        keepPlayingOnPause = false;
        savePlaybackProgress();
    }

    /**
     * Saves again before the base class stops, because a player left running by launchPlayer can
     * advance between onPause and onStop.
     */
    @Override
    public final void onStop() {
        savePlaybackProgress();
        super.onStop();
    }

    @Override
    public final void onDestroy() {
        // Pending callbacks and timers are stopped first, so none of them can touch the player
        // after it is released below.
        resumeHandler.removeCallbacks(resumeRunnable);
        cancelResumeTimers();
        stopSpeedMonitor();
        savePlaybackProgress();    // última salvaguarda

        if (playerListener != null) {
            if (player != null) player.removeListener(playerListener);
        }
        playerListener = null;

        // Cleared only if it still points at this instance, so a newer instance that already
        // replaced it keeps its reference. Only the screen on top releases the shared player and
        // clears the static field, so the next onCreate builds a fresh one; an earlier details
        // screen that has resumed in the meantime owns it and keeps it. Progress is saved earlier
        // in this method because saving reads the player position.
        if (currentInstance == this) {
            currentInstance = null;
            if (sharedPlayer != null) {
                sharedPlayer.release();
            }
            sharedPlayer = null;
        }
        // This instance always drops its own reference, even when another screen keeps the player
        // alive.
        player = null;

        // Drops Glide's in-memory images once the screen is gone.
        com.bumptech.glide.Glide.get(this).clearMemory();

        super.onDestroy();
    }

    /**
     * Forwards the listed trim levels to Glide and ignores every other level.
     */
    @Override
    public final void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Libera cache de imagens conforme pressão de memória do OS
        if (level == android.content.ComponentCallbacks2.TRIM_MEMORY_COMPLETE
                || level == android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL
                || level == android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW
                || level == android.content.ComponentCallbacks2.TRIM_MEMORY_BACKGROUND
                || level == android.content.ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN
                || level == android.content.ComponentCallbacks2.TRIM_MEMORY_MODERATE
                || level == android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE) {
            com.bumptech.glide.Glide.get(this).trimMemory(level);
        }
    }

    /**
     * Opens the full-screen player with the stream, a start position, ids, a JSON list of every
     * episode's id and extension, a tagged title and the cover. The start is the live position
     * unless that is under 3000 ms while 3000 ms or more is saved. For example, live 500 ms with
     * 90000 ms saved starts at 90000.
     */
    public final void launchPlayer() {
        keepPlayingOnPause = true; // Abre tela cheia? Mantem
        // Lê a posição salva no SharedPreferences como fonte de verdade
        String progressKey = "series_" + seriesId + "_" + StringsKt.trim(episodeId).toString();
        android.content.SharedPreferences prefs = getSharedPreferences("playback_progress_v1", android.content.Context.MODE_PRIVATE);
        long savedPos = prefs.getLong(progressKey, 0L);
        
        long startPos = player != null ? player.getCurrentPosition() : 0;
        if (startPos < 3000 && savedPos >= 3000) {
            startPos = savedPos; // preferir o valor salvo se live position está errado/vazio
        }

        List<com.lanvefen.Episode> allEps = getAllEpisodes();
        List<com.lanvefen.SeriesEpisodeRef> refs = new ArrayList<>();
        // Episodes with null or blank ids are left out. Extensions are trimmed and a blank one
        // becomes mp4, so " mkv " becomes "mkv".
        for (com.lanvefen.Episode e : allEps) {
            String eid = e.getId();
            if (eid != null && !StringsKt.isBlank(eid)) {
                String containerExtension = e.getContainerExtension();
                String ext = containerExtension != null ? StringsKt.trim(containerExtension).toString() : "";
                if (ext.isEmpty()) ext = "mp4";
                refs.add(new com.lanvefen.SeriesEpisodeRef(eid, ext));
            }
        }
        // Gson turns the list into a single string so it fits in one intent extra.
        String episodesJson = new Gson().toJson(refs);

        String localEpTag = "";
        if (!episodeId.isEmpty()) {
            com.lanvefen.Episode currentEp = findEpisodeById(episodeId);
            String sk = findSeasonForEpisode(episodeId);
            int seasonNum = parseSeasonNumber(sk == null ? "" : sk);
            Integer epNum = currentEp != null ? currentEp.getEpisodeNum() : null;
            if (seasonNum > 0 && epNum != null) {
                localEpTag = "T" + seasonNum + " \u00b7 E" + epNum;
            } else if (epNum != null) {
                localEpTag = epNum.toString();
            }
        }
        String currentDisplayStr = tvTitle.getText().toString();
        String finalLaunchTitle = localEpTag.length() > 0 ? currentDisplayStr + " (" + localEpTag + ")" : currentDisplayStr;

        Intent intent = new Intent(this, PlayerActivity.class);
        intent.putExtra("VIDEO_URL", streamUrl);
        intent.putExtra("START_POSITION", startPos);
        intent.putExtra("SERIES_ID", seriesId);
        intent.putExtra("EPISODE_ID", episodeId);
        intent.putExtra("SERIES_EPISODES_JSON", episodesJson);
        intent.putExtra("STREAM_TITLE", finalLaunchTitle);
        intent.putExtra("STREAM_ICON", coverUrl);
        startActivity(intent);
    }

    /**
     * Repeated starts are ignored. Otherwise it takes a baseline of received bytes, preferring
     * this app's uid count and falling back to the device total when that is unsupported, and
     * schedules the first sample one second later.
     */
    public final void startSpeedMonitor() {
        if (speedMonitorRunning) return; // já está rodando

        speedMonitorRunning = true;
        startRxBytes = TrafficStats.getUidRxBytes(android.os.Process.myUid());
        if (startRxBytes == TrafficStats.UNSUPPORTED) {
            startRxBytes = TrafficStats.getTotalRxBytes();
        }
        startTimeMs = System.currentTimeMillis();

        speedHandler.removeCallbacks(speedRunnable);
        speedHandler.postDelayed(speedRunnable, 1000);
    }

    public final void stopSpeedMonitor() {
        // Clearing the flag and removing queued ticks together end the loop. Calling this while
        // nothing runs changes nothing else.
        speedMonitorRunning = false;
        speedHandler.removeCallbacks(speedRunnable);
    }

    public final void savePlaybackProgress() {
        // Nothing is saved without a valid series id, an episode, and a player, nor once another
        // details screen owns the shared player and has loaded its own episode into it.
        if (seriesId <= 0 || episodeId.isEmpty()) return;
        if (player == null || currentInstance != this) return;
        // Stores the position and duration under the episode's key. The last-watched marker moves
        // only once 3000 ms or more has been played.
        String progressKey = ProgressStore.progressKey(seriesId, episodeId);
        ProgressStore.saveProgress(
                this, progressKey,
                player.getCurrentPosition(),
                player.getDuration());
        // Salva também como "último episódio assistido"
        if (player.getCurrentPosition() >= 3000) {
            ProgressStore.setLastEpisode(this, seriesId, episodeId);
        }
    }

    /**
     * Returns a new list of season keys sorted by SeasonKeyComparator. findSeasonForEpisode,
     * findEpisodeById and getAllEpisodes all walk seasons in this order, and each call sorts
     * again.
     */
    public final List<String> getSeasonKeys() {
        SeasonKeyComparator byNumber = new SeasonKeyComparator(this);
        return CollectionsKt.sortedWith(episodesBySeason.keySet(), byNumber);
    }

    /**
     * Turns a season key into a number: the whole trimmed key when it is an integer, else the
     * first run of digits, else 0. " 3 " gives 3, "Season 12" gives 12 and "Special" gives 0. A
     * digit run too large for int also gives 0, and "-2" gives -2, which callers treat like 0
     * because they test for a positive value.
     */
    public static int parseSeasonNumber(String name) {
        String seasonName = StringsKt.trim(name).toString();

        Integer parsedInt = StringsKt.toIntOrNull(seasonName);
        if (parsedInt != null) {
            return parsedInt.intValue();
        }

        Pattern digitsPattern = Pattern.compile("\\d+");
        Matcher digitMatcher = digitsPattern.matcher(seasonName);

        MatchResult digitMatch = digitMatcher.find(0) ? digitMatcher.toMatchResult() : null;
        if (digitMatch != null) {
            String group = digitMatch.group();
            Integer groupInt = StringsKt.toIntOrNull(group);
            if (groupInt != null) {
                return groupInt;
            }
        }

        return 0;
    }

    /**
     * Returns the first season key, in sorted order, whose list holds an episode with this id. A
     * blank id or no match gives null, and with duplicate ids the earliest season wins.
     */
    public final String findSeasonForEpisode(String episodeId) {
        if (StringsKt.isBlank(episodeId)) return null;

        List<String> seasons = getSeasonKeys();
        for (String season : seasons) {
            List<com.lanvefen.Episode> eps = episodesBySeason.get(season);
            if (eps != null) {
                for (com.lanvefen.Episode ep : eps) {
                    if (Objects.equals(ep.getId(), episodeId)) return season;
                }
            }
        }
        return null;
    }

    /**
     * Uses the same walk as findSeasonForEpisode but returns the episode itself. It gives null for
     * a blank id or no match, and the first match in sorted season order wins.
     */
    public final com.lanvefen.Episode findEpisodeById(String episodeId) {
        if (StringsKt.isBlank(episodeId)) return null;

        List<String> seasons = getSeasonKeys();
        for (String season : seasons) {
            List<com.lanvefen.Episode> eps = episodesBySeason.get(season);
            if (eps != null) {
                for (com.lanvefen.Episode ep : eps) {
                    if (Objects.equals(ep.getId(), episodeId)) return ep;
                }
            }
        }
        return null;
    }

    /**
     * Shows the saved time with a 15-second countdown, after closing any earlier prompt and timer.
     * Start over deletes the saved position and plays on without seeking; continue seeks to
     * positionMs and plays. When the countdown runs out it counts as continue, while cancelling
     * the dialog counts as start over.
     */
    public final void showResumeDialog(long positionMs) {
        if (resumeDialog != null) {
            resumeDialog.dismiss();
        }
        if (resumeCountDownTimer != null) {
            resumeCountDownTimer.cancel();
        }

        android.view.View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_resume, null);

        AlertDialog.Builder builder =
                new AlertDialog.Builder(
                        this, R.style.CustomDialogTheme)
                .setView(dialogView)
                .setCancelable(true);
        AlertDialog dialog = builder.create();
        resumeDialog = dialog;

        android.widget.TextView tvTime = dialogView.findViewById(R.id.tv_resume_time);
        android.widget.TextView tvCounter = dialogView.findViewById(R.id.tv_resume_counter);
        android.view.View btnStartOver = dialogView.findViewById(R.id.btn_resume_start_over);
        android.view.View btnContinue = dialogView.findViewById(R.id.btn_resume_continue);

        // For example, 3725000 ms is 3725 s, giving h=1, m=2, s=5 and the text 01:02:05. 125000 ms
        // has h=0 and shows 02:05.
        long totalSec = positionMs / 1000;
        long h = totalSec / 3600;
        long m = (totalSec % 3600) / 60;
        long s = totalSec % 60;
        
        tvTime.setText("Come\u00e7ar a partir de : ".concat(h > 0
                ? String.format("%02d:%02d:%02d", h, m, s)
                : String.format("%02d:%02d", m, s)));

        Runnable startOverAction = () -> {
            if (resumeCountDownTimer != null) resumeCountDownTimer.cancel();
            dialog.dismiss();
            String progressKey = ProgressStore.progressKey(seriesId, episodeId);
            android.content.SharedPreferences prefs = getSharedPreferences("playback_progress_v1", MODE_PRIVATE);
            prefs.edit().remove(progressKey).apply();
            if (player != null) player.setPlayWhenReady(true);
        };

        Runnable continueAction = () -> {
            if (resumeCountDownTimer != null) resumeCountDownTimer.cancel();
            dialog.dismiss();
            if (player != null) {
                player.seekTo(positionMs);
                player.setPlayWhenReady(true);
            }
        };

        // Ticks each second and turns the counter to the warning colour for the last five seconds.
        // onFinish runs the continue action.
        resumeCountDownTimer = new android.os.CountDownTimer(15000, 1000) {
            public void onTick(long millisUntilFinished) {
                int secondsLeft = (int) (millisUntilFinished / 1000);
                tvCounter.setText(String.valueOf(secondsLeft));
                if (secondsLeft <= 5) {
                    tvCounter.setTextColor(getColor(R.color.warning));
                } else {
                    tvCounter.setTextColor(getColor(R.color.primary_glow));
                }
            }
            public void onFinish() {
                tvCounter.setText("0");
                continueAction.run();
            }
        }.start();

        btnStartOver.setOnClickListener(v -> startOverAction.run());
        btnContinue.setOnClickListener(v -> continueAction.run());

        // Dismissing through a button or the timer does not reach this listener; only a cancel
        // such as the back key does.
        dialog.setOnCancelListener(d -> startOverAction.run());

        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Focus starts on continue, so pressing select without moving focus picks continue.
        btnContinue.requestFocus();
    }

    /**
     * Stops the countdown and dismisses the prompt without running either action, so the stored
     * position and the paused player are left as they are.
     */
    public final void cancelResumeTimers() {
        if (resumeCountDownTimer != null) {
            resumeCountDownTimer.cancel();
        }
        if (resumeDialog != null) {
            resumeDialog.dismiss();
        }
    }
}
