package app.ui;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.mediarouter.media.MediaRouteProvider;
import androidx.mediarouter.media.MediaRouter;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvefen.mobile1.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The cast dialog's route list: the routes playing the cast (check box and volume slider), a header and the
 * routes that can join the group, then a header and the routes the cast can be moved to.
 */
public final class CastListAdapter extends RecyclerView.Adapter<CastListAdapter.RouteHolder> {
    public static final int HEADER = 0;
    public static final int ROUTE = 1;
    public static final int TRANSFER = 2;
    public final MediaRouteChooserDialog dialog;
    public final ArrayList<Object> items = new ArrayList<>();
    public final ArrayList<Integer> types = new ArrayList<>();

    public CastListAdapter(MediaRouteChooserDialog dialog) {
        this.dialog = dialog;
        this.refresh();
    }

    /** Rebuilds the items from the dialog's member, groupable and transferable lists. */
    public final void refresh() {
        this.items.clear();
        this.types.clear();
        MediaRouter.RouteInfo current = this.dialog.defaultRoute;
        MediaRouteProvider.DynamicGroupRouteController controller = current.getDynamicGroupController();
        if (this.dialog.selectedRoutes.isEmpty()) {
            this.add(current, ROUTE);
        }
        for (Object route : this.dialog.selectedRoutes) {
            this.add(route, ROUTE);
        }
        boolean header = false;
        for (Object route : this.dialog.groupableRoutes) {
            if (!this.dialog.selectedRoutes.contains(route)) {
                if (!header) {
                    String title = controller == null ? null : controller.getGroupableSelectionTitle();
                    this.add(TextUtils.isEmpty(title) ? this.dialog.context.getString(R.string.mr_dialog_groupable_header) : title, HEADER);
                    header = true;
                }
                this.add(route, ROUTE);
            }
        }
        header = false;
        for (Object route : this.dialog.selectableRoutes) {
            if (route != current) {
                if (!header) {
                    String title = controller == null ? null : controller.getTransferableSectionTitle();
                    this.add(TextUtils.isEmpty(title) ? this.dialog.context.getString(R.string.mr_dialog_transferable_header) : title, HEADER);
                    header = true;
                }
                this.add(route, TRANSFER);
            }
        }
        this.rebuild();
    }

    private void add(Object item, int type) {
        this.items.add(item);
        this.types.add(type);
    }

    /** Marks the listed groupable routes the group no longer accepts (shown disabled) and redraws the list. */
    public final void rebuild() {
        this.dialog.unusedRoutes.clear();
        MediaRouter.GroupRouteInfo group = this.dialog.defaultRoute.asGroup();
        for (Object route : this.dialog.groupableRoutes) {
            if (group == null || !group.isGroupable((MediaRouter.RouteInfo) route)) {
                this.dialog.unusedRoutes.add(route);
            }
        }
        this.notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        return this.types.get(position);
    }

