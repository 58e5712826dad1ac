/*
 * Runs one of the TV player's handler tasks, chosen by mode. Modes 1 and 2 repost themselves on
 * a.handler, so they keep running until this runnable is removed from the handler; mode 0 runs
 * once.
 */
package app.ui;

import com.lanvefen.TvPlayerActivity;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The TV player's posted tasks: 0 first focus after onCreate, 1 the sidebar clock (every second), 2 the download speed (every 2 s). */
public final class DeferredTask implements Runnable {
    public final int mode;
    public final TvPlayerActivity activity;

    public DeferredTask(int mode, TvPlayerActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        TvPlayerActivity a = activity;
        switch (mode) {
            case 0:
                a.playerView.requestFocus();
                break;
            case 1:
                a.tvFullClock.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
                a.handler.postDelayed(this, 1000L);
                break;
            case 2:
                long rxBytes = SpeedMonitorRunnable.receivedBytes();
                long now = System.currentTimeMillis();
                // Measures only the interval since the last run: bytes received since
                // initialRxBytes over the elapsed milliseconds, such as 500,000 bytes over 2,000
                // ms.
                long elapsed = now - a.startTimeMillis;
                if (elapsed > 0) {
                    String text = SpeedMonitorRunnable.formatSpeed(rxBytes - a.initialRxBytes, elapsed);
                    a.tvLoadingSpeed.setText("Velocidade: " + text);
                    a.tvFullSpeed.setText(text);
                }
                // The baseline moves forward even when elapsed is 0, so each run measures only its
                // own interval.
                a.initialRxBytes = rxBytes;
                a.startTimeMillis = now;
                a.handler.postDelayed(this, 2000L);
                break;
            default:
                break;
        }
    }
}
