/*
 * Builds the main screen's tab lists from the catalogue held in AppConfig and stores them in
 * fields of the activity. invoke just calls run and returns Unit, so each mode is blocking work
 * done on whatever thread runs the block. Mode 6 loads the catalogue through the repository. Mode
 * 7 runs modes 1, 0, 5, 2, 3 and 4 one after another once AppConfig.loaded is set. The static
 * helpers match category names by lowercase words, map category ids to names and parse numeric
 * text.
 */
package common;

import android.content.Context;
import android.content.SharedPreferences;
import app.ui.AppConfig;
import com.lanvefen.Category;
import com.lanvefen.MainActivity;
import com.lanvefen.SeriesStream;
import com.lanvefen.VodStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/** The main screen's background work, run by withContext off the main thread: mode picks the content lists it fills (or the catalogue load). */
public final class MainSuspendBlock implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    /** Category words of the kids content. */
    public static final String[] KIDS = {"infantil", "kids", "criança", "desenho"};
    public final MainActivity activity;
    public final int mode;

    public MainSuspendBlock(MainActivity activity, Continuation<? super Unit> continuation, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        run();
        return Unit.INSTANCE;
    }

    public final void run() {
        MainActivity mainActivity = this.activity;
        switch (this.mode) {
            case 0: {
                // Series tab: the novelas and Globoplay slots, a stand-in for each when its list is
                // empty, and five banner series led by those two lists.
                List<SeriesStream> all = MainActivity.collectSeries(mainActivity);
                // Matching is a lowercase substring test, so both "Novelas" and "NOVELA" count.
                List<SeriesStream> novelas = seriesIn("novela");
                List<SeriesStream> globoplay = seriesIn("globoplay");
                mainActivity.novelasSeries = novelas;
                mainActivity.globoplaySeries = globoplay;
                mainActivity.novelasDefault = all.isEmpty() ? null : all.get(0);
                // The second default is the second series, or the first when there is only one,
                // since min(1, 0) = 0; with no series both defaults are null.
                mainActivity.globoplayDefault = all.isEmpty() ? null : all.get(Math.min(1, all.size() - 1));
                ArrayList<SeriesStream> featured = new ArrayList<>(novelas);
                featured.addAll(globoplay);
                // pickFeaturedSeries gets both keyword lists joined, the novela series first, plus
                // the full series list.
                mainActivity.seriesBannerItems = MainActivity.pickFeaturedSeries(mainActivity, featured, all);
                return;
            }
            case 1: {
                // Movies tab: the five newest movies in the banner, the first two cinema releases
                // in the cinema slots.
                List<VodStream> newest = nonAdultMovies();
                // Newest first by the added text. Missing or unparsable values count as 0 and sink
                // to the end, so "1700000000" sorts ahead of "1600000000" and both sort ahead of
                // null.
                Collections.sort(newest, (a, b) -> Long.compare(number(b.getAdded()), number(a.getAdded())));
                // Copied out of the subList view, so the stored list holds its own elements.
                mainActivity.movieBannerItems = new ArrayList<>(newest.subList(0, Math.min(5, newest.size())));
                List<VodStream> cinema = moviesIn("cinema");
                // With fewer than two cinema movies the empty slots stay null.
                mainActivity.cinemaMovie1 = cinema.size() > 0 ? cinema.get(0) : null;
                mainActivity.cinemaMovie2 = cinema.size() > 1 ? cinema.get(1) : null;
                return;
            }
            case 2:
                mainActivity.kidsMovies = moviesIn(KIDS);
                return;
            case 3: {
                // Highlights: the 20 best-rated movies.
                List<VodStream> rated = nonAdultMovies();
                // Missing ratings count as 0.0, so unrated movies sort last. Collections.sort is
                // stable, so equal ratings keep catalogue order.
                Collections.sort(rated, (a, b) -> Double.compare(b.getRating() == null ? 0.0 : b.getRating(), a.getRating() == null ? 0.0 : a.getRating()));
                mainActivity.highlightMovies = new ArrayList<>(rated.subList(0, Math.min(20, rated.size())));
                return;
            }
            case 4: {
                // Explore: three movies picked at random.
                List<VodStream> movies = nonAdultMovies();
                // Shuffles the new list from nonAdultMovies, so AppConfig.vodStreams keeps its
                // order.
                Collections.shuffle(movies);
                mainActivity.exploreMovies = new ArrayList<>(movies.subList(0, Math.min(3, movies.size())));
                return;
            }
            case 5: {
                // Anime tab: the series of anime categories or genres (all series when there are
                // none); the first five lead the banner.
                List<SeriesStream> all = MainActivity.collectSeries(mainActivity);
                Map<String, String> names = categoryNames(AppConfig.seriesCategories);
                ArrayList<SeriesStream> anime = new ArrayList<>();
                for (SeriesStream series : all) {
                    // A series counts when its category name or its genre contains "anime" in any
                    // letter case.
                    if (contains(names.get(series.getCategoryId()), "anime") || contains(series.getGenre(), "anime")) {
                        anime.add(series);
                    }
                }
                // With no anime match the whole series list is used, so the tab is empty only when
                // there are no series.
                List<SeriesStream> list = anime.isEmpty() ? all : anime;
                mainActivity.animeList = list;
                mainActivity.animeBannerList = new ArrayList<>(list.subList(0, Math.min(5, list.size())));
                return;
            }
            case 6: {
                // The catalogue of the saved server and account into AppConfig.
                SharedPreferences prefs = mainActivity.getSharedPreferences("XTREAM_PREFS", Context.MODE_PRIVATE);
                // Missing keys are passed as empty strings.
                mainActivity.repository.loadCatalog(prefs.getString("DNS", ""), prefs.getString("USER", ""), prefs.getString("PASS", ""));
                return;
            }
            case 7:
                // Preload of every content tab's lists once the live channels are up.
                if (AppConfig.loaded) {
                    // Modes 6 and 7 are not in the list, so the preload neither reloads the
                    // catalogue nor calls itself again. Each block runs in this thread, one after
                    // another.
                    for (int tab : new int[]{1, 0, 5, 2, 3, 4}) {
                        new MainSuspendBlock(mainActivity, null, tab).run();
                    }
                }
                return;
            default:
        }
    }

    /** Movies outside adult categories, as a new list. */
    public static final ArrayList<VodStream> nonAdultMovies() {
        Map<String, String> names = categoryNames(AppConfig.vodCategories);
        ArrayList<VodStream> result = new ArrayList<>();
        for (VodStream movie : AppConfig.vodStreams) {
            // A movie with an unknown category id gets a null name, which goes to isAdult as null.
            if (!ChannelFilters.isAdult(names.get(movie.getCategoryId()))) {
                result.add(movie);
            }
        }
        return result;
    }

    /** Movies whose category name holds any of the words, ignoring case. */
    public static final ArrayList<VodStream> moviesIn(String... words) {
        Map<String, String> names = categoryNames(AppConfig.vodCategories);
        ArrayList<VodStream> result = new ArrayList<>();
        for (VodStream movie : AppConfig.vodStreams) {
            for (String word : words) {
                // break stops at the first matching word, so a movie is added at most once even
                // when several words match.
                if (contains(names.get(movie.getCategoryId()), word)) {
                    result.add(movie);
                    break;
                }
            }
        }
        return result;
    }

    /** Series whose category name holds any of the words, ignoring case. */
    public static final ArrayList<SeriesStream> seriesIn(String... words) {
        Map<String, String> names = categoryNames(AppConfig.seriesCategories);
        ArrayList<SeriesStream> result = new ArrayList<>();
        for (SeriesStream series : AppConfig.seriesStreams) {
            for (String word : words) {
                if (contains(names.get(series.getCategoryId()), word)) {
                    result.add(series);
                    break;
                }
            }
        }
        return result;
    }

    public static final Map<String, String> categoryNames(List<Category> categories) {
        Map<String, String> names = new HashMap<>();
        for (Category category : categories) {
            // When two categories share an id, the later one's name wins.
            names.put(category.getCategoryId(), category.getCategoryName());
        }
        return names;
    }

    public static final boolean contains(String text, String word) {
        // Only text is lowercased, with Locale.ROOT, so word must already be lowercase. For
        // example, contains("Anime Dublado", "anime") is true, but with "Anime" it is false.
        return text != null && text.toLowerCase(Locale.ROOT).contains(word);
    }

    /** A number the server sends as text (epoch seconds), 0 when missing. */
    public static final long number(String text) {
        try {
            // Blanks around the digits are trimmed: " 12 " gives 12, while "" or "abc" give 0
            // through the caught exception.
            return text == null ? 0L : Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
