/*
 * Runs a full-screen live TV player: it plays channel streams through a media3 ExoPlayer, taking
 * over the player already held by MainActivity when there is one, and it shows a loading info bar
 * plus a channel overlay with a category sidebar, an on-screen search keyboard and an expanded EPG
 * panel. onCreate reads the server base and account fields from the XTREAM_PREFS preferences,
 * binds views and listeners, and asks the repository for categories and channels. playStream is
 * the one place that switches channels: it updates MainActivity.currentChannel, the retry state,
 * the affected list rows, saved preferences and history. tryAlternativeStream picks what to play
 * next (the same stream, a lower-quality variant or a grouped duplicate) and hands it to a
 * runnable on the UI thread. Key handling reads the flags sidebarVisible, searchMode and
 * epgVisible, while two handler timers close the info bar after 5 s and the overlay after 10 s
 * without a key press.
 */
package com.lanvefen;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.media3.common.MediaItem;
import androidx.media3.common.VideoSize;
import androidx.media3.datasource.okhttp.OkHttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanvefen.mobile1.R;

import java.lang.ref.Reference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CancellationException;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

import okhttp3.OkHttpClient;

import app.ui.AlternativeRunnable;
import app.ui.BlockedCallback;
import app.ui.PlaybackGate;
import common.CategoryAdapter;
import common.ChannelAdapter;
import app.ui.ChannelRepository;
import app.ui.ClickHandler;
import app.ui.ContinueStore;
import app.ui.DeferredTask;
import common.DismissListener;
import common.EpgCache;
import app.ui.EpgCallback;
import app.ui.EpgLoadCallback;
import app.ui.FavoritesStore;
import androidx.core.view.SoftwareKeyboardControllerCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import app.ui.InsetsListener;
import app.ui.KeyClickListener;
import kotlin.collections.CollectionsKt;
import app.ui.LoadChannelsBlock;
import common.ParentalCallback;
import common.PinConfirmListener;
import common.PinTextWatcher;
import app.ui.PlayerRunnable;
import app.ui.PlayerStateListener;
import app.ui.QualitySplit;
import app.ui.RequestCallback;
import app.ui.ScreenHelper;
import app.ui.ScrollRunnable;
import app.ui.ScrollToTopRunnable;
import app.ui.ServiceLocator;
import app.ui.ContentType;
import app.ui.SwitchStreamRunnable;

public final class TvPlayerActivity extends AppCompatActivity {
    public static final int ASPECT_MODE_AUTO;
    /**
     * Retry runnable that may be waiting on handler; playStream removes it from the handler and
     * clears this field before starting any stream, so a stale retry cannot replay the previous
     * attempt.
     */
    public PlayerRunnable pendingRetry;
    /**
     * Failure counter for the stream in currentStreamId: 0 means tryAlternativeStream first
     * replays the same stream, and 1 means it moves on to the fallbacks. It returns to 0 whenever
     * playStream or tryAlternativeStream meets a different stream id.
     */
    public int retryCount;
    public ExoPlayer player;
    /**
     * Channel that was current before the latest switch to a different id; playing the same id
     * again leaves it unchanged.
     */
    public LiveStream previousStream;
    public PlayerView playerView;
    public View overlayLayout;
    public RecyclerView rvCategories;
    public RecyclerView rvChannels;
    public TextView tvFullClock;
    public long initialRxBytes;
    public TextView tvFullSpeed;
    public long startTimeMillis;
    public TextView tvCategoryTitle;
    public boolean isFirstLoad;
    public TextView tvInfoQuality;
    /**
     * Set by a key-down that opened the channel overlay; onKeyUp reads it and clears it, so
     * exactly one matching release is swallowed.
     */
    public boolean keyConsumed;
    public TextView tvInfoQualityIcon;
    /**
     * Coroutine of the latest loadChannels call; every new call cancels it before launching its
     * own.
     */
    public Job channelLoadJob;
    public PlayerStateListener playerListener;
    public View sidebarMenu;
    /**
     * sidebarVisible, searchMode and epgVisible are the overlay sub-states that onKeyDown branches
     * on; Back unwinds them in the order EPG panel, search mode, sidebar, then the whole overlay.
     */
    public boolean sidebarVisible;
    public View searchKeyboardPanel;
    public EditText etSearchChannels;
    public GridLayout searchKeyboardGrid;
    public boolean searchMode;
    public View epgExpandedPanel;
    public ImageView ivEpgChannelLogo;
    public TextView tvEpgChannelName;
    public TextView tvEpgChannelNow;
    public RecyclerView rvEpgFull;
    public boolean epgVisible;
    public View loadingOverlay;
    public View loadingSpinnerContainer;
    public TextView tvLoadingSpeed;
    public ImageView ivLoadingChannelLogo;
    public TextView tvLoadingChannelNumber;
    public TextView tvLoadingChannelName;
    public TextView tvLoadingDate;
    public TextView tvLoadingEpgCurrent;
    public TextView tvLoadingEpgNext;
    public ProgressBar tvLoadingTimeline;
    public TextView tvLoadingEpgTimeRange;
    public View scheduleNotificationLayout;
    public TextView tvNotificationMessage;
    public View btnNotificationIgnore;
    public View btnNotificationWatch;
    public final LinkedHashSet recentChannelIds = new LinkedHashSet<>();
    /**
     * Posted as the last step of onCreate, so it runs after the DeferredTask posted a few steps
     * earlier.
     */
    public final DeferredTask deferredInitRunnable = new DeferredTask(0, this);
    /**
     * Runnable that scheduleAutoHide posts 5 s ahead; onKeyDown also runs it at once for up, down
     * or Back while an info-bar control has focus.
     */
    public final PlayerRunnable autoHideRunnable = new PlayerRunnable(0, this);
    /**
     * Taken from ServiceLocator at construction time; the same repository serves category, channel
     * and EPG requests.
     */
    public final ChannelRepository epgRepository;
    /**
     * dnsBase, username and password start empty and are filled from preferences in onCreate;
     * stream URLs and every EPG request are built from them, so they must be loaded before any
     * playStream call.
     */
    public String dnsBase;
    public String username;
    public String password;
    public final ArrayList<LiveStream> allStreams;
    public final ArrayList<Category> categories;
    /**
     * Besides real category ids, "0" and "-1" are special: on Left, onKeyDown focuses the
     * channel-list button for "0" and the favorites button for "-1" instead of a category row.
     */
    public String selectedCategoryId;
    /**
     * -1 until the first stream is set; each new stream id is compared with it to decide whether
     * retryCount resets.
     */
    public int currentStreamId;
    /**
     * 1 fits, 2 fills with the system bars hidden (the default set in the constructor), 3 forces
     * 16:9 and 4 forces 4:3; applyAspectRatioSetting maps these values.
     */
    public int aspectRatioMode;
    public String searchQuery;
    /**
     * Bound to the main looper, so the timers and retries posted here run on the UI thread;
     * onDestroy drops everything still queued on it.
     */
    public final Handler handler;
    /**
     * Posted 10 s ahead by scheduleIdleHide, which onKeyDown calls for every key that reaches the
     * open overlay, so the countdown restarts on each key press.
     */
    public final PlayerRunnable idleHideRunnable;

    static {
        ASPECT_MODE_AUTO = 0;
    }

    public TvPlayerActivity() {
        this.epgRepository = ServiceLocator.getInstance().getChannelRepository();
        this.dnsBase = "";
        this.username = "";
        this.password = "";
        this.allStreams = new ArrayList<>();
        this.categories = new ArrayList<>();
        this.selectedCategoryId = "0";
        this.currentStreamId = -1;
        this.aspectRatioMode = 2;
        this.searchQuery = "";
        this.handler = new Handler(Looper.getMainLooper());
        this.idleHideRunnable = new PlayerRunnable(1, this);
    }

