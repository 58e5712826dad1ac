/*
 * A static holder with a private constructor, so it is never instantiated; the backend config and
 * the catalogue lists sit in public static fields that any class may read or replace. Only loaded
 * is volatile, so a write to it is seen by other threads, while the lists and strings carry no
 * such guarantee.
 */
package app.ui;

import com.lanvefen.Category;
import com.lanvefen.LiveStream;
import com.lanvefen.SeriesStream;
import com.lanvefen.VodStream;
import java.util.ArrayList;
import java.util.List;

/** The backend's config and the IPTV catalogue, shared by every screen. */
public final class AppConfig {
    public static volatile boolean loaded;
    /**
     * Each list starts empty rather than null, so readers can iterate before anything has been
     * loaded.
     */
    public static List<Category> liveCategories = new ArrayList<>();
    public static List<Category> vodCategories = new ArrayList<>();
    public static List<Category> seriesCategories = new ArrayList<>();
    public static List<Category> categories = new ArrayList<>();
    public static List<LiveStream> liveStreams = new ArrayList<>();
    public static List<VodStream> vodStreams = new ArrayList<>();
    public static List<SeriesStream> seriesStreams = new ArrayList<>();
    public static List<VodStream> suggestedMovies = new ArrayList<>();
    /**
     * Starts true; the int flags below start at 0 and the strings start as null.
     */
    public static boolean suggestionsEnabled = true;
    public static String logoUrl;
    public static String backgroundUrl;
    public static String appName;
    public static String notificationMessage;
    public static String footballApiKey;
    public static String footballSource;
    public static int retroEnabled;
    public static int roomsMode;

    private AppConfig() {
    }
}
