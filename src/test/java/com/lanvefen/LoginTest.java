/*
 * Tests LoginActivity and the catalogue load against a StubServer. login builds a new activity,
 * fills the server, user and password fields, and presses the login button. Login finishes later,
 * so tests wait either for the activity to finish or for the button to be enabled again. On
 * success the server address is stored without its trailing slash, together with the credentials,
 * and MainActivity is started; on failure the screen stays and nothing is saved.
 */
package com.lanvefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import app.ui.AppConfig;
import app.ui.ServiceLocator;
import com.lanvefen.mobile1.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Each call builds its own activity, and the fields are filled before the click because the
     * click handler reads them.
     */
    private static LoginActivity login(String dns, String user, String pass) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.etDns.setText(dns);
        activity.etUser.setText(user);
        activity.etPass.setText(pass);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    @Test
    public void rightCredentialsAreSavedAndOpenTheMainScreen() throws Exception {
        try (StubServer stub = new StubServer()) {
            LoginActivity activity = login(stub.url, "demo", "demo123");
            // On success the activity finishes itself after starting MainActivity.
            assertTrue(Screens.runUntil(activity::isFinishing, 10000));
            assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            SharedPreferences prefs = activity.getSharedPreferences("XTREAM_PREFS", Context.MODE_PRIVATE);
            // stub.url ends with a slash, and the stored DNS is expected without it.
            assertEquals(stub.url.substring(0, stub.url.length() - 1), prefs.getString("DNS", ""));
            assertEquals("demo", prefs.getString("USER", ""));
            assertEquals("demo123", prefs.getString("PASS", ""));
        }
    }

    @Test
    public void emptyFieldOrWrongPasswordStaysOnLogin() throws Exception {
        try (StubServer stub = new StubServer()) {
            LoginActivity empty = login(stub.url, "demo", "");
            // An empty field is rejected at once, with no wait, before any request is made.
            assertEquals("Preencha todos os campos.", empty.tvMessage.getText().toString());
            LoginActivity wrong = login(stub.url, "demo", "errada");
            // The button stays disabled while the request runs, so its enabled state marks the end
            // of the failed attempt.
            assertTrue(Screens.runUntil(() -> wrong.btnLogin.isEnabled(), 10000));
            assertEquals("Servidor, usuário ou senha inválidos.", wrong.tvMessage.getText().toString());
            assertFalse(wrong.isFinishing());
            assertNull(shadowOf(wrong).getNextStartedActivity());
            // USER stays empty, which shows credentials are written only after a successful login.
            assertEquals("", wrong.getSharedPreferences("XTREAM_PREFS", Context.MODE_PRIVATE).getString("USER", ""));
        }
    }

    @Test
    public void catalogueFromTheServerFillsAppConfig() throws Exception {
        try (StubServer stub = new StubServer()) {
            // loadCatalog runs synchronously here and fills the static AppConfig lists that the
            // other test classes also read.
            assertTrue(ServiceLocator.getInstance().getChannelRepository().loadCatalog(stub.url, "demo", "demo123"));
            assertTrue(AppConfig.loaded);
            assertTrue(AppConfig.liveCategories.stream().anyMatch(c -> c.getCategoryName().contains("Globo")));
            assertTrue(AppConfig.liveStreams.stream().anyMatch(s -> s.getName().endsWith(" FHD")));
            assertFalse(AppConfig.vodCategories.isEmpty());
            // Every VOD needs a positive id and a container extension, since its URL ends in
            // id.extension, for example 1001.mp4.
            assertTrue(AppConfig.vodStreams.stream().allMatch(v -> v.getStreamId() > 0 && v.getContainerExtension() != null));
            assertFalse(AppConfig.seriesCategories.isEmpty());
            assertTrue(AppConfig.seriesStreams.stream().allMatch(s -> s.getSeriesId() > 0 && s.getName() != null));
        }
    }
}