    /**
     * True only for the seven controls of the info bar; onKeyDown uses it to keep left/right focus
     * moves inside the bar and to tell a focused control apart from every other view.
     */
    public static boolean isControlView(View view) {
        return view.getId() == R.id.tv_info_quality_icon || view.getId() == R.id.btn_revert || view.getId() == R.id.btn_aspect_ratio || view.getId() == R.id.btn_favorite || view.getId() == R.id.btn_rotate_tracks || view.getId() == R.id.btn_lock || view.getId() == R.id.btn_feedback;
    }

    /** Splits a channel name into its base name and a trailing quality tag. */
    public static QualitySplit splitQuality(String name) {
        // A null name yields an empty base and an empty quality, so callers can read both fields
        // without null checks.
        if (name == null) {
            return new QualitySplit("", "");
        }
        String trimmed = name.trim();
        // Tags are tried in list order, so the longer tags that end in HD win: "Globo FHD" matches
        // FHD before plain HD is tried, and "Canal UHD" matches UHD.
        for (String tag : Arrays.asList("4K", "UHD", "FHD", "HD", "SD")) {
            // When the name is shorter than the tag, the start offset is negative and
            // regionMatches returns false, so short names need no separate length check.
            if (trimmed.regionMatches(true, trimmed.length() - tag.length(), tag, 0, tag.length())) {
                int cut = trimmed.length() - tag.length();
                // The tag counts only when whitespace comes before it; 'x' is a non-space
                // placeholder for a tag that fills the whole name. Example: "GloboHD" ends in HD,
                // but 'o' comes before it, so nothing is split off.
                char before = cut > 0 ? trimmed.charAt(cut - 1) : 'x';
                if (cut > 0 && (Character.isWhitespace(before) || Character.isSpaceChar(before))) {
                    // Drops the separator character and trims again, so "Globo  FHD" with two
                    // spaces still gives the base "Globo".
                    String baseName = trimmed.substring(0, cut - 1).trim();
                    return new QualitySplit(baseName, tag.toUpperCase(Locale.ROOT));
                }
            }
        }
        // Resolution suffixes map to the same tag names and are matched case-insensitively in
        // insertion order: "Canal 1080p" gives ("Canal", "FHD") and "Canal 480p" gives ("Canal",
        // "SD").
        Map<String, String> resolutions = new LinkedHashMap<>();
        resolutions.put("1080P", "FHD");
        resolutions.put("720P", "HD");
        resolutions.put("576P", "SD");
        resolutions.put("480P", "SD");
        for (Map.Entry<String, String> entry : resolutions.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (trimmed.regionMatches(true, trimmed.length() - key.length(), key, 0, key.length())) {
                int cut = trimmed.length() - key.length();
                char before = cut > 0 ? trimmed.charAt(cut - 1) : 'x';
                if (cut > 0 && (Character.isWhitespace(before) || Character.isSpaceChar(before))) {
                    String baseName = trimmed.substring(0, cut - 1).trim();
                    return new QualitySplit(baseName, value);
                }
            }
        }
        // No tag found: the whole trimmed name with an empty quality. A name that is only a tag,
        // such as "HD", also ends up here, because its cut is 0.
        return new QualitySplit(trimmed, "");
    }

    public final void hideSidebar() {
        this.sidebarVisible = false;
        this.sidebarMenu.setVisibility(View.GONE);
    }

    /**
     * When setMediaItem is false, only playWhenReady is set, so the caller must already have this
     * stream's item loaded in the player.
     */
    public final void playStream(LiveStream stream, boolean setMediaItem) {
        TextView tvMsg = (TextView) this.findViewById(R.id.tv_player_blocked_message);
        // checkAccess receives a callback carrying the same stream and flag, and the gate is then
        // also checked synchronously. When blocked, the player is stopped, yet the info bar is
        // still filled and the stream is still recorded as current.
        PlaybackGate.checkAccess(this, new BlockedCallback(this, stream, setMediaItem, 1));
        if (PlaybackGate.isBlocked(this)) {
            this.player.stop();
            if (tvMsg != null) {
                tvMsg.setText(PlaybackGate.getBlockedMessage(this));
            }

            if (tvMsg != null) {
                tvMsg.setVisibility(View.VISIBLE);
            }

            this.loadingOverlay.setVisibility(View.GONE);
            this.showLoadingInfo(stream);
            MainActivity.currentChannel = stream;
            return;
        }

        if (tvMsg != null) {
            tvMsg.setVisibility(View.GONE);
        }

        // A queued retry belongs to the earlier attempt; removing it here keeps it from firing
        // after this switch.
        PlayerRunnable retry = this.pendingRetry;
        if (retry != null) {
            this.handler.removeCallbacks(retry);
        }

        this.pendingRetry = null;
        // The counter resets only for a new id, so a repeated playStream for the same failing
        // stream keeps its count for tryAlternativeStream.
        if (this.currentStreamId != stream.getStreamId()) {
            this.currentStreamId = stream.getStreamId();
            this.retryCount = 0;
        }

        LiveStream lastStream = MainActivity.currentChannel;
        // -1 when nothing was playing; it then matches no row in the refresh below.
        int lastStreamId = lastStream != null ? lastStream.getStreamId() : -1;
        if (lastStream != null && lastStream.getStreamId() != stream.getStreamId()) {
            this.previousStream = lastStream;
        }

        MainActivity.currentChannel = stream;
        // Stores the id under LAST_PLAYED_CHANNEL_ID in the same preferences file that holds the
        // server settings; apply writes it asynchronously.
        this.getSharedPreferences("XTREAM_PREFS", MODE_PRIVATE).edit().putInt("LAST_PLAYED_CHANNEL_ID", stream.getStreamId()).apply();
        // The overlay closes and its idle timer is dropped, so the switch always starts with only
        // the video and the loading bar on screen.
        this.hideOverlays();
        this.handler.removeCallbacks(this.idleHideRunnable);
        RecyclerView.Adapter adapter = this.rvChannels.getAdapter();
        ChannelAdapter rvAdapter = adapter instanceof ChannelAdapter ? (ChannelAdapter) adapter : null;
        if (rvAdapter != null) {
            // Refresh the rows of the previous and the new channel, including grouped alternatives
            int index = 0;
            for (Object item : rvAdapter.channels) {
                LiveStream listed = (LiveStream) item;
                boolean wasPlaying = listed.getStreamId() == lastStreamId;
                if (!wasPlaying) {
                    // A row also counts when one of its grouped alternative streams carries the
                    // id, because grouped duplicates share one row.
                    List<LiveStream> alts = listed.getAlternativeStreams();
                    if (alts != null) {
                        for (LiveStream alt : alts) {
                            if (alt.getStreamId() == lastStreamId) {
                                wasPlaying = true;
                                break;
                            }
                        }
                    }
                }
                boolean isPlaying = listed.getStreamId() == stream.getStreamId();
                if (!isPlaying) {
                    List<LiveStream> alts = listed.getAlternativeStreams();
                    if (alts != null) {
                        for (LiveStream alt : alts) {
                            if (alt.getStreamId() == stream.getStreamId()) {
                                isPlaying = true;
                                break;
                            }
                        }
                    }
                }
                // Only the rows that change are rebound: switching from the channel on row 2 to
                // the one on row 5 makes two notifyItemChanged calls.
                if (wasPlaying || isPlaying) {
                    rvAdapter.notifyItemChanged(index);
                }
                index++;
            }
        }

        this.showLoadingInfo(stream);
        if (setMediaItem) {
            // Builds dnsBase + "/live/" + username + "/" + password + "/" + id + ".ts"; stream id
            // 42 ends the URL in "/42.ts". Preparing with playWhenReady makes playback start once
            // enough is buffered.
            String streamUrl = this.dnsBase + "/live/" + this.username + "/" + this.password + "/" + stream.getStreamId() + ".ts";
            this.player.setMediaItem(MediaItem.fromUri(streamUrl));
            this.player.prepare();
            this.player.setPlayWhenReady(true);
        } else {
            // Resumes whatever item the player already holds.
            this.player.setPlayWhenReady(true);
        }

        // Reapplied on every switch so the chosen mode's system-bar state and resize mode carry
        // over to the new video.
        this.applyAspectRatioSetting();
        // Logged as a LIVE history entry with position 0 and the stream's category.
        ContinueStore.addHistory(this, new HistoryItem(stream.getStreamId(), stream.getName(), stream.getStreamIcon(), ContentType.LIVE, 0L, null, stream.getCategoryId()));
    }

