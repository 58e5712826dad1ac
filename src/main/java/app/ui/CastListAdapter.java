/*
 * Drives the RecyclerView inside MediaRouteChooserDialog from the dialog's route lists. refresh
 * merges the member, groupable and transferable routes into one ordered list with no duplicates,
 * and rebuild recomputes which groupable routes the current group can't take before redrawing.
 * Each bound row is stored in the dialog's routeStateMap under its route id, so the dialog can
 * reach it later. RouteHolder reads the dialog's lists at bind time and sends check box and row
 * clicks back to the MediaRouter; the dialog owns all the shared state.
 */
package app.ui;

import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.mediarouter.media.MediaRouter;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvefen.mobile1.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The cast dialog's route list: the routes playing the cast and those that can join it (check box,
 * volume slider for members), then the routes the cast can be moved to.
 */
public final class CastListAdapter extends RecyclerView.Adapter<CastListAdapter.RouteHolder> {
    public final MediaRouteChooserDialog dialog;
    /**
     * Rows in display order; only refresh changes this list.
     */
    public final ArrayList<MediaRouter.RouteInfo> routes = new ArrayList<>();

    public CastListAdapter(MediaRouteChooserDialog dialog) {
        this.dialog = dialog;
        // The rows are filled straight away, so the dialog's route lists must already exist when
        // the adapter is built.
        this.refresh();
    }

    /** Rebuilds the rows from the dialog's member, groupable and transferable lists. */
    public final void refresh() {
        this.routes.clear();
        // When no members are listed, the default route heads the list so the current route still
        // gets a row.
        if (this.dialog.selectedRoutes.isEmpty()) {
            this.routes.add(this.dialog.defaultRoute);
        }
        // Order matters: members first, then groupable, then transferable; contains() drops a
        // route already added, so a route that is both selected and groupable appears once, as a
        // member.
        for (List<?> list : Arrays.asList(this.dialog.selectedRoutes, this.dialog.groupableRoutes, this.dialog.selectableRoutes)) {
            for (Object route : list) {
                if (!this.routes.contains(route)) {
                    this.routes.add((MediaRouter.RouteInfo) route);
                }
            }
        }
        this.rebuild();
    }

    /** Marks the groupable routes the group no longer accepts (shown disabled) and redraws the list. */
    public final void rebuild() {
        this.dialog.unusedRoutes.clear();
        // asGroup is null when the route isn't a group; then every groupable route is marked
        // unused and shown disabled.
        MediaRouter.GroupRouteInfo group = this.dialog.defaultRoute.asGroup();
        for (Object route : this.dialog.groupableRoutes) {
            if (group == null || !group.isGroupable((MediaRouter.RouteInfo) route)) {
                this.dialog.unusedRoutes.add(route);
            }
        }
        // notifyDataSetChanged rebinds every row, so bind sees the new unused set.
        this.notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return this.routes.size();
    }

