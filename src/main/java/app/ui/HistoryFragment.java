/*
 * Shows the stored watch history in a three-column grid, with an empty-state label when there is
 * none. The list is read once from ContinueStore when the view is created, so entries added later
 * appear only after the view is rebuilt. Tapping a card calls open(), which picks the target
 * screen from the entry's type and starts it with that screen's extras.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.lanvefen.HistoryItem;
import com.lanvefen.MovieDetailsActivity;
import com.lanvefen.SeriesDetailsActivity;
import com.lanvefen.TvPlayerActivity;
import com.lanvefen.mobile1.R;
import java.util.List;
import kotlin.Unit;

/** The watch history (ContinueStore), newest first; a tap reopens the movie, series or channel. */
public final class HistoryFragment extends Fragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        List<HistoryItem> items = ContinueStore.load(requireContext());
        RecyclerView list = view.findViewById(R.id.rv_history);
        list.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        // ItemAdapter takes a Kotlin function, so the lambda has to return Unit.INSTANCE.
        list.setAdapter(new ItemAdapter<>(items, item -> {
            open(item);
            return Unit.INSTANCE;
        }));
        // The empty label is decided from the same snapshot that the adapter shows.
        view.findViewById(R.id.tv_history_empty).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        return view;
    }

    /** The extras are the ones each screen reads. */
    public final void open(HistoryItem item) {
        Intent intent;
        // Movies and series open their details screens; every other type, live channels included,
        // goes straight to the TV player with only the stream id.
        switch (item.getType()) {
            case VOD:
                intent = new Intent(requireContext(), MovieDetailsActivity.class);
                intent.putExtra("STREAM_ID", item.getId());
                intent.putExtra("MOVIE_NAME", item.getName());
                intent.putExtra("STREAM_ICON", item.getIcon());
                intent.putExtra("CONTAINER", item.getContainerExtension());
                intent.putExtra("CATEGORY_ID", item.getCategoryId());
                break;
            case SERIES:
                intent = new Intent(requireContext(), SeriesDetailsActivity.class);
                intent.putExtra("SERIES_ID", item.getId());
                intent.putExtra("SERIES_NAME", item.getName());
                intent.putExtra("SERIES_COVER", item.getIcon());
                intent.putExtra("CATEGORY_ID", item.getCategoryId());
                break;
            default:
                intent = new Intent(requireContext(), TvPlayerActivity.class);
                intent.putExtra("STREAM_ID", item.getId());
                break;
        }
        // open needs the fragment to be attached, because requireContext throws
        // IllegalStateException otherwise.
        startActivity(intent);
    }
}