    public final void scheduleIdleHide() {
        // Removing first makes each call restart the 10 s countdown rather than queue a second
        // one; in search mode the timer is only cancelled, so the overlay stays open while typing.
        this.handler.removeCallbacks(this.idleHideRunnable);
        if (!this.searchMode) {
            this.handler.postDelayed(this.idleHideRunnable, 10000L);
        }
    }

    public final void scheduleAutoHide() {
        // Restarts the 5 s countdown; unlike the idle timer, search mode does not suppress it.
        this.handler.removeCallbacks(this.autoHideRunnable);
        this.handler.postDelayed(this.autoHideRunnable, 5000L);
    }

    /** null = fit, -1 = fill with hidden system bars, any other value = fixed aspect ratio. */
    public final void applyAspectRatio(Float targetRatio) {
        // The content frame lookup may return null, so every branch checks it before setting a
        // frame ratio.
        AspectRatioFrameLayout aspectRatioFrame = (AspectRatioFrameLayout) this.playerView.findViewById(R.id.exo_content_frame);
        VideoSize videoSize = this.player.getVideoSize();
        if (videoSize.width > 0) {
            int videoHeight = videoSize.height;
        }

        int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        if (targetRatio == null) {
            try {
                Window window = this.getWindow();
                SoftwareKeyboardControllerCompat keyboard = new SoftwareKeyboardControllerCompat(this.getWindow().getDecorView());
                int sdk = Build.VERSION.SDK_INT;
                WindowInsetsControllerCompat controller;
                if (sdk >= 30) {
                    controller = WindowCompat.getInsetsController(window, window.getDecorView());
                } else if (sdk >= 26) {
                    controller = WindowCompat.getInsetsController(window, window.getDecorView());
                } else if (sdk >= 23) {
                    controller = WindowCompat.getInsetsController(window, window.getDecorView());
                } else {
                    controller = WindowCompat.getInsetsController(window, window.getDecorView());
                }
                // Fit mode and fixed ratios keep the status and navigation bars visible; failures
                // in this block are ignored.
                controller.show(WindowInsetsCompat.Type.systemBars());
            } catch (Exception e) {
                // System bar changes are best effort
            }

            // Resize mode 0 is fit, scaling the video inside the view. Scale is reset to 1, and a
            // frame ratio of 0 leaves the frame without a forced ratio.
            this.playerView.setResizeMode(0);
            this.playerView.setScaleX(1.0F);
            this.playerView.setScaleY(1.0F);
            if (aspectRatioFrame != null) {
                aspectRatioFrame.setAspectRatio(0.0F);
            }
        } else if (targetRatio.floatValue() == -1.0F) {
            try {
                Window window = this.getWindow();
                SoftwareKeyboardControllerCompat keyboard = new SoftwareKeyboardControllerCompat(this.getWindow().getDecorView());
                int sdk = Build.VERSION.SDK_INT;
                WindowInsetsControllerCompat controller;
                if (sdk >= 30) {
                    controller = WindowCompat.getInsetsController(window, window.getDecorView());
                } else if (sdk >= 26) {
                    controller = WindowCompat.getInsetsController(window, window.getDecorView());
                } else if (sdk >= 23) {
                    controller = WindowCompat.getInsetsController(window, window.getDecorView());
                } else {
                    controller = WindowCompat.getInsetsController(window, window.getDecorView());
                }
                // Fill mode hides the system bars; a swipe brings them back only for a moment.
                controller.hide(WindowInsetsCompat.Type.systemBars());
                controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            } catch (Exception e) {
                // System bar changes are best effort
            }

            // Resize mode 3 is fill, stretching the video over the whole view.
            this.playerView.setResizeMode(3);
            this.playerView.setScaleX(1.0F);
            this.playerView.setScaleY(1.0F);
            if (aspectRatioFrame != null) {
                aspectRatioFrame.setAspectRatio(0.0F);
            }
        } else {
            try {
                Window window = this.getWindow();
                SoftwareKeyboardControllerCompat keyboard = new SoftwareKeyboardControllerCompat(this.getWindow().getDecorView());
                int sdk = Build.VERSION.SDK_INT;
                WindowInsetsControllerCompat controller;
                if (sdk >= 30) {
                    controller = WindowCompat.getInsetsController(window, window.getDecorView());
                } else if (sdk >= 26) {
                    controller = WindowCompat.getInsetsController(window, window.getDecorView());
                } else if (sdk >= 23) {
                    controller = WindowCompat.getInsetsController(window, window.getDecorView());
                } else {
                    controller = WindowCompat.getInsetsController(window, window.getDecorView());
                }
                controller.show(WindowInsetsCompat.Type.systemBars());
            } catch (Exception e) {
                // System bar changes are best effort
            }

            this.playerView.setResizeMode(0);
            this.playerView.setScaleX(1.0F);
            this.playerView.setScaleY(1.0F);
            if (aspectRatioFrame != null) {
                // Fixed ratios keep fit mode but force the frame to targetRatio, for example
                // 1.7777778 for 16:9, whatever shape the video has.
                aspectRatioFrame.setAspectRatio(targetRatio);
            }
        }
    }

    public final void showChannelOverlay() {
        // The loading bar and its 5 s timer are dropped because the channel overlay takes its
        // place.
        this.loadingOverlay.setVisibility(View.GONE);
        this.handler.removeCallbacks(this.autoHideRunnable);
        // Leaves search mode the same way Back and hideOverlays do: the sidebar returns to 180 dp,
        // the menu labels return, and the category list shows again.
        if (this.searchMode || this.searchKeyboardPanel.getVisibility() == View.VISIBLE) {
            this.searchMode = false;
            this.searchKeyboardPanel.setVisibility(View.GONE);
            ViewGroup.LayoutParams lp = this.sidebarMenu.getLayoutParams();
            lp.width = this.dpToPx(180);
            this.sidebarMenu.setLayoutParams(lp);
            ((TextView) this.findViewById(R.id.btn_full_search)).setText("Buscar");
            ((TextView) this.findViewById(R.id.btn_full_schedule)).setText("Agendar programação");
            ((TextView) this.findViewById(R.id.btn_full_favorites)).setText("Favoritos");
            ((TextView) this.findViewById(R.id.menu_channel_list)).setText("Lista de canais");
            this.rvCategories.setVisibility(View.VISIBLE);
        }

        // Any pending search text is cleared, so the list reopens unfiltered.
        this.etSearchChannels.setText("");
        this.searchQuery = "";
        LiveStream current = MainActivity.currentChannel;
        if (current != null) {
            // The category comes from the allStreams entry with the current id, then from the
            // current stream itself, and falls back to "0".
            LiveStream listed = null;
            for (LiveStream candidate : this.allStreams) {
                if (candidate.getStreamId() == current.getStreamId()) {
                    listed = candidate;
                    break;
                }
            }
            String categoryId;
            if (listed == null || (categoryId = listed.getCategoryId()) == null) {
                categoryId = current.getCategoryId();
                if (categoryId == null) {
                    categoryId = "0";
                }
            }
            Category category = null;
            for (Category candidate : this.categories) {
                if (Objects.equals(candidate.getCategoryId(), categoryId)) {
                    category = candidate;
                    break;
                }
            }
            String categoryName;
            if (category == null || (categoryName = category.getCategoryName()) == null) {
                categoryName = "Todos os Canais";
            }
            this.tvCategoryTitle.setText(categoryName);
            this.loadChannels(categoryId, "");
        } else {
            // With no current channel, the last selected category is reloaded.
            this.loadChannels(this.selectedCategoryId, "");
        }

        this.overlayLayout.setVisibility(View.VISIBLE);
        this.sidebarMenu.setVisibility(View.GONE);
        this.sidebarVisible = false;
        this.hideEpgPanel();
        this.scheduleIdleHide();
        // Runs after loadChannels has only been launched, so it may scroll the list that is still
        // shown.
        this.scrollToCurrentChannel();
    }

