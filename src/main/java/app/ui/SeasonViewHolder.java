/*
 * Holds a RecyclerView row and caches its season-name TextView, looked up once when the holder is
 * built.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import com.lanvefen.mobile1.R;

public final class SeasonViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final TextView seasonNameView;

    public SeasonViewHolder(View view) {
        super(view);
        this.seasonNameView = view.findViewById(R.id.tv_season_name);
    }
}
