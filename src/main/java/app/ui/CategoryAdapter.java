/*
 * Backs a list of label chips with one selected index; a tap moves the selection and reports the
 * new label and its position through a Kotlin Function2 callback. Only the two affected chips are
 * redrawn, and the highlight comes from each TextView's selected state.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.lanvefen.mobile1.R;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** The VOD home's category chip strip: one chip per label, the selected one highlighted; a tap selects it and calls onSelect(label, position). */
public final class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.Holder> {
    public final List<String> categories;
    public final Function2<? super String, ? super Integer, Unit> onSelect;
    /**
     * Index into categories; it starts at the value the constructor is given and is then moved by
     * taps.
     */
    public int selected;

    public CategoryAdapter(List<String> categories, int selected, Function2<? super String, ? super Integer, Unit> onSelect) {
        this.categories = categories;
        this.selected = selected;
        this.onSelect = onSelect;
    }

    @Override
    public final Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vod_category, parent, false));
    }

    @Override
    public final void onBindViewHolder(Holder holder, int position) {
        String label = categories.get(position);
        holder.label.setText(label);
        holder.label.setSelected(position == selected);
        // The listener reads the holder's position at click time, not the bound position, so it
        // stays correct after items move.
        holder.label.setOnClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            int old = selected;
            selected = pos;
            // Only the old and new chips are rebound: moving from 2 to 5 redraws just those two,
            // and tapping the selected chip rebinds it twice.
            notifyItemChanged(old);
            notifyItemChanged(pos);
            // The callback runs after the redraws are requested, on the thread that delivers the
            // click.
            onSelect.invoke(categories.get(pos), pos);
        });
    }

    @Override
    public final int getItemCount() {
        return categories.size();
    }

    /** One chip. */
    public static final class Holder extends RecyclerView.ViewHolder {
        public final TextView label;

        public Holder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.tv_category_chip);
        }
    }
}
