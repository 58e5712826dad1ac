/*
 * Robolectric tests of TvPlayerActivity against the stub server. open starts a fresh stub, saves
 * credentials, clears MainActivity's static player and current channel, and launches the activity
 * for one stream id; the @After method stops the stub. Helpers read the channel list, send key
 * codes straight to onKeyDown and click on-screen keyboard cells. They wait either by polling in
 * real time (waitFor) or by stepping the looper clock (advance).
 */
package com.lanvefen;

import static android.view.KeyEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import app.ui.QualitySplit;
import com.lanvefen.mobile1.R;
import common.ChannelAdapter;
import common.ChannelFilters;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TvPlayerTest {
    private StubServer stub;
    private TvPlayerActivity a;

    private void open(int id) throws Exception {
        stub = new StubServer();
        var app = RuntimeEnvironment.getApplication();
        // DNS keeps the stub URL's trailing slash, so the expected stream URI below has a double
        // slash before live.
        app.getSharedPreferences("XTREAM_PREFS", Context.MODE_PRIVATE).edit().putString("DNS", stub.url).putString("USER", "demo").putString("PASS", "demo123").commit();
        // Both statics outlive an activity; playing() later reads currentChannel as the stream
        // currently being played.
        MainActivity.player = null;
        MainActivity.currentChannel = null;
        a = Robolectric.buildActivity(TvPlayerActivity.class, new Intent(app, TvPlayerActivity.class).putExtra("STREAM_ID", id)).setup().get();
    }

    @After
    public void close() {
        if (stub != null) {
            stub.close();
        }
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private List<Integer> ids() {
        var adapter = (ChannelAdapter) a.rvChannels.getAdapter();
        return adapter == null ? List.of() : adapter.channels.stream().map(LiveStream::getStreamId).toList();
    }

    private void key(int code) {
        a.onKeyDown(code, new KeyEvent(ACTION_DOWN, code));
    }

    private void type(String keys) {
        for (char c : keys.toCharArray()) {
            // A character's index in this string is its cell in the grid: A to Z are 0 to 25, the
            // digits 26 to 35, and "<", which deletes one character, is 36. Any other character
            // gives -1 and a null child.
            a.searchKeyboardGrid.getChildAt("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789<".indexOf(c)).performClick();
        }
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        assertTrue(Screens.runUntil(done, 15000));
    }

    private static void advance(BooleanSupplier done) throws Exception {
        // Each step moves the looper clock 500 ms, for at most 100 steps or 50 s of looper time,
        // with a short real sleep for background threads.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static int playing() {
        return MainActivity.currentChannel.getStreamId();
    }

    @Test
    public void opensOnTheChannelWithItsOverlayAndKeysOpenAndCloseLayers() throws Exception {
        open(204);
        waitFor(() -> text(R.id.tv_loading_epg_time_range).contains(" - "));
        assertEquals(stub.url + "/live/demo/demo123/204.ts", a.player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertEquals("7 ESPN HD HD", text(R.id.tv_loading_channel_number) + " " + text(R.id.tv_loading_channel_name) + " " + text(R.id.tv_info_quality));
        advance(() -> text(R.id.tv_full_speed).endsWith("/s") && text(R.id.tv_full_clock).contains(":"));
        key(KEYCODE_DPAD_CENTER);
        waitFor(() -> ids().equals(List.of(201, 202, 203, 204, 205, 206)));
        View row = a.rvChannels.getChildAt(1);
        shadowOf(a).setCurrentFocus(row);
        row.requestFocus();
        key(KEYCODE_DPAD_RIGHT);
        assertEquals("SporTV HD", text(R.id.tv_epg_channel_name));
        waitFor(() -> text(R.id.tv_epg_channel_now).startsWith("Agora: "));
        key(KEYCODE_BACK);
        key(KEYCODE_DPAD_LEFT);
        // BACK closes the EPG panel and LEFT leaves only the sidebar open. The two further BACKs
        // close the sidebar and then hide the overlay (8 is View.GONE).
        assertEquals("false true", a.epgVisible + " " + a.sidebarVisible);
        key(KEYCODE_BACK);
        key(KEYCODE_BACK);
        assertEquals("false 8", a.sidebarVisible + " " + a.overlayLayout.getVisibility());
    }

    @Test
    public void splitQualityTakesOnlyASeparateTrailingTag() {
        for (String c : new String[] {"Globo FHD|Globo|FHD", "Canal UHD|Canal|UHD", "TV 4k|TV|4K", "Canal\u00a0HD|Canal|HD",
                "Sport 1080p|Sport|FHD", "GloboHD|GloboHD|", " HD |HD|"}) {
            String name = c.substring(0, c.indexOf('|'));
            QualitySplit s = TvPlayerActivity.splitQuality(name);
            // A quality tag is split off only after whitespace, including a no-break space. 4k
            // becomes 4K and 1080p becomes FHD, "GloboHD" keeps its whole name, and a name that is
            // only a tag stays as the base name, trimmed.
            assertEquals(c, name + "|" + s.baseName + "|" + s.quality);
        }
    }

    @Test
    public void failingStreamReplaysOnceThenLowerTwinThenDuplicateThenReplays() throws Exception {
        open(201);
        advance(() -> a.retryCount == 1 && playing() == 201);
        advance(() -> playing() != 201);
        // 201 is first replayed once, then replaced by its lower-quality twin 202, with a toast
        // naming both.
        assertEquals("202 Falha em SporTV FHD. Mudando para SporTV HD", playing() + " " + ShadowToast.getTextOfLatestToast());
        assertTrue(a.player.getCurrentMediaItem().localConfiguration.uri.toString().endsWith("/202.ts"));
        var editor = a.getSharedPreferences("XTREAM_PREFS", Context.MODE_PRIVATE).edit();
        editor.putBoolean("GROUP_DUPLICATES", true).commit();
        a.playStream(ChannelFilters.groupDuplicates(new ArrayList<>(a.allStreams)).get(0), true);
        // With duplicates grouped, alternatives go from the grouped entry to 101 and then to 206.
        // Once none are left, further calls keep 206 playing with retryCount at 1.
        a.tryAlternativeStream();
        assertEquals(101, playing());
        a.tryAlternativeStream();
        assertEquals(206, playing());
        a.tryAlternativeStream();
        a.tryAlternativeStream();
        assertEquals("206 1", playing() + " " + a.retryCount);
        editor.putBoolean("GROUP_DUPLICATES", false).commit();
        a.playStream(a.allStreams.get(6), true);
        a.tryAlternativeStream();
        a.tryAlternativeStream();
        assertEquals("204 1", playing() + " " + a.retryCount);
    }

    @Test
    public void searchKeysFilterChannelsAsTypedWithoutAdultOnes() throws Exception {
        open(204);
        waitFor(() -> !ids().isEmpty());
        key(KEYCODE_DPAD_CENTER);
        a.findViewById(R.id.btn_full_search).performClick();
        type("SP");
        // Filtering follows the typed text: SP keeps 101, 201 to 204 and 206, and SPO narrows to
        // 201 to 203. One delete brings back six rows, and ADU matches nothing because adult
        // channels are left out.
        waitFor(() -> ids().equals(List.of(101, 201, 202, 203, 204, 206)));
        type("O");
        waitFor(() -> ids().equals(List.of(201, 202, 203)));
        type("<");
        waitFor(() -> ids().size() == 6);
        type("<<ADU");
        waitFor(() -> ids().isEmpty());
        key(KEYCODE_BACK);
        // BACK leaves search mode, and the sidebar returns to 180 dp.
        assertEquals("false " + a.dpToPx(180), a.searchMode + " " + a.sidebarMenu.getLayoutParams().width);
    }

    @Test
    public void aspectRatioButtonCyclesFixedRatiosFitAndFill() throws Exception {
        open(204);
        View frame = a.playerView.findViewById(R.id.exo_content_frame);
        View button = a.findViewById(R.id.btn_aspect_ratio);
        for (float ratio : new float[] {16 / 9f, 4 / 3f}) {
            button.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The first two clicks force 16:9 and then 4:3 on the content frame, each checked
            // within 0.02 after a short idle lets layout run.
            assertEquals(ratio, frame.getWidth() / (float) frame.getHeight(), 0.02f);
        }
        button.performClick();
        assertEquals("1 0", a.aspectRatioMode + " " + a.playerView.getResizeMode());
        button.performClick();
        assertEquals("2 3", a.aspectRatioMode + " " + a.playerView.getResizeMode());
        a.aspectRatioMode = 0;
        a.playerView.setResizeMode(4);
        // Mode 0 leaves the current resize mode unchanged.
        a.applyAspectRatioSetting();
        assertEquals(4, a.playerView.getResizeMode());
    }
}
