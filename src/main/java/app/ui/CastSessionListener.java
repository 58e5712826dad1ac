/*
 * Serves MovieDetailsActivity in two roles: as a cast session listener it sends the current movie
 * when a session starts or resumes, and as the get_vod_info callback it fills the rating, the year
 * and running time line, the credits, the synopsis and the backdrop. It listens to generic
 * Sessions, so castTo passes only Google Cast sessions on to the activity's static cast helper. A
 * failed info request leaves the views as they were.
 */
package app.ui;

import android.text.TextUtils;
import com.bumptech.glide.Glide;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.lanvefen.MovieDetailsActivity;
import com.lanvefen.VodInfoResponse;
import java.util.ArrayList;
import java.util.List;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The movie details screen's cast session listener (a started or resumed session gets the movie) and its get_vod_info callback (fills the info views). */
public final class CastSessionListener implements SessionManagerListener<Session>, Callback<VodInfoResponse> {
    public final MovieDetailsActivity activity;

    public CastSessionListener(MovieDetailsActivity activity) {
        this.activity = activity;
    }

    public final void castTo(Session session) {
        // Sessions of any other kind are ignored; castCurrentStream accepts only a CastSession.
        if (session instanceof CastSession) {
            MovieDetailsActivity.castCurrentStream(this.activity, (CastSession) session);
        }
    }

    @Override
    public final void onSessionStarted(Session session, String sessionId) {
        castTo(session);
    }

    @Override
    public final void onSessionResumed(Session session, boolean wasSuspended) {
        castTo(session);
    }

    @Override
    public final void onSessionStarting(Session session) {
    }

    @Override
    public final void onSessionStartFailed(Session session, int error) {
    }

    @Override
    public final void onSessionEnding(Session session) {
    }

    @Override
    public final void onSessionEnded(Session session, int error) {
    }

    @Override
    public final void onSessionResuming(Session session, String sessionId) {
    }

    @Override
    public final void onSessionResumeFailed(Session session, int error) {
    }

    @Override
    public final void onSessionSuspended(Session session, int reason) {
    }

    @Override // retrofit2.Callback
    public final void onResponse(Call<VodInfoResponse> call, Response<VodInfoResponse> response) {
        VodInfoResponse body = response.body();
        // Stops when there is no body, no info, or the activity is already destroyed; the last
        // check also keeps Glide from being given a destroyed activity, which it rejects.
        if (body == null || body.getInfo() == null || this.activity.isDestroyed()) {
            return;
        }
        VodInfoResponse.Info info = body.getInfo();
        String rating = text(info.getRating());
        // text() trims and maps null to empty, so a blank rating shows no lone star.
        this.activity.tvRating.setText(rating.isEmpty() ? "" : "★ " + rating);
        // Year and running time, e.g. "2024 • 01:52:00".
        List<String> parts = new ArrayList<>();
        String date = text(info.getReleaseDate());
        // Only a date of at least four characters adds a year, its first four characters:
        // "2021-11-05" gives "2021".
        if (date.length() >= 4) {
            parts.add(date.substring(0, 4));
        }
        if (!text(info.getDuration()).isEmpty()) {
            // The duration is added as sent, untrimmed; with neither part the subtitle is empty,
            // and with one part it has no separator.
            parts.add(info.getDuration());
        }
        this.activity.tvSubtitle.setText(TextUtils.join(" • ", parts));
        this.activity.tvGenres.setText(text(info.getGenre()));
        this.activity.tvDirector.setText(text(info.getDirector()).isEmpty() ? "" : "Direção: " + info.getDirector());
        this.activity.tvCast.setText(text(info.getCast()).isEmpty() ? "" : "Elenco: " + info.getCast());
        // The plot wins, the description is the fallback, and the synopsis is empty when both are
        // missing.
        this.activity.tvSynopsis.setText(!text(info.getPlot()).isEmpty() ? info.getPlot() : text(info.getDescription()));
        List<String> backdrops = info.getBackdropPath();
        // Only the first backdrop is used, and only when it isn't blank; otherwise the current
        // background stays.
        if (backdrops != null && !backdrops.isEmpty() && !text(backdrops.get(0)).isEmpty()) {
            Glide.with(this.activity).load(backdrops.get(0)).centerCrop().into(this.activity.ivBackground);
        }
    }

    @Override // retrofit2.Callback
    public final void onFailure(Call<VodInfoResponse> call, Throwable t) {
    }

    private static String text(String value) {
        // Used to test fields for emptiness; director, cast, plot and duration are still shown as
        // received.
        return value == null ? "" : value.trim();
    }
}
