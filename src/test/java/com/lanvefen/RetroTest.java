/*
 * Tests RetroFragment against a StubServer. retro stores the credentials, builds MainActivity and
 * taps the retro navigation item. It waits for the fragment to appear in the main container and
 * then for all five stub games to load with the loading bar hidden. shown reads the game names
 * from the adapter, in the order the grid shows them. The tests press the platform filter buttons
 * and check the extras of the intent that starts the emulator.
 */
package com.lanvefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import app.ui.RetroAdapter;
import app.ui.RetroFragment;
import com.lanvefen.mobile1.R;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RetroTest {

    private static RetroFragment retro(StubServer stub) throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("XTREAM_PREFS", Context.MODE_PRIVATE).edit().putString("DNS", stub.url).putString("USER", "demo").putString("PASS", "demo123").commit();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.nav_retro).performClick();
        // The fragment transaction finishes later, so the container may be empty just after the
        // click.
        assertTrue(Screens.runUntil(() -> a.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container) != null, 3000));
        RetroFragment f = (RetroFragment) a.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        // Both conditions are needed, so that filters then run over the full list of five and not
        // over a list still loading.
        assertTrue(Screens.runUntil(() -> f.getAllGames().size() == 5 && f.getPbRetroLoading().getVisibility() == View.GONE, 10000));
        return f;
    }

    private static List<String> shown(RetroFragment f) {
        // Reads the adapter's list directly, so the names reflect the filter that was applied
        // last.
        return ((RetroAdapter) f.getRvRetroGames().getAdapter()).games.stream().map(RetroGame::getNome).collect(Collectors.toList());
    }

    @Test
    public void gamesFromTheStubFilteredAndOneOpensTheEmulator() throws Exception {
        try (StubServer stub = new StubServer()) {
            RetroFragment f = retro(stub);
            assertEquals(5, shown(f).size());
            f.getBtnRetroFilterPs1().performClick();
            assertEquals(List.of("Corrida Urbana"), shown(f));
            Screens.runUntil(() -> f.getRvRetroGames().findViewHolderForAdapterPosition(0) != null, 3000);
            f.getRvRetroGames().findViewHolderForAdapterPosition(0).itemView.performClick();
            Intent game = shadowOf(f.requireActivity()).getNextStartedActivity();
            assertEquals("app.ui.EmulatorActivity", game.getComponent().getClassName());
            assertEquals("Corrida Urbana", game.getStringExtra("CHANNEL_NAME"));
            // The PS1 game starts the emulator with system id "psx", its ROM URL under the stub,
            // and source tab 6.
            assertEquals("psx", game.getStringExtra("SYSTEM_ID"));
            assertEquals(stub.url + "roms/corrida-urbana.bin", game.getStringExtra("STREAM_URL"));
            assertEquals(6, game.getIntExtra("SOURCE_TAB", 0));
        }
    }

    @Test
    public void eachPlatformLabelKeepsItsGamesAndAllShowsEvery() throws Exception {
        try (StubServer stub = new StubServer()) {
            RetroFragment f = retro(stub);
            View root = f.requireView();
            // Each button keeps only its own platform's games. No stub game is NDS, so the last
            // button shows the "Nenhum jogo encontrado" view, and "all" brings back all five.
            int[] buttons = {R.id.btn_retro_filter_snes, R.id.btn_retro_filter_neogeo, R.id.btn_retro_filter_megadrive, R.id.btn_retro_filter_gba, R.id.btn_retro_filter_nds};
            String[] expected = {"[Aventura no Castelo]", "[Lutadores da Arena]", "[Ouriço Veloz]", "[Pequeno Explorador]", "[]"};
            for (int i = 0; i < buttons.length; i++) {
                root.findViewById(buttons[i]).performClick();
                assertEquals(expected[i], shown(f).toString());
                assertEquals(i == 4 ? View.VISIBLE : View.GONE, f.getTvRetroEmpty().getVisibility());
            }
            assertEquals("Nenhum jogo encontrado", f.getTvRetroEmpty().getText().toString());
            root.findViewById(R.id.btn_retro_filter_all).performClick();
            assertEquals(5, shown(f).size());
        }
    }
}
