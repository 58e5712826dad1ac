/*
 * Shows a cast dialog that lists media routes from defaultRoute's provider, with a header showing
 * the current media session's title, subtitle and blurred artwork. Router and session-controller
 * callbacks are registered only between onAttachedToWindow and onDetachedFromWindow, which the
 * attached flag tracks. Views exist only after onCreate, which the created flag tracks. Route and
 * metadata refreshes are deferred by setting pendingUpdate or pendingMetadata while selectedRoute
 * is set, pendingSelection holds or the views are missing, and flushPendingUpdates replays them
 * later. List rebuilds are throttled to one per 300 ms through updateHandler.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadata;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvefen.mobile1.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public final class MediaRouteChooserDialog extends AppCompatDialog {
    /**
     * Assigned 0 in the static initializer and not changed in this class.
     */
    public static final int defaultValue;
    public CastListAdapter listAdapter;
    public VolumeChangeListener volumeChangeListener;
    /**
     * Created empty in onCreate, so this and routeIconMap are null before the dialog is created.
     */
    public HashMap routeStateMap;
    /**
     * While non-null, updateMetadataView and updateRoutesIfNeeded skip their work and set the
     * matching pending flag instead; pendingSelection has the same effect.
     */
    public MediaRouter.RouteInfo selectedRoute;
    public HashMap routeIconMap;
    public boolean pendingSelection;
    /**
     * Set when a route refresh or metadata refresh was deferred, so flushPendingUpdates knows
     * which to replay.
     */
    public boolean pendingUpdate;
    public boolean pendingMetadata;
    public ImageButton closeButton;
    public Button stopButton;
    public ImageView metadataBackground;
    public View metadataScrim;
    public ImageView metadataArt;
    public TextView titleView;
    public TextView subtitleView;
    public String placeholderTitle;
    public MediaControllerCompat mediaController;
    public MediaDescriptionCompat mediaDescription;
    /**
     * Load in progress, if any; while it exists, updateArtwork compares against its bitmap and uri
     * instead of lastArtwork and artworkUri, and cancels it before starting another.
     */
    public ArtworkLoadTask artworkTask;
    public Bitmap lastArtwork;
    public Uri artworkUri;
    /**
     * One-shot artwork handoff: updateMetadataView draws artwork with artworkBackgroundColor when
     * hasArtwork is true and the bitmap is live, then resets all three to false, null and 0.
     */
    public boolean hasArtwork;
    public Bitmap artwork;
    public int artworkBackgroundColor;
    public boolean created;
    public boolean attached;
    /**
     * Uptime in ms of the last list rebuild, used as the base of the 300 ms throttle in
     * updateRoutesIfNeeded; starts at 0.
     */
    public long lastUpdateTime;
    public RecyclerView recyclerView;
    /**
     * Starts as the empty selector; removeIneligibleRoutes drops routes that don't match the
     * current one.
     */
    public MediaRouteSelector routeSelector = MediaRouteSelector.EMPTY;
    /**
     * Rebuilt together by updateRoutes: routes selected in defaultRoute's group, routes it can
     * transfer to, and routes it can add to its group.
     */
    public final ArrayList selectedRoutes = new ArrayList();
    public final ArrayList selectableRoutes = new ArrayList();
    public final ArrayList groupableRoutes = new ArrayList();
    public final ArrayList unusedRoutes = new ArrayList();
    public final UpdateHandler updateHandler = new UpdateHandler(this, 4);
    public final Context context = this.getContext();
    public final MediaRouter mediaRouter = MediaRouter.getInstance(this.context);
    public final boolean featureEnabledFlag = MediaRouter.isGroupVolumeUxEnabled();
    public final MediaRouterCallback mediaRouterCallback = new MediaRouterCallback(this, 4);
    /**
     * Captured from the router at construction; it is removed from the candidate lists, and its
     * selection state decides whether the dialog dismisses itself.
     */
    public MediaRouter.RouteInfo defaultRoute = this.mediaRouter.getSelectedRoute();
    public final MediaControllerCallback mediaControllerCallback = new MediaControllerCallback(this, 1);

    static {
        defaultValue = 0;
    }

    public MediaRouteChooserDialog(Context context) {
        this(ThemeUtils.wrapContext(context, false));
    }

    private MediaRouteChooserDialog(ContextThemeWrapper wrapper) {
        super(wrapper, MediaRouteChooserDialog.themeResId(wrapper));
        // Runs before attachment, so attached is still false and no controller is created here;
        // onAttachedToWindow repeats the call once attached.
        this.setMediaSession(this.mediaRouter.getMediaSessionToken());
    }

    // Uses the media route theme of the wrapped context, or the default dialog theme when none is set
    private static int themeResId(Context wrapper) {
        int themeResId = ThemeUtils.getThemeResId(wrapper, R.attr.mediaRouteTheme);
        return themeResId == 0 ? ThemeUtils.getDefaultTheme(wrapper) : themeResId;
    }

    /**
     * Edits the list in place, walking from the end so each removal leaves the indices still to
     * visit unchanged. A route is dropped if it is the default or Bluetooth route, is disabled,
     * falls outside routeSelector, or is defaultRoute itself.
     */
    public final void removeIneligibleRoutes(List routes) {
        for(int i = routes.size() - 1; i >= 0; --i) {
            MediaRouter.RouteInfo route = (MediaRouter.RouteInfo)routes.get(i);
            if(route.isDefaultOrBluetooth() || !route.isEnabled() || !route.matchesSelector(this.routeSelector) || this.defaultRoute == route) {
                routes.remove(i);
            }
        }
    }

    public final void updateArtwork() {
        Bitmap iconBitmap;
        MediaDescriptionCompat description = this.mediaDescription;
        Bitmap currentBitmap = null;
        if(description == null) {
            iconBitmap = null;
        }
        else {
            iconBitmap = description.getIconBitmap();
        }
        Uri iconUri = description == null ? null : description.getIconUri();
        // A running task's bitmap and uri stand for the artwork being loaded, so they are compared
        // instead of the last finished one.
        ArtworkLoadTask task = this.artworkTask;
        if(task == null) {
            currentBitmap = this.lastArtwork;
        }
        else {
            currentBitmap = task.bitmap;
        }
        Uri currentUri = task == null ? this.artworkUri : task.uri;
        // Skips reloading when the wanted icon is already current or pending: the same non-null
        // bitmap object, or both bitmaps null with equal URIs (both null included). Any other
        // difference cancels the running task and starts a fresh ArtworkLoadTask.
        if(currentBitmap == iconBitmap && (currentBitmap != null || Objects.equals(currentUri, iconUri))) {
            return;
        }
        if(this.artworkTask != null) {
            this.artworkTask.cancel(true);
        }
        ArtworkLoadTask newTask = new ArtworkLoadTask(this);
        this.artworkTask = newTask;
        newTask.execute(new Void[0]);
    }

    public final void setMediaSession(MediaSessionCompat.Token token) {
        // The old controller is unregistered first, so a replaced session stops delivering
        // callbacks.
        if(this.mediaController != null) {
            this.mediaController.unregisterCallback(this.mediaControllerCallback);
            this.mediaController = null;
        }
        // A controller is built only while attached; passing null, or calling while detached, just
        // releases the old one.
        if(token != null && this.attached) {
            this.mediaController = new MediaControllerCompat(this.context, token);
            this.mediaController.registerCallback(this.mediaControllerCallback);
            MediaMetadata metadata = ((android.media.session.MediaController)this.mediaController.getMediaController()).getMetadata();
            MediaMetadataCompat metadataCompat;
            if(metadata != null) {
                // Convert the framework metadata to the compat type through a parcel
                Parcel parcel = Parcel.obtain();
                metadata.writeToParcel(parcel, 0);
                // Rewinds to the start so the compat creator reads what was just written; recycle
                // then returns the parcel to the pool.
                parcel.setDataPosition(0);
                metadataCompat = MediaMetadataCompat.CREATOR.createFromParcel(parcel);
                parcel.recycle();
            }
            else {
                metadataCompat = null;
            }
            // With no session metadata the description is null, so the header later shows the
            // placeholder title and hides the subtitle.
            this.mediaDescription = metadataCompat == null ? null : metadataCompat.getDescription();
            this.updateArtwork();
            this.updateMetadataView();
        }
    }

    /**
     * Null throws IllegalArgumentException and an equal selector changes nothing. While detached the
     * selector is only stored; onAttachedToWindow registers with it later.
     */
    public final void setRouteSelector(MediaRouteSelector selector) {
        if(selector != null) {
            if(!this.routeSelector.equals(selector)) {
                this.routeSelector = selector;
                if(this.attached) {
                    this.mediaRouter.removeCallback(this.mediaRouterCallback);
                    // Flag 1 is MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN; the old
                    // registration is removed first so the callback follows only the new selector.
                    this.mediaRouter.addCallback(selector, this.mediaRouterCallback, 1);
                    this.updateRoutes();
                }
            }
            return;
        }
        throw new IllegalArgumentException("selector must not be null");
    }

    public final void updateLayout() {
        Context context = this.context;
        // Tablets get a computed dialog width and wrap-content height (-2); other devices fill the
        // screen (-1 is MATCH_PARENT).
        int width = context.getResources().getBoolean(R.bool.is_tablet) ? ScreenUtils.getDialogWidth(context) : ViewGroup.LayoutParams.MATCH_PARENT;
        int height = context.getResources().getBoolean(R.bool.is_tablet) ? -2 : -1;
        this.getWindow().setLayout(width, height);
        // With no task pending, clearing these makes updateArtwork start a load whenever the
        // description carries an icon bitmap or URI; with neither, it returns early.
        this.lastArtwork = null;
        this.artworkUri = null;
        this.updateArtwork();
        this.updateMetadataView();
        this.updateRoutesIfNeeded();
    }

    public final void updateMetadataView() {
        CharSequence subtitle;
        // Defer while a route change is in progress or before the views are created
        if(this.selectedRoute != null || this.pendingSelection || !this.created) {
            this.pendingMetadata = true;
        }
        else {
            this.pendingMetadata = false;
            // Dismisses when defaultRoute is no longer selected or is the default or Bluetooth
            // route.
            if(!this.defaultRoute.isSelected() || this.defaultRoute.isDefaultOrBluetooth()) {
                this.dismiss();
            }
            // Art shows only when hasArtwork is set and artwork is non-null and not recycled;
            // otherwise the art and scrim are hidden and the background cleared.
            if(!this.hasArtwork || this.artwork != null && this.artwork.isRecycled() || this.artwork == null) {
                if(this.artwork != null && this.artwork.isRecycled()) {
                    Objects.toString(this.artwork);
                }
                this.metadataArt.setVisibility(View.GONE);
                this.metadataScrim.setVisibility(View.GONE);
                this.metadataBackground.setImageBitmap(null);
            }
            else {
                this.metadataArt.setVisibility(View.VISIBLE);
                this.metadataArt.setImageBitmap(this.artwork);
                this.metadataArt.setBackgroundColor(this.artworkBackgroundColor);
                this.metadataScrim.setVisibility(View.VISIBLE);
                Bitmap source = this.artwork;
                // Blurs the artwork with RenderScript at radius 10 for the background, while the
                // sharp original stays in metadataArt. Every RenderScript object is destroyed once
                // the result is copied out.
                RenderScript renderScript = RenderScript.create(this.context);
                Allocation input = Allocation.createFromBitmap(renderScript, source);
                Allocation output = Allocation.createTyped(renderScript, input.getType());
                ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
                blur.setRadius(10.0f);
                blur.setInput(input);
                blur.forEach(output);
                // copy makes a mutable bitmap with the same config to receive the blurred pixels.
                Bitmap blurred = source.copy(source.getConfig(), true);
                output.copyTo(blurred);
                input.destroy();
                output.destroy();
                blur.destroy();
                renderScript.destroy();
                this.metadataBackground.setImageBitmap(blurred);
            }
            // Consumes the handoff, so a later call shows art only if these fields are filled
            // again.
            this.hasArtwork = false;
            this.artwork = null;
            this.artworkBackgroundColor = 0;
            CharSequence title = this.mediaDescription == null ? null : this.mediaDescription.getTitle();
            if(this.mediaDescription == null) {
                subtitle = null;
            }
            else {
                subtitle = this.mediaDescription.getSubtitle();
            }
            boolean titleEmpty = TextUtils.isEmpty(title);
            boolean subtitleEmpty = TextUtils.isEmpty(subtitle);
            // An empty or null title falls back to the placeholder string loaded in onCreate; an
            // empty subtitle hides its view.
            if(titleEmpty) {
                this.titleView.setText(this.placeholderTitle);
            }
            else {
                this.titleView.setText(title);
            }
            if(subtitleEmpty) {
                this.subtitleView.setVisibility(View.GONE);
                return;
            }
            this.subtitleView.setText(subtitle);
            this.subtitleView.setVisibility(View.VISIBLE);
        }
    }

    public final void updateRoutes() {
        this.selectedRoutes.clear();
        this.selectableRoutes.clear();
        ArrayList groupable = this.groupableRoutes;
        groupable.clear();
        // Selected routes come straight from defaultRoute's group; candidates are every route of
        // its provider, classified by the group controller.
        this.selectedRoutes.addAll(Collections.unmodifiableList(this.defaultRoute.getSelectedRoutesInGroup()));
        MediaRouter.ProviderInfo provider = this.defaultRoute.getProvider();
        // Throws NullPointerException if defaultRoute has no provider.
        provider.getClass();
        for(Object item: Collections.unmodifiableList(provider.getRoutes())) {
            MediaRouter.RouteInfo route = (MediaRouter.RouteInfo)item;
            MediaRouter.GroupRouteInfo controller = this.defaultRoute.asGroup();
            // When defaultRoute is not a group, every route is skipped and both candidate lists
            // stay empty.
            if(controller == null) {
                continue;
            }
            if(controller.isTransferable(route)) {
                this.selectableRoutes.add(route);
            }
            if(controller.isGroupable(route)) {
                groupable.add(route);
            }
        }
        // Filtering happens after classification, so a route eligible for both lists is removed
        // from both by the same rules.
        this.removeIneligibleRoutes(this.selectableRoutes);
        this.removeIneligibleRoutes(groupable);
        Collections.sort(this.selectedRoutes, RouteComparator.SORT_ORDER);
        Collections.sort(this.selectableRoutes, RouteComparator.SORT_ORDER);
        Collections.sort(groupable, RouteComparator.SORT_ORDER);
        this.listAdapter.refresh();
    }

    public final void updateRoutesIfNeeded() {
        if(this.attached) {
            // Throttle: with the last rebuild at 1000 and a call at 1200, 200 < 300, so any queued
            // message 1 is replaced by one posted for 1300 and nothing rebuilds now.
            if(SystemClock.uptimeMillis() - this.lastUpdateTime < 300L) {
                this.updateHandler.removeMessages(1);
                UpdateHandler handler = this.updateHandler;
                handler.sendEmptyMessageAtTime(1, this.lastUpdateTime + 300L);
                return;
            }
            // Deferred like updateMetadataView; flushPendingUpdates replays it.
            if(this.selectedRoute != null || this.pendingSelection || !this.created) {
                this.pendingUpdate = true;
                return;
            }
            this.pendingUpdate = false;
            if(!this.defaultRoute.isSelected() || this.defaultRoute.isDefaultOrBluetooth()) {
                this.dismiss();
            }
            // Stamped before rebuilding, so calls within the next 300 ms are postponed.
            this.lastUpdateTime = SystemClock.uptimeMillis();
            this.listAdapter.rebuild();
        }
    }

    public final void flushPendingUpdates() {
        // Replays the refreshes that were deferred; each may defer again if a selection is still
        // in progress.
        if(this.pendingUpdate) {
            this.updateRoutesIfNeeded();
        }
        if(this.pendingMetadata) {
            this.updateMetadataView();
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // attached must be set before setMediaSession, which creates a controller only while
        // attached.
        this.attached = true;
        // Registers for the current selector with active scanning (flag 1); setRouteSelector
        // re-registers if the selector changes while attached.
        this.mediaRouter.addCallback(this.routeSelector, this.mediaRouterCallback, 1);
        this.updateRoutes();
        this.setMediaSession(this.mediaRouter.getMediaSessionToken());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.mr_cast_dialog);
        this.getWindow().getDecorView().setBackgroundColor(ContextCompat.getColor(this.context, ThemeUtils.isLightTheme(this.context) ? R.color.mr_dynamic_dialog_background_light : R.color.mr_dynamic_dialog_background_dark));
        this.closeButton = (ImageButton)this.findViewById(R.id.mr_cast_close_button);
        // -1 is opaque white (0xFFFFFFFF) for the icon tint, matching the white button and header
        // text below.
        this.closeButton.setColorFilter(-1);
        // The close and stop buttons share one listener class, told apart by the second argument.
        this.closeButton.setOnClickListener(new CastDialogClickListener(this, 0));
        this.stopButton = this.findViewById(R.id.mr_cast_stop_button);
        this.stopButton.setTextColor(-1);
        this.stopButton.setOnClickListener(new CastDialogClickListener(this, 1));
        CastListAdapter adapter = new CastListAdapter(this);
        this.listAdapter = adapter;
        RecyclerView list = (RecyclerView)this.findViewById(R.id.mr_cast_list);
        this.recyclerView = list;
        list.setAdapter(adapter);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        this.volumeChangeListener = new VolumeChangeListener(this, 0);
        this.routeStateMap = new HashMap();
        this.routeIconMap = new HashMap();
        this.metadataBackground = this.findViewById(R.id.mr_cast_meta_background);
        this.metadataScrim = this.findViewById(R.id.mr_cast_meta_black_scrim);
        this.metadataArt = this.findViewById(R.id.mr_cast_meta_art);
        TextView title = this.findViewById(R.id.mr_cast_meta_title);
        this.titleView = title;
        title.setTextColor(-1);
        TextView subtitle = this.findViewById(R.id.mr_cast_meta_subtitle);
        this.subtitleView = subtitle;
        subtitle.setTextColor(-1);
        this.placeholderTitle = this.context.getResources().getString(R.string.mr_cast_dialog_title_view_placeholder);
        // Set before updateLayout, so its metadata and route refreshes run instead of being
        // deferred.
        this.created = true;
        this.updateLayout();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.attached = false;
        this.mediaRouter.removeCallback(this.mediaRouterCallback);
        // Drops every queued message, including a throttled route refresh, so none runs after
        // detachment.
        this.updateHandler.removeCallbacksAndMessages(null);
        // attached is already false, so this only unregisters and releases the controller.
        this.setMediaSession(null);
    }
}
