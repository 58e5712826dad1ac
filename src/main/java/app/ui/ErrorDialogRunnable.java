/*
 * Carries three untyped arguments and a mode number, and run() casts them according to the mode.
 * Mode 18 shows a non-cancellable dialog on a still-alive splash activity, and its only button
 * closes the whole task. Mode 20 ranks a copy of the movie catalogue into at most 20 suggestions
 * and posts the adapter to the UI thread. Any other mode does nothing.
 */
package app.ui;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.lanvefen.MovieDetailsActivity;
import com.lanvefen.MobileSplashActivity;
import com.lanvefen.VodStream;
import com.lanvefen.mobile1.R;
import java.util.ArrayList;
import java.util.List;

/** Runnable modes: 18 shows the blocking invalid-signature dialog of the splash; 20 picks the movie screen's suggestions (on a background thread) and shows them. */
public final class ErrorDialogRunnable implements Runnable {
    /**
     * The meaning and type of first, second and third depend on mode; a mismatched pair fails with
     * ClassCastException in run().
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final int mode;

    public ErrorDialogRunnable(Object first, Object second, Object third, int mode) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.mode = mode;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 18: {
                // (message, signature, splash): the app stops here; the only way out is "Sair".
                String message = (String) this.first;
                String signature = (String) this.second;
                MobileSplashActivity activity = (MobileSplashActivity) this.third;
                // A dialog cannot be shown on a finishing or destroyed activity, so the dialog is
                // skipped then.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                new AlertDialog.Builder(activity, R.style.CustomDialogTheme)
                        .setTitle("Assinatura inválida")
                        .setMessage(message + "\n\nAssinatura: " + signature)
                        .setCancelable(false)
                        .setPositiveButton("Sair", (dialog, which) -> activity.finishAffinity())
                        .show();
                return;
            }
            case 20: {
                // (suggestedMovies, movie screen, rv_suggested): same category first, without the
                // movie on screen or adult categories, at most 20; the list is set on the UI thread.
                List<VodStream> all = (List<VodStream>) this.first;
                MovieDetailsActivity activity = (MovieDetailsActivity) this.second;
                RecyclerView rv = (RecyclerView) this.third;
                List<VodStream> sameCategory = new ArrayList<>();
                List<VodStream> others = new ArrayList<>();
                // Iterating a snapshot keeps the loop independent of changes made to the shared
                // list while it runs.
                for (VodStream vod : new ArrayList<>(all)) {
                    if (vod.getStreamId() == activity.streamId
                            || MovieDetailsActivity.isAdultCategory(vod.getCategoryId() == null ? "" : vod.getCategoryId())) {
                        continue;
                    }
                    // Same-category movies keep their catalogue order and come before all the
                    // others, which also keep theirs.
                    if (activity.categoryId.equals(vod.getCategoryId())) {
                        sameCategory.add(vod);
                    } else {
                        others.add(vod);
                    }
                }
                List<VodStream> picked = new ArrayList<>(sameCategory);
                picked.addAll(others);
                // Example: 5 same-category movies and 30 others give those 5 first, then the first
                // 15 others; the subList view is copied, so the adapter does not hold a view into
                // picked.
                List<VodStream> shown = new ArrayList<>(picked.subList(0, Math.min(20, picked.size())));
                // The adapter must be set on the UI thread, because this mode runs on a background
                // thread.
                activity.runOnUiThread(() -> rv.setAdapter(new SuggestedMovieAdapter(activity, shown)));
                return;
            }
            default:
                return;
        }
    }
}
