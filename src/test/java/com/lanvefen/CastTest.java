/*
 * Robolectric tests of casting from the details screens, run against a local StubServer. Each test
 * loads the stub's catalogue, opens a movie or an episode from MainActivity and starts the screen
 * it launches. It then plays and seeks, starts a cast session and checks the media load sent to
 * the device. That load must carry the stream URL, the title and the local player's position, and
 * the local player must stop. MediaRouter's static singleton is cleared around every test.
 */
package com.lanvefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.session.MediaController;
import android.widget.TextView;
import androidx.mediarouter.media.MediaRouter;
import androidx.recyclerview.widget.RecyclerView;
import app.ui.AppConfig;
import app.ui.CastDeviceProvider;
import app.ui.CastDeviceSession;
import app.ui.MediaRouteChooserDialog;
import app.ui.ServiceLocator;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.lanvefen.mobile1.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class CastTest {

    /**
     * Loads the catalogue into the shared repository first, so the AppConfig lists are filled
     * before the activity exists. The DNS is stub.url without its last character; a URL ending in
     * "/" loses the slash. The activity is only built, not set up.
     */
    private static MainActivity main(StubServer stub) {
        String dns = stub.url.substring(0, stub.url.length() - 1);
        assertTrue(ServiceLocator.getInstance().getChannelRepository().loadCatalog(dns, "demo", "demo123"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        // commit writes synchronously, so the screens started next read the account at once.
        main.getSharedPreferences("XTREAM_PREFS", Context.MODE_PRIVATE).edit().putString("DNS", dns).putString("USER", "demo").putString("PASS", "demo123").commit();
        return main;
    }

    /**
     * Checks the load request the session's client received. contentId is the stream URL, the
     * title comes from the metadata, and the start time must equal the local position in ms.
     */
    private static void assertLoaded(CastDeviceSession session, String url, String title, long position) {
        MediaLoadRequestData load = session.client.loaded;
        assertEquals(url, load.getMediaInfo().getContentId());
        assertEquals(title, load.getMediaInfo().getMetadata().getString(MediaMetadata.KEY_TITLE));
        assertEquals(position, load.getCurrentTime());
    }

    @Before
    @After
    public void freshRouter() {
        // MediaRouter keeps a process-wide instance in sGlobal. Clearing it before and after each
        // test keeps one test's routes and providers out of the next.
        ReflectionHelpers.setStaticField(MediaRouter.class, "sGlobal", null);
    }

    @Test
    public void movieGoesToTheDeviceAndTheCastButtonShowsItsDialog() throws Exception {
        try (StubServer stub = new StubServer()) {
            MainActivity main = main(stub);
            main.openMovie(AppConfig.vodStreams.get(0));
            // The details screen is built from the intent that MainActivity recorded as started,
            // as a real start would deliver it.
            MovieDetailsActivity a = Robolectric.buildActivity(MovieDetailsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            MediaRouter router = MediaRouter.getInstance(a);
            router.addProvider(new CastDeviceProvider(a));
            // Waits up to 2000 ms for the provider to publish a route besides the default one.
            Screens.runUntil(() -> router.getRoutes().size() > 1, 2000);
            router.getRoutes().stream().filter(r -> r.getName().equals("TV da Sala")).findFirst().get().select();
            // The 42000 ms seek is the position the cast load is expected to carry.
            a.player.seekTo(42000);
            assertTrue(a.player.getPlayWhenReady());
            CastDeviceSession session = new CastDeviceSession(a);
            // The session listener is called directly with a session built in the test. It should
            // hand playback to the device and pause the local player.
            a.sessionListener.onSessionStarted(session, "1");
            assertLoaded(session, stub.url + "movie/demo/demo123/1001.mp4", "Operação Fronteira", 42000);
            assertFalse(a.player.getPlayWhenReady());

            // The route button opens a chooser that lists only the selected route and shows a
            // placeholder title until metadata arrives.
            a.findViewById(R.id.media_route_button).performClick();
            Screens.runUntil(() -> ShadowDialog.getLatestDialog() != null, 2000);
            MediaRouteChooserDialog d = (MediaRouteChooserDialog) ShadowDialog.getLatestDialog();
            RecyclerView list = d.findViewById(R.id.mr_cast_list);
            assertEquals(1, list.getChildCount());
            assertEquals("TV da Sala", ((TextView) list.getChildAt(0).findViewById(R.id.mr_cast_route_name)).getText().toString());
            assertEquals(d.placeholderTitle, d.titleView.getText().toString());
            // Passing the session's metadata through the controller's shadow acts as the device
            // reporting its media; the dialog title must then switch to the movie title.
            shadowOf((MediaController) d.mediaController.getMediaController()).executeOnMetadataChanged((android.media.MediaMetadata) session.client.metadata.getMediaMetadata());
            Screens.runUntil(() -> d.titleView.getText().toString().equals("Operação Fronteira"), 2000);
            assertEquals("Operação Fronteira", d.titleView.getText().toString());
        }
    }

    @Test
    public void episodeGoesWithItsSeasonAndEpisodeTag() throws Exception {
        try (StubServer stub = new StubServer()) {
            MainActivity main = main(stub);
            main.openSeries(AppConfig.seriesStreams.get(0));
            SeriesDetailsActivity a = Robolectric.buildActivity(SeriesDetailsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            // Waits up to 10000 ms for the first season's three episodes before the second season
            // is clicked.
            assertTrue(Screens.runUntil(() -> a.rvEpisodes.getChildCount() == 3, 10000));
            a.rvSeasons.getChildAt(1).performClick();
            // The episode list refreshes for season 2; its first row's title ends with the season
            // and episode tag.
            assertTrue(Screens.runUntil(() -> ((TextView) a.rvEpisodes.getChildAt(0).findViewById(R.id.tv_episode_title)).getText().toString().endsWith("T2 E1"), 5000));
            a.rvEpisodes.getChildAt(0).performClick();
            a.player.seekTo(7000);
            assertTrue(a.player.getPlayWhenReady());
            CastDeviceSession session = new CastDeviceSession(a);
            a.castCallback.onSessionStarted(session, "1");
            // The expected title adds the tag again in parentheses after the episode's own name,
            // and the start time is the 7000 ms seek.
            assertLoaded(session, stub.url + "series/demo/demo123/5001201.mp4", "Amor de Fazenda - T2 E1 (T2 · E1)", 7000);
            assertFalse(a.player.getPlayWhenReady());
        }
    }
}
