/*
 * Sorts season keys by SeriesDetailsActivity.parseSeasonNumber in ascending order. Keys with the
 * same number fall back to String.compareTo, which is case-sensitive, so the order is total and
 * repeatable.
 */
package app.ui;

import com.lanvefen.SeriesDetailsActivity;

import java.util.Comparator;

/** Orders season keys by their season number, then by name. */
public final class SeasonKeyComparator implements Comparator<String> {
    public final SeriesDetailsActivity activity;

    public SeasonKeyComparator(SeriesDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int compare(String first, String second) {
        int byNumber = Integer.compare(SeriesDetailsActivity.parseSeasonNumber(first), SeriesDetailsActivity.parseSeasonNumber(second));
        // Keys with equal numbers are ordered by their text, so two different keys return 0 only
        // when their text is equal.
        return byNumber != 0 ? byNumber : first.compareTo(second);
    }
}
