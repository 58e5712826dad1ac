package app.ui;

import android.content.Context;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import androidx.mediarouter.media.MediaRouter;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.internal.zzar;
import com.google.android.gms.common.api.PendingResult;

/**
 * Stand-in for a session with a cast device (the cast host is not rebuilt, and Play services is
 * absent under Robolectric): it reports connected; its remote client keeps the last load request
 * and, as the cast framework does, shows the loaded item in a media session on the MediaRouter.
 */
public final class CastDeviceSession extends CastSession {
    public final Client client;

    public CastDeviceSession(Context context) {
        super(context, "cast", "stand-in", null, null, null);
        client = new Client(context);
    }

    @Override
    public boolean isConnected() {
        return true;
    }

    @Override
    public RemoteMediaClient getRemoteMediaClient() {
        return client;
    }

    /** The device's media channel. */
    public static final class Client extends RemoteMediaClient {
        public final MediaSessionCompat mediaSession;
        public MediaLoadRequestData loaded;
        public MediaMetadataCompat metadata;

        Client(Context context) {
            super(new zzar(null));
            mediaSession = new MediaSessionCompat(context, "cast");
            mediaSession.setActive(true);
            MediaRouter.getInstance(context).setMediaSessionCompat(mediaSession);
        }

        @Override
        public PendingResult<MediaChannelResult> load(MediaLoadRequestData request) {
            loaded = request;
            MediaMetadata info = request.getMediaInfo().getMetadata();
            metadata = new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, info.getString(MediaMetadata.KEY_TITLE))
                    .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, info.hasImages() ? info.getImages().get(0).getUrl().toString() : null)
                    .build();
            mediaSession.setMetadata(metadata);
            // Returns null and sends nothing to a receiver, unlike the Cast SDK's
            // RemoteMediaClient.load, which returns a PendingResult for the request, so callers
            // here must not wait on the result.
            return null;
        }
    }
}
