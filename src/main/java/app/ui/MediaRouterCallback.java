/*
 * Forwards MediaRouter events to the chooser dialog. Most events go through updateRoutesIfNeeded,
 * while a selection or a newly groupable route flushes pending updates and rebuilds the route
 * lists at once. A volume change updates only the holder stored for that route's id.
 */
package app.ui;

import androidx.mediarouter.media.MediaRouter;

/** The cast dialog's router callback (mode 4, the only one): route events refresh the dialog's route lists. */
public final class MediaRouterCallback extends MediaRouter.Callback {
    public final MediaRouteChooserDialog dialog;
    public final int mode;

    public MediaRouterCallback(MediaRouteChooserDialog dialog, int mode) {
        this.dialog = dialog;
        this.mode = mode;
    }

    @Override
    public final void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
        this.dialog.updateRoutesIfNeeded();
    }

    @Override
    public final void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo route) {
        this.dialog.updateRoutesIfNeeded();
    }

    @Override
    public final void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
        // The new default route is recorded, and the pending-selection state ends before the
        // immediate rebuild, so the rebuild already sees the new route.
        this.dialog.defaultRoute = route;
        this.dialog.pendingSelection = false;
        this.dialog.flushPendingUpdates();
        this.dialog.updateRoutes();
    }

    @Override
    public final void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route) {
        this.dialog.updateRoutesIfNeeded();
    }

    /** A selected group that gained a groupable route gets its lists rebuilt at once; other changes wait for the throttle. */
    @Override
    public final void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo route) {
        boolean newGroupable = false;
        MediaRouter.GroupRouteInfo group = route.asGroup();
        // Only the dialog's default route, and only when it is a dynamic group, is scanned; any
        // other changed route takes the throttled path.
        if (route == this.dialog.defaultRoute && route.getDynamicGroupController() != null && group != null) {
            for (MediaRouter.RouteInfo other : route.getProvider().getRoutes()) {
                // A provider route counts as new when it is not selected in the group, the group
                // accepts it and the dialog does not list it as groupable yet; one such route is
                // enough to stop the scan.
                if (!route.getSelectedRoutesInGroup().contains(other) && group.isGroupable(other) && !this.dialog.groupableRoutes.contains(other)) {
                    newGroupable = true;
                    break;
                }
            }
        }
        if (newGroupable) {
            this.dialog.flushPendingUpdates();
            this.dialog.updateRoutes();
        } else {
            this.dialog.updateRoutesIfNeeded();
        }
    }

    /** Moves the route's slider, unless the user is dragging that one. */
    @Override
    public final void onRouteVolumeChanged(MediaRouter router, MediaRouter.RouteInfo route) {
        CastListAdapter.RouteHolder holder = (CastListAdapter.RouteHolder) this.dialog.routeStateMap.get(route.getId());
        // Routes with no holder in routeStateMap have no slider and are ignored.
        if (route != this.dialog.selectedRoute && holder != null) {
            holder.updateVolume();
        }
    }
}
