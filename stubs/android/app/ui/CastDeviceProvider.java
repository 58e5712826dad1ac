/*
 * Publishes one remote TV route, "TV da Sala", for the default Cast receiver with volume 10 of 20;
 * its route controller overrides nothing.
 */
package app.ui;

import android.content.Context;
import android.content.IntentFilter;
import androidx.mediarouter.media.MediaRouteDescriptor;
import androidx.mediarouter.media.MediaRouteProvider;
import androidx.mediarouter.media.MediaRouteProviderDescriptor;
import androidx.mediarouter.media.MediaRouter;
import com.google.android.gms.cast.CastMediaControlIntent;

/**
 * Stand-in for a cast device on the network (the cast host is not rebuilt, and Play services'
 * device discovery is absent under Robolectric): a route provider publishing one TV, "TV da Sala".
 */
public final class CastDeviceProvider extends MediaRouteProvider {

    public CastDeviceProvider(Context context) {
        super(context);
        IntentFilter cast = new IntentFilter();
        cast.addCategory(CastMediaControlIntent.categoryForCast(CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID));
        setDescriptor(new MediaRouteProviderDescriptor.Builder().addRoute(new MediaRouteDescriptor.Builder("tv-sala", "TV da Sala")
                .addControlFilter(cast).setDeviceType(MediaRouter.RouteInfo.DEVICE_TYPE_TV)
                .setPlaybackType(MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE)
                .setVolumeHandling(MediaRouter.RouteInfo.PLAYBACK_VOLUME_VARIABLE).setVolumeMax(20).setVolume(10).build()).build());
    }

    @Override
    public RouteController onCreateRouteController(String routeId) {
        return new RouteController() {};
    }
}
