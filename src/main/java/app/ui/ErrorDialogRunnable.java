package app.ui;

import androidx.appcompat.app.AlertDialog;
import com.lanvefen.MobileSplashActivity;
import com.lanvefen.mobile1.R;

/** Runnable modes: 18 shows the blocking invalid-signature dialog of the splash. */
public final class ErrorDialogRunnable implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int mode;

    public ErrorDialogRunnable(Object first, Object second, Object third, int mode) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.mode = mode;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 18: {
                // (message, signature, splash): the app stops here; the only way out is "Sair".
                String message = (String) this.first;
                String signature = (String) this.second;
                MobileSplashActivity activity = (MobileSplashActivity) this.third;
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                new AlertDialog.Builder(activity, R.style.CustomDialogTheme)
                        .setTitle("Assinatura inválida")
                        .setMessage(message + "\n\nAssinatura: " + signature)
                        .setCancelable(false)
                        .setPositiveButton("Sair", (dialog, which) -> activity.finishAffinity())
                        .show();
                return;
            }
            default:
                return;
        }
    }
}
