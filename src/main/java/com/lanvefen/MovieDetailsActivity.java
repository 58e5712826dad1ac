/*
 * Shows a movie's details screen with a small preview player and hands playback to a cast receiver
 * or a full-screen player. onCreate reads the saved server credentials and the intent extras,
 * binds the player kept in a static field that all instances share, and calls loadMovie. loadMovie
 * builds the stream URL and prepares it, requests the movie info, and then either casts, posts a
 * delayed retry runnable, or shows a resume dialog, depending on the saved position. The static
 * currentInstance marks which screen owns the shared player: onResume takes it back and reloads,
 * savePlaybackPosition writes only for the owner, and onDestroy releases the player only for the
 * owner.
 */
package com.lanvefen;

import android.content.ComponentCallbacks2;
import android.content.Context;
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
import android.view.ViewGroup;
import android.view.WindowManager;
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

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;
import com.lanvefen.mobile1.R;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import okhttp3.OkHttpClient;

import app.ui.ActionClickListener;
import app.ui.AppConfig;
import androidx.appcompat.app.AppCompatActivity;
import app.ui.CastSessionListener;
import common.ChannelFilters;
import app.ui.ChannelRepository;
import app.ui.ClickListener;
import app.ui.ContentType;
import app.ui.ContinueStore;
import app.ui.DialogCancelListener;
import app.ui.DialogDismissAction;
import app.ui.ErrorDialogRunnable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.ui.MovieLoadAction;
import app.ui.PlaybackGate;
import app.ui.PlaybackKeys;
import app.ui.ProgressStore;
import app.ui.PlayerEventListener;
import app.ui.ResumeContinueListener;
import app.ui.ResumeCountdownTimer;
import app.ui.RetryRunnable;
import app.ui.ServiceLocator;
import app.ui.SpeedMonitorRunnable;
import kotlin.text.StringsKt;

public final class MovieDetailsActivity extends AppCompatActivity {

    /**
     * Points at sharedPlayer while this screen is alive; onDestroy sets it to null, so uses
     * outside onCreate check it for null first.
     */
    public ExoPlayer player;
    public PlayerView playerView;
    public ImageView ivPlaceholder, ivPlayIcon, ivBackground;
    public TextView tvPlayerError;
    public TextView tvLoadingSpeed;

    /**
     * The flag stops startSpeedMonitor from posting twice, and the two baselines hold the
     * received-byte count and the wall-clock time taken when monitoring starts.
     */
    public boolean isSpeedMonitoring = false;
    public long startRxBytes = 0;
    public long startTimeMillis = 0;

    public final SpeedMonitorRunnable speedMonitorRunnable =
            new SpeedMonitorRunnable(this, 14);

    public TextView tvTitle, tvRating, tvSubtitle, tvGenres, tvDirector, tvCast, tvSynopsis;
    public TextView btnFavorite, btnFeedback;
    public CastContext castContext;

    /**
     * autoResume lets onResume start playback over a saved position without waiting for the resume
     * choice; loadMovie clears it for each new movie.
     */
    public boolean autoResume = false;
    /**
     * Set by openFullScreenPlayer so that the next onPause leaves the shared player ready to play;
     * onPause and onResume clear it again.
     */
    public boolean launchingFullScreen = false;

    public final CastSessionListener sessionListener =
            new CastSessionListener(this);

    public View layoutLoading;
    /**
     * Stays -1 when the intent carries no STREAM_ID; savePlaybackPosition ignores IDs of zero or
     * below, so such a screen never writes progress.
     */
    public int streamId = -1;
    /**
     * Empty until loadMovie builds it; castCurrentStream and onResume send nothing to a receiver
     * while it is empty.
     */
    public String streamUrl = "";
    public String serverDns = "", username = "", password = "";
    public String containerExtension = "mp4", categoryId = "";
    public String streamIcon;
    public boolean isFavorite = false;
    public boolean categoryRestricted = false;
    public Long pendingSeekMs = null;