    @Override
    public final RouteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == HEADER ? R.layout.mr_cast_header_item : viewType == ROUTE ? R.layout.mr_cast_route_item : R.layout.mr_cast_group_item;
        return new RouteHolder(this.dialog, LayoutInflater.from(this.dialog.context).inflate(layout, parent, false));
    }

    @Override
    public final void onBindViewHolder(RouteHolder holder, int position) {
        Object item = this.items.get(position);
        int type = this.types.get(position);
        if (type == HEADER) {
            holder.name.setText((String) item);
        } else if (type == ROUTE) {
            this.dialog.routeStateMap.put(((MediaRouter.RouteInfo) item).getId(), holder);
            holder.bindRoute((MediaRouter.RouteInfo) item);
        } else {
            holder.bindTransfer((MediaRouter.RouteInfo) item);
        }
    }

    /** One row: a header, a route with check box and volume, or a route to move the cast to. */
    public static final class RouteHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final MediaRouteChooserDialog dialog;
        public final TextView name;
        public final ImageView icon;
        public final ProgressBar progress;
        public final CheckBox checkBox;
        public final View volumeLayout;
        public final ImageButton muteButton;
        public final SeekBar slider;
        public MediaRouter.RouteInfo route;

        public RouteHolder(MediaRouteChooserDialog dialog, View view) {
            super(view);
            this.dialog = dialog;
            TextView header = view.findViewById(R.id.mr_cast_header_name);
            TextView routeName = view.findViewById(R.id.mr_cast_route_name);
            this.name = header != null ? header : routeName != null ? routeName : (TextView) view.findViewById(R.id.mr_cast_group_name);
            ImageView routeIcon = view.findViewById(R.id.mr_cast_route_icon);
            this.icon = routeIcon != null ? routeIcon : (ImageView) view.findViewById(R.id.mr_cast_group_icon);
            ProgressBar routeProgress = view.findViewById(R.id.mr_cast_route_progress_bar);
            this.progress = routeProgress != null ? routeProgress : (ProgressBar) view.findViewById(R.id.mr_cast_group_progress_bar);
            this.checkBox = view.findViewById(R.id.mr_cast_checkbox);
            this.volumeLayout = view.findViewById(R.id.mr_cast_volume_layout);
            this.muteButton = view.findViewById(R.id.mr_cast_mute_button);
            this.slider = view.findViewById(R.id.mr_cast_volume_slider);
            if (this.checkBox != null) {
                this.checkBox.setButtonDrawable(R.drawable.mr_cast_checkbox);
                this.muteButton.setImageResource(R.drawable.mr_cast_mute_button);
            }
        }

        /** A member or groupable route: checked when in the group; the last member of a group can't be unchecked. */
        public final void bindRoute(MediaRouter.RouteInfo route) {
            this.route = route;
            MediaRouter.GroupRouteInfo group = this.dialog.defaultRoute.asGroup();
            boolean selected = this.isSelected(route);
            boolean enabled = !this.dialog.unusedRoutes.contains(route) && (!selected || this.dialog.defaultRoute.getSelectedRoutesInGroup().size() >= 2 && group != null && group.isUnselectable(route));
            this.name.setText(route.getName());
            this.icon.setImageDrawable(this.iconFor(route));
            this.icon.setVisibility(View.VISIBLE);
            this.progress.setVisibility(View.INVISIBLE);
            this.checkBox.setChecked(selected);
            this.checkBox.setEnabled(enabled);
            this.itemView.setEnabled(enabled);
            this.checkBox.setOnClickListener(this);
            this.itemView.setOnClickListener(this);
            this.volumeLayout.setVisibility(selected && !route.isGroup() ? View.VISIBLE : View.GONE);
            this.muteButton.setActivated(route.getVolume() == 0);
            this.muteButton.setEnabled(selected);
            this.muteButton.setOnClickListener(this);
            this.slider.setEnabled(selected);
            this.slider.setTag(route);
            this.slider.setMax(route.getVolumeMax());
            this.slider.setProgress(route.getVolume());
            this.slider.setOnSeekBarChangeListener(this.dialog.adapterCallback);
        }

        /** A route the cast can move to; the one already playing alone is disabled. */
        public final void bindTransfer(MediaRouter.RouteInfo route) {
            this.route = route;
            List<MediaRouter.RouteInfo> members = this.dialog.defaultRoute.getSelectedRoutesInGroup();
            this.itemView.setEnabled(!(members.size() == 1 && members.get(0) == route));
            this.name.setText(route.getName());
            this.icon.setImageDrawable(this.iconFor(route));
            this.icon.setVisibility(View.VISIBLE);
            this.progress.setVisibility(View.INVISIBLE);
            this.itemView.setOnClickListener(this);
        }

        private boolean isSelected(MediaRouter.RouteInfo route) {
            MediaRouter.GroupRouteInfo group = this.dialog.defaultRoute.asGroup();
            return route.isSelected() || group != null && group.getSelectionState(route) == MediaRouteProvider.DynamicGroupRouteController.DynamicRouteDescriptor.SELECTED;
        }

        // The route's own icon, else one for its device type from the router theme
        private Drawable iconFor(MediaRouter.RouteInfo route) {
            if (route.getIconUri() != null) {
                try (InputStream stream = this.dialog.context.getContentResolver().openInputStream(route.getIconUri())) {
                    Drawable drawable = Drawable.createFromStream(stream, null);
                    if (drawable != null) {
                        return drawable;
                    }
                } catch (IOException e) {
                    // falls back to the device type icon
                }
            }
            int attr = route.getDeviceType() == MediaRouter.RouteInfo.DEVICE_TYPE_TV ? R.attr.mediaRouteTvIconDrawable
                    : route.getDeviceType() == MediaRouter.RouteInfo.DEVICE_TYPE_SPEAKER ? R.attr.mediaRouteSpeakerIconDrawable
                    : route.isGroup() ? R.attr.mediaRouteSpeakerGroupIconDrawable : R.attr.mediaRouteDefaultIconDrawable;
            TypedArray styled = this.dialog.context.obtainStyledAttributes(new int[]{attr});
            Drawable drawable = styled.getDrawable(0);
            styled.recycle();
            return drawable;
        }

        /** Shows the route muted (0) or not, keeping the last volume to restore on unmute. */
        public final void setMute(boolean mute) {
            if (this.muteButton.isActivated() != mute) {
                this.muteButton.setActivated(mute);
                if (mute) {
                    this.dialog.routeIconMap.put(this.route.getId(), this.slider.getProgress());
                } else {
                    this.dialog.routeIconMap.remove(this.route.getId());
                }
            }
        }

        public final void updateVolume() {
            int volume = this.route.getVolume();
            this.setMute(volume == 0);
            this.slider.setProgress(volume);
        }

        /** Check box or row: adds the route to the group or removes it; mute: toggles; transfer row: moves the cast. */
        @Override
        public final void onClick(View view) {
            if (view == this.muteButton) {
                if (this.dialog.selectedRoute != null) {
                    this.dialog.updateHandler.removeMessages(2);
                }
                this.dialog.selectedRoute = this.route;
                boolean mute = !view.isActivated();
                Integer unmuted = (Integer) this.dialog.routeIconMap.get(this.route.getId());
                int volume = mute ? 0 : unmuted == null ? 1 : Math.max(1, unmuted);
                this.setMute(mute);
                this.slider.setProgress(volume);
                this.route.requestSetVolume(volume);
                this.dialog.updateHandler.sendEmptyMessageDelayed(2, 500L);
            } else if (this.checkBox == null) {
                this.dialog.pendingSelection = true;
                this.dialog.mediaRouter.transferToRoute(this.route);
                this.icon.setVisibility(View.INVISIBLE);
                this.progress.setVisibility(View.VISIBLE);
            } else {
                boolean select = !this.isSelected(this.route);
                if (select) {
                    this.dialog.mediaRouter.addRouteToSelectedGroup(this.route);
                } else {
                    this.dialog.mediaRouter.removeRouteFromSelectedGroup(this.route);
                }
                this.checkBox.setChecked(select);
                this.checkBox.setEnabled(false);
                this.itemView.setEnabled(false);
                if (select) {
                    this.icon.setVisibility(View.INVISIBLE);
                    this.progress.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
