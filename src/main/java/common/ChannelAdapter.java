/*
 * RecyclerView adapter for channel rows. Each bind fills number, name, favourite star, the
 * activated state marking the playing channel, and the logo loaded through Glide. Favourite
 * answers are memoised per stream id, and logo URLs that fail once are remembered so later binds
 * skip the network. indexOf and isPlaying share matches, which also treats a grouped row's
 * alternative streams as that row.
 */
package common;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lanvefen.LiveStream;
import com.lanvefen.MainActivity;
import com.lanvefen.mobile1.R;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import kotlin.jvm.functions.Function1;

/**
 * Channel rows (number, logo, name, favourite star) of the live lists of the main screen and the
 * full-screen player. The row of the playing channel (MainActivity.currentChannel, or one of a
 * grouped row's alternatives) is marked. onLongClick and isFavorite may be null.
 */
public final class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelHolder> {
    /**
     * Not final, so the list can be replaced; callers must notify the adapter afterwards.
     */
    public List<LiveStream> channels;
    /**
     * Invoked on every click without a null check.
     */
    public final Function1<? super LiveStream, ?> onClick;
    public final Function1<? super LiveStream, ?> onLongClick;
    public final Function1<? super LiveStream, Boolean> isFavorite;
    /** Favourite flag by stream id, asked once per list. */
    public final HashMap<Integer, Boolean> favoriteCache = new HashMap<>();
    /** Logo URLs that failed to load; their rows show the placeholder without asking again. */
    public final HashSet<String> failedIconUrls = new HashSet<>();

    public ChannelAdapter(List<LiveStream> channels, Function1<? super LiveStream, ?> onClick, Function1<? super LiveStream, ?> onLongClick, Function1<? super LiveStream, Boolean> isFavorite) {
        this.channels = channels;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.isFavorite = isFavorite;
    }

    /** One channel row. */
    public static final class ChannelHolder extends RecyclerView.ViewHolder {
        public final TextView number;
        public final ImageView logo;
        public final TextView name;
        public final TextView favorite;

        public ChannelHolder(View itemView) {
            super(itemView);
            this.number = itemView.findViewById(R.id.row_channel_number);
            this.logo = itemView.findViewById(R.id.row_channel_logo);
            this.name = itemView.findViewById(R.id.row_channel_name);
            this.favorite = itemView.findViewById(R.id.row_channel_favorite);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.channels.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final ChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChannelHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel, parent, false));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(ChannelHolder holder, int position) {
        LiveStream stream = this.channels.get(position);
        Integer num = stream.getNum();
        // Falls back to a 1-based row number: the channel at position 0 with no num shows "1".
        holder.number.setText(String.valueOf(num != null ? num.intValue() : position + 1));
        holder.name.setText(stream.getName());
        Boolean favorite = this.favoriteCache.get(stream.getStreamId());
        if (favorite == null) {
            // A null isFavorite counts as "not favourite", and that false is cached like any real
            // answer.
            favorite = this.isFavorite != null && this.isFavorite.invoke(stream);
            this.favoriteCache.put(stream.getStreamId(), favorite);
        }
        holder.favorite.setVisibility(favorite ? View.VISIBLE : View.GONE);
        // Activated when this row, or one of its alternatives, is the stream in
        // MainActivity.currentChannel.
        holder.itemView.setActivated(isPlaying(stream));
        String icon = stream.getStreamIcon();
        if (icon == null || icon.trim().length() == 0 || this.failedIconUrls.contains(icon)) {
            // Clears any Glide request still pending on this recycled ImageView, so an older logo
            // cannot land after the placeholder is set.
            Glide.with(holder.logo).clear(holder.logo);
            holder.logo.setImageResource(R.drawable.bg_placehoder);
        } else {
            Glide.with(holder.logo).load(icon).placeholder(R.drawable.bg_placehoder).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Remembers the URL so later binds of any row using it go straight to the
                    // placeholder.
                    ChannelAdapter.this.failedIconUrls.add(icon);
                    // Returning false lets Glide finish the failure normally, showing the
                    // placeholder set above.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // False lets Glide put the loaded image into the view as usual.
                    return false;
                }
            }).into(holder.logo);
        }
        holder.itemView.setOnClickListener(v -> this.onClick.invoke(stream));
        holder.itemView.setOnLongClickListener(v -> {
            if (this.onLongClick == null) {
                // Returns false when no handler is set, so the long press is not consumed.
                return false;
            }
            this.onLongClick.invoke(stream);
            return true;
        });
    }

    /** Position of the row showing streamId (itself or as a grouped alternative), or -1. */
    public final int indexOf(int streamId) {
        // Linear scan that returns the first matching row; the stream id is checked against each
        // row and its alternatives.
        for (int i = 0; i < this.channels.size(); i++) {
            if (matches(this.channels.get(i), streamId)) {
                return i;
            }
        }
        return -1;
    }

    public static boolean isPlaying(LiveStream stream) {
        LiveStream current = MainActivity.currentChannel;
        return current != null && matches(stream, current.getStreamId());
    }

    /**
     * For example, a row for stream 10 with alternatives 11 and 12 matches ids 10, 11 and 12.
     */
    private static boolean matches(LiveStream stream, int streamId) {
        if (stream.getStreamId() == streamId) {
            return true;
        }
        List<LiveStream> alternatives = stream.getAlternativeStreams();
        if (alternatives != null) {
            for (LiveStream alternative : alternatives) {
                if (alternative.getStreamId() == streamId) {
                    return true;
                }
            }
        }
        return false;
    }
}