    public final void showParentalControlDialog(ParentalCallback onSuccess) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_parental_control, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setView(dialogView);
        // Back and outside taps do not close the dialog; only the confirm and cancel buttons act.
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        List<EditText> pins = Arrays.asList(
                (EditText) dialogView.findViewById(R.id.pin_1),
                (EditText) dialogView.findViewById(R.id.pin_2),
                (EditText) dialogView.findViewById(R.id.pin_3),
                (EditText) dialogView.findViewById(R.id.pin_4));
        int index = 0;
        // Each watcher gets its field's index 0 to 3 together with the whole list of four fields.
        for (EditText pin : pins) {
            pin.addTextChangedListener(new PinTextWatcher(index, 3, pins));
            index++;
        }
        ((Button) dialogView.findViewById(R.id.btn_confirm)).setOnClickListener(new PinConfirmListener(pins, this, dialog, onSuccess, 8));
        ((Button) dialogView.findViewById(R.id.btn_cancel)).setOnClickListener(new DismissListener(dialog, 17));
        // Shown only after every listener is attached, so no input reaches a field without its
        // watcher.
        dialog.show();
    }

    public final void loadChannels(String categoryId, String query) {
        // Selection and query are stored before the load starts, so the key handlers already see
        // the requested category while it loads.
        this.selectedCategoryId = categoryId;
        this.searchQuery = query;
        Job loadJob = this.channelLoadJob;
        if (loadJob != null) {
            // Cancels the earlier load so a slower one cannot finish after this one. Coroutine
            // cancellation is cooperative, so the old block stops at its next suspension point or
            // cancellation check.
            loadJob.cancel((CancellationException) null);
        }

        // Launched in the activity's lifecycle scope on the IO dispatcher, so the load is also
        // cancelled when the activity is destroyed.
        this.channelLoadJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this),
            Dispatchers.getIO(), CoroutineStart.DEFAULT, new LoadChannelsBlock(query, this, categoryId, null));
    }

    public final void updateFavoriteIcon(LiveStream stream) {
        ImageView btnFavorite = (ImageView) this.findViewById(R.id.btn_favorite);
        // A layout without the favorite button leaves nothing to tint.
        if (btnFavorite == null) {
            return;
        }
        int streamId = stream.getStreamId();
        // Favorites are tinted #FF3D00 and all other channels white; showLoadingInfo calls this on
        // every switch, so the tint follows the current channel.
        if (FavoritesStore.getFavoriteIds(this).contains(streamId)) {
            btnFavorite.setColorFilter(Color.parseColor("#FF3D00"));
            return;
        }
        btnFavorite.setColorFilter(Color.parseColor("#FFFFFF"));
    }

    public final void showLoadingInfo(LiveStream stream) {
        int idx = -1;
        // The shown number is the 1-based position in allStreams: the third entry shows "3", and a
        // stream missing from the list shows an empty number.
        for (int i = 0; i < this.allStreams.size(); i++) {
            if (this.allStreams.get(i).getStreamId() == stream.getStreamId()) {
                idx = i;
                break;
            }
        }
        String channelNumber = idx >= 0 ? String.valueOf(idx + 1) : "";
        this.tvLoadingChannelNumber.setText(channelNumber);
        String name = stream.getName();
        this.tvLoadingChannelName.setText(name == null ? "" : name);
        String qualityName = stream.getName();
        if (qualityName == null) {
            qualityName = "";
        }
        // The quality guess uses substrings of the upper-cased name in fixed priority: 4K/UHD,
        // then FHD/1080, then SD/576/480, else HD. "Canal 720p" contains none of these, so it
        // shows HD.
        String upperName = qualityName.toUpperCase(Locale.ROOT);
        String quality = "4K";
        if (!upperName.contains("4K") && !upperName.contains("UHD")) {
            quality = "FHD";
            if (!upperName.contains("FHD") && !upperName.contains("1080")) {
                quality = "SD";
                if (!upperName.contains("SD") && !upperName.contains("576") && !upperName.contains("480")) {
                    quality = "HD";
                }
            }
        }

        this.tvInfoQuality.setText(quality);
        this.tvInfoQualityIcon.setText(quality);
        // Today's date in yyyy-MM-dd form; the pattern is fixed, and only the digits follow the
        // default locale.
        this.tvLoadingDate.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()));
        // Glide loads the logo and falls back to a platform report-image icon when loading fails.
        Glide.with(this).load(stream.getStreamIcon()).error(android.R.drawable.ic_menu_report_image)
                .into(this.ivLoadingChannelLogo);
        // EPG fields are reset first, so the previous channel's programme does not stay on screen
        // until the new fetch answers.
        this.tvLoadingEpgCurrent.setText("Carregando programação...");
        this.tvLoadingEpgNext.setText("");
        this.tvLoadingTimeline.setProgress(0);
        this.tvLoadingEpgTimeRange.setText("");
        this.updateFavoriteIcon(stream);
        // The fetch uses the saved server fields and the shared repository; its callback handles
        // the result.
        EpgCache.fetchEpg(this.dnsBase, this.username, this.password, stream.getStreamId(), this.epgRepository,
                new EpgCallback(3, this));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen awake for as long as this window is shown.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.setContentView(R.layout.activity_tv_player);
        // The blocked message is shown immediately here; playStream checks the gate again on each
        // switch.
        if (PlaybackGate.isBlocked(this)) {
            TextView tvMsg = (TextView) this.findViewById(R.id.tv_player_blocked_message);
            if (tvMsg != null) {
                tvMsg.setText(PlaybackGate.getBlockedMessage(this));
            }

            if (tvMsg != null) {
                tvMsg.setVisibility(View.VISIBLE);
            }
        }

        // Draws edge to edge, with the insets listener on the content view handling the system-bar
        // padding.
        WindowCompat.setDecorFitsSystemWindows(this.getWindow(), false);
        ViewCompat.setOnApplyWindowInsetsListener(this.findViewById(android.R.id.content), new InsetsListener(this, 4));
        // DNS, USER and PASS default to empty strings, and the null checks also cover a null
        // stored value.
        SharedPreferences prefs = this.getSharedPreferences("XTREAM_PREFS", MODE_PRIVATE);
        String dns = prefs.getString("DNS", "");
        this.dnsBase = dns == null ? "" : dns;
        String user = prefs.getString("USER", "");
        this.username = user == null ? "" : user;
        String pass = prefs.getString("PASS", "");
        this.password = pass != null ? pass : "";
        this.playerView = (PlayerView) this.findViewById(R.id.player_view);
        this.overlayLayout = this.findViewById(R.id.overlay_layout);
        this.sidebarMenu = this.findViewById(R.id.sidebar_menu);
        this.rvCategories = (RecyclerView) this.findViewById(R.id.rv_full_categories);
        this.rvChannels = (RecyclerView) this.findViewById(R.id.rv_full_channels);
        this.tvFullClock = (TextView) this.findViewById(R.id.tv_full_clock);
        this.tvFullSpeed = (TextView) this.findViewById(R.id.tv_full_speed);
        this.tvCategoryTitle = (TextView) this.findViewById(R.id.tv_category_title);
        this.epgExpandedPanel = this.findViewById(R.id.epg_expanded_panel);
        this.ivEpgChannelLogo = (ImageView) this.findViewById(R.id.iv_epg_channel_logo);
        this.tvEpgChannelName = (TextView) this.findViewById(R.id.tv_epg_channel_name);
        this.tvEpgChannelNow = (TextView) this.findViewById(R.id.tv_epg_channel_now);
        this.rvEpgFull = (RecyclerView) this.findViewById(R.id.rv_epg_full);
        this.rvEpgFull.setLayoutManager(new LinearLayoutManager(this));
        this.scheduleNotificationLayout = this.findViewById(R.id.schedule_notification_layout);
        this.tvNotificationMessage = (TextView) this.findViewById(R.id.tv_notification_message);
        this.btnNotificationIgnore = this.findViewById(R.id.btn_notification_ignore);
        this.btnNotificationWatch = this.findViewById(R.id.btn_notification_watch);
        this.loadingOverlay = this.findViewById(R.id.loading_overlay);
        this.loadingSpinnerContainer = this.findViewById(R.id.loading_spinner_container);
        this.tvLoadingSpeed = (TextView) this.findViewById(R.id.tv_loading_speed);
        this.ivLoadingChannelLogo = (ImageView) this.findViewById(R.id.iv_loading_channel_logo);
        this.tvLoadingChannelNumber = (TextView) this.findViewById(R.id.tv_loading_channel_number);
        this.tvLoadingChannelName = (TextView) this.findViewById(R.id.tv_loading_channel_name);
        this.tvLoadingDate = (TextView) this.findViewById(R.id.tv_loading_date);
        this.tvLoadingEpgCurrent = (TextView) this.findViewById(R.id.tv_loading_epg_current);
        this.tvLoadingEpgNext = (TextView) this.findViewById(R.id.tv_loading_epg_next);
        this.tvLoadingTimeline = (ProgressBar) this.findViewById(R.id.tv_loading_timeline);
        this.tvLoadingEpgTimeRange = (TextView) this.findViewById(R.id.tv_loading_epg_time_range);
        this.tvInfoQuality = (TextView) this.findViewById(R.id.tv_info_quality);
        this.tvInfoQualityIcon = (TextView) this.findViewById(R.id.tv_info_quality_icon);
        // Every control gets a ClickHandler bound to this activity with its own selector value;
        // the tv_info_quality and tv_info_quality_icon views use different selectors.
        this.tvInfoQuality.setOnClickListener(new ClickHandler(13, this));
        this.tvInfoQualityIcon.setOnClickListener(new ClickHandler(3, this));
        this.findViewById(R.id.btn_aspect_ratio).setOnClickListener(new ClickHandler(4, this));
        this.findViewById(R.id.btn_favorite).setOnClickListener(new ClickHandler(5, this));
        this.findViewById(R.id.btn_feedback).setOnClickListener(new ClickHandler(6, this));
        this.findViewById(R.id.btn_revert).setOnClickListener(new ClickHandler(7, this));
        this.findViewById(R.id.btn_rotate_tracks).setOnClickListener(new ClickHandler(8, this));
        this.findViewById(R.id.btn_lock).setOnClickListener(new ClickHandler(9, this));
        this.rvCategories.setLayoutManager(new LinearLayoutManager(this));
        this.rvCategories.setHasFixedSize(true);
        this.rvChannels.setLayoutManager(new LinearLayoutManager(this));
        this.rvChannels.setHasFixedSize(true);
        this.overlayLayout.setVisibility(View.GONE);
        this.sidebarMenu.setVisibility(View.GONE);
        this.sidebarVisible = false;
        this.playerView.setOnClickListener(new ClickHandler(10, this));
        this.findViewById(R.id.btn_full_search).setOnClickListener(new ClickHandler(11, this));
        this.findViewById(R.id.btn_full_schedule).setOnClickListener(new ClickHandler(0, this));
        this.findViewById(R.id.btn_full_favorites).setOnClickListener(new ClickHandler(1, this));
        this.findViewById(R.id.menu_channel_list).setOnClickListener(new ClickHandler(2, this));
        this.etSearchChannels = (EditText) this.findViewById(R.id.et_search_channels);
        this.searchKeyboardPanel = this.findViewById(R.id.search_keyboard_panel);
        this.searchKeyboardGrid = (GridLayout) this.findViewById(R.id.search_keyboard_grid);
        // Every key of the on-screen keyboard gets a listener: TextView keys with selector 26 and
        // ImageView keys with 27; any other child type gets none.
        int childCount = this.searchKeyboardGrid.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View child = this.searchKeyboardGrid.getChildAt(i);
            if (child instanceof TextView) {
                child.setOnClickListener(new KeyClickListener(child, 26, this));
            } else if (child instanceof ImageView) {
                child.setOnClickListener(new KeyClickListener(child, 27, this));
            }
        }

        ExoPlayer existing = MainActivity.player;
        if (existing != null) {
            // Take over the player already running in the main screen
            this.player = existing;
            // MainActivity is held through a Reference; when it has been collected there is no
            // view to detach.
            Reference reference = MainActivity.instance;
            MainActivity activity = reference != null ? (MainActivity) reference.get() : null;
            if (activity != null) {
                // Detached from the main screen's view so only this screen's view renders the
                // shared player.
                activity.playerView.setPlayer(null);
            }

            this.playerView.setPlayer(this.player);
            this.player.setPlayWhenReady(true);
        } else {
            // A new player reads its media through OkHttp using the client kept by ServiceLocator.
            OkHttpClient okHttpClient = (OkHttpClient) ServiceLocator.getInstance().getNetwork().okHttpClient;
            OkHttpDataSource.Factory dataSourceFactory = new OkHttpDataSource.Factory(okHttpClient);
            DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(this);
            mediaSourceFactory.setDataSourceFactory(dataSourceFactory);
            ExoPlayer.Builder builder = new ExoPlayer.Builder(this);
            builder.setMediaSourceFactory(mediaSourceFactory);
            this.player = builder.build();
            this.playerView.setPlayer(this.player);
        }

        // Applies the default mode 2 (fill with hidden bars) before any stream starts.
        this.applyAspectRatioSetting();
        this.playerListener = new PlayerStateListener(this, 5);
        // The listener is kept in a field so onDestroy can remove it from a player that may
        // outlive this screen.
        this.player.addListener(this.playerListener);
        // -1 when the intent carries no STREAM_ID; the value goes to the channel request callback.
        int streamId = this.getIntent().getIntExtra("STREAM_ID", -1);
        this.epgRepository.fetchCategories(this.dnsBase, this.username, this.password, new EpgCallback(0, this));
        this.epgRepository.fetchChannels(this.dnsBase, this.username, this.password, new RequestCallback(this, streamId, 2));
        this.handler.post(new DeferredTask(1, this));
        // TrafficStats returns -1 when per-app byte counts are unsupported, and the device-wide
        // received count is used instead; both are snapshots taken together with the start time.
        long uidRxBytes = TrafficStats.getUidRxBytes(android.os.Process.myUid());
        this.initialRxBytes = uidRxBytes == -1L ? TrafficStats.getTotalRxBytes() : uidRxBytes;
        this.startTimeMillis = System.currentTimeMillis();
        // A second DeferredTask runs 2 s later.
        this.handler.postDelayed(new DeferredTask(2, this), 2000L);
        ScreenHelper.configure(this);
        this.handler.post(this.deferredInitRunnable);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Drops every queued timer, retry and deferred task, so none runs against the torn-down
        // views.
        this.handler.removeCallbacksAndMessages(null);
        PlayerStateListener listener = this.playerListener;
        if (listener != null) {
            // The player may be the one shared with MainActivity, so this screen's listener must
            // be removed explicitly.
            this.player.removeListener(listener);
        }

        this.playerListener = null;
        this.playerView.setPlayer(null);
        // The player shared with the main screen stays alive
        if (!this.player.equals(MainActivity.player)) {
            // When MainActivity.player is null, equals returns false and the player is released.
            this.player.release();
        }

        // Frees Glide's in-memory image cache along with the screen.
        Glide.get(this).clearMemory();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Navigation inside the info bar shown over the loading screen
        if (this.loadingOverlay.getVisibility() == View.VISIBLE) {
            // Applies only while an info-bar control has focus; any other focus falls through to
            // the later handling.
            View focused = this.getCurrentFocus();
            if (focused != null && isControlView(focused)) {
                // Every key here restarts the 5 s countdown.
                this.scheduleAutoHide();
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_A) {
                    View current = this.getCurrentFocus();
                    // focusSearch(17) searches to the left (View.FOCUS_LEFT). Focus moves only
                    // when the target is another control; otherwise the key falls through.
                    View next = current != null ? current.focusSearch(17) : null;
                    if (next != null && isControlView(next)) {
                        next.requestFocus();
                        return true;
                    }
                }

                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_D) {
                    View current = this.getCurrentFocus();
                    // 66 is View.FOCUS_RIGHT; the same rule applies as for left.
                    View next = current != null ? current.focusSearch(66) : null;
                    if (next != null && isControlView(next)) {
                        next.requestFocus();
                        return true;
                    }
                }

                if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_S || keyCode == KeyEvent.KEYCODE_W) {
                    // Up and down close the bar at once instead of waiting for the timer.
                    this.autoHideRunnable.run();
                    return true;
                }

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Back only closes the bar; consuming it keeps the activity from finishing.
                    this.autoHideRunnable.run();
                    return true;
                }
            }
        }

        if (this.overlayLayout.getVisibility() == View.GONE) {
            // A focused control counts only while the loading overlay is shown; otherwise
            // focusedControl stays null and the keys below open the bar or the overlay.
            View focusedControl = this.loadingOverlay.getVisibility() == View.VISIBLE ? this.getCurrentFocus() : null;
            if (focusedControl == null || !isControlView(focusedControl)) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_S || keyCode == KeyEvent.KEYCODE_W) {
                    // Up/down shows the info bar without the spinner
                    this.handler.removeCallbacks(this.autoHideRunnable);
                    // Transparent background and no spinner, so the bar sits over the running
                    // video.
                    this.loadingOverlay.setBackgroundColor(0);
                    this.loadingSpinnerContainer.setVisibility(View.GONE);
                    this.findViewById(R.id.loading_info_bar).setVisibility(View.VISIBLE);
                    this.loadingOverlay.setVisibility(View.VISIBLE);
                    // The overlay itself takes no focus, so the request below lands on the quality
                    // control.
                    this.loadingOverlay.setFocusable(false);
                    View qualityIcon = this.findViewById(R.id.tv_info_quality_icon);
                    if (qualityIcon != null) {
                        qualityIcon.requestFocus();
                    }

                    this.scheduleAutoHide();
                    return true;
                }

                // A, D and Enter open the channel overlay, and keyConsumed makes onKeyUp swallow
                // the release of the same key.
                if (keyCode == KeyEvent.KEYCODE_A || keyCode == KeyEvent.KEYCODE_D || keyCode == KeyEvent.KEYCODE_ENTER) {
                    this.keyConsumed = true;
                    this.showChannelOverlay();
                    return true;
                }

                switch (keyCode) {
                    // The arrow and center keys do the same; any other key falls to the W/A/S/D
                    // mapping and then to super.
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        this.keyConsumed = true;
                        this.showChannelOverlay();
                        return true;
                    default:
                        break;
                }
            }
        } else {
            // Every key that reaches the open overlay restarts the idle countdown.
            this.scheduleIdleHide();
            View currentFocus = this.getCurrentFocus();
            if (this.searchMode && currentFocus != null) {
                boolean inGrid = false;
                View ancestor = currentFocus;
                // Walks up the parent chain to learn whether the focused view sits inside the
                // keyboard grid.
                while (ancestor != null) {
                    if (ancestor.equals(this.searchKeyboardGrid)) {
                        inGrid = true;
                        break;
                    }
                    ViewParent parent = ancestor.getParent();
                    ancestor = parent instanceof View ? (View) parent : null;
                }

                if (inGrid && (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_S || keyCode == KeyEvent.KEYCODE_W)) {
                    // Keep the focus inside the search keyboard
                    int direction = keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_W ? View.FOCUS_UP : View.FOCUS_DOWN;
                    // With no view in that direction, or with one outside the grid, the key is
                    // consumed and focus stays put; Up on the top row does nothing.
                    View next = currentFocus.focusSearch(direction);
                    if (next == null) {
                        return true;
                    }

                    boolean nextInGrid = false;
                    View nextAncestor = next;
                    while (nextAncestor != null) {
                        if (nextAncestor.equals(this.searchKeyboardGrid)) {
                            nextInGrid = true;
                            break;
                        }
                        ViewParent parent = nextAncestor.getParent();
                        nextAncestor = parent instanceof View ? (View) parent : null;
                    }

                    if (!nextInGrid) {
                        return true;
                    }
                }
            }

            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back unwinds one layer per press: EPG panel first, then search mode, then the
                // sidebar, then the whole overlay.
                if (this.epgVisible) {
                    this.hideEpgPanel();
                    this.scrollToCurrentChannel();
                    return true;
                }

                if (this.searchMode) {
                    this.searchMode = false;
                    this.searchKeyboardPanel.setVisibility(View.GONE);
                    ViewGroup.LayoutParams lp = this.sidebarMenu.getLayoutParams();
                    lp.width = this.dpToPx(180);
                    this.sidebarMenu.setLayoutParams(lp);
                    ((TextView) this.findViewById(R.id.btn_full_search)).setText("Buscar");
                    ((TextView) this.findViewById(R.id.btn_full_schedule)).setText("Agendar programação");
                    ((TextView) this.findViewById(R.id.btn_full_favorites)).setText("Favoritos");
                    ((TextView) this.findViewById(R.id.menu_channel_list)).setText("Lista de canais");
                    this.rvCategories.setVisibility(View.VISIBLE);
                    // Focus goes back to the search button, and the idle countdown restarts
                    // because it was skipped in search mode.
                    this.findViewById(R.id.btn_full_search).requestFocus();
                    this.scheduleIdleHide();
                    return true;
                }

                if (this.sidebarVisible) {
                    this.hideSidebar();
                    this.scrollToCurrentChannel();
                    return true;
                }

                // With nothing left to unwind, the overlay closes and its timer stops; the next
                // Back, with the overlay closed and no info-bar control focused, reaches super and
                // can finish the activity.
                this.hideOverlays();
                this.handler.removeCallbacks(this.idleHideRunnable);
                return true;
            }

            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_D) {
                // With the sidebar open, Right closes it and returns focus to the current
                // channel's row.
                if (this.sidebarVisible && !this.searchMode) {
                    this.hideSidebar();
                    this.scrollToCurrentChannel();
                    return true;
                }

                if (!this.epgVisible) {
                    View focusedView = this.getCurrentFocus();
                    if (focusedView != null) {
                        boolean inChannels = false;
                        View ancestor = focusedView;
                        // Right opens the EPG only when focus is inside the channel list.
                        while (ancestor != null) {
                            if (ancestor.equals(this.rvChannels)) {
                                inChannels = true;
                                break;
                            }
                            ViewParent parent = ancestor.getParent();
                            ancestor = parent instanceof View ? (View) parent : null;
                        }

                        if (inChannels) {
                            // Right on a channel opens its expanded EPG
                            RecyclerView.LayoutManager layoutManager = this.rvChannels.getLayoutManager();
                            LinearLayoutManager rvLayoutManager = layoutManager instanceof LinearLayoutManager ? (LinearLayoutManager) layoutManager : null;
                            if (rvLayoutManager == null) {
                                return true;
                            }

                            RecyclerView.Adapter adapter = this.rvChannels.getAdapter();
                            ChannelAdapter rvAdapter = adapter instanceof ChannelAdapter ? (ChannelAdapter) adapter : null;
                            if (rvAdapter == null) {
                                return true;
                            }

                            LiveStream stream = null;
                            int count = this.rvChannels.getChildCount();
                            // The row holding focus wins, and its adapter position must lie inside
                            // adapter.channels.
                            for (int i = 0; i < count; ++i) {
                                View child = this.rvChannels.getChildAt(i);
                                if (!child.hasFocus() && !child.isFocused()) {
                                    continue;
                                }

                                int targetIndex = this.rvChannels.getChildAdapterPosition(child);
                                if (targetIndex != -1 && targetIndex >= 0 && targetIndex < rvAdapter.channels.size()) {
                                    stream = (LiveStream) rvAdapter.channels.get(targetIndex);
                                }
                                break;
                            }

                            if (stream == null) {
                                // Without a focused row, the first fully visible row is used; -1
                                // means no such row.
                                int targetIndex = rvLayoutManager.findFirstCompletelyVisibleItemPosition();
                                if (targetIndex != -1) {
                                    if (targetIndex >= 0 && targetIndex < rvAdapter.channels.size()) {
                                        stream = (LiveStream) rvAdapter.channels.get(targetIndex);
                                    } else {
                                        stream = null;
                                    }
                                }
                            }

                            if (stream != null) {
                                // The panel opens with name and logo at once, while the programme
                                // list arrives through the EPG callback.
                                this.epgVisible = true;
                                this.epgExpandedPanel.setVisibility(View.VISIBLE);
                                this.tvEpgChannelName.setText(stream.getName());
                                Glide.with(this).load(stream.getStreamIcon()).error(android.R.drawable.ic_menu_report_image)
                                        .into(this.ivEpgChannelLogo);
                                EpgCache.fetchEpg(this.dnsBase, this.username, this.password, stream.getStreamId(), this.epgRepository,
                                        new EpgLoadCallback(this, stream, 2));
                                this.scheduleIdleHide();
                                return true;
                            }

                            // Right inside the list is consumed even when no stream could be
                            // found.
                            return true;
                        }
                    }
                }
            }

            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_A) {
                if (this.epgVisible) {
                    // With the EPG open, Left closes it and hands focus back to the channel list.
                    this.hideEpgPanel();
                    this.rvChannels.requestFocus();
                    return true;
                }

                if (!this.sidebarVisible && !this.searchMode) {
                    // Left opens the sidebar and focuses the selected category
                    this.sidebarVisible = true;
                    this.sidebarMenu.setVisibility(View.VISIBLE);
                    String categoryId = this.selectedCategoryId;
                    // Favorites ("-1") and all channels ("0") have their own sidebar buttons
                    // rather than category rows.
                    if (Objects.equals(categoryId, "-1")) {
                        View favorites = this.findViewById(R.id.btn_full_favorites);
                        if (favorites != null) {
                            favorites.requestFocus();
                            return true;
                        }
                        return true;
                    }

                    if (Objects.equals(categoryId, "0")) {
                        View channelList = this.findViewById(R.id.menu_channel_list);
                        if (channelList != null) {
                            channelList.requestFocus();
                            return true;
                        }
                        return true;
                    }

                    // The match's position in categories is used as the adapter position.
                    // scrollToPosition brings the row into range, and the posted ScrollRunnable
                    // runs after layout, when the row's view exists.
                    RecyclerView.Adapter adapter = this.rvCategories.getAdapter();
                    if (adapter instanceof CategoryAdapter) {
                        int targetIdx = -1;
                        for (int i = 0; i < this.categories.size(); i++) {
                            if (Objects.equals(this.categories.get(i).getCategoryId(), this.selectedCategoryId)) {
                                targetIdx = i;
                                break;
                            }
                        }

                        if (targetIdx >= 0) {
                            RecyclerView.LayoutManager layoutManager = this.rvCategories.getLayoutManager();
                            LinearLayoutManager linearLayoutManager = layoutManager instanceof LinearLayoutManager ? (LinearLayoutManager) layoutManager : null;
                            if (linearLayoutManager != null) {
                                linearLayoutManager.scrollToPosition(targetIdx);
                            }

                            this.rvCategories.post(new ScrollRunnable(linearLayoutManager, targetIdx, this, 0));
                            return true;
                        }
                    }

                    // No matching category row: focus goes to the category list itself.
                    this.rvCategories.requestFocus();
                    return true;
                }
            }

            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_S) {
                View focusedView = this.getCurrentFocus();
                if (focusedView != null) {
                    boolean inChannels = false;
                    View ancestor = focusedView;
                    while (ancestor != null) {
                        if (ancestor.equals(this.rvChannels)) {
                            inChannels = true;
                            break;
                        }
                        ViewParent parent = ancestor.getParent();
                        ancestor = parent instanceof View ? (View) parent : null;
                    }

                    if (inChannels) {
                        RecyclerView.LayoutManager layoutManager = this.rvChannels.getLayoutManager();
                        LinearLayoutManager rvLayoutManager = layoutManager instanceof LinearLayoutManager ? (LinearLayoutManager) layoutManager : null;
                        RecyclerView.Adapter rvAdapter = this.rvChannels.getAdapter();
                        if (rvLayoutManager != null && rvAdapter != null) {
                            RecyclerView.ViewHolder holder = this.rvChannels.findContainingViewHolder(focusedView);
                            // getBindingAdapterPosition is -1 while the holder is unbound, which
                            // never equals the last index.
                            int position = holder != null ? holder.getBindingAdapterPosition() : -1;
                            // Down on the last channel keeps the focus in the list
                            if (position == rvAdapter.getItemCount() - 1) {
                                return true;
                            }
                        }
                    }
                }
            }
        }

        // W/A/S/D move the focus like the arrow keys
        if (keyCode == KeyEvent.KEYCODE_A || keyCode == KeyEvent.KEYCODE_D || keyCode == KeyEvent.KEYCODE_S || keyCode == KeyEvent.KEYCODE_W) {
            // Also reached by keys the branches above did not consume, such as D while the EPG
            // panel is open.
            int direction = keyCode == KeyEvent.KEYCODE_A ? View.FOCUS_LEFT : keyCode == KeyEvent.KEYCODE_D ? View.FOCUS_RIGHT : keyCode == KeyEvent.KEYCODE_W ? View.FOCUS_UP : View.FOCUS_DOWN;
            View focusedView = this.getCurrentFocus();
            // Without a target in that direction, the key goes on to super.
            View next = focusedView != null ? focusedView.focusSearch(direction) : null;
            if (next != null) {
                next.requestFocus();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        // These are the keys that can set keyConsumed on key-down; all other releases go straight
        // to super.
        if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER && keyCode != KeyEvent.KEYCODE_D && keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_A && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {
            return super.onKeyUp(keyCode, event);
        } else {
            // Swallow the key-up of a key-down that already opened the overlay
            boolean consumed = this.keyConsumed;
            // Cleared on every release of these keys, so the flag covers only one key-up.
            this.keyConsumed = false;
            return consumed ? true : super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public final void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // The values are the TRIM_MEMORY_* levels of ComponentCallbacks2, from RUNNING_MODERATE
        // (5) through COMPLETE (80); any other level skips the Glide trim.
        if (level == 5 || level == 10 || level == 15 || level == 20 || level == 40 || level == 60 || level == 80) {
            Glide.get(this).trimMemory(level);
        }

    }

    public final void applyAspectRatioSetting() {
        // Mode 0, the value of ASPECT_MODE_AUTO, and any value outside 1 to 4 fall into the
        // default case and leave the current layout as it is.
        switch (this.aspectRatioMode) {
            case 1:
                this.applyAspectRatio(null);
                break;
            case 2:
                this.applyAspectRatio(-1.0F);
                break;
            case 3:
                // 1.7777778 is 16/9 and 1.3333334 is 4/3, both rounded to float.
                this.applyAspectRatio(1.7777778F);
                break;
            case 4:
                this.applyAspectRatio(1.3333334F);
                break;
            default:
                return;
        }

    }

    public final int dpToPx(int dp) {
        // The cast truncates: 180 dp at density 1.33 is 239.4, giving 239 px.
        return (int) (dp * this.getResources().getDisplayMetrics().density);
    }

    public final void scrollToCurrentChannel() {
        RecyclerView.Adapter adapter = this.rvChannels.getAdapter();
        ChannelAdapter rvAdapter = adapter instanceof ChannelAdapter ? (ChannelAdapter) adapter : null;
        if (rvAdapter == null) {
            return;
        }

        // The current channel's row is found the same way playStream finds it, with grouped
        // alternatives counting as a match.
        LiveStream current = MainActivity.currentChannel;
        if (current != null) {
            int targetIndex = -1;
            int index = 0;
            for (Object item : rvAdapter.channels) {
                LiveStream listed = (LiveStream) item;
                boolean matches = listed.getStreamId() == current.getStreamId();
                if (!matches) {
                    List<LiveStream> alts = listed.getAlternativeStreams();
                    if (alts != null) {
                        for (LiveStream alt : alts) {
                            if (alt.getStreamId() == current.getStreamId()) {
                                matches = true;
                                break;
                            }
                        }
                    }
                }
                if (matches) {
                    targetIndex = index;
                    break;
                }
                index++;
            }

            if (targetIndex >= 0) {
                RecyclerView.LayoutManager layoutManager = this.rvChannels.getLayoutManager();
                LinearLayoutManager linearLayoutManager = layoutManager instanceof LinearLayoutManager ? (LinearLayoutManager) layoutManager : null;
                if (linearLayoutManager != null) {
                    // Scrolling first brings the row into range; the posted ScrollRunnable runs
                    // after layout, when its view exists.
                    linearLayoutManager.scrollToPosition(targetIndex);
                }

                this.rvChannels.post(new ScrollRunnable(linearLayoutManager, targetIndex, this, 1));
                return;
            }
        }

        // When there is no current channel or no row matches it, the list goes to its top.
        if (rvAdapter.channels.size() > 0) {
            RecyclerView.LayoutManager layoutManager = this.rvChannels.getLayoutManager();
            LinearLayoutManager linearLayoutManager = layoutManager instanceof LinearLayoutManager ? (LinearLayoutManager) layoutManager : null;
            if (linearLayoutManager != null) {
                linearLayoutManager.scrollToPosition(0);
            }

            this.rvChannels.post(new ScrollToTopRunnable(linearLayoutManager, this));
            return;
        }

        // An empty list still takes focus, so D-pad keys stay inside the overlay.
        this.rvChannels.requestFocus();
    }

    /** Retries the current channel once, then falls back to a lower quality or a grouped duplicate. */
    public final void tryAlternativeStream() {
        LiveStream stream = MainActivity.currentChannel;
        // With no current channel there is nothing to retry.
        if (stream == null) {
            return;
        }

        // Re-aligns the counter when the current channel changed since the last stream set here.
        if (this.currentStreamId != stream.getStreamId()) {
            this.currentStreamId = stream.getStreamId();
            this.retryCount = 0;
        }

        // For "Globo FHD" the split gives base "Globo" and quality "FHD".
        QualitySplit split = splitQuality(stream.getName());
        String quality = split.quality;
        LiveStream lowerQualityStream = null;
        if (quality.length() != 0) {
            // UHD is not in this ladder, so a UHD-tagged name gets index -1 and no lower variant;
            // SD is the last rung, so it has none either.
            List<String> qualities = Arrays.asList("4K", "FHD", "HD", "SD");
            int qualityIndex = qualities.indexOf(quality);
            if (qualityIndex != -1 && qualityIndex != qualities.size() - 1) {
                ArrayList<LiveStream> sameChannel = new ArrayList<>();
                for (LiveStream candidate : this.allStreams) {
                    // Collects every stream whose base name equals this one ignoring case,
                    // including the current stream; the current stream's own tier is never
                    // searched.
                    if (splitQuality(candidate.getName()).baseName.equalsIgnoreCase(split.baseName)) {
                        sameChannel.add(candidate);
                    }
                }

                // Searches the lower tiers in order and takes the first tier with a match, in
                // allStreams order. For "Globo FHD" it tries HD first, then SD.
                for (int i = qualityIndex + 1; i < qualities.size(); i++) {
                    String lowerQuality = qualities.get(i);
                    LiveStream match = null;
                    for (LiveStream candidate : sameChannel) {
                        if (Objects.equals(splitQuality(candidate.getName()).quality, lowerQuality)) {
                            match = candidate;
                            break;
                        }
                    }
                    if (match != null) {
                        lowerQualityStream = match;
                        break;
                    }
                }
            }
        }

        // First failure: the same stream is replayed once, and the counter moves to 1.
        if (this.retryCount == 0) {
            this.retryCount = 1;
            this.runOnUiThread(new SwitchStreamRunnable(this, stream, 0));
            return;
        }

        // Second failure: a lower-quality variant, if one exists, takes over with a fresh counter.
        if (lowerQualityStream != null) {
            this.retryCount = 0;
            this.currentStreamId = lowerQualityStream.getStreamId();
            this.runOnUiThread(new AlternativeRunnable(this, stream, lowerQualityStream, 1));
            return;
        }

        List<LiveStream> alternativeStreams = stream.getAlternativeStreams();
        // Grouped duplicates are used only when GROUP_DUPLICATES is set in preferences; it is off
        // by default.
        if (this.getSharedPreferences("XTREAM_PREFS", MODE_PRIVATE).getBoolean("GROUP_DUPLICATES", false)) {
            if (alternativeStreams != null && !alternativeStreams.isEmpty()) {
                LiveStream nextStream = alternativeStreams.get(0);
                // The chosen duplicate gets the rest of the alternatives list, so later failures
                // can keep walking the group.
                nextStream.setAlternativeStreams(CollectionsKt.drop(alternativeStreams, 1));
                // The duplicate starts with counter 0, so it also gets one plain retry before its
                // own fallbacks.
                this.retryCount = 0;
                this.currentStreamId = nextStream.getStreamId();
                this.runOnUiThread(new SwitchStreamRunnable(this, nextStream, 1));
                return;
            }
        }

        // No fallback left: the same stream is replayed with selector 2, and since the counter
        // stays 1, each later failure checks the fallbacks again and ends here.
        this.retryCount = 1;
        this.runOnUiThread(new SwitchStreamRunnable(this, stream, 2));
    }

    public final void hideEpgPanel() {
        this.epgVisible = false;
        this.epgExpandedPanel.setVisibility(View.GONE);
    }

    public final void hideScheduleNotification() {
        // Slides the notification up 300 px over 300 ms, then runs PlayerRunnable(2) when the
        // animation ends.
        this.scheduleNotificationLayout.animate().translationY(-300.0F).setDuration(300L)
                .withEndAction(new PlayerRunnable(2, this)).start();
    }

    public final void hideOverlays() {
        this.overlayLayout.setVisibility(View.GONE);
        this.hideEpgPanel();
        this.hideSidebar();
        // Same exit from search mode as in showChannelOverlay and Back, so the overlay never
        // reopens with the keyboard layout.
        if (this.searchMode) {
            this.searchMode = false;
            this.searchKeyboardPanel.setVisibility(View.GONE);
            ViewGroup.LayoutParams lp = this.sidebarMenu.getLayoutParams();
            lp.width = this.dpToPx(180);
            this.sidebarMenu.setLayoutParams(lp);
            ((TextView) this.findViewById(R.id.btn_full_search)).setText("Buscar");
            ((TextView) this.findViewById(R.id.btn_full_schedule)).setText("Agendar programação");
            ((TextView) this.findViewById(R.id.btn_full_favorites)).setText("Favoritos");
            ((TextView) this.findViewById(R.id.menu_channel_list)).setText("Lista de canais");
            this.rvCategories.setVisibility(View.VISIBLE);
        }

        // Clears focus left inside the hidden overlay.
        View focused = this.getCurrentFocus();
        if (focused != null) {
            focused.clearFocus();
        }

    }
}