    @Override
    public final RouteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RouteHolder(this.dialog, LayoutInflater.from(this.dialog.context).inflate(R.layout.mr_cast_route_item, parent, false));
    }

    @Override
    public final void onBindViewHolder(RouteHolder holder, int position) {
        MediaRouter.RouteInfo route = this.routes.get(position);
        // The map entry is overwritten on each bind, so it points at the holder that last showed
        // this route.
        this.dialog.routeStateMap.put(route.getId(), holder);
        holder.bind(route);
    }

    /** One route row. */
    public static final class RouteHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final MediaRouteChooserDialog dialog;
        public final TextView name;
        public final ImageView icon;
        public final CheckBox checkBox;
        public final View volumeLayout;
        public final ImageButton muteButton;
        public final SeekBar slider;
        public MediaRouter.RouteInfo route;

        public RouteHolder(MediaRouteChooserDialog dialog, View view) {
            super(view);
            this.dialog = dialog;
            this.name = view.findViewById(R.id.mr_cast_route_name);
            this.icon = view.findViewById(R.id.mr_cast_route_icon);
            this.checkBox = view.findViewById(R.id.mr_cast_checkbox);
            this.volumeLayout = view.findViewById(R.id.mr_cast_volume_layout);
            this.muteButton = view.findViewById(R.id.mr_cast_mute_button);
            this.slider = view.findViewById(R.id.mr_cast_volume_slider);
            this.checkBox.setButtonDrawable(R.drawable.mr_cast_checkbox);
            this.muteButton.setImageResource(R.drawable.mr_cast_mute_button);
            // The check box and the whole row share this listener; onClick tells them apart by the
            // view passed in.
            this.checkBox.setOnClickListener(this);
            view.setOnClickListener(this);
            // bind stores the row's route as the slider's tag before the shared change listener
            // can report moves.
            this.slider.setOnSeekBarChangeListener(dialog.volumeChangeListener);
        }

        /** Members and groupable routes get a check box (the last member can't be unchecked), members a volume slider. */
        public final void bind(MediaRouter.RouteInfo route) {
            this.route = route;
            // A route counts as a member if the router reports it selected or the dialog lists it
            // as selected.
            boolean selected = route.isSelected() || this.dialog.selectedRoutes.contains(route);
            boolean groupable = selected || this.dialog.groupableRoutes.contains(route);
            MediaRouter.GroupRouteInfo group = this.dialog.defaultRoute.asGroup();
            // A row is enabled unless marked unused, and a member only when there are at least two
            // members and the group lets it leave; with a single member its check box is disabled,
            // so the group can't be emptied.
            boolean enabled = !this.dialog.unusedRoutes.contains(route) && (!selected || this.dialog.selectedRoutes.size() >= 2 && group != null && group.isUnselectable(route));
            this.name.setText(route.getName());
            // The icon is the theme drawable for TVs, for speakers or for anything else, resolved
            // through the dialog's context.
            int attr = route.getDeviceType() == MediaRouter.RouteInfo.DEVICE_TYPE_TV ? R.attr.mediaRouteTvIconDrawable
                    : route.getDeviceType() == MediaRouter.RouteInfo.DEVICE_TYPE_SPEAKER ? R.attr.mediaRouteSpeakerIconDrawable : R.attr.mediaRouteDefaultIconDrawable;
            TypedArray styled = this.dialog.context.obtainStyledAttributes(new int[]{attr});
            this.icon.setImageDrawable(styled.getDrawable(0));
            // The TypedArray is recycled right after its drawable is read.
            styled.recycle();
            this.checkBox.setVisibility(groupable ? View.VISIBLE : View.GONE);
            this.checkBox.setChecked(selected);
            this.checkBox.setEnabled(enabled);
            // A row without a check box stays clickable so it can take the cast over; a groupable
            // row follows the check box's enabled state.
            this.itemView.setEnabled(!groupable || enabled);
            // Volume controls appear only for members that are single devices, not for a group
            // route.
            this.volumeLayout.setVisibility(selected && !route.isGroup() ? View.VISIBLE : View.GONE);
            this.slider.setTag(route);
            // The max is set before the progress, so the progress isn't clamped to a previous
            // row's smaller max.
            this.slider.setMax(route.getVolumeMax());
            this.updateVolume();
        }

        public final void setMute(boolean mute) {
            this.muteButton.setActivated(mute);
        }

        public final void updateVolume() {
            // A volume of 0 counts as muted and lights the mute button's activated state.
            this.setMute(this.route.getVolume() == 0);
            this.slider.setProgress(this.route.getVolume());
        }

        /** The check box adds the route to the group or removes it; a route outside the group takes the cast over. */
        @Override
        public final void onClick(View view) {
            // A check box has already toggled when its click arrives, so checked means add to the
            // group and unchecked means remove.
            if (view == this.checkBox && this.checkBox.isChecked()) {
                this.dialog.mediaRouter.addRouteToSelectedGroup(this.route);
            } else if (view == this.checkBox) {
                this.dialog.mediaRouter.removeRouteFromSelectedGroup(this.route);
            } else if (this.checkBox.getVisibility() != View.VISIBLE) {
                // The dialog's pendingSelection flag is raised before the transfer is requested.
                this.dialog.pendingSelection = true;
                this.dialog.mediaRouter.transferToRoute(this.route);
            }
        }
    }
}
