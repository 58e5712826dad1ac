/*
 * Launcher screen. A background thread fetches the app config for this package, device ID and
 * signing hash, and SplashStartupTask receives the result, which is null on any failure.
 * onConfigLoaded draws the configured logo and background. continueStartup picks login or the main
 * screen from the saved credentials and closes the splash.
 */
package com.lanvefen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;
import androidx.appcompat.app.AppCompatActivity;
import app.ui.AppConfig;
import app.ui.ServiceLocator;
import app.ui.SplashStartupTask;
import com.bumptech.glide.Glide;
import com.lanvefen.mobile1.R;
import common.DeviceIds;

/** The launcher: asks the backend for the app config, hands the answer to SplashStartupTask, then opens login or the main screen. */
public class MobileSplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        String packageName = getPackageName();
        String deviceId = DeviceIds.get(this);
        String signature = SecurityUtils.getAppSignature(this);
        // The request runs off the main thread because execute blocks. A thrown exception leaves
        // response null, and Retrofit's body() is also null on a non-2xx reply.
        new Thread(() -> {
            ConfigResponse response;
            try {
                // A missing signature is sent as an empty string.
                response = ServiceLocator.getInstance().getNetwork().api().getConfig(packageName, deviceId, signature == null ? "" : signature).execute().body();
            } catch (Exception e) {
                response = null;
            }
            // This runs on the background thread, not the UI thread.
            new SplashStartupTask(this, response, 0).run();
        }).start();
    }

    /** Shows the logo and background the config named. */
    public final void onConfigLoaded() {
        ImageView logo = findViewById(R.id.iv_splash_logo);
        // Each image loads only when its URL is set; otherwise the layout's default stays.
        if (AppConfig.logoUrl != null) {
            Glide.with(this).load(AppConfig.logoUrl).into(logo);
        }
        ImageView background = findViewById(R.id.iv_splash_background);
        if (AppConfig.backgroundUrl != null) {
            Glide.with(this).load(AppConfig.backgroundUrl).into(background);
        }
    }

    /** Login when no server and credentials are saved, else the main screen. */
    public final void continueStartup() {
        SharedPreferences prefs = getSharedPreferences("XTREAM_PREFS", Context.MODE_PRIVATE);
        // All three values must be non-empty; if any one is missing, the user goes to login.
        boolean loggedIn = !prefs.getString("DNS", "").isEmpty() && !prefs.getString("USER", "").isEmpty() && !prefs.getString("PASS", "").isEmpty();
        startActivity(new Intent(this, loggedIn ? MainActivity.class : LoginActivity.class));
        // finish removes the splash, so Back does not return to it.
        finish();
    }
}
