/*
 * Handles taps on the main screen's buttons, choosing a branch by the mode fixed at construction.
 * Most modes build an AlertDialog list from the catalogue lists in AppConfig and MainSuspendBlock;
 * the rest switch tabs, open screens, reload content or show account and settings dialogs. The
 * list dialogs chain: showCategories filters categories and, on a tap, gathers that category's
 * movies or series for showList, whose items open a movie, a series or a live channel through
 * play. search and history also end in showList or play. Catalogue lists are read when a dialog is
 * built or tapped, and settings writes the XTREAM_PREFS flags that search reads back.
 */
package com.lanvefen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleOwnerKt;
import app.ui.AppConfig;
import app.ui.ConfigControllerActivity;
import app.ui.ContentType;
import app.ui.ContinueStore;
import app.ui.ResponseCallback;
import com.google.gson.JsonObject;
import com.lanvefen.mobile1.R;
import common.ChannelClickAction;
import common.ChannelFilters;
import common.MainSuspendBlock;
import common.ParentalCallback;
import common.StreamComparator;
import common.TabLoadBlock;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * The main screen's buttons. 0 explore "Séries" card: the series tab. The list buttons open one
 * plain form, a list of movies or series (a category list first for the genre buttons) whose item
 * opens its details: 1 movie genres, 7 2026 releases, 8 cinema, 9 all movies, 10 kids,
 * 11 series genres, 12 national, 13 on air, 14 top, 15 anime genres, 2 all anime, 3 dubbed,
 * 4 subbed. 5 category list, 6 full-screen player, 16 reload, 17 search, 18 history,
 * 19 messages, 20 profile, 21 VPN, 22 settings, 23 retro platform filter, 24 controller setup.
 */
public final class MenuClickListener implements View.OnClickListener {
    /**
     * The screen whose views, state and navigation methods every branch uses; the static helpers
     * take it as a parameter instead.
     */
    public final MainActivity activity;
    /**
     * Selects the branch in onClick; a value with no case makes the tap do nothing.
     */
    public final int mode;

