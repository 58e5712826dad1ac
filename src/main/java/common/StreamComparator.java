/*
 * Compares series for the main screen's sort modes. Unknown modes return 0, so a stable sort keeps
 * the input order.
 */
package common;

import com.lanvefen.SeriesStream;
import java.util.Comparator;
import java.util.Locale;

/** Series sort orders of the main screen: 14 by name, 15 newest first (last_modified), 23 best rated first. */
public final class StreamComparator implements Comparator<SeriesStream> {
    public final int mode;

    public StreamComparator(int mode) {
        this.mode = mode;
    }

    @Override // java.util.Comparator
    public final int compare(SeriesStream a, SeriesStream b) {
        switch (this.mode) {
            case 14:
                // Case-insensitive through Locale.ROOT lowercasing. A null name compares as "" and
                // so sorts first.
                return name(a).compareTo(name(b));
            case 15:
                // b comes before a so larger values come first. MainSuspendBlock.number turns the
                // raw last_modified field into a long.
                return Long.compare(MainSuspendBlock.number(b.getLastModified()), MainSuspendBlock.number(a.getLastModified()));
            case 23:
                // Descending order. Missing or unparsable ratings count as 0.0 and end up last
                // among non-negative ones.
                return Double.compare(rating(b), rating(a));
            default:
                return 0;
        }
    }

    public static final String name(SeriesStream series) {
        return series.getName() == null ? "" : series.getName().toLowerCase(Locale.ROOT);
    }

    public static final double rating(SeriesStream series) {
        try {
            // trim lets padded values such as " 7.5 " parse.
            return series.getRating() == null ? 0.0 : Double.parseDouble(series.getRating().trim());
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }
}
