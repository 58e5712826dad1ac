/*
 * Generic adapter that turns each item into a title, a picture and an optional subtitle by
 * checking its runtime type, then loads the picture with Glide. The layout is chosen by the
 * parent: the full-page featured layout inside a ViewPager2, the small card anywhere else. A click
 * looks the item up again from the holder's current position and passes it to onClick.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.bumptech.glide.Glide;
import com.lanvefen.Fixture;
import com.lanvefen.HistoryItem;
import com.lanvefen.SeriesStream;
import com.lanvefen.VodStream;
import com.lanvefen.mobile1.R;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** The VOD home's cards (history entries, movies, series, football fixtures) with a tap calling onClick(item); inside a ViewPager2 each card is a full page. */
public final class ItemAdapter<T> extends RecyclerView.Adapter<ItemAdapter.Holder> {
    public final List<T> items;
    public final Function1<? super T, Unit> onClick;

    public ItemAdapter(List<T> items, Function1<? super T, Unit> onClick) {
        this.items = items;
        this.onClick = onClick;
    }

    @Override
    public final Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ViewPager2 holds its RecyclerView as a direct child and needs match_parent pages.
        int layout = parent.getParent() instanceof ViewPager2 ? R.layout.item_vod_featured : R.layout.item_vod_card;
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public final void onBindViewHolder(Holder holder, int position) {
        T item = items.get(position);
        String title;
        String image;
        String subtitle = "";
        if (item instanceof HistoryItem) {
            title = ((HistoryItem) item).getName();
            image = ((HistoryItem) item).getIcon();
        } else if (item instanceof VodStream) {
            title = ((VodStream) item).getName();
            image = ((VodStream) item).getStreamIcon();
        } else if (item instanceof SeriesStream) {
            title = ((SeriesStream) item).getName();
            image = ((SeriesStream) item).getCover();
        } else {
            Fixture fixture = (Fixture) item;
            title = fixture.getToolbarTitle();
            image = fixture.getTeam1Logo();
            // Only fixtures get a subtitle; the other types keep the empty default, which hides
            // the line below.
            subtitle = fixture.getLeagueDetails();
        }
        holder.title.setText(title);
        holder.subtitle.setText(subtitle);
        holder.subtitle.setVisibility(subtitle.isEmpty() ? View.GONE : View.VISIBLE);
        // The placeholder shows while loading, and calling into() on the same view replaces any
        // earlier request, so a recycled holder does not show the previous item's picture.
        Glide.with(holder.image).load(image).placeholder(R.drawable.bg_placehoder).centerCrop().into(holder.image);
        // The position is read when the click happens, not when the card is bound, so a card that
        // moved after the list changed still reports the item it shows now.
        holder.itemView.setOnClickListener(v -> onClick.invoke(items.get(holder.getBindingAdapterPosition())));
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    /** One card: picture, title and (fixtures) league line. */
    public static final class Holder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView title;
        public final TextView subtitle;

        public Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_item_image);
            title = itemView.findViewById(R.id.tv_item_title);
            subtitle = itemView.findViewById(R.id.tv_item_subtitle);
        }
    }
}
