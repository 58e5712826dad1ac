/*
 * A runnable that posts itself again every second on the activity's mainHandler. Each run measures
 * the bytes received since the previous run, using startRxBytes and startTimeMillis on the
 * activity, shows the rate, and stores the new reading as the next baseline. The chain ends on the
 * first run after isSpeedMonitoring becomes false.
 */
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

    /** Bytes this app has received so far (every app's, where the per-app count is unsupported). */
    public static long receivedBytes() {
        long rx = TrafficStats.getUidRxBytes(android.os.Process.myUid());
        // TrafficStats reports UNSUPPORTED when the per-uid count is not available, and the
        // device-wide total is used instead.
        return rx == TrafficStats.UNSUPPORTED ? TrafficStats.getTotalRxBytes() : rx;
    }

    /** The rate of bytes received over elapsedMs (> 0): "N B/s", "N KB/s" or "N.N MB/s". */
    public static String formatSpeed(long bytes, long elapsedMs) {
        // Example: 300000 bytes in 1000 ms gives 300000 B/s, shown as 292 KB/s; 3145728 bytes in
        // 1000 ms gives "3.0 MB/s".
        long speed = bytes * 1000 / elapsedMs;
        if (speed < 1024) {
            return speed + " B/s";
        } else if (speed < 1024 * 1024) {
            return (speed / 1024) + " KB/s";
        }
        return String.format(Locale.US, "%.1f MB/s", speed / (1024.0f * 1024.0f));
    }

    @Override // java.lang.Runnable
    public final void run() {
        MovieDetailsActivity a = this.activity;
        // Checked first, so clearing the flag ends the chain at the next run without removing the
        // callback.
        if (!a.isSpeedMonitoring) return;
        long rx = receivedBytes();
        long now = System.currentTimeMillis();
        long elapsed = now - a.startTimeMillis;
        // An elapsed time of 0 or less skips the display, which avoids dividing by zero, but the
        // baseline still moves forward.
        if (elapsed > 0) {
            if (a.tvLoadingSpeed != null) a.tvLoadingSpeed.setText("Velocidade: " + formatSpeed(rx - a.startRxBytes, elapsed));
        }
        a.startRxBytes = rx;
        a.startTimeMillis = now;
        // Each run posts this same instance again, so every start makes one more repeating chain.
        a.mainHandler.postDelayed(this, 1000);
    }
}
