/*
 * Serves SeriesDetailsActivity in two roles. As the Retrofit callback it writes series info into
 * the header views, installs the episodes map and season names, and opens a season. As the cast
 * session listener it sends the current episode when a session starts or resumes, and on session
 * end resumes local playback at the receiver's last position. remotePositionMs carries that
 * position from onSessionEnding to onSessionEnded, so it relies on that order.
 */
package app.ui;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.lanvefen.Episode;
import com.lanvefen.SeriesDetailsActivity;
import com.lanvefen.SeriesInfoResponse;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** SeriesDetailsActivity's cast session listener (sends the episode to the receiver) and its get_series_info callback (info, seasons, episodes). */
public final class CastCallback implements SessionManagerListener<CastSession>, Callback<SeriesInfoResponse> {
    public final SeriesDetailsActivity activity;
    /** The receiver's position when its session ends, where local playback goes on. */
    public long remotePositionMs = -1L;

    public CastCallback(SeriesDetailsActivity activity) {
        this.activity = activity;
    }

    // get_series_info

    @Override
    public final void onResponse(Call<SeriesInfoResponse> call, Response<SeriesInfoResponse> response) {
        SeriesInfoResponse body = response.body();
        // A response with no body, such as an error status, leaves the screen as it is.
        if (body == null) return;
        SeriesInfoResponse.Info info = body.getInfo();
        if (info != null) {
            // Blank fields become empty text rather than a prefix with nothing after it, so a
            // missing rating shows no lone star.
            activity.tvRating.setText(isBlank(info.getRating()) ? "" : "\u2605 " + info.getRating());
            String date = info.getReleaseDate();
            // Only the year is shown: "2019-05-03" becomes "2019", and a date shorter than four
            // characters is shown whole.
            activity.tvSubtitle.setText(isBlank(date) ? "" : (date.length() >= 4 ? date.substring(0, 4) : date));
            activity.tvGenres.setText(isBlank(info.getGenre()) ? "" : info.getGenre());
            activity.tvDirector.setText(isBlank(info.getDirector()) ? "" : "Dire\u00e7\u00e3o: " + info.getDirector());
            activity.tvCast.setText(isBlank(info.getCast()) ? "" : "Elenco: " + info.getCast());
            activity.tvSynopsis.setText(isBlank(info.getPlot()) ? "" : info.getPlot());
        }
        Map<String, List<Episode>> episodes = body.getEpisodes();
        // A missing map becomes an empty LinkedHashMap, so the season steps below never see null.
        activity.episodesBySeason = episodes != null ? episodes : new LinkedHashMap<>();
        // The season names are rebuilt in place after episodesBySeason is replaced, so they come
        // from this response.
        activity.seasonNames.clear();
        activity.seasonNames.addAll(activity.getSeasonKeys());
        int count = activity.seasonNames.size();
        // Singular only for exactly one; zero seasons reads "0 Temporadas".
        activity.tvSeasonCount.setText(count == 1 ? "1 Temporada" : count + " Temporadas");

        // Opens on the season of the restored episode, else of the last one watched, else the first.
        String wanted = activity.restoredEpisodeId != null ? activity.restoredEpisodeId
                : ProgressStore.getLastEpisode(activity, activity.seriesId);
        String season = wanted == null ? null : activity.findSeasonForEpisode(wanted);
        // With no wanted episode, or when its season isn't found, index 0 opens the first season;
        // updateNextButton then runs against the season just chosen.
        activity.selectSeason(season != null ? activity.seasonNames.indexOf(season) : 0);
        activity.updateNextButton();
    }

    @Override
    public final void onFailure(Call<SeriesInfoResponse> call, Throwable t) {
        // The header from the intent extras stays; the season and episode lists stay empty.
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    // Cast sessions

    @Override
    public final void onSessionStarted(CastSession session, String sessionId) {
        // Both a new and a resumed session get the current episode through the activity's static
        // helper.
        SeriesDetailsActivity.castCurrentEpisode(activity, session);
    }

    @Override
    public final void onSessionResumed(CastSession session, boolean wasSuspended) {
        SeriesDetailsActivity.castCurrentEpisode(activity, session);
    }

    @Override
    public final void onSessionEnding(CastSession session) {
        RemoteMediaClient client = session.getRemoteMediaClient();
        // The position is read here, before the session has ended; with no remote client it stays
        // -1.
        remotePositionMs = client != null ? client.getApproximateStreamPosition() : -1L;
    }

    @Override
    public final void onSessionEnded(CastSession session, int error) {
        // Local playback goes on from where the receiver stopped.
        if (activity.player != null && !activity.streamUrl.isEmpty()) {
            // A position of 0 or -1 leaves the local player where it was.
            if (remotePositionMs > 0) activity.player.seekTo(remotePositionMs);
            activity.player.setPlayWhenReady(true);
        }
        // Reset so the next session's end starts with no known position.
        remotePositionMs = -1L;
    }

    /**
     * The remaining lifecycle events need no action.
     */
    @Override
    public final void onSessionStarting(CastSession session) {
    }

    @Override
    public final void onSessionStartFailed(CastSession session, int error) {
    }

    @Override
    public final void onSessionResuming(CastSession session, String sessionId) {
    }

    @Override
    public final void onSessionResumeFailed(CastSession session, int error) {
    }

    @Override
    public final void onSessionSuspended(CastSession session, int reason) {
    }
}
