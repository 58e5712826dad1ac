/*
 * Robolectric tests of the VOD tab of MainActivity against the stub server. home saves
 * credentials, empties the shared VOD list, sets the football source and key, opens the activity
 * on the VOD tab and waits for 15 movies. click waits for a row's view holder before tapping it.
 * football reloads the fragment with another provider and reports whether the football shelf ends
 * up shown.
 */
package com.lanvefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import app.ui.AppConfig;
import app.ui.ItemAdapter;
import app.ui.VodFragment;
import com.lanvefen.mobile1.R;
import java.time.Duration;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VodTest {
    private ActivityController<MainActivity> controller;

    private VodFragment home(StubServer stub, String source, String key) throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("XTREAM_PREFS", Context.MODE_PRIVATE).edit().putString("DNS", stub.url).putString("USER", "demo").putString("PASS", "demo123").commit();
        AppConfig.vodStreams = new ArrayList<>();
        AppConfig.footballSource = source;
        AppConfig.footballApiKey = key;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.nav_vod).performClick();
        // Runs the pending fragment transaction, so the container holds the VOD fragment.
        shadowOf(Looper.getMainLooper()).idle();
        VodFragment f = (VodFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        assertTrue(Screens.runUntil(() -> f.getMoviesRecycler().getAdapter().getItemCount() == 15, 15000));
        return f;
    }

    private static void click(RecyclerView list, int position) throws Exception {
        // The result is ignored, so a row that never binds makes the next line throw.
        Screens.runUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 3000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private int football(VodFragment f, String source, String key) throws Exception {
        AppConfig.footballSource = source;
        AppConfig.footballApiKey = key;
        // INVISIBLE marks the reload as not yet decided. The wait ends on any other visibility, or
        // after 10 s with INVISIBLE returned as is.
        f.getFootballShelf().setVisibility(View.INVISIBLE);
        f.loadContent();
        Screens.runUntil(() -> f.getFootballShelf().getVisibility() != View.INVISIBLE, 10000);
        return f.getFootballShelf().getVisibility();
    }

    @Test
    public void shelvesCarouselAndFixturesFromTheStubOpenDetailsAndPage() throws Exception {
        try (StubServer stub = new StubServer()) {
            VodFragment f = home(stub, "futebolnatv", null);
            assertEquals(10, f.getSeriesRecycler().getAdapter().getItemCount());
            assertEquals(1010, ((VodStream) ((ItemAdapter<?>) f.getMoviesRecycler().getAdapter()).items.get(0)).getStreamId());
            assertEquals(1015, ((VodStream) ((ItemAdapter<?>) f.getFeaturedPager().getAdapter()).items.get(0)).getStreamId());
            // The featured carousel starts at 1015 with six dots and moves to page 1 after 3 s.
            assertEquals(6, f.getDotsLayout().getChildCount());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(1, f.getFeaturedPager().getCurrentItem());
            // With the futebolnatv source and no key, the football shelf still appears.
            assertTrue(Screens.runUntil(() -> f.getFootballShelf().getVisibility() == View.VISIBLE, 10000));

            click(f.getMoviesRecycler(), 0);
            Intent shelf = shadowOf(controller.get()).getNextStartedActivity();
            // The movie click starts a shelf intent. Delivering that intent back through newIntent
            // makes MainActivity start MovieDetailsActivity for stream 1010.
            controller.newIntent(shelf);
            Intent details = shadowOf(controller.get()).getNextStartedActivity();
            assertEquals(MovieDetailsActivity.class.getName(), details.getComponent().getClassName());
            assertEquals(1010, details.getIntExtra("STREAM_ID", 0));

            click(f.getFootballRecycler(), 0);
            Intent page = shadowOf(controller.get()).getNextStartedActivity();
            // A fixture opens a page whose URL is the stub's football/1 address.
            assertEquals(stub.url + "football/1", page.getStringExtra("URL"));
        }
    }

    @Test
    public void providerChoiceAndHexKeyRule() throws Exception {
        try (StubServer stub = new StubServer()) {
            VodFragment f = home(stub, "cfc", "");
            // cfc with an empty key hides the shelf, while cfc and api-football with a key, or
            // imperio without one, show it.
            assertEquals(View.GONE, f.getFootballShelf().getVisibility());
            assertEquals(View.VISIBLE, football(f, "cfc", "demo-football-key"));
            assertEquals(View.VISIBLE, football(f, "api-football", "demo-football-key"));
            assertEquals(View.VISIBLE, football(f, "imperio", null));
            assertEquals(View.VISIBLE, football(f, "outro", "demo-football-key"));
            assertEquals(View.VISIBLE, football(f, "outro", "0123456789abcdef0123456789ABCDEF"));
            // For an unlisted source, the demo key and a 32-character hex key show the shelf,
            // while "chave-errada" and a blank key hide it.
            assertEquals(View.GONE, football(f, "outro", "chave-errada"));
            assertEquals(View.GONE, football(f, "outro", " "));
        }
    }

    @Test
    public void dotsAndCategoryStrip() throws Exception {
        try (StubServer stub = new StubServer()) {
            VodFragment f = home(stub, null, null);
            f.updateDots(3, 1);
            assertEquals(3, f.getDotsLayout().getChildCount());
            // updateDots(count, active) draws count dots, giving the active index bg_dot_active
            // and the rest bg_dot_inactive; a count of 1 draws none.
            assertEquals(R.drawable.bg_dot_active, shadowOf(((ImageView) f.getDotsLayout().getChildAt(1)).getDrawable()).getCreatedFromResId());
            assertEquals(R.drawable.bg_dot_inactive, shadowOf(((ImageView) f.getDotsLayout().getChildAt(0)).getDrawable()).getCreatedFromResId());
            f.updateDots(1, 0);
            assertEquals(0, f.getDotsLayout().getChildCount());

            assertEquals(5, f.getCategories().size());
            f.requireContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().putBoolean("parental_control_unlocked", true).commit();
            f.loadCategories();
            // Unlocking parental control in app_prefs makes loadCategories add "Adultos" after the
            // five default categories.
            assertEquals("Adultos", f.getCategories().get(5));
            click(f.getCategoryRecycler(), 2);
            assertEquals(R.id.tab_series, controller.get().selectedTabId);
            // Tapping the third category switches to the series tab and hides the fragment
            // container.
            assertEquals(View.GONE, controller.get().findViewById(R.id.main_fragment_container).getVisibility());
        }
    }
}
