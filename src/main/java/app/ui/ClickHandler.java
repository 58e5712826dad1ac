/*
 * Routes a click on one of the TV player's controls to the action picked by mode, which is fixed
 * when the listener is built. Each action reads and changes TvPlayerActivity's public fields
 * directly. Most actions first call scheduleAutoHide so the overlay stays up while the user acts.
 * The current channel is read from MainActivity.currentChannel at click time, never stored. The
 * helpers below handle the adult lock (SharedPreferences plus a parental dialog), quality variants
 * matched by base name, cycling audio tracks through media3 overrides, and a reminder posted on
 * the activity's handler.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.Tracks;
import com.lanvefen.EpgListing;
import com.lanvefen.LiveStream;
import com.lanvefen.MainActivity;
import com.lanvefen.TvPlayerActivity;
import common.EpgCache;
import java.util.ArrayList;
import java.util.List;

/**
 * The TV player's buttons. Sidebar: 0 schedule a reminder for the next programme, 1 favourites,
 * 2 all channels, 11 search. Info bar: 3/13 other qualities of the channel, 4 aspect ratio,
 * 5 favourite, 6 feedback, 7 previous channel, 8 next audio track, 9 the adult-channel lock.
 * 10 (the picture) opens the channel overlay.
 */
public final class ClickHandler implements View.OnClickListener {
    public final int mode;
    public final TvPlayerActivity activity;

    public ClickHandler(int mode, TvPlayerActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        TvPlayerActivity a = activity;
        // Read once per click. A null channel makes the reminder, quality and favourite actions do
        // nothing, and the feedback mail then names an empty channel.
        LiveStream current = MainActivity.currentChannel;
        switch (mode) {
            case 0:
                if (current != null) {
                    // The EPG arrives asynchronously; the lambda captures current, so the reminder
                    // keeps this click's channel even if the user switches before the answer
                    // comes.
                    EpgCache.fetchEpg(a.dnsBase, a.username, a.password, current.getStreamId(), a.epgRepository, listings -> scheduleNext(current, listings));
                }
                break;
            case 1:
                a.tvCategoryTitle.setText("Favoritos");
                // Category id "-1" is the favourites list and "0" all channels; case 5 relies on
                // the same "-1". The search text is cleared here.
                a.loadChannels("-1", "");
                break;
            case 2:
                a.tvCategoryTitle.setText("Todos os Canais");
                a.loadChannels("0", "");
                break;
            case 3:
            case 13:
                a.scheduleAutoHide();
                if (current != null) {
                    chooseQuality(current);
                }
                break;
            case 4:
                a.scheduleAutoHide();
                // Cycles 1→2→3→4→1: mode 4 gives 4 % 4 + 1 = 1, and a starting value of 0 also
                // becomes 1. The names array is indexed by mode − 1, so the mode has to stay
                // within 1..4.
                a.aspectRatioMode = a.aspectRatioMode % 4 + 1;
                a.applyAspectRatioSetting();
                String[] names = {"Ajustar", "Preencher", "16:9", "4:3"};
                Toast.makeText(a, "Tela: " + names[a.aspectRatioMode - 1], Toast.LENGTH_SHORT).show();
                break;
            case 5:
                a.scheduleAutoHide();
                if (current != null) {
                    boolean favorite = ContinueStore.toggleFavorite(a, current.getStreamId(), ContentType.LIVE);
                    a.updateFavoriteIcon(current);
                    Toast.makeText(a, favorite ? "Adicionado aos favoritos" : "Removido dos favoritos", Toast.LENGTH_SHORT).show();
                    // When the favourites list is showing, it is reloaded with the current search
                    // so a removed channel disappears at once.
                    if ("-1".equals(a.selectedCategoryId)) {
                        a.loadChannels("-1", a.searchQuery);
                    }
                }
                break;
            case 6:
                String channel = current != null ? current.getName() : "";
                String subject = Uri.encode("Feedback do Usuário");
                // Subject and body are percent-encoded separately, so spaces, the line breaks and
                // the channel name cannot break the mailto query.
                String body = Uri.encode("Olá, encontrei um problema no canal " + channel + ":\n\n");
                try {
                    a.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@mail.example?subject=" + subject + "&body=" + body)));
                } catch (ActivityNotFoundException ignored) {
                    Toast.makeText(a, "Nenhum aplicativo de e-mail encontrado", Toast.LENGTH_SHORT).show();
                }
                break;
            case 7:
                if (a.previousStream != null) {
                    a.playStream(a.previousStream, true);
                } else {
                    a.scheduleAutoHide();
                    Toast.makeText(a, "Nenhum canal anterior", Toast.LENGTH_SHORT).show();
                }
                break;
            case 8:
                a.scheduleAutoHide();
                nextAudioTrack();
                break;
            case 9:
                a.scheduleAutoHide();
                toggleAdultLock();
                break;
            case 10:
                a.showChannelOverlay();
                break;
            case 11:
                // The reverse of leaving search mode: keyboard shown, wider sidebar, no category list.
                a.searchMode = true;
                a.sidebarVisible = true;
                a.sidebarMenu.setVisibility(View.VISIBLE);
                a.searchKeyboardPanel.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams lp = a.sidebarMenu.getLayoutParams();
                // 420 dp is converted to pixels for this screen's density before it becomes the
                // sidebar width.
                lp.width = a.dpToPx(420);
                a.sidebarMenu.setLayoutParams(lp);
                a.rvCategories.setVisibility(View.GONE);
                a.hideEpgPanel();
                a.etSearchChannels.setText("");
                a.tvCategoryTitle.setText("Buscar");
                a.loadChannels("0", "");
                // The idle-hide callback is removed so the sidebar does not close while the user
                // types on the on-screen keyboard.
                a.handler.removeCallbacks(a.idleHideRunnable);
                // Focus goes to the first key so the remote's D-pad starts on the keyboard; with
                // an empty grid, focus stays where it was.
                if (a.searchKeyboardGrid.getChildCount() > 0) {
                    a.searchKeyboardGrid.getChildAt(0).requestFocus();
                }
                break;
            default:
                break;
        }
    }

