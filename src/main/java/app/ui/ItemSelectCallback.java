/*
 * Routes one untyped callback argument to SeriesDetailsActivity according to the mode: the loaded
 * category list, a season position or an episode. Every call returns Unit.INSTANCE so the class
 * fits Kotlin's Function1, and an unknown mode does nothing.
 */
package app.ui;

import com.lanvefen.Category;
import com.lanvefen.Episode;
import com.lanvefen.SeriesDetailsActivity;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** SeriesDetailsActivity's list callbacks: 0 categories loaded, 1 season picked (position), 2 episode picked. */
public final class ItemSelectCallback implements Function1<Object, Unit> {
    public final SeriesDetailsActivity activity;
    public final int mode;

    public ItemSelectCallback(SeriesDetailsActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final Unit invoke(Object item) {
        switch (mode) {
            case 0:
                // The series categories (from AppConfig or the server): kept, and the restriction
                // check of this series repeated now that its category name is known.
                if (item != null) {
                    // A null argument leaves the stored categories and the restriction flag as
                    // they were.
                    AppConfig.categories = (List<Category>) item;
                    String categoryId = activity.categoryId == null ? "" : activity.categoryId;
                    // The flag can only turn on here; a series that is already restricted stays
                    // restricted.
                    activity.isRestricted = activity.isRestricted || SeriesDetailsActivity.isAdultCategory(categoryId);
                }
                break;
            case 1:
                // The argument is cast to Integer and passed on as the season position.
                activity.selectSeason((Integer) item);
                break;
            case 2:
                // The argument is cast to Episode, as EpisodeAdapter passes on a click.
                activity.playEpisode((Episode) item);
                break;
        }
        return Unit.INSTANCE;
    }
}
