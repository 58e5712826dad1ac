/*
 * RecyclerView adapter over the public games list, which callers replace or change directly. Each
 * bind fills a Holder's icon, name and system, and attaches tap and long-press listeners. The
 * listeners look up the game by the holder's position at the moment of the tap, not by the
 * position it was bound at. Because the adapter has no setter, callers that change games must
 * notify the adapter themselves.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.lanvefen.RetroGame;
import com.lanvefen.mobile1.R;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** The retro games grid (phone and TV): a card per game (icon, name, system); a tap calls onClick, a long press onLongClick. */
public final class RetroAdapter extends RecyclerView.Adapter<RetroAdapter.Holder> {
    public final Function1<? super RetroGame, Unit> onClick;
    public final Function1<? super RetroGame, Unit> onLongClick;
    /**
     * getItemCount and binding read this list directly, so its size must match what the adapter
     * was last notified of.
     */
    public List<RetroGame> games = new ArrayList<>();

    public RetroAdapter(Function1<? super RetroGame, Unit> onClick, Function1<? super RetroGame, Unit> onLongClick) {
        this.onClick = onClick;
        this.onLongClick = onLongClick;
    }

    @Override
    public final Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_retro_game, parent, false));
    }

    @Override
    public final void onBindViewHolder(Holder holder, int position) {
        RetroGame game = games.get(position);
        holder.name.setText(game.getNome());
        holder.system.setText(game.getSistema());
        // Glide.with(view) ties the request to the view, and loading into a recycled icon replaces
        // its previous request; the placeholder shows until the image arrives.
        Glide.with(holder.icon).load(game.getIcone()).placeholder(R.drawable.bg_placehoder).centerCrop().into(holder.icon);
        // The position is read when the tap happens, so a card moved by later updates still
        // reports the game it now shows.
        holder.itemView.setOnClickListener(v -> onClick.invoke(games.get(holder.getBindingAdapterPosition())));
        holder.itemView.setOnLongClickListener(v -> {
            onLongClick.invoke(games.get(holder.getBindingAdapterPosition()));
            // Returning true consumes the long press, so no tap follows it.
            return true;
        });
    }

    @Override
    public final int getItemCount() {
        return games.size();
    }

    /** One game card. */
    public static final class Holder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView name;
        public final TextView system;

        public Holder(View itemView) {
            super(itemView);
            // The views are looked up once per holder and reused on every rebind.
            icon = itemView.findViewById(R.id.iv_retro_icon);
            name = itemView.findViewById(R.id.tv_retro_name);
            system = itemView.findViewById(R.id.tv_retro_system);
        }
    }
}
