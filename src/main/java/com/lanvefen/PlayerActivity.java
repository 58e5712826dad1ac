package com.lanvefen;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.datasource.okhttp.OkHttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.ui.PlayerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvefen.mobile1.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.PlaybackGate;
import app.ui.PlaybackKeys;
import app.ui.ProgressStore;
import app.ui.ServiceLocator;

/**
 * The full-screen VOD player: plays VIDEO_URL from START_POSITION, taking over the details screen's
 * shared player when there is one, saves the progress under the details screens' keys and goes on
 * to the next episode of SERIES_EPISODES_JSON when an episode ends.
 */
public final class PlayerActivity extends AppCompatActivity implements Player.Listener {

    public static final String USER_AGENT = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/119.0.0.0 Safari/537.36";

    public PlayerView playerView;
    public TextView tvTitle, tvPlayerError;
    public ImageView ivPoster;
    public View layoutLoading;

    public ExoPlayer player;
    /** True when this screen built its own player (no details screen to take one from); only then is it released here. */
    public boolean ownPlayer = false;

    public String videoUrl = "";
    public int vodStreamId = -1;
    public int seriesId = -1;
    public String episodeId = "";
    public List<SeriesEpisodeRef> episodes = new ArrayList<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_player);
        WindowInsetsControllerCompat insetsController = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        insetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        insetsController.hide(WindowInsetsCompat.Type.systemBars());

        playerView = findViewById(R.id.player_view);
        tvTitle = findViewById(R.id.tv_player_title);
        tvPlayerError = findViewById(R.id.tv_player_error);
        ivPoster = findViewById(R.id.iv_player_poster);
        layoutLoading = findViewById(R.id.player_loading);

        String url = getIntent().getStringExtra("VIDEO_URL");
        videoUrl = url == null ? "" : url;
        long startPosition = getIntent().getLongExtra("START_POSITION", 0L);
        vodStreamId = getIntent().getIntExtra("VOD_STREAM_ID", -1);
        seriesId = getIntent().getIntExtra("SERIES_ID", -1);
        String ep = getIntent().getStringExtra("EPISODE_ID");
        episodeId = ep == null ? "" : ep;
        String episodesJson = getIntent().getStringExtra("SERIES_EPISODES_JSON");
        if (episodesJson != null) {
            List<SeriesEpisodeRef> refs = new Gson().fromJson(episodesJson, new TypeToken<List<SeriesEpisodeRef>>() {}.getType());
            if (refs != null) episodes = refs;
        }
        String title = getIntent().getStringExtra("STREAM_TITLE");
        tvTitle.setText(title == null ? "" : title);
        Glide.with(this).load(getIntent().getStringExtra("STREAM_ICON")).centerCrop().into(ivPoster);

        // The playback block applies here as in the details screens.
        if (PlaybackGate.isBlocked(this)) {
            TextView tvBlocked = findViewById(R.id.tv_player_blocked_message);
            tvBlocked.setText(PlaybackGate.getBlockedMessage(this));
            tvBlocked.setVisibility(View.VISIBLE);
            layoutLoading.setVisibility(View.GONE);
            return;
        }

        // The details screen left its shared player running for this hand-off: it moves to this
        // view and goes back to the details screen's view when that screen resumes.
        PlayerView detailsView = null;
        if (vodStreamId > 0 && MovieDetailsActivity.sharedPlayer != null) {
            player = MovieDetailsActivity.sharedPlayer;
            if (MovieDetailsActivity.currentInstance != null) detailsView = MovieDetailsActivity.currentInstance.getPlayerView();
        } else if (seriesId > 0 && SeriesDetailsActivity.sharedPlayer != null) {
            player = SeriesDetailsActivity.sharedPlayer;
            if (SeriesDetailsActivity.currentInstance != null) detailsView = SeriesDetailsActivity.currentInstance.playerView;
        }
        if (player == null) {
            OkHttpDataSource.Factory httpFactory = new OkHttpDataSource.Factory(ServiceLocator.getInstance().getNetwork().okHttpClient)
                    .setUserAgent(USER_AGENT);
            player = new ExoPlayer.Builder(this)
                    .setMediaSourceFactory(new DefaultMediaSourceFactory(this).setDataSourceFactory(httpFactory))
                    .build();
            ownPlayer = true;
        }
        PlayerView.switchTargetView(player, detailsView, playerView);
        player.addListener(this);

        MediaItem current = player.getCurrentMediaItem();
        boolean samePlaying = current != null && current.localConfiguration != null
                && current.localConfiguration.uri.toString().equals(videoUrl);
        if (!samePlaying) {
            player.setMediaItem(MediaItem.fromUri(videoUrl), startPosition);
        } else if (Math.abs(player.getCurrentPosition() - startPosition) > 1000) {
            // The details screen passes its saved position when its player had barely started.
            player.seekTo(startPosition);
        }
        if (player.getPlaybackState() == Player.STATE_IDLE) player.prepare();
        player.setPlayWhenReady(true);
        onPlaybackStateChanged(player.getPlaybackState());
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onPlaybackStateChanged(int state) {
        if (state == Player.STATE_BUFFERING) {
            layoutLoading.setVisibility(View.VISIBLE);
        } else if (state == Player.STATE_READY) {
            layoutLoading.setVisibility(View.GONE);
            ivPoster.setVisibility(View.GONE);
            tvPlayerError.setVisibility(View.GONE);
        } else if (state == Player.STATE_ENDED) {
            layoutLoading.setVisibility(View.GONE);
            savePlaybackProgress();
            playNextEpisode();
        }
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onPlayerError(PlaybackException error) {
        layoutLoading.setVisibility(View.GONE);
        tvPlayerError.setVisibility(View.VISIBLE);
    }

    /** The playback_progress_v1 key of what is playing: "vod_<id>" for a movie, "series_<id>_<episode>" for an episode. */
    public final String progressKey() {
        if (vodStreamId > 0) return PlaybackKeys.progressKey(vodStreamId, "vod_");
        if (seriesId > 0 && !episodeId.isEmpty()) return ProgressStore.progressKey(seriesId, episodeId);
        return null;
    }

    public final void savePlaybackProgress() {
        String key = progressKey();
        if (player == null || key == null) return;
        ProgressStore.saveProgress(this, key, player.getCurrentPosition(), player.getDuration());
    }

    /** Plays the episode after the current one in SERIES_EPISODES_JSON, from its saved position; after the last one nothing happens. */
    public final void playNextEpisode() {
        int index = -1;
        for (int i = 0; i < episodes.size(); i++) {
            if (episodeId.equals(episodes.get(i).getId())) {
                index = i;
                break;
            }
        }
        if (index < 0 || index + 1 >= episodes.size()) return;
        SeriesEpisodeRef next = episodes.get(index + 1);
        episodeId = next.getId();
        // Same server path as the episode that ended: <dns>/series/<user>/<pass>/<id>.<ext>.
        videoUrl = videoUrl.substring(0, videoUrl.lastIndexOf('/') + 1) + next.getId() + "." + next.getExt();
        // The details screen keeps this player, so it follows the episode it will save progress for.
        SeriesDetailsActivity details = SeriesDetailsActivity.currentInstance;
        if (!ownPlayer && details != null) {
            details.episodeId = episodeId;
            details.streamUrl = videoUrl;
        }
        long saved = getSharedPreferences("playback_progress_v1", Context.MODE_PRIVATE)
                .getLong(ProgressStore.progressKey(seriesId, episodeId), 0L);
        player.setMediaItem(MediaItem.fromUri(videoUrl), saved);
        player.prepare();
        player.setPlayWhenReady(true);
    }

    @Override
    public final void onPause() {
        super.onPause();
        savePlaybackProgress();
        // Leaving for the details screen keeps the shared player playing there; leaving the app
        // pauses it.
        if (player != null && !isFinishing()) player.setPlayWhenReady(false);
    }

    @Override
    public final void onDestroy() {
        if (player != null) {
            player.removeListener(this);
            if (playerView.getPlayer() == player) playerView.setPlayer(null);
            if (ownPlayer) player.release();
            player = null;
        }
        super.onDestroy();
    }
}
