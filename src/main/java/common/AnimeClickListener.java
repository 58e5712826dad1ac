/*
 * Click handler shared by two kinds of main-screen card, selected by mode. Modes 0 to 3 open a
 * series from the list. Any other mode, including the -1 set by the category constructor, searches
 * the category list for the first adult-named VOD category. It then collects that category's
 * movies from AppConfig.vodStreams and shows them through MenuClickListener.showList, asking for
 * the parental PIN first unless the activity is already unlocked.
 */
package common;

import android.view.View;
import android.widget.Toast;
import com.lanvefen.Category;
import com.lanvefen.MainActivity;
import com.lanvefen.MenuClickListener;
import com.lanvefen.SeriesStream;
import com.lanvefen.VodStream;
import app.ui.AppConfig;
import java.util.ArrayList;
import java.util.List;

/**
 * Two main-screen cards. With a category list (the explore "Adultos" slot): the movies of the
 * adult VOD category, behind the parental PIN. With a series list, modes 0 to 3 (anime cards 1
 * to 4, which show list[1] to list[4]): that series' details.
 */
public final class AnimeClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final List list;
    public final int mode;

    public AnimeClickListener(List vodCategories, MainActivity activity) {
        this.activity = activity;
        this.list = vodCategories;
        // -1 matches no numbered case, so every click goes to the adult-category branch.
        this.mode = -1;
    }

    public AnimeClickListener(MainActivity activity, List<SeriesStream> list, int mode) {
        this.activity = activity;
        this.list = list;
        this.mode = mode;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        switch (this.mode) {
            case 0:
            case 1:
            case 2:
            case 3:
                // The index is offset by one: mode 0 opens list[1] and mode 3 opens list[4], so
                // the list must hold at least mode + 2 entries.
                mainActivity.openSeries((SeriesStream) this.list.get(this.mode + 1));
                return;
            default: {
                Category adult = null;
                // Takes the first category whose name matches the adult pattern; the whitelist is
                // not consulted here.
                for (Object item : this.list) {
                    if (ChannelFilters.isAdult(((Category) item).getCategoryName())) {
                        adult = (Category) item;
                        break;
                    }
                }
                if (adult == null) {
                    Toast.makeText(mainActivity, "Categoria n\u00e3o encontrada", Toast.LENGTH_SHORT).show();
                    return;
                }
                String title = adult.getCategoryName();
                ArrayList<VodStream> movies = new ArrayList<>();
                for (VodStream movie : AppConfig.vodStreams) {
                    // A category with a null id matches no movie, so the list opens empty rather
                    // than failing.
                    if (adult.getCategoryId() != null && adult.getCategoryId().equals(movie.getCategoryId())) {
                        movies.add(movie);
                    }
                }
                // Wraps the list opening once, so the unlocked path and the PIN path run the same
                // action on the same movie list.
                ParentalRequest open = () -> MenuClickListener.showList(mainActivity, title, movies);
                if (mainActivity.parentalUnlocked) {
                    open.onPinAccepted();
                } else {
                    mainActivity.showPinDialog(() -> {
                        // Set before opening, so later clicks in this activity skip the PIN
                        // dialog.
                        mainActivity.parentalUnlocked = true;
                        open.onPinAccepted();
                    });
                }
            }
        }
    }
}
