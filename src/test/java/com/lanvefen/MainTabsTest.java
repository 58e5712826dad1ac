/*
 * Tests MainActivity's content tabs, the retro tab, the top bar, back handling, and several
 * helpers that pick and filter content. start resets the static AppConfig flags and then waits for
 * the catalogue and a current channel, so the wait reflects this activity and not state left by
 * another test. The UI tests click through screens and check the intents started or the latest
 * dialog. collectSeries and pickFeaturedSeries are static and get lists parsed with Gson. The
 * banner and retro filter test uses an activity that has only been created, and sets its fields
 * directly.
 */
package com.lanvefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import app.ui.AppConfig;
import app.ui.EmulatorActivity;
import com.google.gson.Gson;
import com.lanvefen.mobile1.R;
import common.ChannelAdapter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    private static MainActivity start(StubServer stub) throws Exception {
        AppConfig.loaded = false;
        // retroEnabled is reset so that the retro tab's visibility in retroTab comes from this
        // load.
        AppConfig.retroEnabled = 0;
        RuntimeEnvironment.getApplication().getSharedPreferences("XTREAM_PREFS", Context.MODE_PRIVATE).edit().putString("DNS", stub.url).putString("USER", "demo").putString("PASS", "demo123").commit();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        until(() -> AppConfig.loaded && MainActivity.currentChannel != null);
        return a;
    }

    private static void until(BooleanSupplier done) throws Exception {
        // Fails the test when the condition is not met within the limit.
        assertTrue(Screens.runUntil(done, 20000));
    }

    private static <T> List<T> list(String json, Class<T[]> type) {
        // The Gson array is copied into an ArrayList, because Arrays.asList alone gives a
        // fixed-size list.
        return new ArrayList<>(Arrays.asList(new Gson().fromJson(json, type)));
    }

    private static List<Integer> ids(List<?> series) {
        return series.stream().map(s -> ((SeriesStream) s).getSeriesId()).collect(Collectors.toList());
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static int channels(MainActivity a) {
        return ((ChannelAdapter) a.rvChannels.getAdapter()).channels.size();
    }

    /**
     * Switches to the tab, waits until the title has text so the content is bound, then clicks the
     * title's parent view and returns the intent it started.
     */
    private static Intent click(MainActivity a, int id, int tab) throws Exception {
        a.findViewById(tab).performClick();
        until(() -> ((TextView) a.findViewById(id)).length() > 0);
        ((View) a.findViewById(id).getParent()).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void contentTabs() throws Exception {
        try (StubServer stub = new StubServer()) {
            MainActivity a = start(stub);
            Intent movie = click(a, R.id.tv_banner_title, R.id.tab_movies);
            assertEquals(MovieDetailsActivity.class, shadowOf(movie).getIntentClass());
            // The first movie banner is stream 1010.
            assertEquals(1010, movie.getIntExtra("STREAM_ID", 0));
            assertTrue(click(a, R.id.tv_kids_main_title, R.id.tab_kids_container).getBooleanExtra("IS_KIDS", false));
            a.findViewById(R.id.btn_series_top).performClick();
            // The series button opens a list dialog, and its first item is expected to open series
            // 5006.
            dialog().getListView().performItemClick(null, 0, 0);
            Intent series = shadowOf(a).getNextStartedActivity();
            assertEquals(SeriesDetailsActivity.class, shadowOf(series).getIntentClass());
            assertEquals(5006, series.getIntExtra("SERIES_ID", 0));
        }
    }

    @Test
    public void retroTab() throws Exception {
        try (StubServer stub = new StubServer()) {
            MainActivity a = start(stub);
            View tab = a.findViewById(R.id.tab_retro);
            until(() -> tab.getVisibility() == View.VISIBLE);
            tab.performClick();
            until(() -> a.retroInitialized);
            // The PS1 filter leaves one game. stub.url already ends with a slash, so "roms/..." is
            // appended directly.
            a.btnRetroFilterPs1.performClick();
            assertEquals(1, a.retroAdapter.games.size());
            until(() -> a.rvRetroGames.findViewHolderForAdapterPosition(0) != null);
            View card = a.rvRetroGames.findViewHolderForAdapterPosition(0).itemView;
            card.performClick();
            Intent game = shadowOf(a).getNextStartedActivity();
            assertEquals(EmulatorActivity.class, shadowOf(game).getIntentClass());
            assertEquals(stub.url + "roms/corrida-urbana.bin", game.getStringExtra("STREAM_URL"));
            card.performLongClick();
            assertEquals("Deseja deletar o jogo Corrida Urbana?", message());
        }
    }

    @Test
    public void topBarAndBack() throws Exception {
        try (StubServer stub = new StubServer()) {
            MainActivity a = start(stub);
            until(() -> a.notificationBadge.getVisibility() == View.VISIBLE);
            // Category "0" shows the full list of 11 channels. Confirming the first settings
            // option is expected to add exactly one channel, giving 12.
            a.filterChannels("0");
            assertEquals(11, channels(a));
            a.findViewById(R.id.iv_settings).performClick();
            dialog().getListView().performItemClick(null, 0, 0);
            dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            until(() -> channels(a) == 12);
            a.findViewById(R.id.btn_messages).performClick();
            assertEquals(AppConfig.notificationMessage, message());
            // Back asks for confirmation in a dialog before the activity finishes.
            a.onBackPressed();
            dialog().findViewById(R.id.btn_exit_confirm).performClick();
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void collectSeries() {
        AppConfig.loaded = false;
        AppConfig.seriesCategories = Arrays.asList(new Category("1", "Adultos"), new Category("2", "Drama"));
        // Category ' 1' has a leading space but still matches the "Adultos" category, so series 1
        // is dropped. Series 3 has no category and is kept. The rest are ordered by rating,
        // highest first: 3 (7), then 2 (5).
        AppConfig.seriesStreams = list("[{series_id:1,category_id:' 1',rating:9},{series_id:2,category_id:'2',rating:5},{series_id:3,rating:7}]", SeriesStream[].class);
        assertEquals(Arrays.asList(3, 2), ids(MainActivity.collectSeries(null)));
        // When every series is in the adult category, none is dropped, and the order is still by
        // rating: 4 (8), then 1 (4).
        AppConfig.seriesStreams = list("[{series_id:1,category_id:'1',rating:4},{series_id:4,category_id:'1',rating:8}]", SeriesStream[].class);
        assertEquals(Arrays.asList(4, 1), ids(MainActivity.collectSeries(null)));
    }

    @Test
    public void pickFeaturedSeries() {
        List<SeriesStream> s = list("[{series_id:1},{series_id:2},{series_id:3,last_modified:5},{series_id:4,last_modified:9},{series_id:5},{series_id:6}]", SeriesStream[].class);
        ArrayList<SeriesStream> dupes = new ArrayList<>(Arrays.asList(s.get(0), s.get(1), s.get(0)));
        // The first list is deduplicated and keeps its order (1, 2), and is then topped up from
        // the pool, most recent last_modified first (4 with 9, then 3 with 5). The result is
        // capped at five. With an empty pool only the deduplicated list is returned.
        assertEquals(Arrays.asList(1, 2, 4, 3, 4), ids(MainActivity.pickFeaturedSeries(null, dupes, s.subList(0, 4))));
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), ids(MainActivity.pickFeaturedSeries(null, new ArrayList<>(s), s)));
        assertEquals(Arrays.asList(1, 2), ids(MainActivity.pickFeaturedSeries(null, dupes, new ArrayList<>())));
    }

    @Test
    public void bannerDotAndRetroFilter() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).create().get();
        a.movieBannerRotation = list("[{name:'a'},{name:'b'},{name:'c'}]", VodStream[].class);
        a.movieBannerIndex = 1;
        // The runnable moves from index 1 to 2, so item "c" shows with an upper-cased title "C"
        // and dot 2 becomes active at width 16. The next run wraps to dot 0, and dot 2 goes back
        // to width 8.
        a.movieBannerRunnable.run();
        assertEquals("C", a.tvBannerTitle.getText().toString());
        assertEquals(16, dot(a, 2));
        a.movieBannerRunnable.run();
        assertEquals(16, dot(a, 0));
        assertEquals(8, dot(a, 2));
        // Index 7 is past the three dots, and binding with it is expected to mark the last dot,
        // index 2.
        a.bindMovieBanner((VodStream) a.movieBannerRotation.get(1), 7);
        assertEquals(16, dot(a, 2));
        // The filters match several spellings: SNES matches both "Super Nintendo" and "SNES", PS1
        // matches "PlayStation", and NEOGEO matches "Neo Geo". No game is GBA, so that filter
        // shows the empty view.
        a.retroGames = list("[{categoria:'Super Nintendo'},{categoria:'SNES'},{categoria:'PlayStation'},{categoria:'Neo Geo'}]", RetroGame[].class);
        String[] filters = {"SNES", "PS1", "NEOGEO", "GBA", "all"};
        int[] counts = {2, 1, 1, 0, 4};
        for (int i = 0; i < 5; i++) {
            a.retroFilter = filters[i];
            a.applyRetroFilter();
            assertEquals(counts[i], a.retroAdapter.games.size());
            assertEquals(counts[i] == 0, a.tvRetroEmpty.getVisibility() == View.VISIBLE);
        }
    }

    private static int dot(MainActivity a, int i) {
        // An active dot is 16 wide and an inactive one 8, going by the assertions above.
        return a.bannerDots.getChildAt(i).getLayoutParams().width;
    }
}