    /** The lock: adult channels hidden again at once, shown only after the PIN. */
    private void toggleAdultLock() {
        TvPlayerActivity a = activity;
        // Locking needs no PIN. Unlocking happens only in the dialog's callback, so the flag stays
        // off until that callback runs.
        if (a.getSharedPreferences("XTREAM_PREFS", Context.MODE_PRIVATE).getBoolean("SHOW_ADULT_CHANNELS", false)) {
            setAdultChannels(false);
            return;
        }
        a.showParentalControlDialog(new common.ParentalCallback(a, 1, () -> setAdultChannels(true)));
    }

    private void setAdultChannels(boolean show) {
        TvPlayerActivity a = activity;
        // apply() writes to disk asynchronously but updates the in-memory preferences at once, so
        // showCategories below already reads the new value.
        a.getSharedPreferences("XTREAM_PREFS", Context.MODE_PRIVATE).edit().putBoolean("SHOW_ADULT_CHANNELS", show).apply();
        Toast.makeText(a, show ? "Canais adultos desbloqueados" : "Canais adultos bloqueados", Toast.LENGTH_SHORT).show();
        // Rebuilds the sidebar from a copy of the cached live categories through EpgCallback's
        // adult filter, then reloads the channels so the new setting reaches both lists.
        new EpgCallback(0, a).showCategories(new ArrayList<>(AppConfig.liveCategories));
        a.loadChannels(a.selectedCategoryId, a.searchQuery);
    }

    /** The channel's other qualities (same base name), to switch to one. */
    private void chooseQuality(LiveStream current) {
        TvPlayerActivity a = activity;
        String baseName = TvPlayerActivity.splitQuality(current.getName()).baseName;
        List<LiveStream> variants = new ArrayList<>();
        for (LiveStream candidate : a.allStreams) {
            // Names are compared case-insensitively with their quality part split off, so the
            // current channel itself is always among the variants when it is in allStreams.
            if (TvPlayerActivity.splitQuality(candidate.getName()).baseName.equalsIgnoreCase(baseName)) {
                variants.add(candidate);
            }
        }
        if (variants.size() < 2) {
            Toast.makeText(a, "Nenhuma outra qualidade disponível", Toast.LENGTH_SHORT).show();
            return;
        }
        String[] labels = new String[variants.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = variants.get(i).getName();
        }
        // which is the tapped row's index, and labels was filled in the same order as variants, so
        // it picks the matching stream.
        new AlertDialog.Builder(a).setTitle("Qualidade").setItems(labels, (dialog, which) -> a.playStream(variants.get(which), true)).show();
    }