    public MenuClickListener(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        switch (this.mode) {
            case 0:
                // Goes through the tab's own click handling, so the series tab opens as if the tab
                // itself were tapped.
                mainActivity.findViewById(R.id.tab_series).performClick();
                return;
            case 1:
                showCategories(mainActivity, "G\u00eaneros", AppConfig.vodCategories, true, "");
                return;
            case 2:
                showList(mainActivity, "Animes", MainSuspendBlock.seriesIn("anime"));
                return;
            case 3:
                showList(mainActivity, "Animes dublados", MainSuspendBlock.seriesIn("dublad"));
                return;
            case 4:
                showList(mainActivity, "Animes legendados", MainSuspendBlock.seriesIn("legendad"));
                return;
            case 5:
                mainActivity.toggleCategoryList(true);
                return;
            case 6:
                // Without a current channel the button does nothing, so openPlayer is not called
                // with null.
                if (MainActivity.currentChannel != null) {
                    mainActivity.openPlayer(MainActivity.currentChannel);
                }
                return;
            case 7:
                showList(mainActivity, "Lan\u00e7amentos 2026", MainSuspendBlock.moviesIn("2026"));
                return;
            case 8:
                showList(mainActivity, "Cinema", MainSuspendBlock.moviesIn("cinema"));
                return;
            case 9:
                showList(mainActivity, "Todos os filmes", MainSuspendBlock.nonAdultMovies());
                return;
            case 10:
                showList(mainActivity, "Infantil", MainSuspendBlock.moviesIn(MainSuspendBlock.KIDS));
                return;
            case 11:
                showCategories(mainActivity, "G\u00eaneros", AppConfig.seriesCategories, false, "");
                return;
            case 12:
                showList(mainActivity, "S\u00e9ries nacionais", MainSuspendBlock.seriesIn("nacion"));
                return;
            case 13: {
                // The "no ar" category, else the series updated last.
                List<SeriesStream> list = MainSuspendBlock.seriesIn("no ar");
                if (list.isEmpty()) {
                    // When no series matches, every series collectSeries returns is sorted by
                    // comparator order 15 and cut to 20.
                    list = sorted(mainActivity, 15);
                }
                showList(mainActivity, "No ar", list);
                return;
            }
            case 14: {
                // The "top" category, else the best rated series.
                List<SeriesStream> list = MainSuspendBlock.seriesIn("top");
                if (list.isEmpty()) {
                    // The same fallback as mode 13, with comparator order 23 instead of 15.
                    list = sorted(mainActivity, 23);
                }
                showList(mainActivity, "Top s\u00e9ries", list);
                return;
            }
            case 15:
                // Uses the same series categories as mode 11, but keeps only those whose name
                // holds "anime".
                showCategories(mainActivity, "G\u00eaneros de anime", AppConfig.seriesCategories, false, "anime");
                return;
            case 16:
                // The loading state is shown before the coroutine starts. TabLoadBlock runs in the
                // activity's lifecycle scope, so it is cancelled if the activity is destroyed.
                mainActivity.scheduleTabLoading("Atualizando conte\u00fado...");
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new TabLoadBlock(mainActivity, null, 7));
                return;
            case 17:
                search(mainActivity);
                return;
            case 18:
                history(mainActivity);
                return;
            case 19: {
                String message = AppConfig.notificationMessage;
                new AlertDialog.Builder(mainActivity, R.style.CustomDialogTheme)
                        .setTitle("Mensagens")
                        .setMessage(message == null || message.trim().length() == 0 ? "Nenhuma mensagem no momento." : message)
                        .setPositiveButton("OK", null)
                        .show();
                return;
            }
            case 20:
                profile(mainActivity);
                return;
            case 21:
                mainActivity.vpnController.openVpn();
                return;
            case 22:
                settings(mainActivity);
                return;
            case 23: {
                // The filter key is the button label without its brackets ("[SNES]" gives "SNES").
                if (view.getId() == R.id.btn_retro_filter_all) {
                    // The "all" button gets a fixed key rather than its label.
                    mainActivity.retroFilter = "all";
                } else {
                    // Only runs of brackets at the very start and end are stripped. Brackets
                    // inside the label stay, so "[[PS1]]" also gives "PS1".
                    mainActivity.retroFilter = ((TextView) view).getText().toString().replaceAll("^[\\[\\]]+|[\\[\\]]+$", "");
                }
                // All four filter buttons are cleared before the tapped one is marked, so the
                // tapped button is the only one of them left selected.
                mainActivity.btnRetroFilterAll.setSelected(false);
                mainActivity.btnRetroFilterSnes.setSelected(false);
                mainActivity.btnRetroFilterPs1.setSelected(false);
                mainActivity.btnRetroFilterNeogeo.setSelected(false);
                view.setSelected(true);
                // Runs after retroFilter is set, so the list is filtered by the new key.
                mainActivity.applyRetroFilter();
                return;
            }
            case 24:
                mainActivity.startActivity(new Intent(mainActivity, ConfigControllerActivity.class));
                return;
            default:
        }
    }

    /** The list form: movies and series by name; an item opens its details screen. */
    public static final void showList(MainActivity activity, String title, List<?> items) {
        // An empty list gives a toast and no dialog. This is how search, category and fallback
        // lists report that nothing was found.
        if (items.isEmpty()) {
            Toast.makeText(activity, "Nenhum conte\u00fado encontrado", Toast.LENGTH_SHORT).show();
            return;
        }
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            Object item = items.get(i);
            // The list may hold only VodStream, SeriesStream or LiveStream. Any other type reaches
            // the LiveStream cast and throws ClassCastException.
            names[i] = item instanceof VodStream ? ((VodStream) item).getName() : item instanceof SeriesStream ? ((SeriesStream) item).getName() : ((LiveStream) item).getName();
        }
        new AlertDialog.Builder(activity, R.style.CustomDialogTheme)
                .setTitle(title)
                .setItems(names, (dialog, which) -> {
                    // The tapped index maps straight into items because names was built in the
                    // same order.
                    Object item = items.get(which);
                    if (item instanceof VodStream) {
                        activity.openMovie((VodStream) item);
                    } else if (item instanceof LiveStream) {
                        play(activity, (LiveStream) item);
                    } else {
                        activity.openSeries((SeriesStream) item);
                    }
                })
                .setNegativeButton("Fechar", null)
                .show();
    }

    /** The genre buttons: the categories (not adult, name holding word) in the same form; one opens its movies or series. */
    public static final void showCategories(MainActivity activity, String title, List<Category> categories, boolean movies, String word) {
        ArrayList<Category> shown = new ArrayList<>();
        for (Category category : categories) {
            String name = category.getCategoryName();
            // A category is kept only if its name is not adult and holds word.
            if (!ChannelFilters.isAdult(name) && MainSuspendBlock.contains(name, word)) {
                shown.add(category);
            }
        }
        if (shown.isEmpty()) {
            Toast.makeText(activity, "Nenhum conte\u00fado encontrado", Toast.LENGTH_SHORT).show();
            return;
        }
        String[] names = new String[shown.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = shown.get(i).getCategoryName();
        }
        new AlertDialog.Builder(activity, R.style.CustomDialogTheme)
                .setTitle(title)
                .setItems(names, (dialog, which) -> {
                    Category category = shown.get(which);
                    ArrayList<Object> items = new ArrayList<>();
                    // Streams are gathered from the full catalogue at tap time: vodStreams when
                    // movies is true, otherwise seriesStreams. Each item is matched by its
                    // category ID against the chosen category.
                    for (Object item : movies ? AppConfig.vodStreams : AppConfig.seriesStreams) {
                        String categoryId = item instanceof VodStream ? ((VodStream) item).getCategoryId() : ((SeriesStream) item).getCategoryId();
                        // Items with no category ID never match any category.
                        if (categoryId != null && categoryId.equals(category.getCategoryId())) {
                            items.add(item);
                        }
                    }
                    showList(activity, category.getCategoryName(), items);
                })
                .setNegativeButton("Fechar", null)
                .show();
    }

    /** The first 20 series (not adult) in a StreamComparator order. */
    public static final List<SeriesStream> sorted(MainActivity activity, int order) {
        // Sorting a fresh copy leaves the list returned by collectSeries in its original order.
        ArrayList<SeriesStream> list = new ArrayList<>(MainActivity.collectSeries(activity));
        Collections.sort(list, new StreamComparator(order));
        // With fewer than 20 series, all of them are returned; an empty catalogue gives an empty
        // list, which showList reports with a toast.
        return list.subList(0, Math.min(20, list.size()));
    }

    /** Channels, movies and series (not adult; channels as SHOW_ADULT_CHANNELS says) whose name holds the text typed, ignoring case. */
    public static final void search(MainActivity activity) {
        EditText input = new EditText(activity);
        input.setSingleLine(true);
        input.setHint("Nome do filme ou s\u00e9rie");
        new AlertDialog.Builder(activity, R.style.CustomDialogTheme)
                .setTitle("Buscar")
                .setView(input)
                .setPositiveButton("Buscar", (dialog, which) -> {
                    String text = input.getText().toString().trim();
                    // Blank input just closes the dialog without searching.
                    if (text.length() == 0) {
                        return;
                    }
                    // The query is lower-cased once here, before it is matched against every
                    // catalogue name.
                    String query = text.toLowerCase(Locale.ROOT);
                    ArrayList<Object> results = new ArrayList<>();
                    Map<String, String> liveCategoryNames = MainSuspendBlock.categoryNames(AppConfig.liveCategories);
                    // Read at tap time, so a change saved in settings applies to the next search.
                    boolean showAdult = activity.getSharedPreferences("XTREAM_PREFS", Context.MODE_PRIVATE).getBoolean("SHOW_ADULT_CHANNELS", false);
                    for (LiveStream channel : AppConfig.liveStreams) {
                        // A channel's adult check goes through its category name. With
                        // SHOW_ADULT_CHANNELS on, every channel whose name matches is kept.
                        if (MainSuspendBlock.contains(channel.getName(), query) && (showAdult || !ChannelFilters.isAdult(liveCategoryNames.get(channel.getCategoryId())))) {
                            results.add(channel);
                        }
                    }
                    // Movies come already filtered by nonAdultMovies, so only the name test is
                    // applied here.
                    for (VodStream movie : MainSuspendBlock.nonAdultMovies()) {
                        if (MainSuspendBlock.contains(movie.getName(), query)) {
                            results.add(movie);
                        }
                    }
                    for (Object series : MainActivity.collectSeries(activity)) {
                        if (MainSuspendBlock.contains(((SeriesStream) series).getName(), query)) {
                            results.add(series);
                        }
                    }
                    // Results are ordered channels first, then movies, then series. No matches
                    // ends in showList's "nothing found" toast.
                    showList(activity, "Resultados para \"" + text + "\"", results);
                })
                .setNegativeButton("Cancelar", null)
                .show();
    }

    /** What was watched last, newest first: a channel plays on the live tab (the PIN first when adult), a movie or series opens its details. */
    public static final void history(MainActivity activity) {
        // ContinueStore decides the order and the length of the list; this method only shows the
        // names.
        List<HistoryItem> items = ContinueStore.load(activity);
        if (items.isEmpty()) {
            Toast.makeText(activity, "Nenhum hist\u00f3rico", Toast.LENGTH_SHORT).show();
            return;
        }
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = items.get(i).getName();
        }
        new AlertDialog.Builder(activity, R.style.CustomDialogTheme)
                .setTitle("Hist\u00f3rico")
                .setItems(names, (dialog, which) -> {
                    HistoryItem item = items.get(which);
                    // Each type is looked up by ID in the current catalogue, and the first match
                    // opens and returns.
                    if (item.getType() == ContentType.LIVE) {
                        for (LiveStream stream : AppConfig.liveStreams) {
                            if (stream.getStreamId() == item.getId()) {
                                play(activity, stream);
                                return;
                            }
                        }
                    } else if (item.getType() == ContentType.VOD) {
                        for (VodStream movie : AppConfig.vodStreams) {
                            if (movie.getStreamId() == item.getId()) {
                                activity.openMovie(movie);
                                return;
                            }
                        }
                    } else {
                        for (SeriesStream series : AppConfig.seriesStreams) {
                            if (series.getSeriesId() == item.getId()) {
                                activity.openSeries(series);
                                return;
                            }
                        }
                    }
                    // Reached only when no catalogue entry has the saved ID, for example an item
                    // no longer in the lists.
                    Toast.makeText(activity, "Conte\u00fado indispon\u00edvel", Toast.LENGTH_SHORT).show();
                })
                .setNegativeButton("Fechar", null)
                .show();
    }

    /** A channel on the live tab, the PIN first when its category is adult. */
    public static final void play(MainActivity activity, LiveStream stream) {
        // Switches to the live tab first, so ChannelClickAction runs with that tab showing.
        activity.findViewById(R.id.tab_live).performClick();
        ChannelClickAction action = new ChannelClickAction(activity, stream, 0);
        // The PIN step is skipped once parentalUnlocked is set. Otherwise the action goes to the
        // PIN dialog's callback instead of running directly.
        if (ChannelFilters.isAdult(MainSuspendBlock.categoryNames(AppConfig.liveCategories).get(stream.getCategoryId())) && !activity.parentalUnlocked) {
            activity.showPinDialog(new ParentalCallback(activity, 0, action));
        } else {
            action.run();
        }
    }

    /** The account as the IPTV server's user_info gives it. */
    public static final void profile(MainActivity activity) {
        // Logs in again with the saved server, user and password. The callback checks the body for
        // null before reading user_info.
        activity.repository.apiClient.api(activity.dns).login(activity.username, activity.password).enqueue(new ResponseCallback<JsonObject>(body -> {
            JsonObject info = body == null ? null : body.getAsJsonObject("user_info");
            String text = "N\u00e3o foi poss\u00edvel carregar a conta.";
            // Without user_info or a username, the failure text stays.
            if (info != null && info.has("username")) {
                // exp_date is read as seconds: multiplying by 1000 gives the milliseconds Date
                // expects, so 86400 becomes 86,400,000 ms. A value of 0 shows "Ilimitado".
                long expires = MainSuspendBlock.number(field(info, "exp_date"));
                text = "Usu\u00e1rio: " + field(info, "username") + "\nStatus: " + field(info, "status")
                        + "\nVencimento: " + (expires == 0 ? "Ilimitado" : new SimpleDateFormat("dd/MM/yyyy", Locale.ROOT).format(new Date(expires * 1000)))
                        + "\nConex\u00f5es: " + field(info, "active_cons") + "/" + field(info, "max_connections");
            }
            new AlertDialog.Builder(activity, R.style.CustomDialogTheme).setTitle("Perfil").setMessage(text).setPositiveButton("Fechar", null).show();
            // The Kotlin function type expects Unit as its return value.
            return Unit.INSTANCE;
        }));
    }

    public static final String field(JsonObject object, String key) {
        // A missing key and a JSON null both give an empty string. getAsString also turns numbers
        // into text, as for active_cons.
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
    }

    /** The channel-list options kept in XTREAM_PREFS; the list is filtered again on save. */
    public static final void settings(MainActivity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("XTREAM_PREFS", Context.MODE_PRIVATE);
        // The order matches the item labels: index 0 is adult channels and index 1 is duplicate
        // grouping. The listener writes into this array, so the save button sees the latest ticks.
        boolean[] checked = {prefs.getBoolean("SHOW_ADULT_CHANNELS", false), prefs.getBoolean("GROUP_DUPLICATES", false)};
        new AlertDialog.Builder(activity, R.style.CustomDialogTheme)
                .setTitle("Configura\u00e7\u00f5es")
                .setMultiChoiceItems(new String[]{"Mostrar canais adultos", "Agrupar canais duplicados"}, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton("Salvar", (dialog, which) -> {
                    // Only Salvar writes, so Cancelar leaves the preferences unchanged. apply
                    // updates the in-memory values at once, so filterChannels, called right after,
                    // sees them.
                    prefs.edit().putBoolean("SHOW_ADULT_CHANNELS", checked[0]).putBoolean("GROUP_DUPLICATES", checked[1]).apply();
                    activity.filterChannels(activity.selectedCategoryId);
                })
                .setNegativeButton("Cancelar", null)
                .show();
    }
}
