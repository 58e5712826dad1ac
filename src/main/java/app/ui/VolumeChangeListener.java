/*
 * Shares selectedRoute and updateHandler with the dialog. Touch start marks the dragged route, and
 * touch end schedules message 2 on UpdateHandler, which clears the mark.
 */
package app.ui;

import android.widget.SeekBar;

import androidx.mediarouter.media.MediaRouter;

/**
 * The cast dialog's volume slider listener (mode 0, the only one): dragging sets the route's volume and
 * holds back list refreshes until 500 ms after the drag ends.
 */
public final class VolumeChangeListener implements SeekBar.OnSeekBarChangeListener {
    public final MediaRouteChooserDialog dialog;
    public final int mode;

    public VolumeChangeListener(MediaRouteChooserDialog dialog, int mode) {
        this.dialog = dialog;
        this.mode = mode;
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        if (this.dialog.selectedRoute != null) {
            // A new drag within 500 ms of the last one cancels that drag's pending message 2,
            // which would otherwise clear selectedRoute mid-drag; for example, release and then
            // touch again 300 ms later.
            this.dialog.updateHandler.removeMessages(2);
        }
        this.dialog.selectedRoute = (MediaRouter.RouteInfo) seekBar.getTag();
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        this.dialog.updateHandler.sendEmptyMessageDelayed(2, 500L);
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags send volume; programmatic setProgress calls report fromUser false and
        // send nothing back to the route.
        if (fromUser) {
            MediaRouter.RouteInfo route = (MediaRouter.RouteInfo) seekBar.getTag();
            CastListAdapter.RouteHolder holder = (CastListAdapter.RouteHolder) this.dialog.routeStateMap.get(route.getId());
            if (holder != null) {
                // The row's mute state follows a zero volume; a route with no holder in
                // routeStateMap still gets the volume request.
                holder.setMute(progress == 0);
            }
            route.requestSetVolume(progress);
        }
    }
}
