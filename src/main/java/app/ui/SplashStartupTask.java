/*
 * Handles the startup config response for the splash activity in two passes chosen by mode: mode 0
 * only re-posts a mode 1 copy to the UI thread, and any other mode does the work there. The work
 * first checks that the activity is still alive. It then either continues startup, shows an error
 * dialog for an invalid-signature error, or stores logo, background and football settings in
 * AppConfig. In that last case it calls onConfigLoaded and compares the server's APK version code
 * with the installed one. A newer code with a download URL shows an optional or forced update
 * dialog; a code that is not newer, or a missing URL, continues startup.
 */
package app.ui;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;

import com.lanvefen.ConfigResponse;
import com.lanvefen.MobileSplashActivity;
import com.lanvefen.SecurityUtils;
import com.lanvefen.mobile1.R;
import kotlin.jvm.internal.Intrinsics;

public final class SplashStartupTask implements Runnable {
    /**
     * 0 hops to the UI thread; any other value runs the handling directly.
     */
    public final int mode;
    public final MobileSplashActivity activity;
    public final ConfigResponse configResponse;

    public SplashStartupTask(MobileSplashActivity mobileSplashActivity, ConfigResponse configResponse, int mode) {
        this.mode = mode;
        this.activity = mobileSplashActivity;
        this.configResponse = configResponse;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int mode = this.mode;
        ConfigResponse configResponse = this.configResponse;
        MobileSplashActivity mobileSplashActivity = this.activity;
        switch (mode) {
            case 0:
                // Handle the config result on the UI thread
                mobileSplashActivity.runOnUiThread(new SplashStartupTask(mobileSplashActivity, configResponse, 1));
                return;
            default:
                // Does nothing once the activity is destroyed or finishing, because by the time
                // the response arrives the activity may already have closed.
                if (!mobileSplashActivity.isDestroyed() && !mobileSplashActivity.isFinishing()) {
                    // A null response skips straight to normal startup without touching AppConfig.
                    if (configResponse == null) {
                        mobileSplashActivity.continueStartup();
                        return;
                    }
                    // Only status "error" together with error "invalid_signature" takes this path;
                    // other errors fall through to the normal config handling.
                    if (Intrinsics.areEqual(configResponse.getStatus(), "error") && Intrinsics.areEqual(configResponse.getError(), "invalid_signature")) {
                        String message = configResponse.getMessage();
                        if (message == null) {
                            // Fallback text used when the server sends no message.
                            message = "Este aplicativo foi modificado ou assinado com uma chave não autorizada.";
                        }
                        String signature = SecurityUtils.getAppSignature(mobileSplashActivity);
                        // An unavailable signature is passed as an empty string, so the dialog
                        // runnable gets non-null text.
                        if (signature == null) {
                            signature = "";
                        }
                        mobileSplashActivity.runOnUiThread(new ErrorDialogRunnable(message, signature, mobileSplashActivity, 18));
                        return;
                    }
                    String app_logo = configResponse.getApp_logo();
                    // Empty or missing URLs become null, so later readers see a single "no value"
                    // case.
                    AppConfig.logoUrl = (app_logo == null || app_logo.length() == 0) ? null : configResponse.getApp_logo();
                    String app_background = configResponse.getApp_background();
                    AppConfig.backgroundUrl = (app_background == null || app_background.length() == 0) ? null : configResponse.getApp_background();
                    AppConfig.footballApiKey = configResponse.getFootball_api_key();
                    AppConfig.footballSource = configResponse.getFootball_source();
                    // Runs before the version check, so the config is applied even when an update
                    // dialog follows.
                    mobileSplashActivity.onConfigLoaded();
                    Integer apk_version_code = configResponse.getApk_version_code();
                    // A missing server version code counts as 0, which does not exceed any
                    // installed code of 0 or more, so startup continues.
                    int latestVersionCode = apk_version_code != null ? apk_version_code.intValue() : 0;
                    int installedVersionCode;
                    try {
                        PackageInfo packageInfo = mobileSplashActivity.getPackageManager().getPackageInfo(mobileSplashActivity.getPackageName(), 0);
                        // On API 28+ the long version code is cast to int, keeping its low 32
                        // bits; older releases read versionCode. If the lookup fails, the
                        // installed code is taken as 1, so a server code of 2 prompts an update
                        // and 1 does not.
                        installedVersionCode = Build.VERSION.SDK_INT >= 28 ? (int) packageInfo.getLongVersionCode() : packageInfo.versionCode;
                    } catch (Exception e) {
                        installedVersionCode = 1;
                    }
                    if (latestVersionCode <= installedVersionCode) {
                        mobileSplashActivity.continueStartup();
                        return;
                    }
                    String apk_download_url = configResponse.getApk_download_url();
                    // A newer version without a download URL is ignored and startup continues.
                    if (apk_download_url == null || apk_download_url.length() == 0) {
                        mobileSplashActivity.continueStartup();
                        return;
                    }
                    Integer apk_force_update = configResponse.getApk_force_update();
                    // Only the value 1 forces the update; null or any other number leaves it
                    // optional.
                    boolean forceUpdate = apk_force_update != null && apk_force_update.intValue() == 1;
                    String apk_version_name = configResponse.getApk_version_name();
                    if (apk_version_name == null) {
                        apk_version_name = "Nova Versão";
                    }
                    String downloadUrl = configResponse.getApk_download_url();
                    // Throws NullPointerException on null; the same getter was already checked
                    // non-empty above.
                    downloadUrl.getClass();
                    View dialogView = LayoutInflater.from(mobileSplashActivity).inflate(R.layout.layout_dialog_update_confirm, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(mobileSplashActivity, R.style.CustomDialogTheme).setView(dialogView);
                    // A forced update makes the dialog non-cancelable, so it can be left only
                    // through its buttons.
                    builder.setCancelable(!forceUpdate);
                    AlertDialog dialog = builder.create();
                    dialog.getClass();
                    TextView textView = dialogView.findViewById(R.id.tv_update_desc);
                    Button button = dialogView.findViewById(R.id.btn_cancel);
                    View updateButton = dialogView.findViewById(R.id.btn_update);
                    textView.setText("Uma nova versão (" + apk_version_name + ") está disponível para download. Por favor, atualize para continuar.");
                    // The first button's label depends on forceUpdate, and both listeners also
                    // receive the flag, the dialog and the activity.
                    if (forceUpdate) {
                        button.setText("Sair");
                    } else {
                        button.setText("Cancelar");
                    }
                    button.setOnClickListener(new CancelClickListener(dialog, forceUpdate, mobileSplashActivity));
                    updateButton.setOnClickListener(new UpdateDownloadClickListener(dialog, mobileSplashActivity, downloadUrl, forceUpdate));
                    dialog.show();
                    return;
                }
                return;
        }
    }
}
