/*
 * Lists suggested movies for MovieDetailsActivity and, on a click, turns the current screen into
 * the chosen movie instead of opening a new one. open saves the outgoing movie's position,
 * overwrites the activity's movie fields, refreshes the favorite icon, loads the new stream and
 * adds it to the history through ContinueStore.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.lanvefen.HistoryItem;
import com.lanvefen.MovieDetailsActivity;
import com.lanvefen.VodStream;
import com.lanvefen.mobile1.R;
import java.util.List;

/** The movie screen's suggested movies (poster and name); a click opens that movie in the same screen. */
public final class SuggestedMovieAdapter extends RecyclerView.Adapter<SuggestedMovieAdapter.Holder> {
    public final MovieDetailsActivity activity;
    public final List<VodStream> items;

    public SuggestedMovieAdapter(MovieDetailsActivity activity, List<VodStream> items) {
        this.activity = activity;
        this.items = items;
    }

    /** One suggestion row. */
    public static final class Holder extends RecyclerView.ViewHolder {
        public final ImageView poster;
        public final TextView title;

        public Holder(View itemView) {
            super(itemView);
            this.poster = itemView.findViewById(R.id.iv_suggested_poster);
            this.title = itemView.findViewById(R.id.tv_suggested_title);
        }
    }

    @Override
    public final Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_suggested_movie, parent, false));
    }

    @Override
    public final void onBindViewHolder(Holder holder, int position) {
        VodStream vod = this.items.get(position);
        holder.title.setText(vod.getName());
        // Glide.with(activity) ties the poster loads to the activity's lifecycle.
        Glide.with(this.activity).load(vod.getStreamIcon()).centerCrop().into(holder.poster);
        // The listener captures the VodStream bound at this position.
        holder.itemView.setOnClickListener(v -> open(vod));
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    /** Saves the current movie's position, then loads the chosen movie in this screen and records it in the history. */
    public final void open(VodStream vod) {
        MovieDetailsActivity a = this.activity;
        // Runs before any field changes, so the position is saved for the movie that is being
        // left.
        a.savePlaybackPosition();
        // Missing values get defaults: a null name becomes "" and a null extension becomes "mp4".
        String name = vod.getName() == null ? "" : vod.getName();
        String ext = vod.getContainerExtension() == null ? "mp4" : vod.getContainerExtension();
        a.streamIcon = vod.getStreamIcon();
        a.containerExtension = ext;
        a.categoryId = vod.getCategoryId() == null ? "" : vod.getCategoryId();
        // The favorite flag is checked again for the new stream id before the icon is redrawn.
        a.isFavorite = ContinueStore.isFavorite(a, vod.getStreamId(), ContentType.VOD);
        a.updateFavoriteIcon();
        // streamIcon, containerExtension and categoryId are already set to the new movie's values
        // when loadMovie runs.
        a.loadMovie(vod.getStreamId(), name, a.streamIcon, ext);
        // The history entry starts at position 0L and uses the defaulted name and extension.
        ContinueStore.addHistory(a, new HistoryItem(vod.getStreamId(), name, a.streamIcon, ContentType.VOD, 0L, ext, a.categoryId));
    }
}
