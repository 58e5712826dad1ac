/*
 * Robolectric tests of the splash startup. With the stub server as backend, a refused startup
 * stops at a blocking dialog. SplashStartupTask, run directly with a ConfigResponse parsed from
 * JSON, chooses between an update dialog and moving on. In these cases its last argument acts as
 * the installed version code: apk_version_code 5 against 1 asks for an update, while 1 against 1
 * continues.
 */
package com.lanvefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import app.ui.SplashStartupTask;
import com.google.gson.Gson;
import com.lanvefen.mobile1.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * Gson fills only the fields present in the JSON, so a missing apk_force_update or
     * apk_version_name keeps its Java default or initial value.
     */
    private static ConfigResponse config(String json) {
        return new Gson().fromJson(json, ConfigResponse.class);
    }

    @Test
    public void backendRefusesTheSignatureAndTheSplashStopsAtItsDialog() throws Exception {
        try (StubServer stub = new StubServer()) {
            MobileSplashActivity splash = Robolectric.buildActivity(MobileSplashActivity.class).setup().get();
            // The backend answer arrives asynchronously, so the test polls until some dialog has
            // been shown.
            assertTrue(Screens.runUntil(() -> ShadowDialog.getLatestDialog() != null, 10000));
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // The dialog cannot be cancelled and no next screen is started, so startup stops here
            // with "Sair" as the only way out.
            assertFalse(shadowOf(dialog).isCancelable());
            assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("chave não autorizada"));
            assertEquals("Sair", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
            assertNull(shadowOf(splash).getNextStartedActivity());
        }
    }

    @Test
    public void newerVersionShowsTheUpdateDialogForcedOrNot() throws Exception {
        try (StubServer stub = new StubServer()) {
            MobileSplashActivity splash = Robolectric.buildActivity(MobileSplashActivity.class).setup().get();
            // apk_force_update set to 1 makes the update mandatory: the cancel button reads
            // "Sair", back cannot dismiss the dialog, and the description includes the version
            // name.
            new SplashStartupTask(splash, config("{\"status\":\"ok\",\"apk_version_code\":5,\"apk_version_name\":\"2.0\",\"apk_download_url\":\"http://127.0.0.1/app.apk\",\"apk_force_update\":1}"), 1).run();
            Dialog forced = ShadowDialog.getLatestDialog();
            assertEquals("Sair", ((Button) forced.findViewById(R.id.btn_cancel)).getText().toString());
            assertFalse(shadowOf(forced).isCancelable());
            assertTrue(((TextView) forced.findViewById(R.id.tv_update_desc)).getText().toString().contains("(2.0)"));
            forced.dismiss();

            // Without the force flag the update is optional. Cancelling closes the dialog and
            // startup continues to login, because this test saves no credentials.
            new SplashStartupTask(splash, config("{\"status\":\"ok\",\"apk_version_code\":5,\"apk_download_url\":\"http://127.0.0.1/app.apk\"}"), 1).run();
            Dialog optional = ShadowDialog.getLatestDialog();
            Button cancel = optional.findViewById(R.id.btn_cancel);
            assertEquals("Cancelar", cancel.getText().toString());
            assertTrue(shadowOf(optional).isCancelable());
            cancel.performClick();
            assertFalse(optional.isShowing());
            assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void versionNotNewerContinuesStartup() throws Exception {
        try (StubServer stub = new StubServer()) {
            MobileSplashActivity splash = Robolectric.buildActivity(MobileSplashActivity.class).setup().get();
            // With DNS, user and password saved, continuing leads to MainActivity instead of
            // login, and the splash finishes itself.
            splash.getSharedPreferences("XTREAM_PREFS", Context.MODE_PRIVATE).edit().putString("DNS", "http://127.0.0.1:1").putString("USER", "u").putString("PASS", "p").apply();
            new SplashStartupTask(splash, config("{\"status\":\"ok\",\"apk_version_code\":1,\"apk_download_url\":\"http://127.0.0.1/app.apk\",\"app_logo\":\"\"}"), 1).run();
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(splash.isFinishing());
        }
    }

    @Test
    public void noAnswerContinuesStartupToLogin() throws Exception {
        // Points the backend at port 1 on the loopback address, where the test expects no answer,
        // so startup must fall through to login. The property is set before the activity is built
        // and cleared in finally, so later tests do not inherit it.
        System.setProperty(SecurityUtils.BACKEND_URL_PROPERTY, "http://127.0.0.1:1/");
        try {
            MobileSplashActivity splash = Robolectric.buildActivity(MobileSplashActivity.class).setup().get();
            assertTrue(Screens.runUntil(splash::isFinishing, 10000));
            assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        } finally {
            System.clearProperty(SecurityUtils.BACKEND_URL_PROPERTY);
        }
    }
}
