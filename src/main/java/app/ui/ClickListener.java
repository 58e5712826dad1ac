/*
 * Handles clicks on the movie details screen by the mode fixed at construction, calling back into
 * MovieDetailsActivity.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import com.lanvefen.MovieDetailsActivity;

/** Click modes of the movie details screen: 0 player card and 1 full-screen button open the full-screen player, 2 toggles the favourite, 3 sends feedback by e-mail. */
public final class ClickListener implements View.OnClickListener {
    public final MovieDetailsActivity activity;
    public final int mode;

    public ClickListener(MovieDetailsActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
            case 1:
                this.activity.openFullScreenPlayer();
                return;
            case 2:
                // The new state is stored in isFavorite before the icon is redrawn, so
                // updateFavoriteIcon reads the updated value.
                this.activity.isFavorite = ContinueStore.toggleFavorite(this.activity, this.activity.streamId, ContentType.VOD);
                this.activity.updateFavoriteIcon();
                return;
            case 3: {
                String subject = Uri.encode("Feedback do Usuário");
                String body = Uri.encode("Olá, vim compartilhar minha opinião pra vocês melhorarem o aplicativo:\n\n");
                // Subject and body are percent-encoded so their spaces and line breaks survive
                // inside the mailto URI.
                String mailto = "mailto:feedback@mail.example?subject=" + subject + "&body=" + body;
                try {
                    // When no e-mail app handles the intent, nothing is shown and the click simply
                    // does nothing.
                    this.activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(mailto)));
                } catch (ActivityNotFoundException ignored) {
                    // No e-mail app available
                }
                return;
            }
            default:
                return;
        }
    }
}
