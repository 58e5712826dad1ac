/*
 * A stateless comparator, shared through SORT_ORDER, that compares route names with
 * compareToIgnoreCase.
 */
package app.ui;

import androidx.mediarouter.media.MediaRouter;

import java.util.Comparator;

/** Orders cast routes by name, ignoring case (the cast dialog's route order). */
public final class RouteComparator implements Comparator<MediaRouter.RouteInfo> {
    public static final RouteComparator SORT_ORDER = new RouteComparator();

    @Override
    public final int compare(MediaRouter.RouteInfo first, MediaRouter.RouteInfo second) {
        // Example: "living room" and "Living Room" compare as 0, and "bedroom" sorts before
        // "Kitchen" regardless of case.
        return first.getName().compareToIgnoreCase(second.getName());
    }
}
