/*
 * Dispatches the main screen's callbacks on mode, and each case casts value to the type its caller
 * passes. Channel clicks go through the parental PIN dialog using ParentalCallback and
 * ChannelClickAction. Long presses toggle favourites and redraw the list. The status answer writes
 * AppConfig and the tab row, and the feedback answer records shown ids in shared preferences.
 * Every path returns Unit.INSTANCE, as Function1 requires.
 */
package common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import app.ui.AppConfig;
import app.ui.ContentType;
import app.ui.ContinueStore;
import app.ui.EmulatorActivity;
import com.lanvefen.AppStatus;
import com.lanvefen.Category;
import com.lanvefen.Feedback;
import com.lanvefen.LiveStream;
import com.lanvefen.MainActivity;
import com.lanvefen.RetroGame;
import com.lanvefen.mobile1.R;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The main screen's callbacks: 0 channel row click (play it, the PIN first for an adult channel;
 * the playing row opens the full-screen player), 1 channel row long press (favourite on/off),
 * 2 category row click, 5 app status answer (retro tab, rooms mode and notification message;
 * blocked or expired ends the app), 6 resolved feedbacks answer, 7 retro game click (emulator),
 * 8 retro game long press (delete prompt).
 */
public final class MainCallback implements Function1<Object, Unit> {
    public final MainActivity activity;
    public final int mode;

