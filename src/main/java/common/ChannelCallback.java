/*
 * Retrofit callback for EPG answers on the main screen; only mode 3 does anything. A successful
 * body, a null body and a failure all go through show. Show picks the listing on air now, or the
 * first listing as a fallback, and writes its title and time range into the two views it was
 * given.
 */
package common;

import android.widget.TextView;
import com.lanvefen.EpgListing;
import com.lanvefen.EpgResponse;
import com.lanvefen.MainActivity;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** EPG answers of the main screen: mode 3 shows the programme on air now and its time range under the player. */
public final class ChannelCallback implements Callback<EpgResponse> {
    public final MainActivity activity;
    public final TextView program;
    public final TextView time;
    public final int mode;

    public ChannelCallback(MainActivity activity, TextView program, TextView time, int mode) {
        this.activity = activity;
        this.program = program;
        this.time = time;
        this.mode = mode;
    }

    @Override // retrofit2.Callback
    public final void onResponse(Call<EpgResponse> call, Response<EpgResponse> response) {
        EpgResponse body = response.body();
        // A missing body is treated like a failure, as an empty listing.
        show(body != null ? body.getEpgListings() : null);
    }

    @Override // retrofit2.Callback
    public final void onFailure(Call<EpgResponse> call, Throwable t) {
        show(null);
    }

    /** The listing on air now, else the first one; "Sem programação" when there is none. */
    public final void show(List<EpgListing> listings) {
        switch (this.mode) {
            case 3: {
                EpgListing current = null;
                if (listings != null && !listings.isEmpty()) {
                    // In seconds, matching the listing timestamps, which are multiplied by 1000
                    // only for display.
                    long now = System.currentTimeMillis() / 1000L;
                    for (EpgListing listing : listings) {
                        // A half-open range: with start 100 and stop 200, now = 200 already falls
                        // outside.
                        if (listing.getStartTimestamp() <= now && now < listing.getStopTimestamp()) {
                            current = listing;
                            break;
                        }
                    }
                    if (current == null) {
                        // When nothing is on air now, the first listing is shown instead of an
                        // empty state.
                        current = listings.get(0);
                    }
                }
                if (current == null) {
                    this.program.setText("Sem programação");
                    this.time.setText("");
                    return;
                }
                // Hours and minutes use the default locale and time zone.
                SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
                this.program.setText(current.getTitle());
                // Timestamps are seconds, scaled to milliseconds for Date; start 3600 in UTC shows
                // "01:00".
                this.time.setText(format.format(new Date(current.getStartTimestamp() * 1000L)) + " - " + format.format(new Date(current.getStopTimestamp() * 1000L)));
                return;
            }
            default:
                return;
        }
    }
}
