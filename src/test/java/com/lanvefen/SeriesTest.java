/*
 * Robolectric tests of the series details screen, run against the Python stub server. The screen
 * helper loads the catalog, saves matching credentials and lets MainActivity open the first
 * series. It then builds SeriesDetailsActivity from the intent that MainActivity started. The
 * tests click season and episode rows and check the shared player's media URI, the saved progress
 * preferences and the resume dialog, so they depend on static state that outlives a single
 * activity.
 */
package com.lanvefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.ui.AppConfig;
import app.ui.ContinueStore;
import app.ui.ServiceLocator;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvefen.mobile1.R;
import java.time.Duration;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class SeriesTest {

    private static SeriesDetailsActivity open(StubServer stub) throws Exception {
        return screen(stub).get();
    }

    /**
     * Returns the controller rather than the activity, so a test can drive pause, stop and restart
     * itself.
     */
    private static ActivityController<SeriesDetailsActivity> screen(StubServer stub) throws Exception {
        String dns = stub.url.substring(0, stub.url.length() - 1);
        assertTrue(ServiceLocator.getInstance().getChannelRepository().loadCatalog(dns, "demo", "demo123"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        main.getSharedPreferences("XTREAM_PREFS", Context.MODE_PRIVATE).edit().putString("DNS", dns).putString("USER", "demo").putString("PASS", "demo123").commit();
        main.openSeries(AppConfig.seriesStreams.get(0));
        // The static player outlives earlier screens and tests, so it is cleared before the new
        // screen is created.
        SeriesDetailsActivity.sharedPlayer = null;
        var screen = Robolectric.buildActivity(SeriesDetailsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        assertTrue(Screens.runUntil(() -> screen.get().rvEpisodes.getChildCount() == 3, 10000));
        return screen;
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void openedFromTheMainScreenListsSeasonsPlaysAnEpisodeAndTheNext() throws Exception {
        try (StubServer stub = new StubServer()) {
            SeriesDetailsActivity a = open(stub);
            assertEquals("Amor de Fazenda", text(a.tvTitle));
            assertEquals("2 Temporadas", text(a.tvSeasonCount));
            assertTrue(text(a.tvSynopsis).startsWith("Uma herdeira"));
            assertEquals("Temporada 2", text(a.rvSeasons.getChildAt(1)));
            a.rvSeasons.getChildAt(1).performClick();
            assertTrue(Screens.runUntil(() -> text(a.rvEpisodes.getChildAt(0).findViewById(R.id.tv_episode_title)).endsWith("T2 E1"), 5000));
            a.rvEpisodes.getChildAt(0).performClick();
            // Episode URIs are stub.url plus series/user/password/episode id with an mp4
            // extension, and the next button moves from 5001201 to 5001202.
            assertEquals(stub.url + "series/demo/demo123/5001201.mp4", a.player.getCurrentMediaItem().localConfiguration.uri.toString());
            assertEquals("Amor de Fazenda - T2 E1", text(a.tvTitle));
            a.findViewById(R.id.btn_next_episode).performClick();
            assertEquals(stub.url + "series/demo/demo123/5001202.mp4", a.player.getCurrentMediaItem().localConfiguration.uri.toString());
            assertEquals(5001, ContinueStore.load(a).get(0).getId());
        }
    }

    @Test
    public void earlierScreenKeepsItsProgressAndTakesTheSharedPlayerBack() throws Exception {
        try (StubServer stub = new StubServer()) {
            var first = screen(stub);
            SeriesDetailsActivity a = first.get();
            a.rvEpisodes.getChildAt(0).performClick();
            first.pause();
            var second = Robolectric.buildActivity(SeriesDetailsActivity.class, a.getIntent()).setup();
            assertTrue(Screens.runUntil(() -> second.get().rvEpisodes.getChildCount() == 3, 10000));
            second.get().rvEpisodes.getChildAt(1).performClick();
            second.get().player.seekTo(50000);
            first.stop();
            // Both screens share one player, which now holds the second screen's episode at 50 s.
            // Stopping the first screen must therefore not save that position under the first
            // screen's own key, series_5001_5001101 (series id, then episode id).
            assertFalse(a.getSharedPreferences("playback_progress_v1", Context.MODE_PRIVATE).contains("series_5001_5001101"));
            second.pause();
            first.restart().resume();
            second.stop().destroy();
            // Once the first screen resumes and the second is destroyed, the static player belongs
            // to the first screen again and still points at that screen's episode.
            assertSame(SeriesDetailsActivity.sharedPlayer, a.player);
            assertTrue(a.player.getCurrentMediaItem().localConfiguration.uri.toString().endsWith("/5001101.mp4"));
        }
    }

    @Test
    public void seasonNumbersOrderAndEpisodeLookup() {
        // parseSeasonNumber trims the text and takes the first run of digits, so "S01E05" gives 1.
        // It gives 0 when there are no digits, or when the digits overflow an int, as with eleven
        // nines.
        assertEquals(3, SeriesDetailsActivity.parseSeasonNumber(" 3 "));
        assertEquals(12, SeriesDetailsActivity.parseSeasonNumber("Season 12"));
        assertEquals(1, SeriesDetailsActivity.parseSeasonNumber("S01E05"));
        assertEquals(0, SeriesDetailsActivity.parseSeasonNumber("Especiais"));
        assertEquals(0, SeriesDetailsActivity.parseSeasonNumber("T99999999999"));
        SeriesDetailsActivity a = Robolectric.buildActivity(SeriesDetailsActivity.class).get();
        a.episodesBySeason = new Gson().fromJson("{\"10\":[{\"id\":\"x\"}],\"Parte 2\":[{\"id\":\"p\"}],\"Especiais\":[{\"id\":\"e\"}],\"2\":[{\"id\":\"x\"}]}",
                new TypeToken<java.util.Map<String, java.util.List<Episode>>>() {}.getType());
        // Keys sort by their parsed number, so "Especiais" (0) comes first and "10" follows "2".
        // Of the two keys that parse to 2, the plain "2" comes before "Parte 2" even though it was
        // inserted later.
        assertEquals(Arrays.asList("Especiais", "2", "Parte 2", "10"), a.getSeasonKeys());
        // "x" is in both "10" and "2", and the lookup follows season order, not map order; a blank
        // or unknown id gives null.
        assertEquals("2", a.findSeasonForEpisode("x"));
        assertEquals("Especiais", a.findSeasonForEpisode("e"));
        assertNull(a.findSeasonForEpisode(" "));
        assertNull(a.findSeasonForEpisode("z"));
    }

    @Test
    public void nextEpisodeShownOnlyWhenAnotherFollows() throws Exception {
        try (StubServer stub = new StubServer()) {
            SeriesDetailsActivity a = open(stub);
            View next = a.findViewById(R.id.btn_next_episode);
            assertEquals(View.GONE, next.getVisibility());
            a.rvEpisodes.getChildAt(2).performClick();
            // The third row of the first season still shows the button, so a following episode may
            // come from the next season. 5001203 has none after it, and an unknown id also hides
            // the button.
            assertEquals(View.VISIBLE, next.getVisibility());
            a.episodeId = "5001203";
            a.updateNextButton();
            assertEquals(View.GONE, next.getVisibility());
            a.episodeId = "desconhecido";
            a.updateNextButton();
            assertEquals(View.GONE, next.getVisibility());
        }
    }

    @Test
    public void threeSecondsSavedAsksBeforeResumingLessSeeksSilently() throws Exception {
        try (StubServer stub = new StubServer()) {
            SeriesDetailsActivity a = open(stub);
            var progress = a.getSharedPreferences("playback_progress_v1", Context.MODE_PRIVATE);
            // 3000 ms is enough to trigger the resume question and 2999 ms is just below it; keys
            // have the form series_<series id>_<episode id>.
            progress.edit().putLong("series_5001_5001102", 3000).putLong("series_5001_5001103", 2999).commit();
            a.rvEpisodes.getChildAt(1).performClick();
            var dialog = a.resumeDialog;
            assertTrue(dialog.isShowing());
            assertFalse(a.player.getPlayWhenReady());
            assertEquals("Começar a partir de : 00:03", text(dialog.findViewById(R.id.tv_resume_time)));
            TextView counter = dialog.findViewById(R.id.tv_resume_counter);
            // The countdown text turns primary_glow by 6 s and warning by 11 s. By 16 s the dialog
            // closes itself, playback resumes at the saved 3000 ms, and the saved key is kept.
            idle(6000);
            assertEquals(a.getColor(R.color.primary_glow), counter.getCurrentTextColor());
            idle(5000);
            assertEquals(a.getColor(R.color.warning), counter.getCurrentTextColor());
            idle(5000);
            assertFalse(dialog.isShowing());
            assertEquals(3000, a.player.getCurrentPosition());
            assertTrue(progress.contains("series_5001_5001102"));

            a.rvEpisodes.getChildAt(1).performClick();
            a.resumeDialog.findViewById(R.id.btn_resume_start_over).performClick();
            assertFalse(progress.contains("series_5001_5001102"));

            a.rvEpisodes.getChildAt(2).performClick();
            assertFalse(a.resumeDialog.isShowing());
            // Below the threshold no dialog appears. At 1.9 s the key is still saved. By 2.1 s the
            // player has sought to 2999 ms, the key is gone, and a Snackbar is the newest view in
            // the content frame.
            idle(1900);
            assertTrue(progress.contains("series_5001_5001103"));
            idle(200);
            assertEquals(2999, a.player.getCurrentPosition());
            assertFalse(progress.contains("series_5001_5001103"));
            ViewGroup content = a.findViewById(android.R.id.content);
            assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof Snackbar.SnackbarLayout);
        }
    }
}
