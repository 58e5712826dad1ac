/*
 * Timed tasks posted on the activity's handler, each reading and writing MainActivity fields and
 * calling its bind methods. Modes 0, 1, 2, 3 and 5 end by posting themselves again with
 * postDelayed(this, …). One post therefore starts a cycle, which for the banners ends the first
 * time its list is found empty. Mode 4 runs once.
 */
package common;

import app.ui.SpeedMonitorRunnable;
import com.lanvefen.MainActivity;
import com.lanvefen.SeriesStream;
import com.lanvefen.VodStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's timed tasks: 0 anime banner, 1 movie banner and 3 series banner (next item
 * every 6 s), 2 highlights (next five movies every 8 s), 4 first focus after onCreate, 5 download
 * speed every 2 s.
 */
public final class MainRunnable implements Runnable {
    public final MainActivity activity;
    public final int mode;

    public MainRunnable(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MainActivity mainActivity = this.activity;
        switch (this.mode) {
            case 0: {
                List rotation = mainActivity.animeBannerRotation;
                // Returning without a new post stops this rotation, and it only runs again if it
                // is posted anew.
                if (rotation.isEmpty()) {
                    return;
                }
                // The index moves before binding: from index 0 the first run binds item 1, and
                // with five items index 4 wraps to 0.
                mainActivity.animeBannerIndex = (mainActivity.animeBannerIndex + 1) % rotation.size();
                mainActivity.bindAnimeBanner((SeriesStream) rotation.get(mainActivity.animeBannerIndex));
                mainActivity.handler.postDelayed(this, 6000L);
                return;
            }
            case 1: {
                List rotation = mainActivity.movieBannerRotation;
                if (rotation.isEmpty()) {
                    return;
                }
                mainActivity.movieBannerIndex = (mainActivity.movieBannerIndex + 1) % rotation.size();
                mainActivity.bindMovieBanner((VodStream) rotation.get(mainActivity.movieBannerIndex), mainActivity.movieBannerIndex);
                mainActivity.handler.postDelayed(this, 6000L);
                return;
            }
            case 2: {
                // Five movies from highlightsIndex on, wrapping round; the index then moves on by five.
                List movies = mainActivity.highlightMovies;
                int size = movies.size();
                if (size == 0) {
                    return;
                }
                // With five or fewer movies nothing is rebound, and the task only posts itself
                // again.
                if (size > 5) {
                    ArrayList next = new ArrayList<>();
                    for (int i = 0; i < 5; i++) {
                        // Example: 12 movies at index 10 bind movies 10, 11, 0, 1 and 2, and the
                        // index becomes 3.
                        next.add(movies.get((mainActivity.highlightsIndex + i) % size));
                    }
                    mainActivity.bindHighlights(next);
                    mainActivity.highlightsIndex = (mainActivity.highlightsIndex + 5) % size;
                }
                mainActivity.handler.postDelayed(this, 8000L);
                return;
            }
            case 3: {
                List rotation = mainActivity.seriesBannerRotation;
                if (rotation.isEmpty()) {
                    return;
                }
                mainActivity.seriesBannerIndex = (mainActivity.seriesBannerIndex + 1) % rotation.size();
                mainActivity.bindSeriesBanner((SeriesStream) rotation.get(mainActivity.seriesBannerIndex), mainActivity.seriesBannerIndex);
                mainActivity.handler.postDelayed(this, 6000L);
                return;
            }
            case 4:
                // The D-pad starts on the channel list.
                if (!mainActivity.touchMode && mainActivity.rvChannels != null) {
                    mainActivity.rvChannels.requestFocus();
                }
                return;
            case 5: {
                // Bytes received since the last sample, as a rate; the sample then becomes the new baseline.
                long rxBytes = SpeedMonitorRunnable.receivedBytes();
                long now = System.currentTimeMillis();
                long elapsed = now - mainActivity.lastSpeedCheck;
                // A zero or negative elapsed time skips the display, but the baseline below is
                // still reset.
                if (elapsed > 0 && mainActivity.tvLoadingSpeed != null) {
                    mainActivity.tvLoadingSpeed.setText(SpeedMonitorRunnable.formatSpeed(rxBytes - mainActivity.lastRxBytes, elapsed));
                }
                mainActivity.lastRxBytes = rxBytes;
                mainActivity.lastSpeedCheck = now;
                // Has no stop condition of its own; it posts itself every 2 s for as long as the
                // handler runs it.
                mainActivity.handler.postDelayed(this, 2000L);
                return;
            }
            default:
        }
    }
}