    public MainCallback(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Unit invoke(Object value) {
        MainActivity mainActivity = this.activity;
        switch (this.mode) {
            case 0: {
                LiveStream stream = (LiveStream) value;
                // A click on the playing row opens the full-screen player with the current channel
                // instead of restarting playback. With no current channel set, the click falls
                // through to the normal play path below.
                if (ChannelAdapter.isPlaying(stream) && MainActivity.currentChannel != null) {
                    mainActivity.openPlayer(MainActivity.currentChannel);
                    break;
                }
                // The name map is rebuilt from the live categories on each click. An unknown
                // category id gives null, which is handed to isAdult as it is.
                String categoryName = MainSuspendBlock.categoryNames(AppConfig.liveCategories).get(stream.getCategoryId());
                // parentalUnlocked is set by ParentalCallback mode 0 after an accepted PIN. From
                // then on adult channels skip the PIN dialog on this activity.
                if (ChannelFilters.isAdult(categoryName) && !mainActivity.parentalUnlocked) {
                    mainActivity.showPinDialog(new ParentalCallback(mainActivity, 0, new ChannelClickAction(mainActivity, stream, 2)));
                } else {
                    mainActivity.playChannel(stream);
                }
                break;
            }
            case 1: {
                LiveStream stream = (LiveStream) value;
                // The returned flag picks the toast: true shows the added text, false the removed
                // text.
                boolean favorite = ContinueStore.toggleFavorite(mainActivity, stream.getStreamId(), ContentType.LIVE);
                Toast.makeText(mainActivity, favorite ? "Adicionado aos favoritos" : "Removido dos favoritos", Toast.LENGTH_SHORT).show();
                // In category -1 the whole list is filtered again. In any other category only this
                // stream's cached favourite answer is dropped and the rows are redrawn, so the
                // star is computed anew.
                if ("-1".equals(mainActivity.selectedCategoryId)) {
                    mainActivity.filterChannels("-1");
                } else if (mainActivity.rvChannels.getAdapter() instanceof ChannelAdapter) {
                    ChannelAdapter adapter = (ChannelAdapter) mainActivity.rvChannels.getAdapter();
                    adapter.favoriteCache.remove(stream.getStreamId());
                    adapter.notifyDataSetChanged();
                }
                break;
            }
            case 2: {
                Category category = (Category) value;
                mainActivity.tvSelectedCategory.setText(category.getCategoryName());
                mainActivity.filterChannels(category.getCategoryId());
                mainActivity.toggleCategoryList(false);
                break;
            }
            case 5: {
                // Blocked or expired: the message, and the only way on is out.
                AppStatus status = (AppStatus) value;
                // A null answer, or an activity already finishing, leaves AppConfig and the screen
                // untouched.
                if (status == null || mainActivity.isFinishing()) {
                    break;
                }
                AppConfig.retroEnabled = status.getRetro_enabled();
                AppConfig.roomsMode = status.getRooms_mode();
                AppConfig.notificationMessage = status.getNotification_message();
                // The retro tab shows only when retro_enabled is exactly 1, and any other value
                // hides it.
                mainActivity.findViewById(R.id.tab_retro).setVisibility(AppConfig.retroEnabled == 1 ? View.VISIBLE : View.GONE);
                mainActivity.updateNotificationBadge();
                boolean blocked = "blocked".equals(status.getStatus());
                // Any status other than blocked or expired stops here, after the config and badge
                // update.
                if (!blocked && !"expired".equals(status.getStatus())) {
                    break;
                }
                String message = status.getMessage();
                // A null, empty or whitespace-only server message is replaced by the default text
                // for that status.
                if (message == null || message.trim().length() == 0) {
                    message = blocked ? "Este dispositivo est\u00e1 bloqueado." : "Sua assinatura expirou.";
                }
                // The dialog can't be closed by back or an outside touch; its only button calls
                // finishAffinity.
                new AlertDialog.Builder(mainActivity, R.style.CustomDialogTheme)
                        .setTitle(blocked ? "Acesso bloqueado" : "Assinatura expirada")
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton("Sair", (dialog, which) -> mainActivity.finishAffinity())
                        .show();
                break;
            }
            case 6: {
                // Each resolved feedback is shown once; the ids shown are kept in XTREAM_PREFS.
                List<Feedback> feedbacks = (List<Feedback>) value;
                if (feedbacks == null || feedbacks.isEmpty() || mainActivity.isFinishing()) {
                    break;
                }
                SharedPreferences prefs = mainActivity.getSharedPreferences("XTREAM_PREFS", Context.MODE_PRIVATE);
                // Copied into a new HashSet, because the set returned by getStringSet must not be
                // changed in place. add returning true then marks an id that was not shown before.
                Set<String> seen = new HashSet<>(prefs.getStringSet("SEEN_FEEDBACK_IDS", new HashSet<>()));
                StringBuilder text = new StringBuilder();
                for (Feedback feedback : feedbacks) {
                    // Ids are compared as strings. Example: answers with ids 4 and 5 where "4" is
                    // already saved build text only for 5, and the saved set gains "5".
                    if (seen.add(String.valueOf(feedback.getId()))) {
                        if (text.length() > 0) {
                            text.append("\n\n");
                        }
                        text.append("Sua mensagem: ").append(feedback.getMessage()).append("\nResposta: ").append(feedback.getResponse());
                    }
                }
                // An answer made only of ids already seen shows no dialog and writes nothing.
                if (text.length() == 0) {
                    break;
                }
                // Saved before the dialog is shown, so the ids count as seen even if the dialog is
                // never read.
                prefs.edit().putStringSet("SEEN_FEEDBACK_IDS", seen).apply();
                new AlertDialog.Builder(mainActivity, R.style.CustomDialogTheme)
                        .setTitle("Feedback respondido")
                        .setMessage(text.toString())
                        .setPositiveButton("OK", null)
                        .show();
                break;
            }
            case 7: {
                RetroGame game = (RetroGame) value;
                Intent intent = new Intent(mainActivity, EmulatorActivity.class);
                intent.putExtra("CHANNEL_NAME", game.getNome());
                intent.putExtra("CHANNEL_ICON", game.getIcone());
                // A non-empty streamUrl wins; otherwise currentDownloadUrl, then "".
                String url = game.getStreamUrl();
                // Example: streamUrl "" with currentDownloadUrl null gives STREAM_URL "";
                // streamUrl null with a download URL gives that URL.
                if (url == null || url.length() == 0) {
                    url = game.getCurrentDownloadUrl() != null ? game.getCurrentDownloadUrl() : "";
                }
                intent.putExtra("STREAM_URL", url);
                intent.putExtra("CHANNEL_TYPE", "RETRO");
                intent.putExtra("SOURCE_TAB", 6);
                intent.putExtra("SYSTEM_ID", game.getSistema());
                // GAME_ID carries the game's name, the same value as CHANNEL_NAME.
                intent.putExtra("GAME_ID", game.getNome());
                mainActivity.startActivity(intent);
                break;
            }
            case 8: {
                RetroGame game = (RetroGame) value;
                new AlertDialog.Builder(mainActivity)
                        .setMessage("Deseja deletar o jogo " + game.getNome() + "?")
                        .setPositiveButton("Excluir", (dialog, which) -> { })
                        .setNegativeButton("Cancelar", null)
                        .show();
                break;
            }
            default:
        }
        return Unit.INSTANCE;
    }
}
