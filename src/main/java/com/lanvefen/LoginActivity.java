/*
 * login validates and normalizes the typed server address, disables the button, and checks the
 * credentials on a worker thread. It hands the result back through runOnUiThread to onChecked,
 * which re-enables the button and, on success, saves the login and moves on.
 */
package com.lanvefen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import app.ui.ServiceLocator;
import com.google.gson.JsonObject;
import com.lanvefen.mobile1.R;

/** Server address, user and password, checked against the IPTV server and saved under XTREAM_PREFS. */
public class LoginActivity extends AppCompatActivity {
    public EditText etDns;
    public EditText etUser;
    public EditText etPass;
    public TextView tvMessage;
    public Button btnLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        etDns = findViewById(R.id.et_login_dns);
        etUser = findViewById(R.id.et_login_user);
        etPass = findViewById(R.id.et_login_pass);
        tvMessage = findViewById(R.id.tv_login_message);
        btnLogin = findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(v -> login());
    }

    public final void login() {
        String dns = etDns.getText().toString().trim();
        String user = etUser.getText().toString().trim();
        String pass = etPass.getText().toString().trim();
        // All three fields are required after trimming; nothing is sent otherwise.
        if (dns.isEmpty() || user.isEmpty() || pass.isEmpty()) {
            tvMessage.setText("Preencha todos os campos.");
            return;
        }
        if (!dns.startsWith("http://") && !dns.startsWith("https://")) {
            dns = "http://" + dns;
        }
        // The screens add "/live/...", "/movie/..." to the address themselves.
        String server = dns.replaceAll("/+$", "");
        // The button stays disabled until onChecked, so a second tap cannot start a parallel
        // check.
        btnLogin.setEnabled(false);
        tvMessage.setText("Verificando...");
        // Android forbids network calls on the main thread, so the check runs on a plain thread.
        new Thread(() -> {
            boolean ok;
            try {
                JsonObject body = ServiceLocator.getInstance().getNetwork().api(server).login(user, pass).execute().body();
                JsonObject info = body == null ? null : body.getAsJsonObject("user_info");
                // Accepted only when user_info.auth is 1; a missing body or user_info gives false.
                ok = info != null && info.has("auth") && info.get("auth").getAsInt() == 1;
            } catch (Exception e) {
                // Any failure, whether network or an unexpected answer shape, counts as rejection.
                ok = false;
            }
            // The lambda needs an effectively final copy, because ok is assigned in several
            // branches.
            boolean accepted = ok;
            runOnUiThread(() -> onChecked(accepted, server, user, pass));
        }).start();
    }

    public final void onChecked(boolean accepted, String dns, String user, String pass) {
        btnLogin.setEnabled(true);
        if (!accepted) {
            tvMessage.setText("Servidor, usuário ou senha inválidos.");
            return;
        }
        // apply writes in the background; DNS holds the address with its scheme and without
        // trailing slashes.
        getSharedPreferences("XTREAM_PREFS", Context.MODE_PRIVATE).edit().putString("DNS", dns).putString("USER", user).putString("PASS", pass).apply();
        startActivity(new Intent(this, MainActivity.class));
        // finish removes the login screen, so Back from MainActivity does not return to it.
        finish();
    }
}
