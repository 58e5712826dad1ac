package app.ui;

import android.net.TrafficStats;
import com.lanvefen.MovieDetailsActivity;
import java.util.Locale;

/** The movie screen's download-speed meter (mode 14): the receive rate of the last second in tvLoadingSpeed, re-posted every second while monitoring. */
public final class SpeedMonitorRunnable implements Runnable {
    public final MovieDetailsActivity activity;
    public final int mode;

    public SpeedMonitorRunnable(MovieDetailsActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MovieDetailsActivity a = this.activity;
        if (!a.isSpeedMonitoring) return;
        long rx = TrafficStats.getUidRxBytes(android.os.Process.myUid());
        if (rx == TrafficStats.UNSUPPORTED) {
            rx = TrafficStats.getTotalRxBytes();
        }
        long now = System.currentTimeMillis();
        long elapsed = now - a.startTimeMillis;
        if (elapsed > 0) {
            long speed = ((rx - a.startRxBytes) * 1000) / elapsed;
            String speedStr;
            if (speed < 1024) {
                speedStr = speed + " B/s";
            } else if (speed < 1024 * 1024) {
                speedStr = (speed / 1024) + " KB/s";
            } else {
                speedStr = String.format(Locale.US, "%.1f MB/s", speed / (1024.0f * 1024.0f));
            }
            if (a.tvLoadingSpeed != null) a.tvLoadingSpeed.setText("Velocidade: " + speedStr);
        }
        a.startRxBytes = rx;
        a.startTimeMillis = now;
        a.mainHandler.postDelayed(this, 1000);
    }
}