    /**
     * Runs retryRunnable on the main thread; loadMovie, onPause and onDestroy remove pending
     * posts, so a retry cannot fire for a replaced movie or a paused screen.
     */
    public final Handler retryHandler = new Handler(Looper.getMainLooper());
    public int retryCount = 0;

    public AlertDialog resumeDialog;
    public CountDownTimer resumeTimer;
    public View btnResumeOverlayYes, btnResumeOverlayClose, layoutResumeOverlay;

    /**
     * Marks the details screen that currently owns sharedPlayer; onCreate and onResume claim it,
     * and onDestroy gives it up only when it still points at the destroyed screen.
     */
    public static volatile MovieDetailsActivity currentInstance = null;
    public static volatile ExoPlayer sharedPlayer = null;

    public final RetryRunnable retryRunnable = new RetryRunnable(this, 28);

    /**
     * Repository whose API client loadMovie uses to request the movie info for the current stream
     * ID.
     */
    public final ChannelRepository xtreamApi =
            ServiceLocator.getInstance().getChannelRepository();

    public PlayerEventListener playerListener;

    /**
     * Static helper that sends the current movie to a new cast session; it passes position 0, so
     * castMedia falls back to the local player's current position.
     */
    public static void castCurrentStream(MovieDetailsActivity activity, CastSession session) {
        if (activity.streamUrl.length() > 0) {
            activity.castMedia(session, activity.streamUrl, activity.tvTitle.getText().toString(),
                    activity.streamIcon, 0L);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while the screen is visible, so the preview does not stop when the
        // screen times out.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_movie_details);
        currentInstance = this;

        // Shows the blocked message straight away; loadMovie checks the gate again and also stops
        // the player when it is blocked.
        if (PlaybackGate.isBlocked(this)) {
            TextView tvBlocked = findViewById(R.id.tv_player_blocked_message);
            if (tvBlocked != null) {
                tvBlocked.setText(PlaybackGate.getBlockedMessage(this));
            }
            if (tvBlocked != null) {
                tvBlocked.setVisibility(View.VISIBLE);
            }
        }

        // The credentials are normalised to non-null strings, because loadMovie concatenates them
        // into the stream URL and the info request.
        SharedPreferences prefs = getSharedPreferences("XTREAM_PREFS", Context.MODE_PRIVATE);
        serverDns = prefs.getString("DNS", "");
        if (serverDns == null) serverDns = "";
        username = prefs.getString("USER", "");
        if (username == null) username = "";
        password = prefs.getString("PASS", "");
        if (password == null) password = "";

        playerView = findViewById(R.id.mini_player_view);
        tvPlayerError = findViewById(R.id.tv_player_error);

        MediaRouteButton mediaRouteButton = findViewById(R.id.media_route_button);
        // If the cast framework cannot be set up, castContext stays null, and the cast checks in
        // onResume, onPause and loadMovie then skip casting.
        try {
            castContext = CastContext.getSharedInstance(this);
            CastButtonFactory.setUpMediaRouteButton(this, mediaRouteButton);
        } catch (Exception ignored) {}
        // The dialog factory is set even when the setup above failed, since only the context
        // lookup and button setup are inside the try.
        mediaRouteButton.setDialogFactory(app.ui.CastDialogFragment.FACTORY);

        ivPlaceholder = findViewById(R.id.iv_player_placeholder);
        ivPlayIcon = findViewById(R.id.iv_play_icon_center);
        ivBackground = findViewById(R.id.iv_bg_wallpaper);
        layoutLoading = findViewById(R.id.player_loading);
        tvLoadingSpeed = findViewById(R.id.tv_loading_speed);

        tvTitle = findViewById(R.id.tv_title);
        tvRating = findViewById(R.id.tv_rating);
        tvSubtitle = findViewById(R.id.tv_subtitle);
        tvGenres = findViewById(R.id.tv_genres_list);
        tvDirector = findViewById(R.id.tv_director);
        tvCast = findViewById(R.id.tv_cast);
        tvSynopsis = findViewById(R.id.tv_synopsis);
        TextView btnLanguage  = findViewById(R.id.btn_language);
        TextView btnResolution = findViewById(R.id.btn_resolution);
        btnFavorite = findViewById(R.id.btn_favorite);
        btnFeedback = findViewById(R.id.btn_feedback);

        layoutResumeOverlay = findViewById(R.id.layout_resume_overlay);
        TextView tvResumeOverlayText = findViewById(R.id.tv_resume_overlay_text);
        btnResumeOverlayYes = findViewById(R.id.btn_resume_overlay_yes);
        btnResumeOverlayClose = findViewById(R.id.btn_resume_overlay_close);

        findViewById(R.id.card_player).setOnClickListener(new ClickListener(this, 0));
        findViewById(R.id.btn_full_screen).setOnClickListener(new ClickListener(this, 1));
        btnFavorite.setOnClickListener(new ClickListener(this, 2));
        btnFeedback.setOnClickListener(new ClickListener(this, 3));

        // Media requests made through httpFactory send this browser user agent over the client
        // shared by the service locator.
        final String ua = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/119.0.0.0 Safari/537.36";

        OkHttpClient httpClient = (OkHttpClient) ServiceLocator.getInstance().getNetwork().okHttpClient;

        OkHttpDataSource.Factory httpFactory = new OkHttpDataSource.Factory(httpClient)
                .setUserAgent(ua);

        DefaultMediaSourceFactory mediaSourceConfig =
                new DefaultMediaSourceFactory(this).setDataSourceFactory(httpFactory);

        // The player is shared across instances and built only when none exists; the onDestroy of
        // the screen on top releases it and clears the field, so the next onCreate builds a fresh
        // one.
        if (sharedPlayer == null) {
            // DefaultLoadControl keeps between 15 and 30 seconds buffered, starts playback after
            // 2.5 seconds, and resumes after a stall once 5 seconds are buffered.
            int minBuffer       = 15000;
            int maxBuffer       = 30000;
            int bufferForPlay   = 2500;
            int bufferAfterBfr  = 5000;

            DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                    .setBufferDurationsMs(
                            minBuffer,
                            maxBuffer,
                            bufferForPlay,
                            bufferAfterBfr
                    )
                    .build();

            sharedPlayer = new ExoPlayer.Builder(this)
                    .setMediaSourceFactory(mediaSourceConfig)
                    .setLoadControl(loadControl)
                    .build();
        }

        // Every instance binds the same player, so loading a movie on one screen replaces whatever
        // another details screen had loaded.
        player = sharedPlayer;
        getPlayerView().setPlayer(player);

        // Created here but attached to the player only in onResume, which removes it first so that
        // it is never registered twice.
        playerListener = new PlayerEventListener(this, 1);

        streamId = getIntent().getIntExtra("STREAM_ID", -1);
        String movieName  = getIntent().getStringExtra("MOVIE_NAME");
        if (movieName == null) movieName = "";
        streamIcon = getIntent().getStringExtra("STREAM_ICON");
        // A missing CONTAINER extra falls back to mp4; the value becomes the file extension of the
        // stream URL.
        containerExtension = getIntent().getStringExtra("CONTAINER");
        if (containerExtension == null) containerExtension = "mp4";
        String catParam = getIntent().getStringExtra("CATEGORY_ID");
        categoryId = catParam != null ? catParam : "";
        // This is only the first value; loadMovie recomputes categoryRestricted with broader
        // checks unless the gate blocks playback.
        categoryRestricted = isAdultCategory(categoryId);
        isFavorite = ContinueStore.isFavorite(this, streamId, ContentType.VOD);
        updateFavoriteIcon();

        loadMovie(streamId, movieName, streamIcon, containerExtension);

        // Records the movie in the history with position 0 on every creation; the actual progress
        // is stored separately under the playback_progress_v1 key.
        ContinueStore.addHistory(this, new HistoryItem(
                streamId,
                movieName,
                streamIcon,
                ContentType.VOD,
                0L,
                containerExtension,
                categoryId
        ));
    }

    public final void updateFavoriteIcon() {
        // The star drawable follows isFavorite, so callers flip that field first and then call
        // this method.
        btnFavorite.setCompoundDrawablesWithIntrinsicBounds(
                isFavorite ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off,
                0, 0, 0);
    }

    @Override public final void onResume() {
        super.onResume();
        // Returning from the full-screen player ends that hand-off, so a later onPause pauses
        // playback as usual.
        launchingFullScreen = false;
        // The details screen on top owns the shared player. Coming back over another details
        // screen, which loaded its own movie into it, this one takes it back and loads its movie.
        if (currentInstance != this) {
            currentInstance = this;
            loadMovie(streamId, tvTitle.getText().toString(), streamIcon, containerExtension);
        }
        // The listener registered here is removed in onPause, so cast session events reach this
        // screen only while it is resumed.
        try {
            if (castContext != null) {
                SessionManager sessionManager = castContext.getSessionManager();
                if (sessionManager != null) {
                    sessionManager.addSessionManagerListener(sessionListener);
                }
            }
        } catch (Exception ignored) {}

        // Binds the view again only when it shows a different player, which avoids resetting the
        // surface on every resume.
        if (player != null && !Intrinsics.areEqual(getPlayerView().getPlayer(), player)) {
            getPlayerView().setPlayer(player);
        }

        if (playerListener != null) {
            if (player != null) player.removeListener(playerListener);
            if (player != null) player.addListener(playerListener);
        }

        CastSession session = null;
        if (castContext != null) {
            SessionManager sessionManager = castContext.getSessionManager();
            if (sessionManager != null) {
                session = sessionManager.getCurrentCastSession();
            }
        }

        // With a connected cast session the local player stays paused and the stream is sent to
        // the receiver instead, unless the receiver already plays it from its own position.
        if (session != null && session.isConnected()) {
            // Local playback stays off whenever a receiver is connected, so the audio never plays
            // in two places.
            if (player != null) player.setPlayWhenReady(false);
            RemoteMediaClient remote = session.getRemoteMediaClient();
            MediaInfo onReceiver = remote != null ? remote.getMediaInfo() : null;
            // For example, if the receiver already plays this streamUrl, nothing is reloaded; if
            // it plays another URL or nothing, this movie is cast from the local position.
            if (streamUrl.length() > 0 && (onReceiver == null || !streamUrl.equals(onReceiver.getContentId()))) {
                castMedia(session, streamUrl, tvTitle.getText().toString(), streamIcon, 0);
            }
        } else {
            // While the resume dialog is open, the play state is left to the user's choice in that
            // dialog.
            if (resumeDialog == null || !resumeDialog.isShowing()) {
                String prefsKey = PlaybackKeys.progressKey(streamId, "vod_");
                SharedPreferences sp = getSharedPreferences("playback_progress_v1", Context.MODE_PRIVATE);
                long saved = sp.getLong(prefsKey, 0L);
                // A saved position waits for the resume choice before playback starts
                if (saved < 3000L) {
                    if (player != null) player.setPlayWhenReady(true);
                } else if (autoResume) {
                    if (player != null) player.setPlayWhenReady(true);
                }
            }
        }
    }

    @Override public final void onPause() {
        super.onPause();
        // Cancels pending retries, the resume countdown and the speed polling, so none of them run
        // while the screen is hidden.
        retryHandler.removeCallbacks(retryRunnable);
        dismissResumeUi();
        stopSpeedMonitor();

        try {
            if (castContext != null) {
                SessionManager sessionManager = castContext.getSessionManager();
                if (sessionManager != null) {
                    sessionManager.removeSessionManagerListener(sessionListener);
                }
            }
        } catch (Exception ignored) {}

        if (playerListener != null && player != null) player.removeListener(playerListener);
        // Pauses the preview unless the full-screen player is being opened, which takes over the
        // same stream.
        if (!launchingFullScreen && player != null) player.setPlayWhenReady(false);
        launchingFullScreen = false;
        // Progress is saved on pause, stop and destroy, so the resume position survives however
        // the screen is left.
        savePlaybackPosition();
    }

    @Override public final void onStop() {
        savePlaybackPosition();
        super.onStop();
    }

    @Override public final void onDestroy() {
        // Stops the pending callbacks before the player reference is cleared, so none of them runs
        // against a null or released player.
        retryHandler.removeCallbacks(retryRunnable);
        dismissResumeUi();
        stopSpeedMonitor();
        savePlaybackPosition();
        if (playerListener != null && player != null) player.removeListener(playerListener);
        playerListener = null;
        // Only the screen on top releases the shared player; an earlier details screen that has
        // resumed in the meantime owns it and keeps it.
        if (Intrinsics.areEqual(currentInstance, this)) {
            currentInstance = null;
            // Release frees the decoder and network resources; setting the field to null makes the
            // next onCreate build a new player.
            if (sharedPlayer != null) sharedPlayer.release();
            sharedPlayer = null;
        }
        player = null;
        // Drops Glide's in-memory images held for the placeholder and the background.
        Glide.get(this).clearMemory();
        super.onDestroy();
    }

    @Override
    public final void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Forwards each of the seven listed trim levels to Glide, which shrinks its memory cache
        // according to the level.
        if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE ||
                level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW ||
                level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL ||
                level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN ||
                level == ComponentCallbacks2.TRIM_MEMORY_BACKGROUND ||
                level == ComponentCallbacks2.TRIM_MEMORY_MODERATE ||
                level == ComponentCallbacks2.TRIM_MEMORY_COMPLETE) {
            Glide.get(this).trimMemory(level);
        }
    }

    public static boolean isAdultCategory(String catId) {
        // An empty ID never matches a category and is treated as unrestricted.
        if (catId.length() == 0) return false;
        // The first category with a matching ID decides: it is restricted when its name is adult
        // and not whitelisted; an ID that matches nothing is unrestricted.
        for (Category c : AppConfig.vodCategories) {
            if (Intrinsics.areEqual(c.getCategoryId(), catId)) {
                String name = c.getCategoryName();
                return ChannelFilters.isAdult(name) &&
                        !ChannelFilters.isWhitelisted(name);
            }
        }
        return false;
    }

    public final void savePlaybackPosition() {
        // Nothing is saved without a real stream ID or a player, nor once another details screen
        // owns the shared player and has loaded its own movie into it.
        if (streamId <= 0 || player == null || currentInstance != this) return;
        // The same key scheme is read by onResume, loadMovie and openFullScreenPlayer, so all of
        // them see the position stored here.
        String prefsKey = PlaybackKeys.progressKey(streamId, "vod_");
        ProgressStore.saveProgress(this, prefsKey,
                player.getCurrentPosition(), player.getDuration());
    }

    public final void startSpeedMonitor() {
        if (isSpeedMonitoring) return;
        isSpeedMonitoring = true;
        // Takes the byte count received by this app's UID; when the platform reports UNSUPPORTED,
        // the device-wide total is used as the baseline instead.
        startRxBytes = TrafficStats.getUidRxBytes(android.os.Process.myUid());
        if (startRxBytes == TrafficStats.UNSUPPORTED) {
            startRxBytes = TrafficStats.getTotalRxBytes();
        }
        startTimeMillis = System.currentTimeMillis();

        // Removing the runnable before posting keeps a single callback queued; the first one runs
        // after 1000 ms.
        mainHandler.removeCallbacks(speedMonitorRunnable);
        mainHandler.postDelayed(speedMonitorRunnable, 1000);
    }

    public final void stopSpeedMonitor() {
        isSpeedMonitoring = false;
        mainHandler.removeCallbacks(speedMonitorRunnable);
    }

    /**
     * Main-thread handler used by startSpeedMonitor and stopSpeedMonitor to post and cancel
     * speedMonitorRunnable.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final void castMedia(CastSession session, String url, String title, String img,
                                long positionMs) {
        // The receiver shows the title, plus the icon when one is given; an empty or null icon
        // adds no image.
        MediaMetadata metadataBuilder =
                new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        metadataBuilder.putString(MediaMetadata.KEY_TITLE, title);
        if (img != null && !img.isEmpty()) {
            metadataBuilder.addImage(new WebImage(Uri.parse(img), 0, 0));
        }

        // The content type is always sent as video/mp4 whatever the container extension is, and
        // the duration of -1 leaves the receiver to work it out.
        MediaInfo mediaInfo =
                new MediaInfo.Builder(url).setStreamType(MediaInfo.STREAM_TYPE_BUFFERED).setContentType("video/mp4").setMetadata(metadataBuilder)
                        .setStreamDuration(-1L).build();

        // A positive positionMs wins: loadMovie passes the saved 120000 ms to start at two
        // minutes, while a 0 from onResume takes the local player's current position.
        long seekPosition = positionMs > 0 ? positionMs :
                (player != null ? player.getCurrentPosition() : 0L);
        RemoteMediaClient remoteMediaClient = session.getRemoteMediaClient();
        if (remoteMediaClient != null) {
            remoteMediaClient.load(new MediaLoadRequestData.Builder()
                    .setMediaInfo(mediaInfo)
                    .setAutoplay(true)
                    .setCurrentTime(seekPosition)
                    .setPlaybackRate(1.0)
                    .build());
        }
        // Pauses the local player after the load request, so playback continues only on the
        // receiver.
        if (player != null) player.setPlayWhenReady(false);
    }

    public final void loadSuggestedMovies() {
        RecyclerView rv = findViewById(R.id.rv_suggested);
        // The layout manager is set before the early returns, so the list always has one even when
        // no suggestions are loaded.
        rv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        if (!AppConfig.suggestionsEnabled) return;
        List suggestedMovies = AppConfig.suggestedMovies;
        if (suggestedMovies.isEmpty()) return;

        // The suggestion list is handed to a background thread instead of being processed on the
        // main thread.
        new Thread(new ErrorDialogRunnable(suggestedMovies, this, rv, 20)).start();
    }

    public final PlayerView getPlayerView() {
        return playerView;
    }

    /**
     * Cancelling the timer first stops its countdown from acting on a dialog that is being
     * dismissed.
     */
    public final void dismissResumeUi() {
        if (resumeTimer != null) resumeTimer.cancel();
        if (resumeDialog != null) resumeDialog.dismiss();
    }

    public final void loadMovie(int movieId, String name, String icon, String ext) {
        // Resets the per-movie state first, so a retry, seek or auto-resume left over from the
        // previous movie cannot apply to this one.
        retryHandler.removeCallbacks(retryRunnable);
        autoResume = false; pendingSeekMs = null; retryCount = 0;
        streamId = movieId;
        // The stream URL carries the credentials in its path: for ID 42 with extension mkv it ends
        // in /movie/ followed by the user, the password and 42.mkv.
        streamUrl = serverDns + "/movie/" + username + "/" + password + "/" + movieId + "." + ext;
        tvPlayerError.setVisibility(View.GONE);

        // The access check gets a MovieLoadAction built from the same arguments; the isBlocked
        // check below then decides how this call continues.
        PlaybackGate.checkAccess(this,
                new MovieLoadAction(this, movieId, name, icon, ext));

        TextView tvBlocked = findViewById(R.id.tv_player_blocked_message);
        if (PlaybackGate.isBlocked(this)) {
            // When blocked, playback stops and the loading views are hidden, but the movie info
            // and suggestions are still requested before returning.
            if (player != null) player.stop();
            if (tvBlocked != null) tvBlocked.setText(PlaybackGate.getBlockedMessage(this));
            if (tvBlocked != null) tvBlocked.setVisibility(View.VISIBLE);
            layoutLoading.setVisibility(View.GONE);
            ivPlaceholder.setVisibility(View.GONE);
            ivPlayIcon.setVisibility(View.GONE);
            stopSpeedMonitor();
            xtreamApi.apiClient.api(serverDns).getVodInfo(
                    username, password, "get_vod_info", streamId)
                    .enqueue(new CastSessionListener(this));
            loadSuggestedMovies();
            return;
        } else {
            if (tvBlocked != null) tvBlocked.setVisibility(View.GONE);
        }

        tvTitle.setText(name);

        // Both loads use the same icon with full disk caching, so the second request can reuse the
        // stored source; the sizes differ for the placeholder and the background.
        RequestBuilder fastBase = Glide.with(this)
                .load(icon)
                .override(480, 270)
                .centerCrop();
        ((RequestBuilder) fastBase.diskCacheStrategy(DiskCacheStrategy.ALL)).into(ivPlaceholder);

        RequestBuilder fullBase = Glide.with(this)
                .load(icon)
                .override(320, 180)
                .centerCrop();
        ((RequestBuilder) fullBase.diskCacheStrategy(DiskCacheStrategy.ALL)).into(ivBackground);

        ivPlaceholder.setVisibility(View.VISIBLE);
        ivPlayIcon.setVisibility(View.GONE);

        // The loading overlay and speed monitor start before the media item is set, so the
        // buffering progress is visible from the first request.
        layoutLoading.setVisibility(View.VISIBLE);
        startSpeedMonitor();

        MediaItem mediaItem = MediaItem.fromUri(streamUrl);

        // play followed by setPlayWhenReady(false) leaves the prepared player paused; onResume,
        // the retry post or the resume choice decide when it actually starts.
        if (player != null) player.setMediaItem(mediaItem);
        if (player != null) player.prepare();
        if (player != null) player.play();
        if (player != null) player.setPlayWhenReady(false);

        // Looks up the category name for the current ID; when no category matches, the name is
        // empty and adds no restriction.
        Category cat = null;
        for (Category c : AppConfig.vodCategories) {
            if (Intrinsics.areEqual(c.getCategoryId(), categoryId)) {
                cat = c;
                break;
            }
        }
        String catTitle = cat != null ? cat.getCategoryName() : null;
        if (catTitle == null) catTitle = "";
        boolean restricted;
        // The screen is restricted when the category ID is adult, the IS_KIDS extra is true, or
        // the category name itself is adult.
        if (isAdultCategory(categoryId) ||
                getIntent().getBooleanExtra("IS_KIDS", false) ||
                ChannelFilters.isAdult(catTitle)) {
            restricted = true;
        } else {
            // Otherwise match the title against the restricted keywords, ignoring case
            restricted = false;
            for (String keyword : ChannelFilters.keywords) {
                if (StringsKt.startsWith(name, keyword, true)) {
                    restricted = true;
                    break;
                }
            }
        }
        // categoryRestricted holds the result of this load, overwriting the value that onCreate
        // computed.
        categoryRestricted = restricted;

        // The movie info is requested asynchronously, and its result arrives through the callback
        // object passed to enqueue.
        xtreamApi.apiClient.api(serverDns).getVodInfo(
                username, password, "get_vod_info", streamId)
                .enqueue(new CastSessionListener(this));
        loadSuggestedMovies();

        // The saved position for this movie decides the branch below: cast, a short retry, or the
        // resume dialog.
        String prefsKey = PlaybackKeys.progressKey(streamId, "vod_");
        SharedPreferences sp = getSharedPreferences("playback_progress_v1", Context.MODE_PRIVATE);
        long saved = sp.getLong(prefsKey, 0L);

        CastSession castSession = null;
        if (castContext != null) {
            SessionManager sessionManager = castContext.getSessionManager();
            if (sessionManager != null) {
                castSession = sessionManager.getCurrentCastSession();
            }
        }

        // With a connected receiver the resume dialog is skipped, and the movie is cast from the
        // saved position.
        if (castSession != null && castSession.isConnected()) {
            dismissResumeUi();
            castMedia(castSession, streamUrl, name, icon, saved);
            return;
        }

        // Positions under 3000 ms count as not started: for example, 2500 ms posts retryRunnable
        // after 2000 ms and shows no dialog.
        if (saved < 3000L) {
            dismissResumeUi();
            retryHandler.removeCallbacks(retryRunnable);
            retryHandler.postDelayed(retryRunnable, 2000);
            return;
        }

        // A dialog or timer left from an earlier load is closed before a new one replaces the
        // fields.
        if (resumeDialog != null) resumeDialog.dismiss();
        if (resumeTimer != null) resumeTimer.cancel();

        View dv = LayoutInflater.from(this).inflate(R.layout.layout_dialog_resume, null);
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.CustomDialogTheme)
                .setView(dv)
                .setCancelable(true)
                .create();
        resumeDialog = dialog;

        TextView tvTime = dv.findViewById(R.id.tv_resume_time);
        TextView tvCountdown = dv.findViewById(R.id.tv_resume_counter);
        View btnRestart = dv.findViewById(R.id.btn_resume_start_over);
        View btnContinue = dv.findViewById(R.id.btn_resume_continue);

        // Formats the saved time for display: 3725000 ms gives 1 h 2 min 5 s, so "01:02:05", while
        // 125000 ms has no hours and gives "02:05".
        long s = saved / 1000;
        long h = s / 3600, m = (s % 3600) / 60, sec = s % 60;
        String timeStr = (h > 0)
                ? String.format("%02d:%02d:%02d", h, m, sec)
                : String.format("%02d:%02d", m, sec);
        tvTime.setText("Começar a partir de : " + timeStr);

        // Continue and restart are built once and shared by the buttons, the countdown timer and
        // the cancel listener, so every path runs the same action.
        ResumeContinueListener continueAction = new ResumeContinueListener(this, dialog, saved, 0);
        DialogDismissAction restartAction = new DialogDismissAction(this, 4, dialog);

        // The countdown writes into tvCountdown and is handed the dialog and the continue action;
        // its handle is kept so dismissResumeUi can cancel it.
        resumeTimer = new ResumeCountdownTimer(tvCountdown, dialog, continueAction, 0).start();

        btnRestart.setOnClickListener(new ActionClickListener(restartAction, 4));
        btnContinue.setOnClickListener(new ActionClickListener(continueAction, 5));
        // Cancelling with the back key or an outside touch goes through the restart action rather
        // than leaving playback undecided.
        dialog.setOnCancelListener(new DialogCancelListener(this, restartAction, 0));

        dialog.show();
        // The window is sized after show so that the dialog spans the full width with its height
        // fitting the content.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Continue takes focus first, so a key press without any navigation chooses to resume.
        btnContinue.requestFocus();
    }

    public final void openFullScreenPlayer() {
        // Keeps onPause from pausing the shared player while the full-screen player is started.
        launchingFullScreen = true;
        String url = streamUrl;

        String prefsKey = PlaybackKeys.progressKey(streamId, "vod_");
        SharedPreferences sp = getSharedPreferences("playback_progress_v1", Context.MODE_PRIVATE);
        long saved = sp.getLong(prefsKey, 0L);

        long pos = player != null ? player.getCurrentPosition() : 0L;
        // The later of the two positions is not chosen blindly: a live position of 1200 ms with
        // 95000 ms saved starts at 95000, while a live 60000 ms starts at 60000.
        if (pos < 3000L && saved >= 3000L) pos = saved;

        // The full-screen player receives the same URL, stream ID, title and icon, so it can save
        // progress under the same ID.
        Intent i = new Intent(this, PlayerActivity.class);
        i.putExtra("VIDEO_URL", url);
        i.putExtra("START_POSITION", pos);
        i.putExtra("VOD_STREAM_ID", streamId);
        i.putExtra("STREAM_TITLE", tvTitle.getText().toString());
        i.putExtra("STREAM_ICON", streamIcon);
        startActivity(i);
    }
}
