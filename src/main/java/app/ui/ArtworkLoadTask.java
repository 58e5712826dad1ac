/*
 * Fetches the chooser dialog's artwork off the main thread. The constructor snapshots the
 * description's bitmap and icon URI, onPreExecute clears the dialog's artwork, doInBackground
 * reuses the bitmap or decodes the URI, and onPostExecute writes image, URI and colour back.
 * Decoding reads the URI twice: once for the image size, then for a down-sampled bitmap. The
 * dialog's lastArtwork and artworkUri let a finished task skip the redraw when the same source is
 * already shown.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.palette.graphics.Palette;

import com.lanvefen.mobile1.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Objects;

/**
 * Loads the cast dialog's artwork from the session description (its bitmap, else its icon URI, scaled to
 * the art size) with a background colour for portrait art, then hands it to the dialog's header.
 */
public final class ArtworkLoadTask extends AsyncTask<Void, Void, Bitmap> {
    public final MediaRouteChooserDialog dialog;
    public final Bitmap bitmap;
    public final Uri uri;
    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs after
     * doInBackground returns; 0 means landscape art or no swatch found.
     */
    public int backgroundColor;

    public ArtworkLoadTask(MediaRouteChooserDialog dialog) {
        this.dialog = dialog;
        Bitmap icon = dialog.mediaDescription == null ? null : dialog.mediaDescription.getIconBitmap();
        // A recycled bitmap can't be drawn, so it counts as absent and the URI is tried instead.
        this.bitmap = icon != null && icon.isRecycled() ? null : icon;
        this.uri = dialog.mediaDescription == null ? null : dialog.mediaDescription.getIconUri();
    }

    @Override
    protected final void onPreExecute() {
        this.dialog.hasArtwork = false;
        this.dialog.artwork = null;
        this.dialog.artworkBackgroundColor = 0;
    }

    @Override
    protected final Bitmap doInBackground(Void... params) {
        Bitmap art = this.bitmap;
        // A usable bitmap from the description wins; the URI is read only when there is none.
        if (art == null && this.uri != null) {
            // With inJustDecodeBounds set, this first read fills outWidth and outHeight from the
            // header without allocating pixels.
            try (InputStream bounds = this.open()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(bounds, null, options);
                // A zero size means the header couldn't be parsed, so there is no artwork.
                if (options.outWidth == 0 || options.outHeight == 0) {
                    return null;
                }
                options.inJustDecodeBounds = false;
                int height = this.dialog.context.getResources().getDimensionPixelSize(R.dimen.mr_cast_meta_art_size);
                // inSampleSize is a power of two: a 1000 px tall image at a 240 px art size gives
                // 1000/240 = 4, highestOneBit 4, so about 250 px tall; an image shorter than the
                // art size gives 0, which max lifts to 1.
                options.inSampleSize = Math.max(1, Integer.highestOneBit(options.outHeight / height));
                // Checked before the full read, so a cancelled task doesn't open the source a
                // second time.
                if (this.isCancelled()) {
                    return null;
                }
                // A fresh stream is needed because the size pass has already consumed the first
                // one.
                try (InputStream stream = this.open()) {
                    art = BitmapFactory.decodeStream(stream, null, options);
                }
            } catch (IOException e) {
                // Any read failure yields no artwork instead of an exception on the worker thread.
                return null;
            }
        }
        if (art != null && art.isRecycled()) {
            return null;
        }
        // Only portrait art gets a colour: a palette limited to one colour gives its first swatch,
        // and an empty palette gives 0.
        if (art != null && art.getWidth() < art.getHeight()) {
            Palette palette = new Palette.Builder(art).maximumColorCount(1).generate();
            this.backgroundColor = palette.getSwatches().isEmpty() ? 0 : palette.getSwatches().get(0).getRgb();
        }
        return art;
    }

    // Local URIs through the content resolver, anything else over the network
    private InputStream open() throws IOException {
        // Lower-cased so a scheme like "FILE" or "Content" still takes the local branch.
        String scheme = this.uri.getScheme().toLowerCase();
        if (scheme.equals("android.resource") || scheme.equals("content") || scheme.equals("file")) {
            return this.dialog.context.getContentResolver().openInputStream(this.uri);
        }
        URLConnection connection = new URL(this.uri.toString()).openConnection();
        // 30-second connect and read limits keep a stalled server from holding the worker thread
        // indefinitely.
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        return new BufferedInputStream(connection.getInputStream());
    }

    /** Keeps a changed artwork and redraws the header. */
    @Override
    protected final void onPostExecute(Bitmap art) {
        // Cleared first so the dialog sees no running task, whether or not the artwork changed.
        this.dialog.artworkTask = null;
        // Compares the bitmap by reference and the URI by value with what was last applied; when
        // both match, the header already shows this source and nothing is redrawn.
        if (this.dialog.lastArtwork != this.bitmap || !Objects.equals(this.dialog.artworkUri, this.uri)) {
            this.dialog.lastArtwork = this.bitmap;
            this.dialog.artwork = art;
            this.dialog.artworkUri = this.uri;
            this.dialog.artworkBackgroundColor = this.backgroundColor;
            this.dialog.hasArtwork = true;
            this.dialog.updateMetadataView();
        }
    }
}
