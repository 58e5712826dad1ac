/*
 * Binds SeriesDetailsActivity's season keys as chips. The highlighted position is fixed when the
 * adapter is built, because all fields are final, so changing the selection means building a new
 * adapter. A click hands the chip's current position to onSelect, and what happens next is up to
 * the caller.
 */
package app.ui;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvefen.SeriesDetailsActivity;
import com.lanvefen.mobile1.R;

import java.util.List;

/** The season chips of SeriesDetailsActivity; the selected one is highlighted, a click passes its position to the callback. */
public final class SeasonAdapter extends RecyclerView.Adapter<SeasonViewHolder> {
    public final SeriesDetailsActivity activity;
    public final List<String> seasons;
    public final int selected;
    public final ItemSelectCallback onSelect;

    public SeasonAdapter(SeriesDetailsActivity activity, List<String> seasons, int selected, ItemSelectCallback onSelect) {
        this.activity = activity;
        this.seasons = seasons;
        this.selected = selected;
        this.onSelect = onSelect;
    }

    @Override
    public final SeasonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SeasonViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_season, parent, false));
    }

    @Override
    public final void onBindViewHolder(SeasonViewHolder holder, int position) {
        String season = seasons.get(position);
        int number = SeriesDetailsActivity.parseSeasonNumber(season);
        // A plain number key ("1") reads "Temporada 1"; other keys are shown as they are.
        holder.seasonNameView.setText(String.valueOf(number).equals(season.trim()) ? "Temporada " + number : season);
        // A selected value outside 0..size-1 highlights no chip.
        boolean isSelected = position == selected;
        holder.seasonNameView.setSelected(isSelected);
        holder.seasonNameView.setTextColor(activity.getColor(isSelected ? R.color.primary_glow : R.color.text_secondary));
        holder.seasonNameView.setTypeface(null, isSelected ? Typeface.BOLD : Typeface.NORMAL);
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            // A holder that is being removed reports NO_POSITION, so its click is ignored.
            if (pos != RecyclerView.NO_POSITION) onSelect.invoke(pos);
        });
    }

    @Override
    public final int getItemCount() {
        return seasons.size();
    }
}