    /** Selects the next audio track group of the stream. */
    private void nextAudioTrack() {
        TvPlayerActivity a = activity;
        List<Tracks.Group> audio = new ArrayList<>();
        int selected = -1;
        for (Tracks.Group group : a.player.getCurrentTracks().getGroups()) {
            if (group.getType() == C.TRACK_TYPE_AUDIO && group.isSupported()) {
                if (group.isSelected()) {
                    // selected is the group's position in the filtered audio list, not among all
                    // groups; it stays -1 when no audio group is selected.
                    selected = audio.size();
                }
                audio.add(group);
            }
        }
        if (audio.size() < 2) {
            Toast.makeText(a, "Apenas uma faixa de áudio", Toast.LENGTH_SHORT).show();
            return;
        }
        // With none selected, -1 + 1 gives 0, the first track; from the last one the modulo wraps
        // around, so selected 2 of 3 gives (2 + 1) % 3 = 0.
        int next = (selected + 1) % audio.size();
        Tracks.Group group = audio.get(next);
        a.player.setTrackSelectionParameters(a.player.getTrackSelectionParameters().buildUpon()
                .setOverrideForType(new TrackSelectionOverride(group.getMediaTrackGroup(), 0)).build());
        Format format = group.getTrackFormat(0);
        // The toast names the track by its label, else its language, else its 1-based position, so
        // next = 1 gives "Faixa 2".
        String label = format.label != null ? format.label : format.language != null ? format.language : "Faixa " + (next + 1);
        Toast.makeText(a, "Áudio: " + label, Toast.LENGTH_SHORT).show();
    }

    /** Reminds of the channel's next programme when it starts, with a button to watch it. */
    private void scheduleNext(LiveStream stream, List<EpgListing> listings) {
        TvPlayerActivity a = activity;
        long now = System.currentTimeMillis() / 1000L;
        EpgListing next = null;
        for (EpgListing listing : listings) {
            // Takes the first listing that starts after now, which relies on the list being in
            // start order; a programme already on air is never chosen.
            if (listing.getStartTimestamp() > now) {
                next = listing;
                break;
            }
        }
        if (next == null) {
            Toast.makeText(a, "Sem programação para agendar", Toast.LENGTH_SHORT).show();
            return;
        }
        EpgListing programme = next;
        Toast.makeText(a, "Lembrete agendado: " + programme.getTitle() + " às " + EpgAdapter.formatTime(programme.getStartTimestamp()), Toast.LENGTH_LONG).show();
        // The delay is the number of seconds until the start, converted to milliseconds: a
        // programme at now + 90 fires after 90,000 ms. The banner then slides in from −300 px over
        // 300 ms, and the watch button gets focus.
        a.handler.postDelayed(() -> {
            a.tvNotificationMessage.setText("Começando agora em " + stream.getName() + ": " + programme.getTitle());
            // The listeners are set anew for each reminder, replacing those of an earlier one, so
            // the buttons act on the latest reminder's channel.
            a.btnNotificationIgnore.setOnClickListener(v -> a.hideScheduleNotification());
            a.btnNotificationWatch.setOnClickListener(v -> {
                a.hideScheduleNotification();
                a.playStream(stream, true);
            });
            a.scheduleNotificationLayout.setTranslationY(-300.0F);
            a.scheduleNotificationLayout.setVisibility(View.VISIBLE);
            a.scheduleNotificationLayout.animate().translationY(0.0F).setDuration(300L).start();
            a.btnNotificationWatch.requestFocus();
        }, (programme.getStartTimestamp() - now) * 1000L);
    }
}
