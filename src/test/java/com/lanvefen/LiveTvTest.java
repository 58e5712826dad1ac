/*
 * Robolectric tests of MainActivity's live TV screen, run against a local StubServer. Each test
 * goes through start, which sets the device ANDROID_ID and writes the server and credentials into
 * XTREAM_PREFS. start also clears the static player and currentChannel, builds the activity and
 * waits until a channel is current. The tests then drive the category and channel lists, the
 * parental PIN dialog, the favourite, adult and duplicate filters, and the blocked-region message.
 * Because player and currentChannel are static on MainActivity, they outlive an activity, and
 * start must reset them before each test.
 */
package com.lanvefen;

import static com.lanvefen.MainActivity.currentChannel;
import static com.lanvefen.MainActivity.player;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.ui.AppConfig;
import app.ui.ContentType;
import app.ui.ContinueStore;
import com.lanvefen.mobile1.R;
import common.ChannelAdapter;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class LiveTvTest {

    /**
     * The tests and the app share this one store, so every flag a test sets here, such as
     * SHOW_ADULT_CHANNELS or PARENTAL_PIN, changes what the activity does next.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("XTREAM_PREFS", Context.MODE_PRIVATE);
    }

    /**
     * Tests pass "", "tv-sala" or "tv-fora" here and expect different results from the same stub:
     * a plain start, a stored parental PIN, or a blocked region.
     */
    private static void device(String id) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    /**
     * The device id and the preferences are written before the activity is built, because setup
     * starts loading straight away. commit is used so the values are on disk first. The wait
     * result is not checked here, so callers assert on what they need.
     */
    private static MainActivity start(String url, String device) throws Exception {
        device(device);
        prefs().edit().clear().putString("DNS", url).putString("USER", "demo").putString("PASS", "demo123").commit();
        // The old player is released before the static reference is dropped, so a player left by
        // an earlier test does not keep running.
        if (player != null) player.release();
        player = null;
        // Clearing currentChannel makes the wait below prove that this activity picked a channel,
        // not that a previous one did.
        currentChannel = null;
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.runUntil(() -> currentChannel != null, 15000);
        return a;
    }

    private static List<Integer> ids(MainActivity a) {
        // Reads the adapter's own list, so the ids come in the order and under the filter that the
        // screen shows.
        return ((ChannelAdapter) a.rvChannels.getAdapter()).channels.stream().map(LiveStream::getStreamId).toList();
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String uri() {
        return player.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    /**
     * A RecyclerView creates view holders only after layout, so this waits for the row first; if
     * the row never appears, the click throws a NullPointerException.
     */
    private static void click(RecyclerView list, int position) throws Exception {
        Screens.runUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void liveTvStartsOnGloboAndSwitches() throws Exception {
        try (StubServer stub = new StubServer()) {
            MainActivity a = start(stub.url, "");
            // A " - " in the programme time means a start-end range is shown, so guide data has
            // arrived.
            assertTrue(Screens.runUntil(() -> text(a, R.id.tv_program_time).contains(" - "), 15000));
            // The two pseudo-categories come before the server's categories, and the repeated
            // check after reloadContent makes sure a reload does not add them a second time.
            assertEquals("[Favoritos \u2b50, Todos os Canais, Globo, Esportes, Notícias]", a.categories.stream().map(c -> ((Category) c).getCategoryName()).toList().toString());
            MainActivity.reloadContent(a);
            assertEquals("[Favoritos \u2b50, Todos os Canais, Globo, Esportes, Notícias]", a.categories.stream().map(c -> ((Category) c).getCategoryName()).toList().toString());
            assertEquals(List.of(101, 102), ids(a));
            // Stream URLs take the form server/live/user/pass/id.ts, and the id of the played
            // channel is also stored as the last one played.
            assertEquals(stub.url + "/live/demo/demo123/101.ts", uri());
            assertEquals(101, prefs().getInt("LAST_PLAYED_CHANNEL_ID", -1));
            assertEquals("Globo SP", text(a, R.id.tv_channel_name));
            a.findViewById(R.id.btn_select_category).performClick();
            // Position 3 counts the two pseudo-categories, so it selects the second server
            // category, Esportes, with streams 201 to 206.
            click(a.rvCategories, 3);
            assertEquals(List.of(201, 202, 203, 204, 205, 206), ids(a));
            // Position 3 in that list is stream 204.
            click(a.rvChannels, 3);
            assertTrue(uri().endsWith("/204.ts"));
            // Blanking the label and reloading checks that loadLiveChannels restores the category
            // name while keeping 204 current.
            a.tvSelectedCategory.setText("");
            a.loadLiveChannels();
            assertEquals("Esportes", text(a, R.id.tv_selected_category));
            assertEquals(204, currentChannel.getStreamId());
        }
    }

    /**
     * Puts one digit in each of the four boxes and then confirms; the pin must be at least four
     * characters long, or substring throws.
     */
    private static void enter(Dialog d, String pin) {
        int[] ids = {R.id.pin_1, R.id.pin_2, R.id.pin_3, R.id.pin_4};
        for (int i = 0; i < 4; i++) ((EditText) d.findViewById(ids[i])).setText(pin.substring(i, i + 1));
        d.findViewById(R.id.btn_confirm).performClick();
    }

    @Test
    public void adultChannelNeedsThePin() throws Exception {
        try (StubServer stub = new StubServer()) {
            MainActivity a = start(stub.url, "tv-sala");
            assertTrue(Screens.runUntil(() -> prefs().contains("PARENTAL_PIN"), 9000));
            // Stream 401 sits in an adult category, so a request to play it opens the PIN dialog
            // instead.
            Intent play = new Intent().putExtra("PLAY_CHANNEL_ID", 401);
            a.onNewIntent(play);
            Dialog d = ShadowDialog.getLatestDialog();
            ((EditText) d.findViewById(R.id.pin_1)).setText("1");
            // Typing one digit is expected to move focus to the next box.
            assertTrue(d.findViewById(R.id.pin_2).hasFocus());
            d.findViewById(R.id.btn_cancel).performClick();
            assertFalse(d.isShowing());
            a.onNewIntent(play);
            d = ShadowDialog.getLatestDialog();
            // The PIN is removed while the dialog is open, which checks that confirm reads the
            // stored PIN at click time.
            prefs().edit().remove("PARENTAL_PIN").commit();
            enter(d, "4827");
            assertEquals("PIN parental não configurado", ShadowToast.getTextOfLatestToast());
            prefs().edit().putString("PARENTAL_PIN", "4827").commit();
            enter(d, "1234");
            assertEquals("PIN incorreto", ShadowToast.getTextOfLatestToast());
            // A wrong PIN leaves the channel from start, 101, playing.
            assertEquals(101, currentChannel.getStreamId());
            enter(d, "4827");
            assertFalse(d.isShowing());
            assertTrue(a.parentalUnlocked);
            assertTrue(uri().endsWith("/401.ts"));
        }
    }

    @Test
    public void filterChannelsRules() throws Exception {
        try (StubServer stub = new StubServer()) {
            MainActivity a = start(stub.url, "");
            // Adult channels are hidden by default, so favourite 401 is left out of the favourites
            // view (-1) and only 102 shows. Category 4 still lists 401.
            ContinueStore.toggleFavorite(a, 401, ContentType.LIVE);
            ContinueStore.toggleFavorite(a, 102, ContentType.LIVE);
            a.filterChannels("-1");
            assertEquals(List.of(102), ids(a));
            a.filterChannels("0");
            assertEquals(11, ids(a).size());
            a.filterChannels("4");
            assertEquals(List.of(401), ids(a));
            // With both flags on, favourites gain 401. The full list drops duplicate 206 and gains
            // 401, so it still holds 11 channels, and 206 becomes an alternative of the first
            // stream.
            prefs().edit().putBoolean("SHOW_ADULT_CHANNELS", true).putBoolean("GROUP_DUPLICATES", true).commit();
            a.filterChannels("-1");
            assertEquals(List.of(102, 401), ids(a));
            a.filterChannels("0");
            assertEquals(List.of(101, 102, 103, 201, 202, 203, 204, 205, 301, 302, 401), ids(a));
            assertEquals(206, AppConfig.liveStreams.get(0).getAlternativeStreams().get(0).getStreamId());
            currentChannel.setAlternativeStreams(List.of(AppConfig.liveStreams.get(8), AppConfig.liveStreams.get(1)));
            // With two alternatives set, two reloads are expected to leave stream 102 current.
            MainActivity.reloadCurrentStream(a);
            MainActivity.reloadCurrentStream(a);
            assertEquals(102, currentChannel.getStreamId());
        }
    }

    @Test
    public void blockedRegionShowsItsMessage() throws Exception {
        try (StubServer stub = new StubServer()) {
            MainActivity a = start(stub.url, "tv-fora");
            TextView message = a.findViewById(R.id.tv_player_blocked_message);
            assertTrue(Screens.runUntil(() -> message.getVisibility() == View.VISIBLE, 15000));
            assertTrue(message.getText().toString().startsWith("Transmissão bloqueada"));
            // 1 is Player.STATE_IDLE, so while the message is shown the player is not preparing a
            // stream.
            assertEquals(1, player.getPlaybackState());
            // After the id is cleared, a new playChannel call hides the message, which shows the
            // region check runs on each play and not only at start.
            device("");
            a.playChannel(AppConfig.liveStreams.get(0));
            assertTrue(Screens.runUntil(() -> message.getVisibility() == View.GONE, 5000));
        }
    }
}
