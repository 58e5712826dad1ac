/*
 * Binds a fixed list of EPG listings to rows. The on-air listing is worked out once at
 * construction, so onBindViewHolder only compares positions. The static helpers currentIndex,
 * formatTime and timeRange also serve the TV player's click handler and loading info bar.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.lanvefen.EpgListing;
import com.lanvefen.mobile1.R;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The programme rows of the TV player's expanded EPG panel (time range and title, the one on air highlighted). */
public final class EpgAdapter extends RecyclerView.Adapter<EpgAdapter.Holder> {
    public final List<EpgListing> listings;
    public final int currentIndex;

    public EpgAdapter(List<EpgListing> listings) {
        this.listings = listings;
        // Computed once, so the highlight does not move as time passes while this adapter lives.
        this.currentIndex = currentIndex(listings, System.currentTimeMillis() / 1000L);
    }

    /** Index of the programme on air at nowSeconds, or -1. */
    public static int currentIndex(List<EpgListing> listings, long nowSeconds) {
        for (int i = 0; i < listings.size(); i++) {
            EpgListing listing = listings.get(i);
            // Start is inclusive and stop exclusive: for a 20:00–21:00 programme, 20:00 is on air,
            // while 21:00 already belongs to the next one; when listings overlap, the first match
            // wins.
            if (listing.getStartTimestamp() <= nowSeconds && nowSeconds < listing.getStopTimestamp()) {
                return i;
            }
        }
        return -1;
    }

    /** "HH:mm" of epoch seconds. */
    public static String formatTime(long seconds) {
        // Seconds are multiplied by 1000 for Date, and the time is shown in the device's default
        // time zone.
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(seconds * 1000L));
    }

    public static String timeRange(EpgListing listing) {
        return formatTime(listing.getStartTimestamp()) + " - " + formatTime(listing.getStopTimestamp());
    }

    @Override
    public final Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tv_epg, parent, false));
    }

    @Override
    public final void onBindViewHolder(Holder holder, int position) {
        EpgListing listing = listings.get(position);
        holder.time.setText(timeRange(listing));
        holder.title.setText(listing.getTitle());
        // Every bind sets the selected state, so a recycled row that was highlighted before is
        // cleared.
        holder.itemView.setSelected(position == currentIndex);
    }

    @Override
    public final int getItemCount() {
        return listings.size();
    }

    /** One programme row. */
    public static final class Holder extends RecyclerView.ViewHolder {
        public final TextView time;
        public final TextView title;

        public Holder(View itemView) {
            super(itemView);
            this.time = itemView.findViewById(R.id.tv_epg_time);
            this.title = itemView.findViewById(R.id.tv_epg_title);
        }
    }
}
