/*
 * Binds one season's episodes to cards in a RecyclerView. Each bind builds the label from the
 * episode number or list position. It marks the episode whose id matches the activity's episodeId
 * as playing, or as blocked when PlaybackGate reports a block, and otherwise reads a saved
 * position from ProgressStore's preferences. A tap hands the episode to the ItemSelectCallback and
 * then rebinds every card, so the playing highlight moves.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvefen.Episode;
import com.lanvefen.SeriesDetailsActivity;
import com.lanvefen.mobile1.R;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

/** The episode cards of one season: title, saved position and playing/blocked state; a click passes the episode to the callback. */
public final class EpisodeAdapter extends RecyclerView.Adapter<EpisodeAdapter.Holder> {
    public final SeriesDetailsActivity activity;
    public final String season;
    public final List<Episode> episodes;
    public final ItemSelectCallback onSelect;

    /** One episode card. */
    public static final class Holder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView statusView;

        public Holder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.tv_episode_title);
            this.statusView = view.findViewById(R.id.tv_episode_status);
        }
    }

    public EpisodeAdapter(SeriesDetailsActivity activity, String season, List<Episode> episodes, ItemSelectCallback onSelect) {
        this.activity = activity;
        this.season = season;
        this.episodes = episodes;
        this.onSelect = onSelect;
    }

    @Override
    public final Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_episode, parent, false));
    }

    @Override
    public final void onBindViewHolder(Holder holder, int position) {
        Episode ep = episodes.get(position);
        Integer num = ep.getEpisodeNum();
        String title = ep.getTitle();
        // Without an episode number the label falls back to the 1-based position, e.g. position 2
        // gives "Episódio 3".
        String label = num != null ? "Ep. " + num : "Episódio " + (position + 1);
        // A null or blank title leaves only the label; otherwise label and title are joined with a
        // middle dot, e.g. "Ep. 4 · Piloto".
        holder.titleView.setText(title != null && !title.trim().isEmpty() ? label + " · " + title : label);

        // Episodes without an id are never marked playing, even when activity.episodeId is null as
        // well.
        boolean playing = ep.getId() != null && Objects.equals(ep.getId(), activity.episodeId);
        String status;
        if (playing && PlaybackGate.isBlocked(activity)) {
            status = "Bloqueado";
        } else if (playing) {
            status = "Reproduzindo";
        } else {
            // Progress is kept per series id and episode id in milliseconds; an episode without an
            // id counts as having no progress.
            long saved = ep.getId() == null ? 0L : activity.getSharedPreferences(ProgressStore.PREFS, Context.MODE_PRIVATE)
                    .getLong(ProgressStore.progressKey(activity.seriesId, ep.getId()), 0L);
            long sec = saved / 1000;
            // Only positive progress is shown, as minutes and seconds: 754000 ms gives sec 754 and
            // "Parou em 12:34". Minutes do not wrap at an hour, so two hours show as 120:00.
            status = saved > 0 ? String.format(Locale.US, "Parou em %02d:%02d", sec / 60, sec % 60) : "";
        }
        holder.statusView.setText(status);
        // An empty status hides the line, so the card keeps no blank row.
        holder.statusView.setVisibility(status.isEmpty() ? View.GONE : View.VISIBLE);
        holder.itemView.setSelected(playing);
        holder.titleView.setTextColor(activity.getColor(playing ? R.color.primary_glow : R.color.text_primary));
        holder.itemView.setOnClickListener(v -> {
            onSelect.invoke(ep);
            // A full rebind is needed because the previously playing card must also lose its
            // highlight; it runs after the callback, so the cards show whatever state the callback
            // left behind.
            notifyDataSetChanged();
        });
    }

    @Override
    public final int getItemCount() {
        return episodes.size();
    }
}
