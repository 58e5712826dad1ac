/*
 * Tests MovieDetailsActivity and PlayerActivity against a StubServer. open closes any earlier
 * details screen, writes the credentials and a saved position for movie 1001, and loads the
 * catalogue synchronously. It then has a MainActivity that was never created open the first VOD,
 * and builds the details screen from the intent that was started. The details controller is kept
 * in a field so tests can drive its lifecycle, and @After closes it. The tests cover the bound
 * info, the stream URL and retries, the resume dialog, the full-screen handoff, the player shared
 * between two details screens, and adult categories.
 */
package com.lanvefen;

import static com.lanvefen.MovieDetailsActivity.isAdultCategory;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.ui.AppConfig;
import app.ui.ContinueStore;
import app.ui.ServiceLocator;
import app.ui.SuggestedMovieAdapter;
import com.lanvefen.mobile1.R;
import java.time.Duration;
import java.util.Arrays;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MovieTest {
    /**
     * Saved positions are kept here in milliseconds under keys like "vod_1001"; a stored 0 means
     * playback starts from the beginning.
     */
    private final SharedPreferences progress = RuntimeEnvironment.getApplication().getSharedPreferences("playback_progress_v1", Context.MODE_PRIVATE);
    private ActivityController<MovieDetailsActivity> details;
    private String dns;

    private MovieDetailsActivity open(StubServer stub, long saved) {
        // The previous screen is destroyed first, so each call of open leaves only one details
        // screen alive.
        close();
        // The trailing slash is removed so dns + "/movie/..." has a single slash.
        dns = stub.url.replaceAll("/$", "");
        RuntimeEnvironment.getApplication().getSharedPreferences("XTREAM_PREFS", Context.MODE_PRIVATE).edit().putString("DNS", dns).putString("USER", "demo").putString("PASS", "demo123").apply();
        // apply updates the in-memory preferences at once, so the screen built below already reads
        // this position.
        progress.edit().putLong("vod_1001", saved).apply();
        assertTrue(ServiceLocator.getInstance().getChannelRepository().loadCatalog(dns, "demo", "demo123"));
        // The activity is built but never created; only the intent that openMovie starts is used.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        main.openMovie(AppConfig.vodStreams.get(0));
        details = Robolectric.buildActivity(MovieDetailsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        return details.get();
    }

    @After
    public void close() {
        if (details != null) details.pause().stop().destroy();
        details = null;
    }

    private static String text(TextView... views) {
        return Arrays.stream(views).map(v -> v.getText().toString()).collect(Collectors.joining("|"));
    }

    private static void idle(long ms) {
        // Moves the main looper's clock forward and runs the posted tasks that fall due within ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void openedFromTheMainScreenShowsItsInfoAndPlaysItsUrl() throws Exception {
        try (StubServer stub = new StubServer()) {
            var a = open(stub, 0);
            // Waits for the director line, which tells that the details have loaded.
            assertTrue(Screens.runUntil(() -> a.tvDirector.length() > 0, 10000));
            assertEquals("Operação Fronteira|★ 7.5|2024 • 01:52:00|Ação|Direção: Marcos Lima|Elenco: Ana Souza, Pedro Alves|Um agente federal persegue uma quadrilha na fronteira sul.",
                    text(a.tvTitle, a.tvRating, a.tvSubtitle, a.tvGenres, a.tvDirector, a.tvCast, a.tvSynopsis));
            assertEquals(dns + "/movie/demo/demo123/1001.mp4", a.player.getCurrentMediaItem().localConfiguration.uri.toString());
            // Opening a movie puts it first in the continue-watching list.
            assertEquals(1001, ContinueStore.load(a).get(0).getId());
            RecyclerView rv = a.findViewById(R.id.rv_suggested);
            assertTrue(Screens.runUntil(() -> rv.getAdapter() != null, 5000));
            var suggested = (SuggestedMovieAdapter) rv.getAdapter();
            assertEquals(1002, suggested.items.get(0).getStreamId());
            // Suggestions leave out the movie itself and category 16, which
            // adultCategoryByNameUnlessWhitelisted shows is adult.
            assertTrue(suggested.items.stream().noneMatch(v -> v.getStreamId() == 1001 || v.getCategoryId().equals("16")));
            // The stub cannot be played, so every poll moves the clock 500 ms to let the retries
            // run; the error view is expected after 3 retries.
            assertTrue(Screens.runUntil(() -> {
                idle(500);
                return a.tvPlayerError.getVisibility() == View.VISIBLE;
            }, 20000));
            assertEquals(3, a.retryCount);
        }
    }

    @Test
    public void fullScreenPlayerStartsAtTheSavedPositionAndSavesProgress() throws Exception {
        try (StubServer stub = new StubServer()) {
            var a = open(stub, 90000);
            a.findViewById(R.id.btn_full_screen).performClick();
            // Pausing the details screen before building PlayerActivity follows the order Android
            // uses when one activity starts another.
            details.pause();
            var p = Robolectric.buildActivity(PlayerActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
            assertEquals("Operação Fronteira", p.tvTitle.getText().toString());
            assertEquals(a.streamUrl, p.player.getCurrentMediaItem().localConfiguration.uri.toString());
            assertEquals(90000, p.player.getCurrentPosition());
            p.player.seekTo(95000);
            // onPause saves the current position, so the seek to 95000 replaces the 90000 that was
            // passed in.
            p.onPause();
            assertEquals(95000, progress.getLong("vod_1001", 0));
        }
    }

    @Test
    public void resumeDialogFromThreeSecondsContinuesOrStartsOver() throws Exception {
        try (StubServer stub = new StubServer()) {
            // 2999 ms is just under the threshold, so there is no dialog and playback starts; at
            // 3000 the dialog appears and holds playback.
            var a = open(stub, 2999);
            assertNull(a.resumeDialog);
            assertTrue(a.player.getPlayWhenReady());

            var b = open(stub, 3000);
            assertTrue(b.resumeDialog.isShowing());
            assertFalse(b.player.getPlayWhenReady());
            b.resumeDialog.findViewById(R.id.btn_resume_continue).performClick();
            assertFalse(b.resumeDialog.isShowing());
            assertEquals(3000, b.player.getCurrentPosition());
            assertTrue(b.player.getPlayWhenReady());

            var c = open(stub, 60000);
            // Start over deletes the saved key and plays from 0.
            c.resumeDialog.findViewById(R.id.btn_resume_start_over).performClick();
            assertFalse(progress.contains("vod_1001"));
            assertEquals(0, c.player.getCurrentPosition());
            assertTrue(c.player.getPlayWhenReady());

            // Cancelling the dialog also deletes the saved position, once idle(0) has run the
            // posted work.
            open(stub, 60000).resumeDialog.cancel();
            idle(0);
            assertFalse(progress.contains("vod_1001"));

            var d = open(stub, 60000);
            // The dialog is expected to stay for at least 10 s, even through player retries, and
            // to close by itself before 16 s while the position stays at 60000.
            assertTrue(Screens.runUntil(() -> d.retryCount > 0, 10000));
            idle(10000);
            assertTrue(d.resumeDialog.isShowing());
            assertFalse(d.player.getPlayWhenReady());
            idle(6000);
            assertFalse(d.resumeDialog.isShowing());
            assertEquals(60000, d.player.getCurrentPosition());
        }
    }

    @Test
    public void earlierScreenKeepsItsProgressAndTakesTheSharedPlayerBack() throws Exception {
        try (StubServer stub = new StubServer()) {
            var a = open(stub, 0);
            progress.edit().putLong("vod_1002", 90000).apply();
            details.pause();
            var second = Robolectric.buildActivity(MovieDetailsActivity.class, new Intent(a, MovieDetailsActivity.class).putExtra("STREAM_ID", 1002)).setup();
            // The second screen continues from its own saved 90000 on the shared player, yet
            // stopping the first screen must leave vod_1001 at 0.
            second.get().resumeDialog.findViewById(R.id.btn_resume_continue).performClick();
            details.stop();
            assertEquals(0, progress.getLong("vod_1001", 0));
            second.pause();
            // Back on the first screen, the shared player is taken back and loaded with that
            // screen's URL again.
            details.restart().resume();
            second.stop().destroy();
            assertSame(MovieDetailsActivity.sharedPlayer, a.player);
            assertEquals(a.streamUrl, a.player.getCurrentMediaItem().localConfiguration.uri.toString());
        }
    }

    @Test
    public void adultCategoryByNameUnlessWhitelisted() {
        // A name containing "Adult" marks a category as adult, except for the listed "Adult Swim".
        // Unknown and empty ids are not adult.
        AppConfig.vodCategories = Arrays.asList(new Category("10", "Ação"), new Category("16", "Adultos +18"), new Category("20", "Adult Swim"));
        assertTrue(isAdultCategory("16"));
        assertFalse(isAdultCategory("10"));
        assertFalse(isAdultCategory("20"));
        assertFalse(isAdultCategory("99"));
        assertFalse(isAdultCategory(""));
    }

    @Test
    public void resumeTimeIsShownWithHoursOnlyWhenThereAreAny() throws Exception {
        try (StubServer stub = new StubServer()) {
            // 3725000 ms is 3725 s, shown as 01:02:05; 125000 ms is 125 s, shown as 02:05 with no
            // hour part.
            TextView hours = open(stub, 3725000).resumeDialog.findViewById(R.id.tv_resume_time);
            TextView minutes = open(stub, 125000).resumeDialog.findViewById(R.id.tv_resume_time);
            assertEquals("Começar a partir de : 01:02:05|Começar a partir de : 02:05", text(hours, minutes));
        }
    }
}
